package app.ascend.engine

import kotlinx.serialization.Serializable

/**
 * Constraints produced by [SafetyGate]:
 *
 *  - [exclusions]        — a body area is off-limits
 *  - [preferRegressions] — a body area is loaded, so only lighter variations qualify
 *  - [noHighImpact]      — no running / jumping
 *  - [failureCapDays]    — a day cap applied when a doctor's advice is needed
 */
@Serializable
data class SafetyFlags(
    val adviseDoctor: Boolean = false,
    val failureCapDays: Int = 0,
    val startAsBeginner: Boolean = false,
    val exclusions: Set<BodyArea> = emptySet(),
    val preferRegressions: Set<BodyArea> = emptySet(),
    val noHighImpact: Boolean = false,
    val adviseHealthProfessional: Boolean = false,   // pregnancy/recent birth
    val bodySafeguards: Boolean = false,             // eating-disorder history
)
