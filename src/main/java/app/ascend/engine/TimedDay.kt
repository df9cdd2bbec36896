package app.ascend.engine

import kotlinx.serialization.Serializable

/** Which combo-day template the generator should emit for a timed day. */
@Serializable
enum class TimedDay {
    /**
     * Constant names are the serialized form, so renaming one breaks decoding saved values.
     */
    CIRCUIT,
    EMOM,
    OFF
}
