package app.ascend.engine

import kotlinx.serialization.Serializable

/**
 * The engine's recommendation for one exercise after a set closes. Every decision carries a [reason].
 * [OfferPreviousRung] and [OfferPromotion] are offers that the user accepts by tapping.
 */
@Serializable
sealed interface Decision {
    /** Always carried so the reason can be shown with the decision. */
    val reason: Reason

    /** Same weight. */
    @Serializable
    data class Hold(override val reason: Reason) : Decision

    /** Lower the load to [toKg]. */
    @Serializable
    data class DecreaseLoad(val toKg: Double, override val reason: Reason = Reason.BELOW_RANGE) : Decision

    /** The next load is too big a jump, so the rep range is extended [by] instead. */
    @Serializable
    data class ExtendRange(val by: Int, override val reason: Reason = Reason.NEXT_LOAD_TOO_BIG_EXTEND_RANGE) : Decision

    /** Back one rung down. An *offer*. */
    @Serializable
    data class OfferPreviousRung(val toRung: Int, override val reason: Reason = Reason.BELOW_RANGE) : Decision

    /** Top of range: add load. */
    @Serializable
    data class IncreaseLoad(val toKg: Double, override val reason: Reason = Reason.TOP_OF_RANGE) : Decision

    /** Promotion to the next rung. An *offer* — the user taps to accept. */
    @Serializable
    data class OfferPromotion(
        val toRung: Int,
        val needsConfidence: Boolean,
        override val reason: Reason = Reason.TOP_OF_RANGE,
    ) : Decision
}
