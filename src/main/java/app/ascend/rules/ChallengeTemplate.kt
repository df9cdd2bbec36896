package app.ascend.rules

/**
 * One challenge template. Goals are expressed as Kotlin lambdas over typed
 * fact bags: [daily] over [DayFacts], [weekly] over [WeekFacts].
 */
class ChallengeTemplate(
    val id: String,
    val kind: ChallengeKind,
    /** Which day-types this template fits. */
    val dayTypes: Set<DayType>,
    val daily: ((DayFacts) -> Boolean)? = null,
    val weekly: ((WeekFacts) -> Boolean)? = null,
    /** Optional category label; `null` by default. */
    val category: ChallengeCategory? = null,
    /** The [ChallengeData] this template reads. Empty = runs on generic facts only. */
    val needs: Set<ChallengeData> = emptySet(),
    /** Per-template guard deciding whether the template is offered in a context. */
    val offerIf: (ChallengeContext) -> Boolean = { true },
)
