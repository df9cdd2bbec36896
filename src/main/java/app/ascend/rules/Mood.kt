/*
 * Declares eight mood states that kotlinx.serialization encodes by their constant names.
 */
package app.ascend.rules

import kotlinx.serialization.Serializable

@Serializable
enum class Mood { CONVALESCING, HYPED, SMUG, RECOVERING, READY, SULKING, COUCH, IDLE }
