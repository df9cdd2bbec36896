/*
 * Works out how much to ease a workout for a user who returns after a break, then applies that
 * choice to a session. plan maps the days away and the number of sessions since returning to a
 * ReturnPlan, using day thresholds from EngineConfig. apply takes that plan and a Session. It
 * scales loads, caps set 3 through SessionAdjust and appends Reason notes.
 */
package app.ascend.engine

public object ReturnRamp {

    public fun plan(
        daysAway: Int,
        sessionsSinceReturn: Int,
        config: EngineConfig = EngineConfig(),
    ): ReturnPlan {
        val retest = ReturnPlan(ReturnStage.RETEST, capSet3 = true, retestPrimaries = true)
        val recalibrate = ReturnPlan(ReturnStage.RECALIBRATE, reonboard = true)

        return when {
            // Bands are tested in order and the first threshold above daysAway wins; a user away
            // fewer than returnLighterFromDays days gets no reset.
            daysAway < config.returnLighterFromDays ->
                ReturnPlan(ReturnStage.NONE)
            daysAway < config.returnRetestFromDays ->
                if (sessionsSinceReturn == 0) {
                    // Only the first session back is lightened, and set 3 is capped; any later
                    // session in this band gets NONE.
                    ReturnPlan(ReturnStage.LIGHTER, 1.0 - config.returnLoadFraction, capSet3 = true)
                } else {
                    ReturnPlan(ReturnStage.NONE)
                }
            daysAway < config.returnRecalibrateFromDays ->
                when (sessionsSinceReturn) {
                    // In this band the first session back caps set 3 and retests primaries, the
                    // second only caps set 3, and the third onward gets NONE.
                    0 -> retest
                    1 -> ReturnPlan(ReturnStage.RETEST, capSet3 = true)
                    else -> ReturnPlan(ReturnStage.NONE)
                }
            else ->
                when (sessionsSinceReturn) {
                    0 -> recalibrate
                    1 -> ReturnPlan(ReturnStage.RECALIBRATE, capSet3 = true)
                    else -> ReturnPlan(ReturnStage.NONE)
                }
        }
    }

    public fun apply(
        session: Session,
        plan: ReturnPlan,
        kitFor: (String) -> LoadKit?,
        config: EngineConfig = EngineConfig(),
    ): Session {
        var out = session
        val notes = session.notes.toMutableList()
        if (plan.loadFactor < 1.0) {
            out = out.copy(exercises = out.exercises.map { se ->
                val base = se.loadKg ?: return@map se
                run out@{
                    val factored = base * plan.loadFactor
                    val kit = kitFor(se.exerciseId) ?: return@out se.copy(loadKg = factored)
                    val allowed = kit.atOrBelow(factored) ?: return@out se.copy(loadKg = factored)
                    se.copy(loadKg = allowed)
                }
            })
            notes += Reason.RETURN_LOADS_REDUCED
        }
        if (plan.capSet3) out = SessionAdjust.capSet3(out, Reason.CAP_RETURNING, config)
        if (plan.retestPrimaries) notes += Reason.RETURN_RETEST
        if (plan.reonboard) notes += Reason.RETURN_RECALIBRATE
        // Existing session notes are kept, with new reasons appended in load, retest, recalibrate
        // order.
        return out.copy(notes = notes)
    }
}
