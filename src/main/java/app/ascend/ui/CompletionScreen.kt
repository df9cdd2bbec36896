/*
 * Closes a session and shows its results in three stages. First a spinner shows until both the
 * engine's SessionResult and the stored session row are available. Then the celebration sequence
 * plays, unless reduce-motion is on. Then comes a scrolling wrap with totals, rewards, unlocks,
 * progression choices and WrapUp, with Continue pinned beneath it. The per-outcome choices go into
 * the `done` map, so each outcome shows its buttons until one is tapped and the chosen line
 * afterwards. WrapUp keeps the per-exercise technique checks in a state map that is loaded from
 * repo.daily and written back on each tick, and it offers a control to book the next session.
 */
package app.ascend.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Checkbox
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateMapOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.withStyle
import androidx.compose.ui.unit.dp
import app.ascend.data.Celebrations
import app.ascend.data.ExerciseCheck
import app.ascend.data.GameHistory
import app.ascend.data.GameStore
import app.ascend.data.Moment
import app.ascend.data.Repo
import app.ascend.data.Session
import app.ascend.data.SessionResult
import app.ascend.engine.Decision
import app.ascend.rules.RewardReason
import app.ascend.ui.figure.LocalReduceMotion
import app.ascend.ui.figure.MyCharacter
import kotlinx.coroutines.launch

/**
 * Session wrap-up: closes the session, plays the celebration, then shows the
 * rewards, progression choices and wrap-up notes.
 */
@Composable
fun CompletionScreen(repo: Repo, sessionId: Long, onContinue: () -> Unit, onLevelSeen: (Int) -> Unit = {}) {
    val scope = rememberCoroutineScope()
    // Stays null until the LaunchedEffect below stores what finishEngineSession returns; while it
    // is null the screen stays on the spinner.
    var result by remember { mutableStateOf<SessionResult?>(null) }
    // exerciseId → the athlete's decision text (for the exercise that offered)
    val done = remember { mutableStateMapOf<String, String>() }
    // exerciseId → whether the confidence box is ticked for a promotion offer; a missing key reads
    // as unticked because every check compares with == true.
    val confirmed = remember { mutableStateMapOf<String, Boolean>() }

    // Keyed on sessionId so the same Flow is kept across recompositions instead of being
    // re-collected; the null initial value holds the spinner until the first emission.
    val session by remember(sessionId) { repo.dao.sessionFlow(sessionId) }.collectAsState(initial = null)
    // Starts as an empty list, so counts built from it read 0 until the flow first emits.
    val sets by remember(sessionId) { repo.dao.setsForSessionFlow(sessionId) }.collectAsState(initial = emptyList())

    // Close the session and let the engine judge it.
    LaunchedEffect(sessionId) { result = repo.finishEngineSession(sessionId) }

    // System back behaves like Continue.
    SystemBackHandler(true, onContinue)

    // Copied into locals so the null check below smart-casts them; delegated state properties
    // cannot be smart-cast.
    val current = result
    val sess = session
    if (current == null || sess == null) {
        Box(Modifier.fillMaxSize(), contentAlignment = Alignment.Center) { CircularProgressIndicator() }
        return
    }

    // May be null; the counts below then fall back to the logged working sets.
    val engine = repo.training.prescription(sess)
    // Entries in slot 999 are not counted as working sets.
    val workingSets = sets.filter { it.slot != GameHistory.FINISHER_SLOT }
    // At least half of the prescribed sets counts as a completed session;
    // fewer still logs every set that was done.
    val total = engine?.exercises?.sumOf { it.sets.size } ?: workingSets.size
    // Example: 6 prescribed sets with 3 logged gives 6 >= 6, so it is complete; with 2 logged, 4 <
    // 6, so it is only logged. With no prescription, total equals the logged count, so the check
    // always passes, even at 0.
    val sessionComplete = workingSets.size * 2 >= total
    // An unfinished session is timed up to now.
    val wrapMs = sess.finishedAt ?: nowMillis()
    // Integer division floors: 125,000 ms gives 2 min. A finish time before the start clamps to 0.
    val minutes = (wrapMs - sess.startedAt).coerceAtLeast(0) / 60_000
    // Sums across every reward entry, so negative entries reduce the totals.
    val xp = result!!.rewards.sumOf { it.xp }
    val coins = result!!.rewards.sumOf { it.coins }
    // Counts entries whose reason is exactly "PERSONAL_BESTS"; it does not add up any amount.
    val prCount = result!!.rewards.count { it.reason == "PERSONAL_BESTS" }
    val reduceMotion = LocalReduceMotion.current

    // The celebration, built once per result.
    val plan = remember(result) { Celebrations.plan(result!!.before, result!!.after, result!!.rewards, sessionComplete) }
    // Only the regions that actually scored this session get the hero flex.
    val trainedLifts = remember(result) {
        // For each reward, keeps the keys of the GameStore.gpOf map whose value is above 0,
        // lowercases their names and deduplicates them through the set.
        result!!.rewards
            .flatMap { r -> GameStore.gpOf(r).filter { it.value > 0.0 }.keys }
            .map { it.name.lowercase() }.toSet()
    }
    // Keyed on result, so a new result starts the sequence again; under reduce-motion it starts
    // false and the sequence never shows.
    var celebrating by remember(result) { mutableStateOf(!reduceMotion) }

    // Acknowledge the level this session landed on.
    LaunchedEffect(result) {
        // Runs once per result and calls onLevelSeen with the new level only when the level rose;
        // an unchanged level calls nothing.
        val r = result!!
        if (r.levelAfter > r.levelBefore) onLevelSeen(r.levelAfter)
    }
    // The early return below also skips the wrap's layout entirely while the sequence is showing.
    if (celebrating) {
        // The celebration replaces the wrap until it is dismissed.
        CelebrationSequence(plan.full, trainedLifts) { celebrating = false }
        return
    }

    // The inner column's weight(1f) takes all the height left after the Continue box, so only the
    // wrap scrolls.
    Column(Modifier.fillMaxSize().statusBarsPadding().navigationBarsPadding()) {
    // ── The wrap (scrolls; Continue sits below it) ───────────
    Column(
        Modifier.weight(1f).verticalScroll(rememberScrollState()).padding(horizontal = Tokens.Space.gutter),
        verticalArrangement = Arrangement.spacedBy(Tokens.Space.s3),
    ) {
        Spacer(Modifier.height(Tokens.Space.s8))
        Text(
            buildAnnotatedString {
                // Uses the same half-the-sets rule as the explanatory line shown further down.
                if (sessionComplete) {
                    append("SESSION ")
                    withStyle(SpanStyle(color = Tokens.Accent.lime)) { append("DONE") }
                } else {
                    append("LOGGED")
                }
            },
            style = AscendTheme.type.display1,
        )
        // Reduce-motion skips the celebration sequence, so the figure is shown here instead.
        if (reduceMotion) {
            Box(Modifier.fillMaxWidth(), contentAlignment = Alignment.Center) {
                // Shows a fixed pose of the character in place of the animated sequence.
                MyCharacter(Modifier.height(220.dp), "hyped", "fist", false, false)
            }
        }
        if (!sessionComplete) {
            Text("Under half the sets, so it doesn't count as completed. Every set still counts.",
                color = Tokens.Text.secondary, style = AscendTheme.type.callout)
        }

        // Numbers that matter.
        Row(horizontalArrangement = Arrangement.spacedBy(Tokens.Space.s6)) {
            NumberWithUnit(minutes.toString(), "min")
            NumberWithUnit(workingSets.size.toString(), "sets")
            // The PR figure is left out entirely when no personal-best entry exists.
            if (prCount > 0) NumberWithUnit(prCount.toString(), "PR")
        }

        // Rewards — every burst names exactly what earned it.
        AscCard {
            Overline("Earned")
            // Entries with zero XP and zero coins are skipped. A "+" is added only to positive
            // amounts, since negatives already carry "-": 20 becomes "+20 XP" and −5 becomes "-5
            // XP".
            result!!.rewards.filter { it.xp != 0 || it.coins != 0 }.forEach { r ->
                Row {
                    Text(rewardLabel(r.reason), Modifier.weight(1f), style = AscendTheme.type.body)
                    if (r.xp != 0) Text((if (r.xp > 0) "+" else "") + r.xp + " XP",
                        color = Tokens.Reward.xp, style = AscendTheme.type.bodyStrong)
                    if (r.coins != 0) Text("  " + (if (r.coins > 0) "+" else "") + r.coins + " coins",
                        color = Tokens.Reward.coin, style = AscendTheme.type.bodyStrong)
                }
            }
            // Say so when nothing was paid out.
            if (result!!.rewards.none { it.xp != 0 || it.coins != 0 })
                // Shown only when the filter above listed nothing.
                Text("Nothing extra this time: the week's sets are already covered. Recovery does the rest.",
                    color = Tokens.Text.secondary, style = AscendTheme.type.callout)
            Row(verticalAlignment = Alignment.Bottom) {
                // The large figures are the sums computed earlier, not a row of the list.
                Text("+$xp XP", Modifier.weight(1f), color = Tokens.Reward.xp,
                    style = AscendTheme.type.display2)
                Text("+$coins", color = Tokens.Reward.coin, style = AscendTheme.type.title2)
            }
            // Same rise test as the onLevelSeen effect.
            if (result!!.levelAfter > result!!.levelBefore) {
                Text("LEVEL ${result!!.levelAfter}", color = Tokens.Accent.lime, style = AscendTheme.type.title1)
            }
        }

        // The unlocks, drawn from the same plan the animated sequence shows;
        // with reduce-motion the skipped moments are listed here too.
        val unlocks = if (reduceMotion) (plan.full + plan.also).filter { it !is Moment.SessionDone }
                      else plan.also
        // Under reduce-motion, the full and also moments are merged and SessionDone moments are
        // dropped. Otherwise only plan.also is listed, since plan.full was already shown by the
        // sequence.
        UnlockedCard(unlocks)

            // Progression (only where it happened)
            if (result!!.outcomes.isNotEmpty()) {
                // The card is omitted when the engine produced no outcomes.
                AscCard {
                    Overline("Next time")
                    result!!.outcomes.forEach { o ->
                        // The decision copy names what happened. The action buttons
                        // render only when there is a next exercise to move to.
                        Text(EngineText.decision(o.decision, o.name, o.nextName), style = AscendTheme.type.body)
                        // Held in a local val so the when branches can smart-cast it to non-null.
                        val next = o.nextExerciseId
                        // Branches are tried in order, so a recorded choice replaces the buttons.
                        // Outcomes that are neither offer, or that have no next exercise, show
                        // only the decision text.
                        when {
                            done[o.exerciseId] != null ->
                                Text(done[o.exerciseId]!!, color = Tokens.Accent.lime, style = AscendTheme.type.callout)
                            o.decision is Decision.OfferPromotion && next != null -> {
                                // When confidence is required, this checkbox enables Move up; Not
                                // yet stays enabled regardless.
                                if (o.needsConfidence)
                                    Row(verticalAlignment = Alignment.CenterVertically) {
                                        Checkbox(checked = confirmed[o.exerciseId] == true,
                                            onCheckedChange = { confirmed[o.exerciseId] = it })
                                        Text("Felt in control on every rep", style = AscendTheme.type.callout)
                                    }
                                Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                                    // The write is launched on the screen's scope and the
                                    // confirmation text is recorded at once, without waiting for
                                    // the write to finish.
                                    AscSecondaryButton("Move up",
                                        onClick = {
                                            scope.launch { acceptNextMove(repo, o, next) }
                                            done[o.exerciseId] = "Next session: ${o.nextName}."
                                        },
                                        modifier = Modifier.weight(1f),
                                        enabled = !o.needsConfidence || confirmed[o.exerciseId] == true)
                                    // Records the stay message right away, while declineMove runs
                                    // in the background.
                                    AscSecondaryButton("Not yet",
                                        onClick = {
                                            scope.launch { declineMove(repo, o) }
                                            done[o.exerciseId] = "Staying on ${o.name}, aiming a little higher."
                                        },
                                        modifier = Modifier.weight(1f))
                                }
                            }
                            // Regression offer: step back, or keep the current exercise.
                            o.decision is Decision.OfferPreviousRung && next != null -> {
                                Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                                    // Same pattern as Move up, but it persists through
                                    // acceptNextMoveAgain.
                                    AscSecondaryButton("Step back",
                                        onClick = {
                                            scope.launch { acceptNextMoveAgain(repo, o, next) }
                                            done[o.exerciseId] = "Next session: ${o.nextName}."
                                        },
                                        modifier = Modifier.weight(1f))
                                    // Only records the text; nothing is written to the repository.
                                    AscSecondaryButton("Keep it",
                                        onClick = { done[o.exerciseId] = "Keeping ${o.name}." },
                                        modifier = Modifier.weight(1f))
                                }
                            }
                        }
                    }
                }
            }

        // Wrap-up, each exercise named by its library name; only exercises
        // with logged working sets are listed.
        val exercises = engine?.exercises?.map { se ->
            se.exerciseId to (repo.training.library.exercise(se.exerciseId)?.name ?: se.exerciseId)
        }.orEmpty().filter { (id, _) -> workingSets.any { it.exerciseId == id } }
        // Names fall back to the exercise id when the library has no entry. The list is empty when
        // there is no prescription, and exercises without a logged working set are dropped.
        AscCard { WrapUp(repo, sess, exercises) }
        Spacer(Modifier.height(Tokens.Space.s4))
        }
        // Continue stays outside the scroll, always reachable.
        Box(Modifier.padding(Tokens.Space.gutter), contentAlignment = Alignment.TopStart) {
            // Does the same as the system back handler registered above.
            AscPrimaryButton("Continue", onClick = onContinue)
        }
    }
}

/**
 * Matches the reason string against RewardReason entry names; no match yields null, which falls to
 * the else branch. For example, "NEW_THING" becomes "New thing" there.
 */
private fun rewardLabel(reason: String): String = when (RewardReason.entries.firstOrNull { it.name == reason }) {
    RewardReason.WORKING_SETS -> "Working sets"
    RewardReason.SESSION_COMPLETED -> "Session completed"
    RewardReason.SESSION_FULL -> "Every set done"
    RewardReason.DAILY_10 -> "Daily 10"
    RewardReason.PERSONAL_BESTS -> "Personal best"
    RewardReason.PROMOTION -> "Moved up"
    RewardReason.COMEBACK -> "Comeback"
    RewardReason.WEEK_TARGET -> "Week target"
    RewardReason.LEVEL_UP -> "Level up"
    RewardReason.ACHIEVEMENT -> "Achievement"
    RewardReason.EXTRA_SESSION -> "Extra session"
    RewardReason.DAILY_CHALLENGE -> "Daily challenge"
    RewardReason.WEEKLY_CHALLENGE -> "Weekly challenge"
    RewardReason.SHIELD_EARNED -> "Streak shield"
    else -> reason.lowercase().replace('_', ' ').replaceFirstChar { it.uppercase() }
}

/**
 * The wrap-up: for each exercise with logged working sets, the two technique checks (controlled
 * lowering on the way down, full range on every rep), saved with daily.setExerciseCheck; then the
 * next session booked with daily.bookNextSession.
 */
@Composable
private fun WrapUp(repo: Repo, session: Session, exercises: List<Pair<String, String>>) {
    // Scope for the background writes in save and for booking.
    val scope = rememberCoroutineScope()
    // exerciseId → the stored checks of this session, loaded once and updated on each tick.
    val checks = remember(session.id) { mutableStateMapOf<String, ExerciseCheck>() }
    // Fills the map from storage once per session id; exercises without a stored row use a default
    // check below.
    LaunchedEffect(session.id) {
        repo.daily.exerciseChecks(session.id).forEach { checks[it.exerciseId] = it }
    }
    // Observed only to choose the booking button's label from whether nextSessionAt is set.
    val log by remember { repo.daily.observe() }.collectAsState(initial = null)

    // Updates the map first so the checkbox reflects the tick immediately, then persists both
    // flags in the background.
    fun save(c: ExerciseCheck) {
        checks[c.exerciseId] = c
        scope.launch { repo.daily.setExerciseCheck(c.sessionId, c.exerciseId, c.tempoKept, c.fullRange) }
    }

    Overline("Wrap-up")
    exercises.forEach { (id, name) ->
        val c = checks[id] ?: ExerciseCheck(session.id, id)
        Text(name, style = AscendTheme.type.bodyStrong)
        Row(verticalAlignment = Alignment.CenterVertically) {
            // copy keeps the other flag unchanged, so each save writes both current values.
            Checkbox(checked = c.tempoKept, onCheckedChange = { save(c.copy(tempoKept = it)) })
            Text("Controlled lowering: 2 to 3 s down", style = AscendTheme.type.callout)
        }
        Row(verticalAlignment = Alignment.CenterVertically) {
            Checkbox(checked = c.fullRange, onCheckedChange = { save(c.copy(fullRange = it)) })
            Text("Full range, pain-free, on every rep", style = AscendTheme.type.callout)
        }
    }

    // Book the next session: a day from tomorrow on and a start hour, in local time.
    Overline("Book your next session")
    // dayOffset is one of 1, 2 or 3, set by the chips; hour starts at 18.
    var dayOffset by remember { mutableIntStateOf(1) }
    var hour by remember { mutableIntStateOf(18) }
    Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
        for ((days, label) in listOf(1 to "Tomorrow", 2 to "In 2 days", 3 to "In 3 days")) {
            // The chip whose offset matches the current selection is drawn in lime.
            StatusChip(label, accent = if (dayOffset == days) Tokens.Accent.lime else Tokens.Text.secondary,
                onClick = { dayOffset = days })
        }
    }
    // Both steps wrap within 0..23.
    Stepper("Start time", "$hour:00", { hour = (hour + 23) % 24 }, { hour = (hour + 1) % 24 })
    // The time is computed at the moment of the tap, from the chosen offset and hour. Decrementing
    // adds 23 mod 24 so 0 becomes 23 without a negative remainder, and incrementing takes 23 to 0.
    AscSecondaryButton(if (log?.nextSessionAt != null) "Booked. Change" else "Book it", onClick = {
        val at = bookingMillis(dayOffset, hour)
        scope.launch { bookNextSession(repo.daily, at) }
    })
}
