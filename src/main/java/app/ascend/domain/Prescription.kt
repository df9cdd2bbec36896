/*
 * Turns a routine slot into concrete sets with a target RPE, a one-line summary and a rough
 * session length. sets and summary branch on the same scheme strings, and any scheme other than
 * INTERVALS, STEADY or STRAIGHT is treated as the easy/hard/max ladder; summary formats rest
 * through restText.
 */
package app.ascend.domain

import app.ascend.data.RoutineSlot
import app.ascend.data.Tracking
import kotlin.math.roundToInt

/**
 * Turns a routine slot's scheme into concrete sets to perform, with a target effort (RPE) for each.
 */
object Prescription {

    /** The sets for a slot: intervals, steady cardio, straight sets, or an easy/hard/max ladder. */
    fun sets(slot: RoutineSlot, tracking: Tracking): List<SetPlan> = when (slot.scheme) {
        "INTERVALS" -> listOf(
            SetPlan(1, "${slot.repLow} rounds: 30 s hard, 90 s easy", 8.0,
                "Hard = too out of breath to talk. Log the rounds you finished."),
        )
        "STEADY" -> listOf(
            SetPlan(1, "${slot.repLow} min at an easy pace", 6.0,
                "You should be able to talk in full sentences. Log the minutes you did."),
        )
        "STRAIGHT" -> (1..slot.sets.coerceAtLeast(1)).map { n ->
            val rpe = (10 - slot.rir).coerceIn(6, 10).toDouble()
            // RPE is 10 minus rir clamped to 6..10, so rir 2 gives 8.0; rir 0 reads "to failure",
            // rir 1 reads "1 rep left" and rir 3 reads "3 reps left".
            val left = if (slot.rir == 0) "to failure" else "${slot.rir} rep${if (slot.rir == 1) "" else "s"} left"
            // REPS and MINUTES both fall into the else branch and get the harder-rung advice.
            when (tracking) {
                Tracking.HOLD -> SetPlan(n, "Hold, stop with a few seconds left", rpe,
                    "Stop just before your form breaks.")
                Tracking.REPS_LOAD -> SetPlan(n, "${slot.repLow}-${slot.repHigh} reps, $left", rpe,
                    "Pick a weight you can lift ${slot.repLow} to ${slot.repHigh} times. " +
                        "When every set reaches ${slot.repHigh}, add weight.")
                else -> SetPlan(n, "${slot.repLow}-${slot.repHigh} reps, $left", rpe,
                    "When every set passes ${slot.repHigh} reps, move up a rung or slow the " +
                        "lowering to 3 seconds.")
            }
        }
        else -> {
            val ladder = listOf(
                SetPlan(1, "Easy to moderate (RPE 6-7)", 6.5, "Warm-up. Stop with 3 to 4 good reps still in the tank."),
                SetPlan(2, "Very hard (RPE 8.5-9)", 9.0, "Stop when you have only 1 to 2 good reps left."),
                SetPlan(3, "Max (RPE 10)", 10.0, "Do every rep you can with good form. Stop when form breaks. " +
                    "This set tracks your progress."),
            )
            // A set count below 1 counts as 1. Up to three sets take the hardest end of the
            // ladder, so 2 sets are very hard then max, while 5 sets give easy, three very hard,
            // then max, renumbered from 1.
            when (slot.sets.coerceAtLeast(1)) {
                1, 2, 3 -> ladder.takeLast(slot.sets.coerceAtLeast(1))
                else -> listOf(ladder[0]) + List(slot.sets.coerceAtLeast(1) - 2) { ladder[1] } +
                    listOf(ladder[2])
            }.mapIndexed { i, s -> s.copy(index = i + 1) }
        }
    }

    /** One-line description of the prescribed work. */
    fun summary(slot: RoutineSlot): String = when (slot.scheme) {
        "INTERVALS" -> "${slot.repLow} rounds of 30 s hard / 90 s easy"
        "STEADY" -> "${slot.repLow} min easy"
        "STRAIGHT" -> "${slot.sets} sets · ${slot.repLow}-${slot.repHigh} reps · ${restText(slot.restSec)} rest"
        else -> "${slot.sets} sets · easy, hard, max · ${restText(slot.restSec)} rest"
    }

    /**
     * 90 gives "1 min 30 s", 120 gives "2 min" and 45 gives "45 s"; zero or less gives "no", so
     * summary reads "no rest".
     */
    fun restText(sec: Int): String = when {
        sec <= 0 -> "no"
        sec % 60 == 0 -> "${sec / 60} min"
        sec > 60 -> "${sec / 60} min ${sec % 60} s"
        else -> "$sec s"
    }

    /** Rough session length in minutes from prescribed work plus rests. */
    fun minutes(slots: List<RoutineSlot>): Int {
        var total = 0
        // Ladder and straight slots allow 40 s of work plus rest per set and one extra minute: 3
        // sets at 90 s give 450 s, which is 7.5 min, rounded to 8. Interval slots count 2 min per
        // round plus 5.
        for (s in slots) total += when (s.scheme) {
            "STEADY" -> s.repLow
            "INTERVALS" -> s.repLow * 2 + 5
            else -> ((s.sets * (s.restSec + 40) + 60) / 60.0).roundToInt()
        }
        return total + 5
    }
}
