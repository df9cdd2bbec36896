package app.ascend.engine

import kotlinx.serialization.Serializable

/**
 * One step of the return plan the engine recommends after a break.
 */
@Serializable
data class ReturnPlan(
    val stage: ReturnStage,
    val loadFactor: Double = 1.0,
    /** True = the slot is capped at set 3. */
    val capSet3: Boolean = false,
    /** Primaries the athlete should re-test. */
    val retestPrimaries: Boolean = false,
    /** Onboarding should be run again for the returning athlete. */
    val reonboard: Boolean = false,
)
