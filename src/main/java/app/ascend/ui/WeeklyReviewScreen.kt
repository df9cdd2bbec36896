/*
 * Renders the weekly review screen with Compose. On first composition it loads suggestions, the
 * coach message and the week log from the repo, then marks the review opened and records it in the
 * daily data. Each suggestion becomes a card. Accepting or dismissing launches a repo call and, in
 * the same click, stores a result line in a state map, so the card swaps its buttons for that text
 * without waiting for the call to finish. A weigh-in suggestion instead opens a number pad and is
 * accepted with the entered weight. Private helpers phrase the result of each accepted action and
 * build the card summarising the week's log.
 */
package app.ascend.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Switch
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateMapOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import app.ascend.data.Repo
import app.ascend.data.ReviewState
import app.ascend.data.WeekLog
import app.ascend.engine.ReviewAction
import app.ascend.engine.Suggestion
import kotlinx.coroutines.launch

/**
 * The weekly review: what the app noticed across the last 7 days and a
 * button per suggestion. Accepting a plan change applies it; dismissing mutes it.
 */
@Composable
fun WeeklyReviewScreen(repo: Repo, onBack: () -> Unit) {
    // This scope belongs to the composition, so the accept and dismiss calls launched from clicks
    // are cancelled if the screen leaves composition.
    val scope = rememberCoroutineScope()
    // Null means still loading and shows the spinner; an empty list is a finished load and shows
    // the "nothing to change" text instead.
    var suggestions by remember { mutableStateOf<List<Suggestion>?>(null) }
    var log by remember { mutableStateOf<WeekLog?>(null) }
    // The coach's message from a current adjustments file, if it has one.
    var coachMessage by remember { mutableStateOf<String?>(null) }
    // Suggestion id → result line shown in place of its buttons after an
    // accept or dismiss.
    val outcome = remember { mutableStateMapOf<String, String>() }
    // Weigh-in suggestion waiting for a value from the number pad.
    var weighIn by remember { mutableStateOf<Suggestion?>(null) }
    // Remembering the flow keeps the same instance across recompositions, so collectAsState does
    // not resubscribe; until the first emission the default ReviewState is used.
    val reviewState by remember { repo.review.observeState() }.collectAsState(initial = ReviewState())

    // The Unit key runs this once per entry into composition. The calls run in sequence, so the
    // spinner goes away as soon as suggestions arrive, and the coach card and log card fill in
    // afterwards. The two mark calls run only after all three loads have returned.
    LaunchedEffect(Unit) {
        suggestions = repo.review.suggestions()
        coachMessage = repo.coach.message()
        log = repo.review.weekLog()
        repo.review.markOpened()
        repo.daily.markWeeklyReview()
    }

    Column(Modifier.fillMaxSize().statusBarsPadding().navigationBarsPadding()) {
        Row(verticalAlignment = Alignment.CenterVertically) {
            IconButton(onClick = onBack) { Icon(Icons.AutoMirrored.Filled.ArrowBack, "Back") }
            Text("Weekly review", style = AscendTheme.type.title2)
        }

        // The local copy lets the null check smart-cast, which the delegated var does not allow.
        val list = suggestions
        if (list == null) {
            Box(Modifier.fillMaxSize(), Alignment.Center) { CircularProgressIndicator() }
            // Returning from the Column lambda leaves only the header and spinner on screen while
            // loading.
            return@Column
        }

        // weight(1f) gives the scrolling area all the height left under the header row.
        Column(
            Modifier.weight(1f).verticalScroll(rememberScrollState())
                .padding(horizontal = Tokens.Space.gutter, vertical = Tokens.Space.s3),
            verticalArrangement = Arrangement.spacedBy(Tokens.Space.s3),
        ) {
            coachMessage?.let { AscCard { Overline("From your coach"); Text(it, style = AscendTheme.type.body) } }
            log?.let { WeekLogCard(it) }

            // The count appears only when there are suggestions, for example "Suggestions · 3".
            Overline(if (list.isEmpty()) "Suggestions" else "Suggestions · ${list.size}")
            if (list.isEmpty()) {
                Text("Nothing to change this week. Keep going.", style = AscendTheme.type.body)
            }
            list.forEach { s ->
                AscCard {
                    Text(ReviewText.title(s), style = AscendTheme.type.headline)
                    Text(
                        "Why: ${ReviewText.why(s)}",
                        color = Tokens.Text.secondary, style = AscendTheme.type.callout,
                    )
                    // Results are keyed by suggestion id and held only in remembered state, so
                    // recompositions keep them but a fresh entry to the screen starts with none.
                    val result = outcome[s.id]
                    if (result != null) {
                        Text(result, color = Tokens.Accent.lime, style = AscendTheme.type.callout)
                    } else {
                        Row(
                            horizontalArrangement = Arrangement.spacedBy(8.dp),
                            verticalAlignment = Alignment.Top,
                        ) {
                            // A weigh-in accept does not call the repo here; setting weighIn shows
                            // the number pad sheet further down, and the accept happens on
                            // confirm.
                            AscSecondaryButton(
                                text = ReviewText.accept(s),
                                onClick = {
                                    if (s.action == ReviewAction.WeighIn) {
                                        weighIn = s
                                    } else {
                                        scope.launch { repo.review.accept(s) }
                                        // The result text is set right away, before the launched
                                        // accept completes.
                                        outcome[s.id] = "Done. ${accepted(s)}"
                                    }
                                },
                                modifier = Modifier.weight(1f),
                            )
                            // Dismiss follows the same pattern as accept: the repo call is
                            // launched and the result line is stored immediately.
                            AscSecondaryButton(
                                text = "Dismiss",
                                onClick = {
                                    scope.launch { repo.review.dismiss(s) }
                                    outcome[s.id] = "Dismissed. It won't come back for 4 weeks."
                                },
                                modifier = Modifier.weight(1f),
                            )
                        }
                    }
                }
            }

            // The card shows only while the option is on, so the switch is always drawn checked.
            // Turning it off writes false, and the card disappears once the observed state emits
            // the change.
            if (reviewState.daily10WhenLow) {
                AscCard {
                    Row(verticalAlignment = Alignment.CenterVertically) {
                        Column(Modifier.weight(1f)) {
                            Text("Daily 10 on low-energy days", style = AscendTheme.type.bodyStrong)
                            Text(
                                "When you rate readiness 2 or lower, the session screen offers the Daily 10.",
                                color = Tokens.Text.secondary, style = AscendTheme.type.caption,
                            )
                        }
                        Switch(
                            checked = true,
                            onCheckedChange = { scope.launch { repo.review.setDaily10WhenLow(false) } },
                        )
                    }
                }
            }

            Text(
                "The review runs on your phone from your own log: no account, no internet. " +
                    "Suggestions you accept or dismiss stay away for 4 weeks.",
                color = Tokens.Text.tertiary, style = AscendTheme.type.caption,
            )
        }
    }

    // The number pad offers the week's latest reading as a preset; the accept
    // records the entered value.
    weighIn?.let { s ->
        val seed = log?.latestWeightKg?.clean()
        // The sheet starts empty, with one preset whose label and value are both the week's latest
        // weight; there is no preset when the log or the weight is missing. Whether confirmed or
        // dismissed, the sheet clears weighIn, which closes it.
        NumberPadSheet(
            title = "Bodyweight (kg)",
            value = "",
            decimal = true,
            presets = listOfNotNull(seed?.let { it to it }),
            onDismiss = { weighIn = null },
            onConfirm = { raw ->
                val v = raw.toDoubleOrNull()
                weighIn = null
                if (v != null && v in 25.0..350.0) {
                    // Only text that parses as a number within 25 to 350 is accepted. Input such
                    // as "400" or "abc" closes the sheet with no call, and the card keeps its
                    // buttons.
                    scope.launch { repo.review.accept(s, v) }
                    outcome[s.id] = "Logged ${v.clean()} kg."
                }
            },
        )
    }
}

/** What accepting a suggestion did, in the user's language. */
private fun accepted(s: Suggestion): String = when (val a = s.action) {
    is ReviewAction.Swap,
    is ReviewAction.Promote,
    is ReviewAction.AddExercise -> "Your plan changes from the next session."
    is ReviewAction.AddExtraSets -> "They show after your last set of that exercise."
    is ReviewAction.LighterWeek -> "Sessions start as the lighter version for ${a.days} days."
    is ReviewAction.MoveDay -> "Your week now trains on ${dayName(a.toWeekday)}."
    // The object actions are matched by equality, and the data-carrying ones by type with is.
    ReviewAction.Daily10WhenLow -> "Rate readiness in the daily log to get the offer."
    ReviewAction.WeighIn -> "" // unreachable: bodyweight opens the number pad
    // A note has no follow-up text, so its card reads just "Done. ".
    ReviewAction.Note -> ""
    is ReviewAction.ReportPain -> "Exercises that load it are swapped or capped for 2 weeks."
    is ReviewAction.ClearPain -> "Your plan can use it fully again."
}

/**
 * Builds the summary lines with listOfNotNull, so the start time, extra sets, variation sets and
 * weight lines drop out when null or zero, while steps and sleep always get a line. The start time
 * is split with division and remainder by 60: 425 gives 7 and 5, shown as "07:05". Sleep is
 * rounded to one decimal with rint(x * 10) / 10: 7.46 gives 74.6, then 75, then 7.5. Because rint
 * rounds halves to even, 7.25 gives 72.5, then 72, then 7.2.
 */
@Composable
private fun WeekLogCard(log: WeekLog) {
    AscCard {
        Overline("Logged for you · last 7 days")
        listOfNotNull(
            "${log.sessions} ${if (log.sessions == 1) "session" else "sessions"}, ${log.minutes} min of training",
            log.usualStartMin?.let {
                "Usual start ${(it / 60).toString().padStart(2, '0')}:${(it % 60).toString().padStart(2, '0')}"
            },
            if (log.extraSets > 0) "${log.extraSets} extra sets beyond the plan" else null,
            if (log.variationSets > 0) "${log.variationSets} sets in a variation" else null,
            log.stepsAverage?.let { "Steps: $it a day (${log.stepDays} days)" } ?: "Steps: none shared yet",
            log.sleepAverage?.let { "Sleep: ${(Math.rint(it * 10) / 10).clean()} h (${log.sleepNights} nights)" }
                ?: "Sleep: none shared yet",
            log.latestWeightKg?.let { "Latest weight: ${it.clean()} kg" },
        ).forEach { Text(it, style = AscendTheme.type.callout) }
        // The Health Connect hint appears when either average is missing, not only when both are.
        if (log.stepsAverage == null || log.sleepAverage == null) {
            Text(
                "Steps and sleep come from Health Connect when you allow them in the daily log. " +
                    "Sleep needs a watch or a sleep app that shares to it.",
                color = Tokens.Text.tertiary, style = AscendTheme.type.caption,
            )
        }
    }
}
