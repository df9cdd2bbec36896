/*
 * Builds the first day of a real Full Body programme with ProgrammeGenerator, then turns it into
 * sessions through SessionBuilder.build under different minute budgets and a deload flag. Only the
 * main lift has an ExerciseState (22.5 kg), and kitFor returns the same dumbbell list for every
 * exercise. The assertions cover the warm-up ramp-up, the per-exercise set roles, the estimate
 * against the budget plus EngineConfig's timeOverMin, and how slots are trimmed or the reserve is
 * added.
 */
package app.ascend.engine

import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test

class SessionBuilderTest {
    private val lib = Content.library
    /**
     * The same items are used to fill the programme and in the session context.
     */
    private val kit = setOf(Item.DUMBBELLS, Item.BENCH)
    /**
     * A default EngineConfig; the tests read only its limits (timeOverMin, deloadSet2Cap).
     */
    private val config = EngineConfig()

    /** Full Body A for an intermediate with dumbbells and a bench, planned at 45 minutes. */
    private val day = ProgrammeGenerator.generate(
        ProgrammeInput(Family.FULL_BODY, weekdays = listOf(1, 3, 5), minutes = 45, goal = Goal.BUILD_MUSCLE,
            level = Level.INTERMEDIATE, fill = FillContext(lib, kit, Level.INTERMEDIATE)),
    ).week.first()
    /**
     * The first slot's exercise; the force-unwrap requires that slot to be filled.
     */
    private val mainLift = day.slots.first().exerciseId!!

    private fun build(minutes: Int, deload: Boolean = false) = SessionBuilder.build(
        day,
        SessionContext(
            lib, Goal.BUILD_MUSCLE, Level.INTERMEDIATE, minutes, daysSinceStart = 60,
            states = mapOf(mainLift to ExerciseState(GuideRange(6, 12), loadKg = 22.5)),
            kitFor = { LoadKit.Dumbbells(listOf(8.0, 10.0, 12.5, 22.5)) },
            deloadWeek = deload, items = kit,
        ),
    )

    /**
     * One role sequence per exercise, with duplicates removed. A result with one element means
     * every exercise got the same sequence.
     */
    private fun roles(s: Session) = s.exercises.map { ex -> ex.sets.map { it.role } }.distinct()

    @Test
    fun `a planned day becomes a warm-up and three working sets per exercise within its time budget`() {
        val s = build(30)

        assertTrue(s.warmup.drills.isNotEmpty())
        // Half the 22.5 kg working load, snapped down to a dumbbell pair that exists.
        assertEquals(RampUpSet(mainLift, 10.0), s.warmup.rampUp)
        assertEquals(mainLift, s.exercises.first().exerciseId)
        // At 30 minutes the session holds exactly the planned slots' exercises: none dropped and
        // no reserve added.
        assertEquals(day.slots.map { it.exerciseId }.toSet(), s.exercises.map { it.exerciseId }.toSet())
        assertEquals(listOf(listOf(SetRole.GROOVE, SetRole.HARD, SetRole.FAILURE)), roles(s))
        // The estimate may run over the budget only by timeOverMin minutes.
        assertTrue(s.estimateSec <= (30 + config.timeOverMin) * 60)
        assertFalse(s.shortOfTarget)
    }

    @Test
    fun `a deload week is lighter than a normal week`() {
        val normal = build(30)
        val deload = build(30, deload = true)

        assertTrue(deload.deloadWeek)
        // A deload week drops the FAILURE set, leaving GROOVE and HARD.
        assertEquals(listOf(listOf(SetRole.GROOVE, SetRole.HARD)), roles(deload))
        assertTrue(deload.exercises.all { ex -> ex.sets.all { it.targetRpe.max <= config.deloadSet2Cap } })
        // The message shows both set counts if the assertion fails.
        assertTrue("${deload.setCount} vs ${normal.setCount}", deload.setCount < normal.setCount)
        assertTrue(deload.estimateSec < normal.estimateSec)
    }

    @Test
    fun `a short budget drops accessories from the end and a long one takes the reserve`() {
        // 20 minutes is tight enough that some slots are dropped.
        val short = build(20)
        assertTrue(short.droppedSlots.isNotEmpty())
        // Every primary slot survives, in the planned order.
        assertEquals(day.slots.filter { it.primary }.map { it.key }, short.exercises.filter { it.primary }.map { it.slotKey })
        // The dropped slots are exactly the last slots of the day, in slot order.
        assertEquals(day.slots.map { it.key }.takeLast(short.droppedSlots.size), short.droppedSlots)
        assertTrue(short.estimateSec <= (20 + config.timeOverMin) * 60)
        // Primaries are never trimmed, even when they alone overrun the budget.
        assertEquals(day.slots.filter { it.primary }.map { it.key }, build(10).exercises.map { it.slotKey })

        // At 60 minutes nothing is dropped and the reserve exercises are added as well.
        val long = build(60)
        assertTrue(long.droppedSlots.isEmpty())
        assertTrue(long.exercises.map { it.exerciseId }.containsAll(day.reserve.mapNotNull { it.exerciseId }))
    }
}
