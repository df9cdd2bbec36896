/*
 * Lists six trainable skills as a serializable enum.
 */
package app.ascend.rules

import kotlinx.serialization.Serializable

@Serializable
enum class Skill { FULL_PUSHUP, PULLUP, DIP, PISTOL, WALL_HANDSTAND_30S, WALL_HSPU }
