package app.ascend.data

import app.ascend.domain.Outcome
import app.ascend.domain.Progression

class Repo(
    private val dao: AppDao,
    private val clock: AppClock,
) {
    // Closes a session, records an outcome for each ladder it touched, then syncs the game state.
    suspend fun finishSession(sessionId: Long): List<Outcome> {
        // An unknown session returns an empty list without syncing.
        val s = dao.session(sessionId) ?: return emptyList()
        // An existing finish time is kept, so finishing twice does not move it.
        if (s.finishedAt == null) {
            dao.updateSession(s.copy(finishedAt = clock.nowMillis()))
        }
        val sets = dao.setsForSession(sessionId)
        val exById = dao.exercises().associateBy { it.id }
        val ladderById = dao.ladders().associateBy { it.id }
        val outcomes = mutableListOf<Outcome>()
        for (exId in sets.map { it.exerciseId }.distinct()) {
            val ex = exById[exId] ?: continue
            val ladder = ladderById[ex.ladderId] ?: continue
            // With no stored state, the ladder starts on this exercise's rung, so the check below
            // passes.
            val state0 = dao.state(ladder.id) ?: LadderState(ladder.id, ex.rung)
            if (state0.rung != ex.rung) continue // exercise is not on the ladder's current rung
            val top = Progression.topValue(ex, sets) ?: continue
            val baseline = state0.baseline
            val goal = state0.goal
            // The first result only sets the baseline and goal and starts the block today.
            // Progress is judged from the next session.
            if (baseline == null || goal == null) {
                val g = Progression.goalFor(ex.tracking, top)
                dao.upsertState(state0.copy(blockStartDay = s.epochDay, baseline = top, goal = g))
                outcomes.add(Outcome.Baseline(ladder.id, ladder.name, ex.name,
                    "Baseline set: ${Progression.format(ex.tracking, top)}. Goal for the next ${ladder.blockWeeks} weeks: ${Progression.format(ex.tracking, g)}."))
                continue
            }
            val day = s.epochDay
            val blockStart = state0.blockStartDay ?: day
            val best = bestSince(ex, blockStart)
            val bestVal = maxOf(top, best ?: top)
            val blockEnd = blockStart + 7L * ladder.blockWeeks
            when {
                // This is checked before the block end, so reaching the goal on the last day still
                // counts as met.
                bestVal >= goal -> {
                    val nextRung = nextRung(ladder.id, ex.rung)
                    val nextEx = nextRung?.let { r -> exById.values.firstOrNull { it.ladderId == ladder.id && it.rung == r } }
                    outcomes.add(Outcome.GoalMet(ladder.id, ladder.name, ex.name,
                        "Goal met: ${Progression.format(ex.tracking, bestVal)} (goal ${Progression.format(ex.tracking, goal)}).",
                        nextEx?.name, ladder.needsConfidence))
                }
                day >= blockEnd -> {
                    outcomes.add(Outcome.BlockEnded(ladder.id, ladder.name, ex.name,
                        "Block over. Best ${Progression.format(ex.tracking, bestVal)}, goal ${Progression.format(ex.tracking, goal)}."))
                }
                else -> {
                    // Day 110 of a block started on day 100 gives 10 / 7 + 1 = week 2.
                    val week = ((day - blockStart) / 7 + 1)
                    outcomes.add(Outcome.OnTrack(ladder.id, ladder.name, ex.name,
                        "Today ${Progression.format(ex.tracking, top)}. Goal ${Progression.format(ex.tracking, goal)}, week $week of ${ladder.blockWeeks}."))
                }
            }
        }
        syncGameSafely()
        return outcomes
    }
}
