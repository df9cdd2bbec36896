/*
 * Tests WeeklyReview.suggest on a generated Full Body week, with sessions and readiness keyed by
 * epoch day around a fixed today. One test finds a stalled lift and its regression swap; the other
 * counts low-energy days for the lighter-week suggestion or its two-week fallback. Suggestions
 * carry an id, and a decided map of id to epoch day keeps a recently decided suggestion from being
 * raised again.
 */
package app.ascend.engine

import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test

class WeeklyReviewTest {
    private val lib = Content.library
    private val fill = FillContext(lib, setOf(Item.DUMBBELLS, Item.BENCH), Level.INTERMEDIATE)
    /** Full Body A/B/A for an intermediate with dumbbells and a bench; A holds the dumbbell bench press. */
    private val week = ProgrammeGenerator.generate(
        ProgrammeInput(Family.FULL_BODY, weekdays = listOf(1, 3, 5), minutes = 45, goal = Goal.BUILD_MUSCLE,
            level = Level.INTERMEDIATE, fill = fill),
    ).week
    /**
     * An epoch-day number. The programme starts ten days before it, and the last weigh-in is on
     * this day.
     */
    private val today = 20_000L

    /**
     * The weekday formula maps epoch day 0 to 4, so Monday is 1 and Sunday is 7, given that epoch
     * day 0 fell on a Thursday.
     */
    private fun session(daysAgo: Int, vararg exercises: ReviewExercise, energy: Int? = null): ReviewSession {
        val day = today - daysAgo
        return ReviewSession(day, weekday = ((day + 3) % 7).toInt() + 1, energy = energy, exercises = exercises.toList())
    }

    /**
     * A bench press entry whose top set is reps at kg, with all 3 prescribed sets logged.
     */
    private fun bench(reps: Int, kg: Double) =
        ReviewExercise("bench.db", SetValue(reps = reps, loadKg = kg), prescribedSets = 3, loggedSets = 3)

    private fun review(
        sessions: List<ReviewSession> = emptyList(),
        readiness: Map<Long, Int> = emptyMap(),
        decided: Map<String, Long> = emptyMap(),
    ) = WeeklyReview.suggest(
        ReviewInput(today, Goal.BUILD_MUSCLE, programmeStart = today - 10, week = week, sessions = sessions,
            readiness = readiness, lastWeighIn = today, fill = fill, decided = decided),
    )

    @Test
    fun `three flat top sets on a planned lift suggest its regression, with the sets as evidence`() {
        // This precondition makes the stall checks meaningful: a planned day must hold bench.db.
        assertTrue(week.any { day -> day.slots.any { it.exerciseId == "bench.db" } })
        // Three sessions, 14, 7 and 2 days ago, each with the same 8 reps at 20 kg.
        val flat = listOf(session(14, bench(8, 20.0)), session(7, bench(8, 20.0)), session(2, bench(8, 20.0)))

        val stalled = review(flat).single { it.kind == ReviewKind.STALLED }
        // The id is "stall:" plus the exercise id; the decided map below is keyed by this id.
        assertEquals("stall:bench.db", stalled.id)
        assertEquals(ReviewAction.Swap("bench.db", lib.regressionOf("bench.db")!!), stalled.action)
        // The evidence lists the three rep counts and the load, with days = 28, although the
        // sessions themselves span 12 days.
        assertEquals(ReviewEvidence("bench.db", values = listOf(8, 8, 8), loadKg = 20.0, days = 28), stalled.evidence)

        // A later top set that beats the first is progress, not a stall.
        val rising = flat.dropLast(1) + session(2, bench(5, 22.5))
        // 5 reps at 22.5 kg counts as beating 8 reps at 20 kg, so the heavier load wins even with
        // fewer reps.
        assertTrue(review(rising).none { it.kind == ReviewKind.STALLED })
        // A suggestion decided within the quiet window is not raised again.
        assertTrue(review(flat, decided = mapOf(stalled.id to today - 3)).none { it.kind == ReviewKind.STALLED })
    }

    @Test
    fun `low-energy days give a lighter week from three, and the two-week fallback only below that`() {
        // A logged session and a readiness entry on the same day are one low day.
        val lighter = review(sessions = listOf(session(1, energy = 1)), readiness = mapOf(today - 1 to 2, today to 0, today - 4 to 1))
        // The low days are today-1 (session energy 1 plus readiness 2, counted once), today (0)
        // and today-4 (1). That makes three within 7 days.
        val suggestion = lighter.single { it.kind == ReviewKind.LIGHTER_WEEK }
        assertEquals(ReviewAction.LighterWeek(7), suggestion.action)
        assertEquals(ReviewEvidence(values = listOf(3), days = 7), suggestion.evidence)
        assertTrue(lighter.none { it.kind == ReviewKind.LOW_ENERGY_FALLBACK })

        // Within 7 days only today is low; within 14 days today and today-10 are. Today-20 falls
        // outside both windows, so the fallback reports 2 over 14 days.
        val twoLow = review(readiness = mapOf(today to 1, today - 10 to 2, today - 20 to 0))
        assertTrue(twoLow.none { it.kind == ReviewKind.LIGHTER_WEEK })
        assertEquals(ReviewEvidence(values = listOf(2), days = 14), twoLow.single { it.kind == ReviewKind.LOW_ENERGY_FALLBACK }.evidence)
    }
}
