package app.ascend.engine

/** Everything `Progression` needs for one exercise's waterfall step. */
data class ProgressionInput(
    val kind: ExerciseKind,
    val level: Level,
    val state: ExerciseState,
    /** The session's anchor set. */
    val set3: SetValue?,
    /** This session's best set — used when there is no Set 3. */
    val best: SetValue? = null,
    /** LOADED only — the available loads. */
    val kit: LoadKit? = null,
    /** Ladder length, so TOP_RUNG is detectable. */
    val rungCount: Int? = null,
    /** Whether accepting a promotion onto the next rung requires the confidence gate. */
    val nextRungNeedsConfidence: Boolean = false,
)
