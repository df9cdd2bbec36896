package app.ascend.ui

import app.ascend.domain.Prescription
import app.ascend.engine.CircuitPlan

/** The wording of a circuit. */
object CircuitText {

    /** Rest value, as formatted by [Prescription]. */
    fun restText(sec: Int): String = Prescription.restText(sec)

    /** One line describing the format, quoting the times used. */
    fun summary(c: CircuitPlan): String = buildString {
        // With 3 laps, 5 stations, 40 s work and 20 s rest, this reads "3 laps of 5 exercises: 40
        // s work, then 20 s rest…".
        append("${c.laps} laps of ${c.stations} exercises: ${c.workSec} s work, then " +
            "${c.restSec} s rest to move to the next one")
        // Lap rest is mentioned only when it is positive and there are at least two laps, since
        // one lap has no gap.
        if (c.lapRestSec > 0 && c.laps > 1) append(". Up to ${restText(c.lapRestSec)} rest between laps")
        append(".")
    }

    /** Title and explanation for each step of the circuit. */
    fun steps(c: CircuitPlan): List<Pair<String, String>> = buildList {
        add("Work ${c.workSec} s" to
            "Do the exercise at a steady pace. Stop with 2 or 3 good reps still in you, " +
            "never to failure.")
        add("Rest ${c.restSec} s" to
            "Stop exercising. Breathe and walk to the next exercise. The rest is not part of the work.")
        add("Repeat" to
            "Work, rest, next exercise, through all ${c.stations}. That's one lap." +
            if (c.lapRestSec > 0 && c.laps > 1)
                " Rest up to ${restText(c.lapRestSec)}, then start the next lap. ${c.laps} laps in total."
            else " ${c.laps} laps in total.")
    }
}
