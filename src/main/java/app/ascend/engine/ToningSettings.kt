package app.ascend.engine

import kotlinx.serialization.Serializable

/**
 * Settings for the toning track: a personalisation the user switches on at
 * will. It biases scoring toward the profile's [supportAreas], can add extra
 * mobility emphasis and can avoid hypertrophy work.
 */
@Serializable
data class ToningSettings(
    /** Master switch for the toning track. */
    val femaleToningTrack: Boolean = false,

    /** Avoid progressive-overload / hypertrophy specialisation.
     *  Defaults to the master switch; independently toggleable. */
    val avoidHypertrophy: Boolean = femaleToningTrack,

    /** Exercise areas the personalisation biases toward. Empty =
     *  no area bias. */
    val supportAreas: Set<SupportArea> = emptySet(),

    /** Give mobility/stretching work extra priority. Defaults to the
     *  master switch. */
    val includeMobilityFocus: Boolean = femaleToningTrack,

    /** Opt-in for spinal-loading exercises; off by default. */
    val allowSpinalLoading: Boolean = false,

    // Optional profile fields; not part of [overridesActive].

    val age: Int? = null,
    val bmi: Double? = null,

    /** Number of blocks spent on the toning track; 0 by default. */
    val blocksOnTrack: Int = 0,
) {
    /** True when the toning track or hypertrophy avoidance is switched on. */
    val overridesActive: Boolean
        get() = femaleToningTrack || avoidHypertrophy
}
