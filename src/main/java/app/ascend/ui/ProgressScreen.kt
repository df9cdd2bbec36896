/*
 * Shows the Progress screen as a single lazy list with a weekly-review card, an intro text,
 * ladders grouped by category under collapsible headers, and a bodyweight card. Ladder views load
 * once in the background, and bodyweight entries come from a flow. Collapse state is a saveable
 * list of category names that stays null until the first toggle; until then, categories with no
 * in-plan ladder are treated as collapsed. Ladder cards open the guide at the current rung, and
 * progressLine builds each card's summary from the exercise state. Bodyweight saves and deletes
 * launch on the screen's coroutine scope, and the card shows whatever the flow emits next.
 */
package app.ascend.ui

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Delete
import androidx.compose.material.icons.filled.KeyboardArrowDown
import androidx.compose.material.icons.filled.KeyboardArrowUp
import androidx.compose.material3.Button
import androidx.compose.material3.Card
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.produceState
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.unit.dp
import app.ascend.data.BodyMetric
import app.ascend.data.LadderView
import app.ascend.data.Repo
import app.ascend.engine.ExerciseKind
import app.ascend.engine.ExerciseState
import app.ascend.engine.LibraryExercise
import app.ascend.ui.figure.ExerciseFigure
import app.ascend.ui.figure.Illustrations
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * A ladder needs at least one rung and also has to be in the plan, have states or have available
 * entries. The rung check is what keeps rungs.first() in LadderItem and LadderCard from throwing
 * on an empty list within this screen.
 */
private val LadderView.shown: Boolean
    get() = rungs.isNotEmpty() && (inPlan || states.isNotEmpty() || available.isNotEmpty())

@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun ProgressScreen(repo: Repo, onOpenGuide: (String) -> Unit, onOpenReview: () -> Unit = {}) {
    // Ladder views load once in the background; null while loading.
    val views by produceState<List<LadderView>?>(null) {
        // produceState has no keys here, so this runs once while the screen stays in composition;
        // views is null until it returns.
        value = repo.training.ladderViews()
    }
    // remember keeps one flow instance across recompositions, so collectAsState does not
    // resubscribe each time; the list is empty until the first emission.
    val bodies by remember { repo.dao.bodyFlow() }.collectAsState(initial = emptyList<BodyMetric>())
    val scope = rememberCoroutineScope()
    val listState = rememberLazyListState()
    // Collapsed category names; null until the user toggles one. Survives rotation and process death.
    var collapsed by rememberSaveable { mutableStateOf<List<String>?>(null) }
    // Opening Progress counts as the weekly review.
    LaunchedEffect(Unit) { repo.daily.markWeeklyReview() }

    Scaffold(
        topBar = {
            TopAppBar(title = {
                Text("ASC", style = MaterialTheme.typography.titleMedium, color = Tokens.Accent.lime)
            })
        },
    ) { pad ->
        val all = views
        // Returning from the content lambda skips the whole list while the ladder views are still
        // loading.
        if (all == null) {
            // Still loading
            Box(
                Modifier.padding(pad).fillMaxSize(),
                contentAlignment = Alignment.Center,
            ) { CircularProgressIndicator() }
            return@Scaffold
        }

        // Shown ladders grouped by category, in-plan ones first; empty categories are dropped.
        val categoryOf = LadderCategory.entries.associateWith { cat ->
            all.filter { LadderCategory.of(it.ladder.id) == cat && it.shown }
                .sortedWith(
                    compareByDescending<LadderView> { it.inPlan }
                        .thenBy { it.ladder.name }
                )
        }
        // This follows the enum's declaration order and keeps only categories that have ladders.
        // associateWith fills every entry, so isNullOrEmpty mainly covers the nullable map lookup.
        val visible = LadderCategory.entries.mapNotNull { cat ->
            val list = categoryOf[cat]
            if (list.isNullOrEmpty()) null else cat to list
        }
        // By default, categories without in-plan ladders start collapsed.
        val collapsedNow = collapsed ?: visible
            .filter { (_, list) -> list.none { it.inPlan } }
            .map { (cat, _) -> cat.name }

        // Item keys share one space, so "review", "intro", the "h_" headers, "body" and every
        // ladder id must all be distinct, or LazyColumn throws on the duplicate key.
        LazyColumn(
            Modifier.padding(pad).fillMaxSize(),
            state = listState,
            contentPadding = PaddingValues(start = 16.dp, end = 16.dp, bottom = 24.dp),
            verticalArrangement = Arrangement.spacedBy(10.dp),
        ) {
            // Weekly-review entry.
            item(key = "review") {
                AscCard(onClick = onOpenReview) {
                    Text("Weekly review", color = Tokens.Accent.lime, fontWeight = FontWeight.Bold,
                        style = MaterialTheme.typography.titleSmall)
                    Text("A short check-in: soundness, energy and stress. Nothing is required.",
                        color = Tokens.Text.secondary, style = MaterialTheme.typography.bodySmall)
                }
            }
            item(key = "intro") {
                Text(
                    "Each ladder climbs one movement in progression steps — tap one to " +
                        "look through the steps from the easiest to the hardest. Step " +
                        "up by doing the whole range again, twice in a row. Open a " +
                        "ladder and tap through the ranges in any of them.",
                    color = MaterialTheme.colorScheme.onSurfaceVariant,
                    style = MaterialTheme.typography.bodySmall,
                )
            }
            for ((cat, list) in visible) {
                // A category is open unless its name is in the effective collapsed list, either
                // the stored one or the computed default.
                val isOpen = cat.name !in collapsedNow
                item(key = "h_${cat.name}") {
                    CategoryHeader(cat.title, list.count { it.inPlan }, list.size, isOpen) {
                        // The whole effective list is written back, so the first toggle freezes
                        // the defaults. For example, with defaults [A, B], opening A stores [B],
                        // and from then on defaults are no longer recomputed.
                        collapsed = if (isOpen) collapsedNow + cat.name else collapsedNow - cat.name
                    }
                }
                // A collapsed category contributes only its header item.
                if (isOpen) {
                    // Items are addressed by index into the sorted list, which is why LadderItem
                    // receives the list and the index rather than a single view.
                    items(list.size, key = { list[it].ladder.id }) { i ->
                        LadderItem(list, i, onOpenGuide)
                    }
                }
            }
            item(key = "body") {
                Spacer(Modifier.height(8.dp))
                // Passes at most eight entries, in the order the flow delivers them, as (epochDay,
                // weightKg) pairs.
                BodyweightCard(
                    bodies.take(8).map { it.epochDay to it.weightKg },
                    onSave = { kg -> saveBodyweight(scope, repo, kg) },
                    onDelete = { day -> deleteBodyweight(scope, repo, day) },
                )
            }
        }
    }
}

@Composable
private fun LazyItemScope.LadderItem(
    items: List<LadderView>,
    index: Int,
    onOpenGuide: (String) -> Unit
) {
    val ld = items[index]
    LadderCard(ld) {
        // A ladder with no current rung opens at its first rung, which the shown check guarantees
        // exists.
        onOpenGuide(ld.currentId ?: ld.rungs.first().id)
    }
}

@Composable
private fun CategoryHeader(title: String, inPlan: Int, total: Int, open: Boolean, onToggle: () -> Unit) {
    // Accessibility label announces the toggle action.
    val a11yLabel = (if (open) "Hide " else "Show ") + title
    Row(
        Modifier.fillMaxWidth()
            .heightIn(min = 48.dp)
            .clickable(onClickLabel = a11yLabel, onClick = onToggle)
            .padding(top = 8.dp),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Column(Modifier.weight(1f)) {
            Overline(title)
            // With 3 of 5 ladders in the plan this reads "3 in your plan · 5 ladders", and with
            // none in the plan just "5 ladders".
            Text(
                (if (inPlan > 0) "$inPlan in your plan · " else "") + "$total ladders",
                color = Tokens.Text.tertiary,
                style = MaterialTheme.typography.labelSmall,
            )
        }
        Icon(
            if (open) Icons.Filled.KeyboardArrowUp else Icons.Filled.KeyboardArrowDown,
            null,
            tint = Tokens.Accent.lime,
        )
    }
}

/** Card for one ladder: the ladder name leads, the current rung sits below it. */
@Composable
internal fun LadderCard(view: LadderView, onOpen: () -> Unit) {
    // A null current rung means the ladder has not been started.
    val cur = view.current
    TapCard(onClick = onOpen, padding = 12.dp) {
        Row(horizontalArrangement = Arrangement.spacedBy(12.dp), verticalAlignment = Alignment.CenterVertically) {
            Surface(Modifier.size(56.dp), shape = MaterialTheme.shapes.medium, color = MaterialTheme.colorScheme.surfaceVariant) {
                // The figure is for the current rung, or for the first rung when the ladder is not
                // started.
                ExerciseFigure(Illustrations.forExercise(cur?.id ?: view.rungs.first().id),
                    Modifier.padding(4.dp), animate = false)
            }
            Column(Modifier.weight(1f), verticalArrangement = Arrangement.spacedBy(2.dp)) {
                Row(verticalAlignment = Alignment.CenterVertically) {
                    Text(
                        view.ladder.name,
                        color = Tokens.Text.secondary,
                        style = MaterialTheme.typography.labelMedium,
                        modifier = Modifier.weight(1f, fill = false),
                    )
                    if (view.inPlan) {
                        Spacer(Modifier.width(8.dp))
                        Text("IN YOUR PLAN", color = Tokens.Accent.lime, style = MaterialTheme.typography.labelSmall,
                            fontWeight = FontWeight.Bold)
                    }
                }
                Text(cur?.name ?: "Not started",
                    style = MaterialTheme.typography.titleMedium, fontWeight = FontWeight.SemiBold)
                // indexOf is zero-based, so the third of five rungs reads "Rung 3 of 5" followed
                // by the progress line.
                Text(
                    if (cur != null)
                        "Rung ${view.indexOf(cur.id) + 1} of ${view.rungs.size} · ${progressLine(cur, view.states[cur.id])}"
                    else "${view.rungs.size} rungs · tap to look through them",
                    style = MaterialTheme.typography.bodySmall, color = MaterialTheme.colorScheme.onSurfaceVariant,
                )
            }
        }
        // The bar appears only for a started ladder with more than one rung. Its fraction is
        // (index + 1) / size, so rung 3 of 5 gives 0.6 and the top rung gives 1.0.
        if (cur != null && view.rungs.size > 1) {
            LinearProgressIndicator(
                progress = { (view.indexOf(cur.id) + 1f) / view.rungs.size },
                modifier = Modifier.fillMaxWidth(),
                color = Tokens.Accent.lime, trackColor = Tokens.Bg.surface3,
            )
        }
    }
}

/**
 * Builds an optional load prefix, then the rep or time range, then an optional streak note. For
 * example, guide.min 8, top 12, no load and three sessions give "8–12 reps · 3 sessions on this
 * rung".
 */
fun progressLine(e: LibraryExercise, s: ExerciseState?): String {
    if (s == null) return "no sessions yet"
    //  Prefer duration + minutes when applicable
    val top = when (e.kind) {
        // Durations whose top is 120 s or more and whose ends are both whole minutes switch to
        // minutes, and both ends are divided by 60: 120–180 s reads "2–3 min".
        ExerciseKind.DURATION -> if (s.top >= 120 && s.guide.min % 60 == 0 && s.top % 60 == 0) "${s.guide.min/60}–${s.top/60} min" else "${s.guide.min}–${s.top} s"
        // Holds always stay in seconds. A duration with a 90 s top does too, since it is below the
        // 120 s threshold: "60–90 s".
        ExerciseKind.BODYWEIGHT_HOLD -> "${s.guide.min}–${s.top} s"
        else -> "${s.guide.min}–${s.top} reps"
    }
    // Only exercises with a load get the "kg · " prefix; a null loadKg adds nothing.
    val load = s.loadKg?.let { "${clean(it)} kg · " } ?: ""
    // The first match wins, so any hit at the top takes precedence over the session count. Zero
    // sessions and no top hit leave no note.
    val streak = when {
        s.consecutiveTop >= 1 -> "once more at the top to step up"
        s.sessionsOnRung == 1 -> "1 session on this rung"
        s.sessionsOnRung > 1 -> "${s.sessionsOnRung} sessions on this rung"
        else -> null
    }
    // The streak note is joined with " · " only when one exists.
    return load + top + (streak?.let { " · $it" } ?: "")
}

@Composable
private fun BodyweightCard(list: List<Pair<Long, Double>>, onSave: (Double) -> Unit, onDelete: (Long) -> Unit) {
    // Raw field text, kept with remember rather than rememberSaveable.
    var v by remember { mutableStateOf("") }
    Card(modifier = Modifier.fillMaxWidth()) {
        Column(Modifier.padding(16.dp), verticalArrangement = Arrangement.spacedBy(8.dp)) {
            Text("Bodyweight", style = MaterialTheme.typography.titleMedium)
            Row(horizontalArrangement = Arrangement.spacedBy(8.dp), verticalAlignment = Alignment.CenterVertically) {
                OutlinedTextField(
                    value = v,
                    onValueChange = { v = it.replace(',', '.').take(6) },
                    modifier = Modifier.width(140.dp),
                    label = { Text("kg") },
                    singleLine = true,
                    keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Decimal),
                )
                Button(onClick = {
                    val kg = v.toDoubleOrNull(); if (kg != null) { onSave(kg); v = "" }
                }) { Text("Add measurement") }
            }
            // Each row deletes by its epoch day, so removal is per day rather than per entry.
            list.forEach { (d, kg) ->
                Row(verticalAlignment = Alignment.CenterVertically) {
                    Text(formatDay(d) + ": ${clean(kg)} kg", modifier = Modifier.weight(1f))
                    IconButton(onClick = { onDelete(d) }) { Icon(Icons.Filled.Delete, "Delete") }
                }
            }
        }
    }
}

/** Logs [kg] as today's bodyweight. */
internal fun saveBodyweight(scope: CoroutineScope, repo: Repo, kg: Double) {
    // todayEpochDay is read inside the launched coroutine. The job belongs to the caller's scope,
    // and a rememberCoroutineScope is cancelled when the screen leaves composition.
    scope.launch { repo.saveBodyweight(todayEpochDay(), kg) }
}

fun deleteBodyweight(scope: CoroutineScope, repo: Repo, day: Long) {
    // Fire-and-forget like saveBodyweight; the visible list changes only when the dao's flow emits
    // again.
    scope.launch { repo.deleteBodyweight(day) }
}
