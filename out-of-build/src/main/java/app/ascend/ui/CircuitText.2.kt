/*
 * Turns a CircuitPlan into plain-language instructions and draws them. steps builds five
 * title/detail pairs from the plan's round seconds, rest seconds and lap count. CircuitHowTo lays
 * these out numbered from 1, with each detail under its title, and closes with a footnote.
 * monthName maps a date to a three-letter English month through a list in calendar order.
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

import app.ascend.engine.CircuitPlan

import kotlinx.datetime.LocalDate

/** Plain-language text for the circuit screens. */
object CircuitText {
    /** The step-by-step recipe, in order. */
    fun steps(c: CircuitPlan): List<Pair<String, String>> {
        // Every letter s in TimeFormat's text is replaced with " seconds", so the wording depends
        // on that text.
        val secs = TimeFormat.seconds(c.repSeconds).replace("s", " seconds")
        val rest = c.restSeconds
        // Zero rest gets its own sentence instead of "0s rest between".
        val restTxt = if (rest == 0) "No rest — move straight on" else "${rest}s rest between"
        // The fourth detail lowercases only the first character of restTxt, giving "After a round,
        // no rest — move straight on." or "After a round, 30s rest between." for 30.
        return listOf(
            "Pick a weight where every exercise fits in a ${secs} guided round." to
                "The rounds use several different exercises.",
            "Start the first round." to
                "A timer counts up. Do the exercise it shows until it beeps (about ${secs}).",
            "When it beeps, switch to the next exercise." to
                "The phone beeps and vibrates at each change, so you can look away. Or tap Next.",
            "Move through every exercise: Round 1 of ${c.laps}." to
                "After a round, ${restTxt.first().lowercase()}${restTxt.drop(1)}.",
            "Tap Finish. Your weight is saved automatically." to
                "Then you can leave the workout or start again to beat it.",
        )
    }
}

private val MONTHS = listOf(
    "Jan", "Feb", "Mar", "Apr", "May", "Jun", "Jul", "Aug", "Sep", "Oct", "Nov", "Dec",
)

/** Numbered how-to list for a circuit: each step's title with its detail underneath. */
@Composable
fun CircuitHowTo(c: CircuitPlan) {
    Column(verticalArrangement = Arrangement.spacedBy(6.dp)) {
        CircuitText.steps(c).forEachIndexed { i, (title, detail) ->
            Row {
                // A fixed 24dp number column keeps every title aligned.
                Text(
                    "${i + 1}.",
                    Modifier.width(24.dp),
                    color = Tokens.Accent.Lime,
                    style = AscendTheme.type.bodyStrong,
                )
                Column {
                    Text(title, style = AscendTheme.type.bodyStrong)
                    Text(detail, color = Tokens.Text.Secondary, style = AscendTheme.type.callout)
                }
            }
        }
        Text(
            "The phone buzzes at each change, so you can keep your eyes off the screen.",
            color = Tokens.Text.Tertiary,
            style = AscendTheme.type.caption,
        )
    }
}

/**
 * January has ordinal 0, so March (ordinal 2) gives "Mar".
 */
fun monthName(date: LocalDate): String = MONTHS[date.month.ordinal]
