/*
 * Serializable three-level verdict on whether a session was too easy, about right or too hard.
 */
package app.ascend.engine

import kotlinx.serialization.Serializable

@Serializable
enum class SessionRating { TOO_EASY, ABOUT_RIGHT, TOO_HARD }
