/*
 * Turns a pain report into a re-plan for the current session and holds no state. An UNCOMFORTABLE
 * report keeps the exercise and offers swaps for it. A SHARP report stops the exercise and
 * pre-picks one substitute for each later exercise that stresses the same area, plus an exclusion
 * deadline. Either outcome advises a professional when the same area was reported within the
 * repeat window.
 */
package app.ascend.engine

/** Stateless pain re-planner. */
object Pain {

    private const val DAY_MS = 86_400_000L

    fun report(
        report: PainReport,
        current: String,
        restOfSession: List<String>,
        earlier: List<PainReport>,
        ctx: FillContext,
    ): PainOutcome {
        val config = ctx.config
        // Every Swap.suggestions call gets the reported area added to the known pain areas.
        val ctxA = ctx.copy(painAreas = ctx.painAreas + report.area)
        // Exercises still in the session are passed to Swap.suggestions as blocked ids.
        val remaining = (restOfSession + current).toSet()
        // Same area reported earlier within the repeat window.
        val recurring = earlier.any {
            // The gap must be non-negative, so an earlier report stamped after this one does not
            // count; a 7-day window allows up to 604,800,000 ms inclusive.
            it.area == report.area && report.reportedAtMs - it.reportedAtMs in 0..config.painRepeatWindowDays * DAY_MS
        }
        return when (report.severity) {
            PainSeverity.UNCOMFORTABLE -> PainOutcome(
                stopExercise = false,
                offers = Swap.suggestions(current, ctxA, remaining),
                adviseProfessional = recurring,
            )
            PainSeverity.SHARP -> {
                // Deload the session: pre-substitute every other remaining exercise that
                // stresses the painful joint, without reusing an already chosen substitute.
                var blocked = remaining
                val exclusions = restOfSession
                    .filter { id -> ctx.library.exercise(id)?.jointStress?.contains(report.area) == true }
                    .associateWith { id ->
                        val sub = Swap.suggestions(id, ctxA, blocked, limit = 1).firstOrNull()?.exerciseId
                        // A found substitute is blocked so a later exercise cannot reuse it; when
                        // none is found, that exercise maps to null.
                        if (sub != null) blocked = blocked + sub
                        sub
                    }
                PainOutcome(
                    stopExercise = true,
                    offers = emptyList(),
                    restOfSession = exclusions,
                    excludeUntilMs = report.reportedAtMs + config.painExclusionDays * DAY_MS,
                    adviseProfessional = recurring,
                )
            }
        }
    }
}
