package app.ascend.engine

/** Everything the review needs. */
data class ReviewInput(
    val today: EpochDay,
    val goal: Goal,
    /** Epoch day the programme started. */
    val programmeStart: EpochDay,
    /** The current week's planned days. */
    val week: List<PlannedDay>,
    /** Past sessions within 7 days of [today]. */
    val sessions: List<ReviewSession>,
    /** Readiness 0..4 by day. */
    val readiness: Map<EpochDay, Int> = emptyMap(),
    /** Logged pain events, day-stamped. */
    val pain: List<PainEvent> = emptyList(),
    /** Day of the last weigh-in (epoch day) or null. */
    val lastWeighIn: Long? = null,
    val fill: FillContext,
    /** Per-exercise last-set state. */
    val states: Map<ExerciseId, ExerciseState> = emptyMap(),
    /** Which event ids have already produced a decision, and on which day. */
    val decided: Map<String, EpochDay> = emptyMap(),
)
