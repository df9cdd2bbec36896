/*
 * Builds the wording for a circuit workout from a CircuitPlan and shows it as a numbered how-to
 * list in Compose, plus a short month-name helper. summary gives one sentence, and steps gives
 * three title and detail pairs that CircuitHowTo numbers and lays out. Both add lap-rest wording
 * only when lapRestSec is positive and laps exceed one.
 */
package app.ascend.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.width
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import app.ascend.domain.Prescription
import app.ascend.engine.CircuitPlan
import kotlinx.datetime.LocalDate

/** The wording of a circuit. */
object CircuitText {

    /** Rest value, as formatted by [Prescription]. */
    fun restText(sec: Int): String = Prescription.restText(sec)

    /** One line describing the format, quoting the times used. */
    fun summary(c: CircuitPlan): String = buildString {
        append("${c.laps} laps of ${c.stations} exercises: ${c.workSec} s work, then " +
            "${c.restSec} s rest to move to the next one")
        // With one lap, or a lapRestSec of zero, this clause is skipped and the sentence ends
        // after "next one".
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
        // Uses the same lap-rest condition as summary, so the two texts agree. For example, 1 lap
        // gives only " 1 laps in total."
        add("Repeat" to
            "Work, rest, next exercise, through all ${c.stations}. That's one lap." +
            if (c.lapRestSec > 0 && c.laps > 1)
                " Rest up to ${restText(c.lapRestSec)}, then start the next lap. ${c.laps} laps in total."
            else " ${c.laps} laps in total.")
    }
}

/**
 * Twelve abbreviations in calendar order, indexed by monthName.
 */
private val MONTHS = listOf(
    "Jan", "Feb", "Mar", "Apr", "May", "Jun", "Jul", "Aug", "Sep", "Oct", "Nov", "Dec",
)

/** Numbered how-to list for a circuit: each step's title with its detail underneath. */
@Composable
fun CircuitHowTo(c: CircuitPlan) {
    Column(verticalArrangement = Arrangement.spacedBy(6.dp)) {
        // i starts at zero, so the shown number is i + 1.
        CircuitText.steps(c).forEachIndexed { i, (title, detail) ->
            Row {
                // The fixed width keeps every title and detail column lined up at the same indent.
                Text(
                    "${i + 1}.",
                    Modifier.width(24.dp),
                    color = Tokens.Accent.lime,
                    style = AscendTheme.type.bodyStrong,
                )
                Column {
                    Text(title, style = AscendTheme.type.bodyStrong)
                    Text(detail, color = Tokens.Text.secondary, style = AscendTheme.type.callout)
                }
            }
        }
        Text(
            "The phone buzzes at each change, so you can keep your eyes off the screen.",
            color = Tokens.Text.tertiary,
            style = AscendTheme.type.caption,
        )
    }
}

/**
 * The Month enum's ordinal is 0 for January, so March (ordinal 2) gives "Mar".
 */
fun monthName(date: LocalDate): String = MONTHS[date.month.ordinal]
