/*
 * Checks ProgrammeGenerator.generate on intakes built by intake. intake fixes 45 minutes and a kit
 * of dumbbells, bench and pull-up bar, and fills from the content library. The tests read the
 * generated cycle, which is weeks of days, and the first week. exercises gathers every planned
 * exercise, so whole-programme rules can be asserted.
 */
package app.ascend.engine

import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test

class ProgrammeGeneratorTest {
    private val lib = Content.library
    private val kit = setOf(Item.DUMBBELLS, Item.BENCH, Item.PULLUP_BAR)

    private fun intake(
        family: Family,
        weekdays: List<Int>,
        level: Level = Level.BEGINNER,
        safety: SafetyFlags = SafetyFlags(),
        timedWeekday: Int? = null,
        goal: Goal = Goal.BUILD_MUSCLE,
    ) = ProgrammeInput(
        family, weekdays = weekdays, minutes = 45, goal = goal, level = level,
        fill = FillContext(lib, kit, level, safety = safety), timedWeekday = timedWeekday,
    )

    /**
     * Takes every day of every week of the cycle, its slots and its reserve, drops slots with no
     * exerciseId and looks each id up; !! fails the test on an id missing from the library.
     */
    private fun Programme.exercises() =
        cycle.flatten().flatMap { it.slots + it.reserve }.mapNotNull { it.exerciseId }.map { lib.exercise(it)!! }

    @Test
    fun `an intake gives alternating full-body days with every slot filled from the user's kit`() {
        // Unsorted and repeated weekdays are what a settings screen may hand over.
        val p = ProgrammeGenerator.generate(intake(Family.FULL_BODY, listOf(5, 1, 3, 1)))

        // The weekdays come out deduplicated and sorted as 1, 3, 5. A two-week cycle alternates
        // the templates: A B A, then B A B.
        assertEquals(
            listOf(
                listOf(1 to "full_a", 3 to "full_b", 5 to "full_a"),
                listOf(1 to "full_b", 3 to "full_a", 5 to "full_b"),
            ),
            p.cycle.map { week -> week.map { it.weekday to it.dayKey } },
        )
        assertEquals(6, p.blockWeeks) // beginner block
        assertTrue(p.unfilled.isEmpty())
        val week = p.week
        // Days 0 and 2 of the first week are both full_a, so the same template must yield the same
        // slots.
        assertEquals("one template, one plan", week[0].slots, week[2].slots)
        for (day in p.cycle.flatten()) {
            assertEquals(Templates.slotCount(Family.FULL_BODY, 45), day.slots.size)
            val ids = day.slots.map { it.exerciseId!! }
            assertEquals("no exercise twice in a day", ids.distinct(), ids)
            for (slot in day.slots) {
                val ex = lib.exercise(slot.exerciseId!!)!!
                assertEquals("${day.dayKey}/${slot.key}", slot.pattern, ex.pattern)
                assertTrue(ex.id, ex.availableWith(kit))
            }
        }
    }

    @Test
    fun `a combo week spreads strength days, puts the circuit on the chosen free day, and drops it on doctor advice`() {
        val week = ProgrammeGenerator.generate(
            intake(Family.COMBO, (1..7).toList(), Level.INTERMEDIATE, timedWeekday = 4),
        ).week

        // With every day offered to an intermediate, strength goes on 1, 3 and 5, the circuit goes
        // on the chosen day 4, and DAILY_10 fills the rest: 2, 6 and 7.
        assertEquals(listOf(1, 3, 5), week.filter { it.family == Family.FULL_BODY }.map { it.weekday })
        assertEquals(4, week.single { it.dayKey == Templates.circuit.key }.weekday)
        assertEquals(listOf(2, 6, 7), week.filter { it.family == Family.DAILY_10 }.map { it.weekday })

        val advised = ProgrammeGenerator.generate(
            intake(Family.COMBO, (1..7).toList(), Level.INTERMEDIATE, SafetyFlags(adviseDoctor = true), timedWeekday = 4),
        )
        // The whole cycle is checked, not only the first week, so no week may keep a circuit day.
        assertTrue(advised.cycle.flatten().none { Templates.byKey(it.dayKey)!!.circuit })
    }

    @Test
    fun `safety answers keep excluded joints and high impact out of every planned exercise`() {
        val safety = SafetyFlags(exclusions = setOf(BodyArea.SHOULDER), noHighImpact = true)
        val p = ProgrammeGenerator.generate(intake(Family.COMBO, (1..7).toList(), Level.ADVANCED, safety, goal = Goal.LOSE_FAT))

        val planned = p.exercises()
        assertTrue(planned.isNotEmpty())
        // The message lists the offending exercises when the check fails.
        assertTrue(planned.filter { BodyArea.SHOULDER in it.jointStress }.toString(),
            planned.none { BodyArea.SHOULDER in it.jointStress })
        assertTrue(planned.none { it.impact == Impact.HIGH || it.inverted })
        // Without the answers the same intake does use such exercises, so the filter did the work.
        val free = ProgrammeGenerator.generate(intake(Family.COMBO, (1..7).toList(), Level.ADVANCED, goal = Goal.LOSE_FAT)).exercises()
        // The same intake without safety answers, as a control.
        assertTrue(free.any { BodyArea.SHOULDER in it.jointStress })
        assertTrue(free.any { it.impact == Impact.HIGH || it.inverted })
    }
}
