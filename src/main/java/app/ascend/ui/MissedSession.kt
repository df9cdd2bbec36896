/*
 * Shows a card for resolving one missed training session by moving it to another day, merging it
 * into the next session, or skipping it. When the card first appears, and whenever the missed date
 * changes, it loads the free move dates, the next session date and a merge preview into remembered
 * state. Every choice runs through one helper that applies the change, syncs the repo and only
 * then calls onHandled. The showMove flag switches between the button view and the list of move
 * dates.
 */
package app.ascend.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.unit.dp
import app.ascend.data.Repo
import app.ascend.data.Training
import app.ascend.engine.MergeResult
import kotlinx.coroutines.launch
import kotlinx.datetime.LocalDate
import kotlinx.datetime.isoDayNumber

/**
 * The recovery card for a missed session:
 *
 *   Move it  — pick a free day from [Training.moveDates].
 *   Merge it — add its main exercises to the next session.
 *   Skip it  — so it stops asking.
 *
 * It previews the merge with [Training.mergePreview] and applies it with [Training.merge].
 */
@Composable
fun MissedSessionCard(
    repo: Repo,
    missed: LocalDate,
    today: LocalDate,
    onHandled: () -> Unit,
) {
    val training = repo.training
    val scope = rememberCoroutineScope()

    var dates by remember { mutableStateOf<List<LocalDate>>(emptyList()) }
    var merge by remember { mutableStateOf<MergeResult?>(null) }
    var nextDate by remember { mutableStateOf<LocalDate?>(null) }
    var showMove by remember { mutableStateOf(false) }

    // Keyed only on missed, so a new today with the same missed date does not reload. Until these
    // calls return, dates is empty and merge is null, which keeps Move and Merge disabled.
    LaunchedEffect(missed) {
        dates = training.moveDates(today)
        nextDate = training.nextSessionDate(today)
        merge = training.mergePreview(missed, today)
    }

    // Runs in the composition's scope, so leaving the composition cancels work in flight. The
    // steps are sequential: if action throws, neither the sync nor onHandled runs.
    fun done(action: suspend () -> Unit) {
        scope.launch {
            action()
            // Sync the changed plan before reporting the session as handled.
            repo.syncGameSafely()
            onHandled()
        }
    }

    AscCard {
        Overline("Missed · " + dayName(missed.dayOfWeek.isoDayNumber))
        Text(
            dayName(missed.dayOfWeek.isoDayNumber) + "'s session didn't happen",
            style = AscendTheme.type.headline,
        )
        Text(
            "No harm done yet. Move it, add its main exercises to your next session, or skip it. " +
                "If you leave it, it counts as missed on " +
                dayName((missed.dayOfWeek.isoDayNumber + 1) % 7 + 1) + " morning.",
            style = AscendTheme.type.callout,
            color = Tokens.Text.secondary,
        )

        if (showMove) {
            Text("Move it to", style = AscendTheme.type.bodyStrong)

            if (dates.isEmpty()) {
                Text(
                    "No free day left this week.",
                    style = AscendTheme.type.callout,
                    color = Tokens.Text.secondary,
                )
            }

            FlowRow(
                horizontalArrangement = Arrangement.spacedBy(8.dp),
                verticalArrangement = Arrangement.spacedBy(8.dp),
            ) {
                // Each chip moves the missed session to its date through done. A date equal to
                // today reads "Today"; others show the first three characters of dayName and the
                // day of the month.
                dates.forEach { date ->
                    StatusChip(
                        text = (if (date == today) "Today"
                        else dayName(date.dayOfWeek.isoDayNumber).take(3) + " ${date.day}"),
                        onClick = { done { training.move(missed, date) } },
                    )
                }
            }

            AscTextButton("Cancel", onClick = { showMove = false })
        } else {
            Column(verticalArrangement = Arrangement.spacedBy(8.dp)) {
                AscSecondaryButton(
                    "Move it",
                    enabled = dates.isNotEmpty(),
                    onClick = { showMove = true },
                )

                // Copied to a local val because the delegated merge property cannot be smart-cast.
                // The when below needs this to read preview's fields after its null check.
                val preview = merge
                // Empty when no next session is known, which leaves the label as plain "Merge it".
                val intoDay = nextDate?.let { next ->
                    " into " + if (next == today) "today" else dayName(next.dayOfWeek.isoDayNumber)
                } ?: ""
                AscSecondaryButton(
                    text = "Merge it$intoDay",
                    enabled = preview?.day != null,
                    onClick = { done { training.merge(missed, today) } },
                )

                // Only the first matching branch shows. A missing next session outranks every
                // preview message, and a null preview shows nothing.
                when {
                    nextDate == null ->
                        Caption("No session coming up to merge into.")
                    preview == null -> {}
                    preview.blockedOverMinutes != null ->
                        Caption("Merging would make that session ${preview.blockedOverMinutes} min too long.")
                    preview.added.isEmpty() ->
                        Caption("Its main exercises are already in that session.")
                }

                // Skip is always enabled, unlike Move and Merge, so the card can be resolved
                // before loading finishes.
                AscTextButton("Skip it", onClick = { done { training.skip(missed) } })
            }
        }
    }
}

@Composable
private fun Caption(text: String) {
    Text(text, style = AscendTheme.type.caption, color = Tokens.Text.tertiary)
}
