/*
 * Shows the workout plan for a day, built by Training.adapted from the date, pending one-off
 * swaps, the 10-minute and lighter toggles and the reported pain areas; a LaunchedEffect keyed on
 * those inputs rebuilds the plan whenever any of them changes. For today, it also reads the weekly
 * review once to pre-set the lighter toggle and to offer the Daily 10. It then shows the toggle
 * buttons and a start button that passes the Long returned by Training.start to onStart. Tapping
 * an exercise card opens its guide, and its swap icon opens SwapSheet, which loads suggestions and
 * reports the pick back. A pick becomes either a pending swap in the local map or, for set-based
 * plans, a stored swap written through swapForGood, followed by a version bump that forces a
 * rebuild. prescriptionLine formats the summary line for a set-based exercise.
 */
package app.ascend.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material.icons.filled.Refresh
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.mutableStateMapOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.runtime.snapshots.SnapshotStateMap
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import app.ascend.data.AppClock
import app.ascend.data.Repo
import app.ascend.data.Training
import app.ascend.engine.BodyArea
import app.ascend.engine.ExerciseKind
import app.ascend.engine.Session
import app.ascend.engine.SessionExercise
import app.ascend.engine.SwapRank
import app.ascend.engine.SwapSuggestion
import kotlinx.coroutines.launch
import kotlinx.datetime.LocalDate
import kotlinx.datetime.isoDayNumber

/** Workout preparation: the plan for the day, with its levers. */
@Composable
fun PrepScreen(
    repo: Repo,
    onBack: () -> Unit,
    onStart: (Long) -> Unit,
    /** Open the form guide for an exercise. */
    onOpenGuide: (String) -> Unit,
    /**
     * Null = today (full behaviour). A date = a preview of that day, built from
     * current data, without the levers or the start button.
     */
    date: LocalDate? = null,
) {
    val t = repo.training
    val scope = rememberCoroutineScope()
    // This value is remembered once for as long as the screen stays in composition, so displayDate
    // and preview compare against it rather than against a fresh clock reading.
    val today = remember { AppClock.System.today() }
    val displayDate = date ?: today
    // Passing today's date explicitly gives the same full behaviour as passing null. Any other
    // date, past or future, makes this a preview.
    val preview = displayDate != today

    var short by remember { mutableStateOf(false) }
    var lighter by remember { mutableStateOf(false) }
    // Maps a slot key to the exercise id that replaces it for this screen only. Because the map is
    // held by remember, it is lost when the screen leaves composition.
    val swaps = remember { mutableStateMapOf<String, String>() }
    // Held as a MutableState object rather than a delegated var so that swapExercise can bump it
    // from outside. tick reads the same state so it can serve as an effect key.
    val version = remember { mutableStateOf(0) }
    var tick by version
    // Starts empty, so the first build can run without pain data. When the load below sets pain,
    // the key changes and the plan is built again.
    var pain by remember { mutableStateOf<Set<BodyArea>>(emptySet()) }
    // If the weekly review asked for a lighter week, today opens in the lighter version.
    var reviewLighter by remember { mutableStateOf(false) }
    // Whether the weekly review offers the Daily 10 for today.
    var offerDaily10 by remember { mutableStateOf(false) }

    // Rebuild the plan whenever a swap, a toggle or the pain report changes.
    var plan by remember { mutableStateOf<Session?>(null) }
    // Separates "still building" from "built, but no session that day". A null plan shows a
    // spinner until the first build completes, and the rest-day text after it.
    var loaded by remember { mutableStateOf(false) }
    // The Unit key makes this run once per entry into composition. Review reads are skipped in
    // preview. Setting lighter here changes a key of the build effect and restarts it.
    LaunchedEffect(Unit) {
        pain = t.painAreas()
        if (!preview) {
            reviewLighter = repo.review.lighterToday()
            // The review can only switch lighter on; the user can still turn it back off with the
            // toggle.
            if (reviewLighter) lighter = true
            offerDaily10 = repo.review.offerDaily10Today()
        }
    }
    // swaps.toMap() takes a copy, so the key compares by contents and any pending swap change
    // restarts the build, cancelling a build still in progress. When short is true the build gets
    // a 10-minute cap; otherwise it gets null.
    LaunchedEffect(swaps.toMap(), short, lighter, pain, tick) {
        plan = t.adapted(
            displayDate, swaps.toMap(),
            if (short) 10 else null, lighter,
            pain,
        )
        // Set after the first completed build and never cleared, so later rebuilds keep showing
        // the old plan instead of a spinner.
        loaded = true
    }

    var swapTarget by remember { mutableStateOf<SessionExercise?>(null) }

    Column(Modifier.fillMaxSize().statusBarsPadding().navigationBarsPadding()) {
        Row(verticalAlignment = Alignment.CenterVertically) {
            IconButton(onClick = onBack) { Icon(Icons.AutoMirrored.Filled.ArrowBack, "Back") }
        }

        // A local copy lets the compiler smart-cast the delegated plan to non-null for the rest of
        // the Column.
        val p = plan
        if (p == null) {
            Box(Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
                if (!loaded) CircularProgressIndicator()
                else Text(
                    if (preview) "Rest day. Nothing planned for ${dayName(displayDate.dayOfWeek.isoDayNumber)}."
                    else "No session planned today. Rest is part of the plan.",
                    style = AscendTheme.type.body, modifier = Modifier.padding(24.dp),
                )
            }
            // Ends the Column lambda early, so a day without a session shows neither plan content
            // nor the buttons.
            return@Column
        }

        val c = p.circuit
        Column(
            Modifier.weight(1f).verticalScroll(rememberScrollState())
                .padding(horizontal = Tokens.Space.gutter),
            verticalArrangement = Arrangement.spacedBy(Tokens.Space.s3),
        ) {
            Overline("${EngineText.family(p.family)} · ${dayName(p.weekday)}" +
                (if (preview) " ${displayDate.day} ${monthName(displayDate)}" else "") +
                (if (p.deloadWeek) " · lighter week" else ""))
            Text(EngineText.day(p.dayKey).uppercase(), style = AscendTheme.type.display2)
            Row(horizontalArrangement = Arrangement.spacedBy(Tokens.Space.s6),
                verticalAlignment = Alignment.Top) {
                // Rounds seconds up to whole minutes: 61 s gives (61 + 59) / 60 = 2, 60 s gives 1,
                // and 0 s gives 0.
                Stat(((p.estimateSec + 59) / 60).toString(), "min")
                // Circuits count rounds when they are EMOM and laps otherwise; set-based plans
                // count sets instead.
                if (c != null) Stat(c.laps.toString(),
                    if (c.emomReps != null) "rounds" else "laps")
                else Stat(p.setCount.toString(), "sets")
                Stat(p.exercises.size.toString(), "exercises")
            }

            // What "work" and "rest" mean for this block.
            Text(
                when {
                    // The EMOM case must come first, because an EMOM block also has a non-null
                    // circuit and would otherwise match the general circuit branch.
                    c?.emomReps != null ->
                        "At the start of every minute, ${c.emomReps} reps of the next " +
                            "exercise, then rest until the minute is up."
                    c != null -> "${CircuitText.summary(c)} The rest is rest: stop and walk " +
                        "to the next exercise."
                    else -> "Each exercise: groove, then hard, then to failure. " +
                        "Set 3 is the one that counts."
                },
                style = AscendTheme.type.callout, color = Tokens.Text.secondary,
            )

            if (preview) Text(
                "A preview. Weights and reps are set from your latest sessions, so " +
                    "they can move up before the day.",
                style = AscendTheme.type.caption, color = Tokens.Text.tertiary,
            )

            // Notes that have no text map to null and are dropped, and distinct() shows a repeated
            // reason only once.
            for (note in p.notes.map { EngineText.reason(it) }.filterNotNull().distinct()) {
                Text(note, style = AscendTheme.type.callout, color = Tokens.Accent.limeDim)
            }
            if (pain.isNotEmpty()) Text(
                "Pain reported: ${pain.joinToString { EngineText.area(it).lowercase() }}. " +
                    "Exercises that load it are left out or capped.",
                style = AscendTheme.type.callout, color = Tokens.Status.warning,
            )
            // Shown only while the review-driven lighter mode is still on; if the user switches
            // back to normal, the message disappears.
            if (reviewLighter && lighter)
                Text(
                    "Lighter week from your weekly review: same exercises, fewer hard sets.",
                    style = AscendTheme.type.callout, color = Tokens.Accent.limeDim,
                )

            // When the review offers the Daily 10, suggest it in place of a longer,
            // set-based session.
            if (offerDaily10 && !short && p.targetMinutes > 10 && c == null) {
                // Appears only when the plan is not already shortened, its target is over 10
                // minutes and it is set-based. Tapping the button sets short, which both rebuilds
                // the plan and hides this card.
                AscCard {
                    Text("Low on energy today?", style = AscendTheme.type.headline)
                    Text(
                        "You rated readiness low. The Daily 10 keeps your streak and your " +
                            "habit without draining you.",
                        style = AscendTheme.type.callout, color = Tokens.Text.secondary,
                    )
                    AscSecondaryButton(
                        "Do the Daily 10 instead",
                        onClick = { short = true },
                    )
                }
            }

            // Warm-up: estimated time and its drills.
            AscCard {
                // Uses the same round-up to whole minutes as the session estimate above.
                Text("Warm-up · about ${(p.warmup.estimateSec + 59) / 60} min",
                    style = AscendTheme.type.headline)
                Text(p.warmup.drills.joinToString(" · ") { it.name },
                    style = AscendTheme.type.callout, color = Tokens.Text.secondary)
            }

            p.exercises.forEachIndexed { i, ex ->
                val lib = t.library.exercise(ex.exerciseId)
                // The partner is the first other exercise that shares the superset group. The
                // identity check stops an exercise from matching itself, and a null group means
                // there is no partner.
                val partner = ex.supersetGroup?.let { g ->
                    p.exercises.firstOrNull { it !== ex && it.supersetGroup == g }
                }
                // The whole card opens the form guide; the swap icon inside it handles its own
                // click separately.
                AscCard(onClick = { onOpenGuide(ex.exerciseId) }) {
                    Row(verticalAlignment = Alignment.CenterVertically) {
                        Column(Modifier.weight(1f), verticalArrangement = Arrangement.spacedBy(2.dp)) {
                            // The region text is left empty when the library has no entry for the
                            // exercise id.
                            Overline("${i + 1} · ${lib?.primary?.joinToString { EngineText.region(it) } ?: ""}" +
                                (if (ex.primary) " · main" else ""))
                            Text(lib?.name ?: ex.exerciseId, style = AscendTheme.type.headline)
                            // A circuit prescribes reps per minute or a work time per lap,
                            // not sets and reps.
                            Text(
                                when {
                                    // In EMOM every exercise shows the same rep count, taken from
                                    // the circuit rather than from the exercise.
                                    c?.emomReps != null ->
                                        "${c.emomReps} reps on its minutes"
                                    // The load is appended only when the exercise has one, for
                                    // example "40 s work each lap · 12 kg".
                                    c != null -> "${c.workSec} s work each lap" +
                                        (ex.loadKg?.let { " · ${it.clean()} kg" } ?: "")
                                    else -> prescriptionLine(ex, lib?.kind)
                                },
                                style = AscendTheme.type.callout,
                                color = Tokens.Text.secondary,
                            )
                            if (partner != null) Text(
                                "Superset with ${t.library.exercise(partner.exerciseId)?.name}: " +
                                    "one set of each, then rest.",
                                style = AscendTheme.type.caption,
                                color = Tokens.Accent.limeDim,
                            )
                        }
                        // Setting swapTarget opens SwapSheet, which is composed below the main
                        // Column.
                        IconButton(onClick = { swapTarget = ex }) {
                            Icon(Icons.Filled.Refresh, "Swap ${lib?.name}")
                        }
                    }
                }
            }

            // The finisher block after the exercises.
            val finisher = p.finisher
            if (finisher != null) {
                AscCard {
                    Text("Finisher · 5 min", style = AscendTheme.type.headline)
                    val finLib = t.library.exercise(finisher.exerciseId)
                    Text(
                        "${finLib?.name}: ${finisher.rounds} rounds of " +
                            "${finisher.workSec} s hard, then ${finisher.restSec} s rest.",
                        style = AscendTheme.type.callout, color = Tokens.Text.secondary,
                    )
                }
            }
            if (p.shortOfTarget) Text(
                "This session runs a little short of ${p.targetMinutes} minutes with your kit.",
                style = AscendTheme.type.caption, color = Tokens.Text.tertiary,
            )
            Spacer(Modifier.height(Tokens.Space.s2))
        }

        // The toggles and Start are shown for today only. The scroll column above takes weight 1f,
        // so this block stays pinned at the bottom.
        if (!preview) Column(
            Modifier.padding(Tokens.Space.gutter),
            verticalArrangement = Arrangement.spacedBy(Tokens.Space.s2),
        ) {
            Row(horizontalArrangement = Arrangement.spacedBy(Tokens.Space.s2)) {
                // "Only 10 min" is offered only when the session is longer than that.
                if (p.targetMinutes > 10 || short) {
                    AscSecondaryButton(
                        text = if (short) "Full session" else "Only 10 min",
                        onClick = { short = !short },
                        modifier = Modifier.weight(1f),
                    )
                }
                AscSecondaryButton(
                    text = if (lighter) "Normal version" else "Lighter version",
                    onClick = { lighter = !lighter },
                    modifier = Modifier.weight(1f),
                )
            }
            // Starts from the plan p shown in this composition, in the screen's coroutine scope.
            AscPrimaryButton("Start workout", onClick = {
                scope.launch { startTraining(t, p, displayDate, onStart) }
            })
        }
    }

    // Composed outside the main Column and shown for as long as swapTarget is non-null; each
    // dismissal or pick clears it.
    swapTarget?.let { ex ->
        val cur = plan
        // Only set-based plans allow a permanent swap; a circuit plan, or no plan at all, limits
        // the sheet to today-only swaps.
        val canPersist = cur != null && cur.circuit == null
        SwapSheet(
            repo = repo,
            exercise = ex,
            used = cur?.exercises?.map { it.exerciseId }?.toSet() ?: emptySet(),
            pain = pain,
            todayOnly = !preview,
            everyWeek = canPersist,
            onDismiss = { swapTarget = null },
            onPick = { chosen, persist ->
                swapTarget = null
                if (persist && cur != null) {
                    // cur is the plan captured when the sheet was composed, and its dayKey is
                    // where the permanent swap is stored.
                    scope.launch {
                        swapExercise(t, cur, ex, chosen, swaps, version)
                    }
                } else {
                    // A later pick for the same slot overwrites this one, and the change to the
                    // map triggers a rebuild.
                    swaps[ex.slotKey] = chosen
                }
            },
        )
    }
}

//  Starts the session for today and passes the result on to onStart.
private suspend fun startTraining(training: Training, session: Session, today: LocalDate, onStart: (Long) -> Unit) {
    // The date comes from displayDate, which is today here because Start is hidden in preview.
    onStart(training.start(session, today))
}

/**
 * The steps run in this order: store the swap, drop the pending entry, then bump. The bump matters
 * when no pending entry existed, because removing nothing leaves the swaps key unchanged and the
 * plan would otherwise not rebuild.
 */
private suspend fun swapExercise(training: Training, session: Session, ex: SessionExercise, exerciseId: String, swaps: SnapshotStateMap<String, String>, version: MutableState<Int>) {
    training.swapForGood(session.dayKey, ex.slotKey, exerciseId)
    // The swap is now stored for good, so the pending swap for this slot goes.
    swaps.remove(ex.slotKey)
    // Bump the version so the screen recomposes.
    version.value = version.value + 1
}

@Composable
private fun Stat(value: String, unit: String) {
    NumberWithUnit(value, unit)
}

/**
 * The prescription line for a set-based exercise: seconds for holds and timed work,
 * reps otherwise.
 */
fun prescriptionLine(e: SessionExercise, kind: ExerciseKind?): String {
    // Holds and duration work are measured in seconds; any other kind, including null, is measured
    // in reps.
    val bw = kind == ExerciseKind.BODYWEIGHT_HOLD ||
        kind == ExerciseKind.DURATION
    val unit = if (bw) "s" else " reps"
    // For example, 3 sets, a guide of 8 to 12, 20 kg and 90 s rest give "3 sets · set 3: 8–12 reps
    // · 20 kg · 90 s rest". A hold gives "30–45s", and a null load is dropped by listOfNotNull.
    return listOfNotNull(
        "${e.sets.size} sets",
        "set 3: ${e.guide.min}–${e.guide.max}$unit",
        e.loadKg?.let { "${it.clean()} kg" },
        "${e.restSec} s rest",
    ).joinToString(" · ")
}

/**
 * A bottom sheet of swap suggestions. It works as a single tap when only one mode applies, and as
 * a pick followed by a confirm when both today-only and every-week are allowed.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
private fun SwapSheet(
    repo: Repo,
    exercise: SessionExercise,
    used: Set<String>,
    pain: Set<BodyArea>,
    /** With everyWeek, the user chooses between today only and every week. */
    todayOnly: Boolean = true,
    /** Whether the swap may apply every week. */
    everyWeek: Boolean = false,
    onDismiss: () -> Unit,
    onPick: (exerciseId: String, everyWeek: Boolean) -> Unit,
) {
    // Null means the suggestions are still loading; an empty list means none fit.
    var options by remember { mutableStateOf<List<SwapSuggestion>?>(null) }
    var chosen by remember { mutableStateOf<String?>(null) }
    // Keyed on the exercise id only, so later changes to used or pain do not reload the list while
    // the sheet stays open.
    LaunchedEffect(exercise.exerciseId) {
        options = repo.training.swapOptions(exercise.exerciseId, used, pain)
    }
    ModalBottomSheet(onDismissRequest = onDismiss, containerColor = Tokens.Bg.surface2) {
        Column(Modifier.padding(horizontal = Tokens.Space.gutter)
            .navigationBarsPadding(),
            verticalArrangement = Arrangement.spacedBy(Tokens.Space.s2)) {
            val lib = repo.training.library.exercise(exercise.exerciseId)
            Text("Swap ${lib?.name}", style = AscendTheme.type.headline)
            Text(
                when {
                    // Three modes: both choices, every week only, or today only, which is also
                    // what the sheet shows when neither flag is set.
                    todayOnly && everyWeek -> "Pick one, then choose: just today, or every week from now. " +
                        "Your progress on both exercises is kept."
                    everyWeek -> "Changes this exercise every week from now. " +
                        "Your progress on both exercises is kept, so you can swap back."
                    else -> "For today only. Your programme keeps the original."
                },
                style = AscendTheme.type.callout, color = Tokens.Text.secondary,
            )
            val opts = options
            if (opts == null) CircularProgressIndicator()
            else if (opts.isEmpty()) Text("Nothing else fits your kit and level for this one.",
                style = AscendTheme.type.body)
            else opts.forEach { opt ->
                val o = repo.training.library.exercise(opt.exerciseId) ?: return@forEach
                // The highlight only matters in two-step mode, where a tap records the choice
                // instead of picking it straight away.
                val selected = chosen == opt.exerciseId
                Row(
                    Modifier.fillMaxWidth()
                        .heightIn(min = Tokens.Size.touchMin)
                        .background(if (selected) Tokens.Accent.limeSoft else Color.Transparent)
                        .clickable {
                            // In single-tap mode, everyWeek becomes the persist flag: true gives a
                            // permanent swap and false gives a pending one.
                            if (todayOnly && everyWeek) chosen = opt.exerciseId
                            else onPick(opt.exerciseId, everyWeek)
                        }.padding(vertical = 8.dp),
                    verticalAlignment = Alignment.CenterVertically,
                ) {
                    Column(Modifier.weight(1f)) {
                        Text(o.name, style = AscendTheme.type.bodyStrong)
                        Text(
                            when (opt.rank) {
                                SwapRank.REGRESSION -> "Easier version of the same move"
                                SwapRank.SAME_PATTERN -> "Same movement, different kit"
                                SwapRank.SAME_REGION -> "Trains the same muscles another way"
                            },
                            style = AscendTheme.type.caption, color = Tokens.Text.secondary,
                        )
                    }
                }
                HorizontalDivider(color = Tokens.Border.subtle)
            }

            val c = chosen
            // The confirm buttons appear only in two-step mode, and only after a row has been
            // chosen; each one passes the chosen id with its persist flag.
            if (todayOnly && everyWeek && c != null) Row(
                horizontalArrangement = Arrangement.spacedBy(Tokens.Space.s2),
                verticalAlignment = Alignment.Top,
            ) {
                AscSecondaryButton("Just today", onClick = { onPick(c, false) },
                    modifier = Modifier.weight(1f))
                AscPrimaryButton("Every week", onClick = { onPick(c, true) },
                    modifier = Modifier.weight(1f))
            }
            // Leaves space below the last row so it does not sit flush against the bottom of the
            // sheet.
            Spacer(Modifier.height(Tokens.Space.s4).width(1.dp))
        }
    }
}
