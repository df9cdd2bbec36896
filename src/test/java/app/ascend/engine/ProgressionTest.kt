/*
 * Tests Progression.evaluate, which takes a ProgressionInput and returns a decision plus the
 * exercise's next state. The input holds the exercise kind, the level, the current ExerciseState,
 * the Set 3 value and either a load kit or a rung count. Several tests chain calls by feeding one
 * result's state into the next evaluate. That carries the run counters in ExerciseState from
 * session to session, which is how "twice at the top" or "twice below" is reached.
 * Progression.declinePromotion is the other entry point, called on a state that evaluate returned.
 */
package app.ascend.engine

import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test

class ProgressionTest {
    /**
     * Dumbbell loads a lift can move between. From 20 kg the next load up is 22.5 (+12.5 %), which
     * the first test accepts as a plain load increase.
     */
    private val dumbbells = LoadKit.Dumbbells(listOf(17.5, 20.0, 22.5, 25.0, 30.0))

    /**
     * Set 3 is always logged at the state's current load, so only the reps differ between calls.
     * The kit and level default to the dumbbells and an intermediate.
     */
    private fun loaded(state: ExerciseState, reps: Int, kit: LoadKit = dumbbells, level: Level = Level.INTERMEDIATE) =
        Progression.evaluate(ProgressionInput(ExerciseKind.LOADED, level, state, SetValue(reps = reps, loadKg = state.loadKg), kit = kit))

    /**
     * A four-rung bodyweight ladder (rungs 0 to 3, with 3 the top rung in these tests). Because
     * nextRungNeedsConfidence is true, promotions are offered with needsConfidence set.
     */
    private fun ladder(state: ExerciseState, reps: Int) =
        Progression.evaluate(ProgressionInput(ExerciseKind.BODYWEIGHT_REPS, Level.INTERMEDIATE, state, SetValue(reps = reps),
            rungCount = 4, nextRungNeedsConfidence = true))

    @Test
    fun `a loaded lift moves up once the top of the range is met and holds otherwise`() {
        val start = ExerciseState(GuideRange(6, 12), loadKg = 20.0)

        val once = loaded(start, 12) // an intermediate needs two top sessions
        assertEquals(Decision.Hold(Reason.TOP_OF_RANGE_ONCE_MORE_NEEDED), once.decision)
        // Passing once.state carries the first top session forward, so this second 12 completes
        // the run. The load moves to the next kit load above 20, which is 22.5.
        val twice = loaded(once.state, 12)
        assertEquals(Decision.IncreaseLoad(22.5), twice.decision)
        // After the increase, every counter except sessionsOnRung is back at its default.
        assertEquals(ExerciseState(GuideRange(6, 12), loadKg = 22.5, sessionsOnRung = 2), twice.state)

        // 9 reps lies inside 6..12, so the load stays at 22.5.
        val inRange = loaded(twice.state, 9)
        assertEquals(Decision.Hold(Reason.IN_RANGE), inRange.decision)
        assertEquals(22.5, inRange.state.loadKg!!, 0.0)
        // A session in range breaks the run: the next top session starts counting again.
        assertEquals(Decision.Hold(Reason.TOP_OF_RANGE_ONCE_MORE_NEEDED), loaded(loaded(once.state, 9).state, 12).decision)
    }

    @Test
    fun `a load jump past the limit first extends the range, then takes the jump`() {
        val kit = LoadKit.Dumbbells(listOf(20.0, 25.0)) // +25 %, above maxLoadJumpFraction
        val start = ExerciseState(GuideRange(6, 12), loadKg = 20.0)

        // For a beginner a single top session already acts. Because the jump is too large, the
        // range top grows by 3 (12 to 15) instead of the load rising.
        val extended = loaded(start, 12, kit, Level.BEGINNER)
        assertEquals(Decision.ExtendRange(3), extended.decision)
        assertEquals(15, extended.state.top)
        // 12 reps is now inside the widened 6..15, so nothing happens.
        assertEquals(Decision.Hold(Reason.IN_RANGE), loaded(extended.state, 12, kit, Level.BEGINNER).decision)
        // Reaching the new top of 15 takes the 25 kg jump and restores the range top to 12.
        val jumped = loaded(extended.state, 15, kit, Level.BEGINNER)
        assertEquals(Decision.IncreaseLoad(25.0), jumped.decision)
        assertEquals(12, jumped.state.top)
    }

    @Test
    fun `two sessions below the range step down, to a real lighter load or the previous rung`() {
        val heavy = ExerciseState(GuideRange(6, 12), loadKg = 20.0)
        // 4 reps is under the bottom of 6; a single low session only holds.
        val belowOnce = loaded(heavy, 4)
        assertEquals(Decision.Hold(Reason.BELOW_RANGE_ONCE_MORE_NEEDED), belowOnce.decision)
        assertEquals(Decision.DecreaseLoad(17.5), loaded(belowOnce.state, 4).decision) // 10 % off, snapped down
        // consecutiveBelow starts at 1, so this call is the second low session. 10 % off 17.5 is
        // 15.75, and the kit has no load at or below that, so the lift holds.
        val lightest = ExerciseState(GuideRange(6, 12), loadKg = 17.5, consecutiveBelow = 1)
        assertEquals(Decision.Hold(Reason.NO_LIGHTER_LOAD_AVAILABLE), loaded(lightest, 4).decision)

        // The ladder with a second low session: from rung 2 it offers rung 1, and from rung 0
        // there is nowhere lower.
        val rung2 = ExerciseState(GuideRange(5, 12), rung = 2, consecutiveBelow = 1)
        assertEquals(Decision.OfferPreviousRung(1), ladder(rung2, 3).decision)
        assertEquals(Decision.Hold(Reason.BOTTOM_RUNG), ladder(rung2.copy(rung = 0), 3).decision)
    }

    @Test
    fun `a bodyweight ladder offers the next rung at the top and stops at the last one`() {
        // consecutiveTop = 1 means the next top session is the second one an intermediate needs.
        val top = ExerciseState(GuideRange(5, 12), rung = 2, consecutiveTop = 1)
        // Rung 2 of rungs 0..3 offers rung 3, and rung 3 itself is the top rung.
        assertEquals(Decision.OfferPromotion(3, needsConfidence = true), ladder(top, 12).decision)
        assertEquals(Decision.Hold(Reason.TOP_RUNG), ladder(top.copy(rung = 3), 12).decision)

        // Declining the offer once extends the range, so the user has something new to reach.
        val declined = Progression.declinePromotion(ladder(top, 12).state, ExerciseKind.BODYWEIGHT_REPS)
        // The range top goes from 12 to 15 after the decline.
        assertEquals(15, declined.top)
        assertEquals(Decision.Hold(Reason.IN_RANGE), ladder(declined, 12).decision)
    }

    @Test
    fun `without a Set 3 the lift holds and the state is left untouched`() {
        // The counters are set to non-default values, so the equality checks below show that
        // nothing was reset.
        val state = ExerciseState(GuideRange(6, 12), loadKg = 20.0, consecutiveTop = 1, sessionsOnRung = 4)
        val none = Progression.evaluate(ProgressionInput(ExerciseKind.LOADED, Level.INTERMEDIATE, state, set3 = null, kit = dumbbells))
        assertEquals(Decision.Hold(Reason.NO_DATA), none.decision)
        assertEquals(state, none.state)
        assertFalse(none.lowConfidence)

        // Set 3 has 0 reps while the best set reaches the top of the range. The result holds with
        // low confidence, and the state is unchanged, so the best set is not counted as progress.
        val bestOnly = Progression.evaluate(ProgressionInput(ExerciseKind.LOADED, Level.INTERMEDIATE, state,
            set3 = SetValue(reps = 0), best = SetValue(reps = 12, loadKg = 20.0), kit = dumbbells))
        assertEquals(Decision.Hold(Reason.LOW_CONFIDENCE_NO_SET_3), bestOnly.decision)
        assertEquals(state, bestOnly.state)
        assertTrue(bestOnly.lowConfidence)
    }
}
