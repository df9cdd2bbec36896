package app.ascend.engine

import kotlinx.serialization.Serializable

/**
 * A short drill card: a name, a dose, its steps and a one-line rationale.
 */
@Serializable
data class Drill(
    val id: String,
    val name: String,
    val dose: String,        // e.g. "3 breaths the OTHER side after every set"
    val steps: List<String>, // short steps
    val why: String,         // one-line rationale
    val sec: Int = 40        // brief duration, seconds
)
