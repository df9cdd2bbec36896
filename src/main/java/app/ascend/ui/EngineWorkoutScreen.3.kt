package app.ascend.ui

import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.animation.core.tween
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.material3.FilterChip
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.produceState
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.semantics.LiveRegionMode
import androidx.compose.ui.semantics.liveRegion
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.unit.dp
import app.ascend.data.ExtraSets
import app.ascend.data.Repo
import app.ascend.data.SetEntry
import app.ascend.engine.ExerciseKind
import app.ascend.engine.Pattern
import app.ascend.engine.SessionExercise
import app.ascend.engine.VariantEffect
import app.ascend.engine.Variations
import app.ascend.ui.figure.ExerciseFigure
import app.ascend.ui.figure.HeroHead
import app.ascend.ui.figure.Illustrations
import app.ascend.ui.figure.LocalHero
import kotlinx.coroutines.delay

@Composable
private fun ExerciseBlock(
    repo: Repo,
    sessionId: Long,
    i: Int,
    count: Int,
    exercise: SessionExercise,
    logged: List<SetEntry>,
    partner: Int?,
    onOpenGuide: (String) -> Unit,
    onLogged: (SetEntry, Boolean) -> Unit
) {
    val training = repo.training
    val scope = rememberCoroutineScope()
    val libraryEntry = training.library.exercise(exercise.exerciseId)
    // Mobility counts as timed whatever its kind. An exercise missing from the library is neither
    // timed nor loaded, so it shows reps and no load.
    val isTimed = libraryEntry?.kind == ExerciseKind.BODYWEIGHT_HOLD ||
        libraryEntry?.kind == ExerciseKind.DURATION ||
        libraryEntry?.pattern == Pattern.MOBILITY
    val isLoaded = libraryEntry?.kind == ExerciseKind.LOADED
    val unit = if (isTimed) "s" else "reps"
    // The set and field ("amount" or "load") the number pad is open for.
    val padFor = remember { mutableStateOf<Pair<Int, String>?>(null) }
    // Values typed on the number pad, per set index: amount and load.
    val amountOverrides = remember(exercise.exerciseId) { mutableMapOf<Int, Pair<Int?, Double?>>() }
    // Passed with the map to the pad confirm handlers.
    val revision = remember { mutableStateOf(0) }
    ExerciseBlockLambda5(revision)
    // The set with a live hold timer.
    val holdForSet = remember(exercise.exerciseId) { mutableStateOf<Int?>(null) }
    // The variation the lifter picked for THEIR planned sets. Null means the plan.
    val variations = remember(exercise.exerciseId) { Variations.of(exercise.exerciseId) }
    val variantFor = remember(exercise.exerciseId) {
        // Starts from the latest logged entry that carries a variant, so coming back to the
        // exercise resumes the earlier choice. It is keyed on the exercise id only, so later
        // logging doesn't reset a chip the lifter has changed.
        mutableStateOf(logged.lastOrNull { it.variant != null }?.variant)
    }
    // The weekly review's extra sets for this exercise.
    val extraSets = produceState<ExtraSets?>(null, exercise.exerciseId) {
        value = repo.review.extrasFor(exercise.exerciseId)
    }
    // Ascend's small reaction beside the figure when a set lands, and a nod counter.
    val reaction = remember(exercise.exerciseId) { mutableStateOf<Pair<String, Int>?>(null) }
    val nodTaps = remember(exercise.exerciseId) { mutableStateOf(0) }
    // The reaction clears after a beat: longest for a PR, then a strain, else a nod.
    LaunchedEffect(ExerciseBlockLambda17(reaction)) {
        val shown = ExerciseBlockLambda17(reaction) ?: return@LaunchedEffect
        delay(
            when (shown.first) {
                "pr" -> 600L
                "strain" -> 500L
                else -> 300L
            }
        )
        // Clears only if the reaction is still the one this wait began with, so a newer reaction
        // set during the delay keeps its own full time.
        if (ExerciseBlockLambda17(reaction) == shown) {
            ExerciseBlockLambda18(reaction, null)
        }
    }
    val label = libraryEntry?.primary
        ?.joinToString(", ") { EngineText.region(it) }
    // The region part is left blank for an exercise not in the library.
    Overline("Exercise ${i + 1} of $count · ${label ?: ""}")
    Text(
        (libraryEntry?.name ?: exercise.exerciseId).uppercase(),
        style = AscendTheme.type.title1,
        modifier = Modifier.clickable { onOpenGuide(exercise.exerciseId) }
    )
    if (partner != null) {
        Text(
            "Superset: one set of this, then the paired exercise, then rest.",
            style = AscendTheme.type.callout,
            color = Tokens.Accent.limeDim
        )
    }
    Row(
        verticalAlignment = Alignment.Top,
        horizontalArrangement = Arrangement.spacedBy(12.dp)
    ) {
        Column(Modifier.weight(1f), verticalArrangement = Arrangement.spacedBy(6.dp)) {
        // Each past set shows reps if present, else hold seconds, else nothing, plus its load when
        // one was recorded.
        val last = if (exercise.lastTime.isEmpty()) "First time. Take the first set easy."
            else "Last time: " + exercise.lastTime.joinToString(", ") { s ->
                "${s.reps ?: s.holdSec ?: ""}" + (s.loadKg?.let { " @ ${it.clean()} kg" } ?: "")
            }
        Text(last, style = AscendTheme.type.callout, color = Tokens.Text.secondary)
        Text(
            "Set 3 guide: ${exercise.guide.min}–${exercise.guide.max} $unit" +
                (exercise.loadKg?.let { " at ${it.clean()} kg" } ?: ""),
            style = AscendTheme.type.bodyStrong
        )
        // The reasons behind the engine's caps, in plain words.
        val reasons = exercise.sets.flatMap { it.caps }.distinct()
            .mapNotNull { EngineText.reason(it) }
        reasons.forEach { reason ->
            Text(reason, style = AscendTheme.type.caption, color = Tokens.Text.secondary)
        }
        }
        Column(
            Modifier
                .width(96.dp)
                .clip(RoundedCornerShape(Tokens.Radius.sm))
                .background(Tokens.Bg.surface1)
                .clickable(onClickLabel = "How to do ${libraryEntry?.name ?: "it"}") {
                    onOpenGuide(exercise.exerciseId)
                },
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            Box(contentAlignment = Alignment.TopCenter) {
            // A one-beat shrink when the reaction is a nod.
            val nodPulse = animateFloatAsState(
                targetValue = if (reaction.value?.first == "nod") 0.93f else 1f,
                animationSpec = tween(150),
                label = "nod"
            )
            ExerciseFigure(
                illustration = Illustrations.forExercise(exercise.exerciseId),
                modifier = Modifier
                    .size(96.dp)
                    .graphicsLayer {
                        // Scaling in the graphics layer leaves the 96dp layout slot unchanged, so
                        // the pulse doesn't move the text around it.
                        scaleX = nodPulse.value
                        scaleY = nodPulse.value
                    }
            )
            // A small face beside the figure, plus a chip for a new PR.
            when (reaction.value?.first) {
                "strain" -> {
                    val look = LocalHero.current.look
                    HeroHead(look, "strain", Modifier.size(36.dp).align(Alignment.TopEnd))
                }
                "pr" -> {
                    val look = LocalHero.current.look
                    HeroHead(look, "hyped", Modifier.size(36.dp).align(Alignment.TopEnd))
                    Text(
                        "NEW PR",
                        style = AscendTheme.type.overline,
                        color = Tokens.Bg.base,
                        modifier = Modifier
                            .padding(top = 4.dp)
                            .background(Tokens.Accent.lime, RoundedCornerShape(4.dp))
                            .padding(horizontal = 6.dp, vertical = 2.dp)
                            .semantics { liveRegion = LiveRegionMode.Polite }
                    )
                }
                else -> Unit
            }
            }
            Text(
                "How",
                style = AscendTheme.type.caption,
                color = Tokens.Accent.lime,
                modifier = Modifier.padding(bottom = 6.dp)
            )
        }
    }
    // Variation chips: these change what the next set counts as. "As planned" is picked
    // unless the lifter says otherwise.
    if (variations.isNotEmpty()) {
        FlowRow(
            horizontalArrangement = Arrangement.spacedBy(8.dp),
            verticalArrangement = Arrangement.spacedBy(4.dp)
        ) {
            FilterChip(
                selected = ExerciseBlockLambda12(variantFor) == null,
                onClick = { ExerciseBlockLambda13(variantFor, null) },
                label = { Text("As planned") }
            )
            variations.forEach { variation ->
                FilterChip(
                    selected = ExerciseBlockLambda12(variantFor) == variation.key,
                    onClick = { ExerciseBlockLambda13(variantFor, variation.key) },
                    label = { Text(ReviewText.variant(variation.key)) }
                )
            }
        }
    }
    // Tell the lifter what this choice means for THEIR sets, against the plan.
    val chosen = ExerciseBlockLambda12(variantFor)
    // No note is shown for "As planned", since there is nothing to compare against.
    if (chosen != null) {
        val lean = Variations.effect(exercise.exerciseId, chosen)
        Text(
            when (lean) {
                VariantEffect.HARDER ->
                    "Harder than planned: it counts, and the weekly review watches for moving you up."
                VariantEffect.EASIER ->
                    "Easier than planned: it counts as training, not towards moving up."
                VariantEffect.SAME -> "Counts the same as planned."
            },
            style = AscendTheme.type.caption,
            color = Tokens.Text.secondary
        )
    }
    // The first planned set with no logged entry. Null once every planned set is logged, or when
    // there are no planned sets; that null is what unlocks the extra-set offers below.
    val firstEmpty = exercise.sets
        .firstOrNull { logged.none { entry -> entry.setIndex == it.index } }?.index
    exercise.sets.forEach { planned ->
        val entry = logged.firstOrNull { it.setIndex == planned.index }
        // Planned set indexes count from 1, so set 1 reads lastTime[0]. This is null when the last
        // session had fewer sets.
        val last = exercise.lastTime.getOrNull(planned.index - 1)
        // A value typed on the number pad wins over the logged and past ones.
        val override = amountOverrides[planned.index]
        val typedAmount = override?.first
        // Order of precedence: a typed value, then this session's logged reps or hold, then last
        // time's, then the guide minimum. For example, with nothing typed or logged and last time
        // 8 reps, the row shows 8.
        val shownAmount = typedAmount
            ?: entry?.reps ?: entry?.holdSec
            ?: last?.reps ?: last?.holdSec ?: exercise.guide.min
        val typedLoad = override?.second
        // Load takes the planned load ahead of last time's load, unlike the amount, where last
        // time beats the guide. Nothing typed, logged, planned or past leaves this null.
        val shownLoad = typedLoad
            ?: entry?.loadKg ?: exercise.loadKg ?: last?.loadKg
        SetRow(
            set = planned,
            amount = shownAmount,
            unit = unit,
            loadKg = if (isLoaded) shownLoad else null,
            onAmount = { padFor.value = Pair(planned.index, "amount") },
            onLoad = { padFor.value = Pair(planned.index, "load") },
            done = entry != null,
            focus = firstEmpty != null && planned.index == firstEmpty,
            onLog = {
                ExerciseBlockLambda31_5_0(
                    entry, scope, planned, shownAmount, shownLoad, repo, exercise, isLoaded,
                    sessionId, libraryEntry, i, isTimed, onLogged, logged, nodTaps, reaction, variantFor
                )
            }
        )
    }
    // Timed exercises offer the hold timer for the next open set.
    val timeHere = firstEmpty?.let { idx -> exercise.sets.firstOrNull { it.index == idx } }
    if (isTimed && timeHere != null) {
        AscSecondaryButton(
            "Time set ${timeHere.index} with the hold timer",
            onClick = { ExerciseBlockLambda9(holdForSet, timeHere.index) }
        )
    }
    // Sets logged past the plan, each with its amount to correct and a × to remove it.
    val extras = logged.filter { it.setIndex > exercise.sets.size }
        .sortedBy { it.setIndex }
    extras.forEach { extra ->
            Row(
                Modifier.fillMaxWidth().clip(RoundedCornerShape(Tokens.Radius.md))
                    .background(Tokens.Bg.surface1).padding(horizontal = 12.dp, vertical = 6.dp),
                verticalAlignment = Alignment.CenterVertically
            ) {
                Column(Modifier.weight(1f)) {
                    Text("Extra set ${extra.setIndex}", style = AscendTheme.type.bodyStrong)
                    extra.variant?.let {
                        Text(ReviewText.variant(it), color = Tokens.Text.secondary, style = AscendTheme.type.caption)
                    }
                }
                extra.loadKg?.let { load ->
                    NumberWithUnit(load.clean(), "kg", Modifier, false)
                }
                // Same correction the plan sets get: tap the number, fix it.
                val extraEntry = extra
                Box(
                    Modifier.clickable(onClickLabel = "Change $unit") {
                        // Extras open the same pad under their own set index. Being past the
                        // plan's size, that index never lines up with a planned row's typed value.
                        ExerciseBlockLambda2(padFor, Pair(extraEntry.setIndex, "amount"))
                    }.padding(4.dp)
                ) {
                    NumberWithUnit(
                        (extraEntry.reps ?: extraEntry.holdSec ?: 0).toString(),
                        unit,
                        Modifier,
                        false
                    )
                }
                IconButton(
                    onClick = { ExerciseBlockLambda36_0_4_0(scope, repo, extraEntry) }
                ) {
                    Icon(Icons.Filled.Close, contentDescription = "Remove extra set ${extra.setIndex}")
                }
            }
        }
    // Once every planned set is logged, offer extra sets.
    if (firstEmpty == null) {
        // Extras are left out, so the base amount and load come from the last planned set, not
        // from an earlier extra.
        val lastLogged = logged.filter { it.setIndex <= exercise.sets.size }.maxByOrNull { it.setIndex }
        // Guide minimum when no planned set is logged. Past this branch that only happens when the
        // plan has no sets.
        val baseAmount = lastLogged?.let { it.reps ?: it.holdSec } ?: exercise.guide.min
        // The weekly review's extra sets, until enough of them are logged.
        val review = ExerciseBlockLambda15(extraSets)
        // The card stays until extras logged with the review's variant reach its count. For
        // example, with 2 asked for and 1 logged it reads "1 done"; extras of other variants don't
        // count.
        if (review != null && extras.count { it.variant == review.variant } < review.sets) {
            AscCard {
                Overline("From your weekly review")
                Text(
                    "After your last set: ${review.sets} sets of " +
                        ReviewText.variant(review.variant)
                            .lowercase() + ". ${extras.count { it.variant == review.variant }} done.",
                    style = AscendTheme.type.callout
                )
                AscSecondaryButton(
                    "Log a set of " + ReviewText.variant(review.variant).lowercase(),
                    onClick = {
                        // At most five, with the last logged set's load.
                        ExerciseBlockLogExtra(logged, exercise, sessionId, libraryEntry, i, isTimed,
                            isLoaded, scope, repo, baseAmount.coerceAtMost(5),
                            lastLogged?.loadKg ?: exercise.loadKg, review.variant)
                    }
                )
            }
        }
        // Name the chosen variation on the button.
        val chosenVariant = ExerciseBlockLambda12(variantFor)
        // Empty when the lifter kept "As planned", so the button reads "Add a set".
        val naming = chosenVariant?.let {
            " (" + ReviewText.variant(it).lowercase() + ")"
        } ?: ""
        AscTextButton(
            "Did more? Add a set$naming",
            onClick = {
            ExerciseBlockLambda42_0(baseAmount, lastLogged, exercise, variantFor,
                logged, sessionId, libraryEntry, i, isTimed, isLoaded, scope, repo)
        }
        )
    }
    ExerciseBlockLambda8(holdForSet)?.let { setIndex ->
        val timedSet = exercise.sets.first { it.index == setIndex }
        HoldTimerSheet(
            libraryEntry?.name ?: exercise.exerciseId,
            setIndex,
            exercise.guide.min..exercise.guide.max,
            { ExerciseBlockLambda9(holdForSet, null) },
            { seconds ->
                ExerciseBlockLambda43_2_0(
                    timedSet, amountOverrides, setIndex, exercise, holdForSet, isLoaded, sessionId,
                    libraryEntry, i, isTimed, scope, onLogged, logged, nodTaps, reaction, variantFor,
                    repo, seconds
                )
            }
        )
    }
    ExerciseBlockLambda1(padFor)?.let { (setIndex, which) ->
        val onFile = amountOverrides[setIndex] ?: Pair(null, null)
        if (which == "amount") {
            NumberPadSheet(
                title = if (isTimed) "Seconds" else "Reps",
                value = "",
                decimal = false,
                presets = listOf(Pair(exercise.guide.min.toString(), exercise.guide.min.toString()), Pair(exercise.guide.max.toString(), exercise.guide.max.toString())),
                onDismiss = { ExerciseBlockLambda2(padFor, null) },
                onConfirm = { typed ->
                    ExerciseBlockLambda44_1_0(amountOverrides, setIndex, onFile, scope, padFor, revision, repo, logged, isTimed, typed)
                }
            )
        } else {
            NumberPadSheet(
                title = "Load (kg)",
                value = "",
                decimal = true,
                presets = listOfNotNull(exercise.loadKg?.let { Pair(it.clean(), it.clean()) }),
                onDismiss = { ExerciseBlockLambda2(padFor, null) },
                onConfirm = {
                    ExerciseBlockLambda44_4_0(amountOverrides, setIndex, onFile, scope, padFor, revision, repo, logged, it)
                }
            )
        }
    }
}
