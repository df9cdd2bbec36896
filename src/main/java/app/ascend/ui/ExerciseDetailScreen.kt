/*
 * Builds the exercise detail screen: it looks up the exercise in the training library, falls back
 * to the DAO's exercise rows for the name and cues, and loads the matching LadderView in the
 * background. The page shows, from top to bottom, a ladder status card, the figure with start and
 * finish panels, the written guide or plain cues, easier and harder links based on the exercise's
 * rung index, and the full ladder list. Confirming a switch closes the dialog and launches
 * switchRungAndRefresh with the version counter. That counter is a produceState key, so any change
 * to it reloads the ladder view. The private helpers lay out the status card, the rung links, the
 * pose panels, the titled sections and the numbered steps.
 */
package app.ascend.ui

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material.icons.filled.Warning
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.produceState
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp

import app.ascend.data.Guides
import app.ascend.data.LadderView
import app.ascend.data.Repo
import app.ascend.ui.figure.ExerciseFigure
import app.ascend.ui.figure.FigureCanvas
import app.ascend.ui.figure.Illustrations

import kotlinx.coroutines.launch

/**
 * The move itself: a simple figure, the written guide and links to the
 * easier and harder rungs. For ladder exercises it also shows where the move
 * sits on its ladder and lets you switch rungs; the old rung's progress is kept.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun ExerciseDetailScreen(
    repo: Repo,
    exerciseId: String,
    onBack: () -> Unit,
    onOpen: (String) -> Unit,
) {
    // This is null when the id isn't in the library. In that case there is no ladder view, and the
    // name and cues come from the DAO rows.
    val exercise = repo.training.library.exercise(exerciseId)
    // remember keeps one flow across recompositions, so collection doesn't restart each time. It
    // starts empty, so the fallback name is an empty string until the first emission.
    val exerciseRows by remember { repo.dao.exercisesFlow() }.collectAsState(initial = emptyList())
    // Used only as a produceState key, so changing it reruns the ladder lookup while exerciseId
    // stays the same.
    val version = remember { mutableStateOf(0) }
    // The producer restarts whenever exerciseId or version changes. The value starts as null, so
    // the ladder sections stay hidden until the first lookup completes.
    val view by produceState<LadderView?>(null, exerciseId, version.value) {
        // Takes the first ladder view whose ladder id equals the exercise's ladderId. If no ladder
        // matches, view is null and every ladder section is skipped.
        value = if (exercise == null) null else repo.training.ladderViews().firstOrNull { it.ladder.id == exercise.ladderId }
    }
    // Controls whether the switch confirmation dialog is shown. RungStatus sets it through its
    // onSwitch callback.
    var confirm by remember { mutableStateOf(false) }
    // This scope belongs to the composition, so a switch launched from the dialog is cancelled if
    // the screen leaves composition.
    val scope = rememberCoroutineScope()
    // The name comes from the library exercise first, then from the DAO row with the same id, and
    // is otherwise empty.
    val name = exercise?.name ?: exerciseRows.firstOrNull { it.id == exerciseId }?.name ?: ""
    // This may be null, which is checked below. The illustration on the next line is used without
    // a null check.
    val guide = Guides.forExercise(exerciseId)
    val art = Illustrations.forExercise(exerciseId)

    Scaffold(topBar = { TopAppBar(title = { Text(name, maxLines = 1) }, navigationIcon = { IconButton(onBack) { Icon(Icons.AutoMirrored.Filled.ArrowBack, contentDescription = "Back") } }) }) { pad ->
        Column(
            Modifier.padding(pad).fillMaxSize().verticalScroll(rememberScrollState()).padding(horizontal = 16.dp),
            verticalArrangement = Arrangement.spacedBy(16.dp),
        ) {
            // Ladder status (only for exercises that sit on a ladder).
            val v = view
            // v is a plain local because view is a delegated State, which Kotlin cannot
            // smart-cast. The onOpenCurrent callback does nothing if the ladder has no current
            // rung.
            if (v != null) RungStatus(v, exerciseId, onSwitch = { confirm = true }, onOpenCurrent = { v.currentId?.let(onOpen) })

            Card(Modifier.fillMaxWidth(), colors = CardDefaults.cardColors(containerColor = MaterialTheme.colorScheme.surfaceVariant)) {
                Column(Modifier.padding(16.dp), horizontalAlignment = Alignment.CenterHorizontally) {
                    // The main figure takes 70% of the card's width, centred by the column.
                    ExerciseFigure(art, Modifier.fillMaxWidth(0.7f))
                    // Two labelled panels: where you start, where you finish.
                    Row(Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.spacedBy(12.dp)) {
                        // The Start and Finish panels appear only when the two poses differ;
                        // otherwise the Row stays empty.
                        if (art.start != art.end) {
                            // Panel receives this RowScope so each panel can use weight(1f), which
                            // splits the row evenly between the two.
                            Panel(this, "Start") { FigureCanvas(art.start, art.props, Modifier.fillMaxWidth()) }
                            Panel(this, "Finish") { FigureCanvas(art.end, art.props, Modifier.fillMaxWidth()) }
                        }
                    }
                    Text(
                        "Simple diagram of body position. Follow the written steps for detail.",
                        style = MaterialTheme.typography.labelSmall,
                        color = MaterialTheme.colorScheme.onSurfaceVariant,
                        textAlign = TextAlign.Center,
                    )
                }
            }

            // Without a guide, no muscles, safety or step sections are shown, only the cues.
            if (guide == null) {
                // No written guide: fall back to the exercise's own cues.
                Text(exercise?.cues?.takeIf { it.isNotBlank() } ?: exerciseRows.firstOrNull { it.id == exerciseId }?.cues ?: "")
            } else {
                Pill("Works: ${guide.muscles}")
                // The warning box appears only when the guide has safety text.
                guide.safety?.let { safety ->
                    Surface(shape = MaterialTheme.shapes.medium, color = MaterialTheme.colorScheme.errorContainer) {
                        Row(Modifier.padding(12.dp), horizontalArrangement = Arrangement.spacedBy(10.dp)) {
                            Icon(Icons.Filled.Warning, contentDescription = null, tint = MaterialTheme.colorScheme.onErrorContainer)
                            Text(safety, color = MaterialTheme.colorScheme.onErrorContainer, style = MaterialTheme.typography.bodyMedium)
                        }
                    }
                }
                // Setup and steps are both rendered as 1-based numbered lists by Numbered.
                Section("Set up") { Numbered(guide.setup) }
                Section("How to do it") { Numbered(guide.steps) }
                Section("Breathing") { Text(guide.breathing, style = MaterialTheme.typography.bodyLarge) }
                Section("Common mistakes") {
                    // Each mistake gets a bold marker in the error colour in front of it.
                    guide.mistakes.forEach { mistake ->
                        Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                            Text("\u2715", color = MaterialTheme.colorScheme.error, fontWeight = FontWeight.Bold)
                            Text(mistake, style = MaterialTheme.typography.bodyLarge)
                        }
                    }
                }
            }

            // The index is -1 when there is no ladder view or the exercise isn't one of its rungs.
            // For example, with rungs [A, B, C] and viewing B, the index is 1, so below is A and
            // above is C.
            val index = v?.indexOf(exerciseId) ?: -1
            val below = if (v != null && index > 0) v.rungs[index - 1] else null
            // The index >= 0 check matters because an index of -1 would otherwise read rungs[0] as
            // the rung above. getOrNull returns null on the last rung.
            val above = if (v != null && index >= 0) v.rungs.getOrNull(index + 1) else null
            Section("Make it easier") {
                guide?.easier?.let { Text(it, style = MaterialTheme.typography.bodyLarge) }
                if (below != null) {
                    RungLink("Rung below", below.name) { onOpen(below.id) }
                } else if (v != null && index == 0) {
                    Text("This is the first rung.", style = MaterialTheme.typography.bodySmall, color = Tokens.Text.tertiary)
                }
            }
            Section("Make it harder") {
                guide?.harder?.let { Text(it, style = MaterialTheme.typography.bodyLarge) }
                if (above != null) {
                    RungLink("Rung above", above.name) { onOpen(above.id) }
                } else if (v != null && index >= 0) {
                    Text("This is the top rung.", style = MaterialTheme.typography.bodySmall, color = Tokens.Text.tertiary)
                }
            }

            // A ladder with a single rung gets no full-ladder list.
            if (v != null && v.rungs.size > 1) {
                Section("The full ladder") {
                    // A ladder-level flag that adds a note explaining what the rung order means.
                    if (v.ladder.byEquipment) {
                        Text(
                            "These rungs are mostly different kit for the same movement, roughly easiest first.",
                            style = MaterialTheme.typography.bodySmall, color = Tokens.Text.tertiary,
                        )
                    }
                    // Badges are numbered from 1 and highlighted only for the user's current rung.
                    v.rungs.forEachIndexed { i, rung ->
                        val viewing = rung.id == exerciseId
                        val isCurrent = rung.id == v.currentId
                        // The minimum height of 48dp keeps each row a comfortable touch target.
                        // The row for the rung being viewed is not clickable.
                        Row(
                            Modifier.fillMaxWidth().heightIn(min = 48.dp)
                                .clickable(enabled = !viewing, onClickLabel = "Open ${rung.name}") { onOpen(rung.id) }
                                .padding(vertical = 6.dp),
                            horizontalArrangement = Arrangement.spacedBy(12.dp),
                            verticalAlignment = Alignment.CenterVertically,
                        ) {
                            NumberBadge(i + 1, isCurrent)
                            Column(Modifier.weight(1f)) {
                                // Rungs that aren't in the available set are dimmed. The rung
                                // being viewed is bold.
                                Text(
                                    rung.name,
                                    color = if (rung.id in v.available) Tokens.Text.primary else Tokens.Text.tertiary,
                                    fontWeight = if (viewing) FontWeight.Bold else FontWeight.Normal,
                                )
                                // For example, a non-current rung that has saved state and needs
                                // other kit shows "Progress saved · Needs other kit". The current
                                // rung never gets "Progress saved", even if it has a state.
                                val tags = buildList {
                                    if (isCurrent) add("Your current rung")
                                    if (viewing && !isCurrent) add("Viewing")
                                    if (!isCurrent && rung.id in v.states) add("Progress saved")
                                    if (rung.id !in v.available) add("Needs other kit")
                                }
                                if (tags.isNotEmpty()) {
                                    Text(
                                        tags.joinToString(" · "),
                                        style = MaterialTheme.typography.labelSmall,
                                        color = if (isCurrent) Tokens.Accent.lime else Tokens.Text.tertiary,
                                    )
                                }
                            }
                            // The chevron appears only on rows that can be tapped.
                            if (!viewing) OpenChevron()
                        }
                    }
                }
            }
            Spacer(Modifier.height(24.dp))
        }
    }

    // The dialog sits outside the Scaffold and reads view again, because the v above was local to
    // the Column.
    val v = view
    val current = v?.current
    // The dialog needs the switch request, a loaded ladder view and a library exercise.
    if (confirm && v != null && exercise != null) {
        AlertDialog(
            onDismissRequest = { confirm = false },
            title = { Text("Use ${exercise.name}?") },
            text = {
                val why = buildString {
                    // The wording depends on whether a current rung exists to be replaced on this
                    // ladder.
                    append(if (current == null) "${exercise.name} becomes your rung on this ladder." else
                        "From your next session, your plan uses ${exercise.name} instead of " +
                            "${current.name}. Your progress on ${current.name} is saved, " +
                            "so you can switch back any time.")
                    // Adds an extra sentence when the ladder isn't part of the current plan.
                    if (!v.inPlan) append(" This ladder isn't in your current plan, so it's used the next time your plan is built.")
                }
                Text(why)
            },
            confirmButton = {
                TextButton({
                    // The flag is cleared before launching, so the dialog closes at once. The
                    // version state is handed to switchRungAndRefresh.
                    confirm = false; scope.launch { switchRungAndRefresh(repo, exercise, version) }
                }) { Text("Switch") }
            },
            dismissButton = { TextButton({ confirm = false }) { Text("Cancel") } },
        )
    }
}

/**
 * Returns without drawing anything if the exercise isn't among the ladder's rungs. For the current
 * rung it draws a highlighted box with the rung's position and progress line. For any other rung
 * it draws a card with the ladder position, any saved progress, and either the switch buttons or a
 * note that other kit is needed.
 */
@Composable
private fun RungStatus(view: LadderView, exerciseId: String, onSwitch: () -> Unit, onOpenCurrent: () -> Unit) {
    val index = view.indexOf(exerciseId)
    if (index < 0) return
    val current = view.current
    val rung = view.rungs[index]
    // A safe call here means a ladder with no current rung falls through to the other card, which
    // reads "You haven't started this ladder yet."
    if (current?.id == exerciseId) {
        Surface(shape = MaterialTheme.shapes.medium, color = Tokens.Accent.limeSoft,
            border = BorderStroke(1.dp, Tokens.Accent.limeDim)) {
            Column(Modifier.fillMaxWidth().padding(12.dp), verticalArrangement = Arrangement.spacedBy(2.dp)) {
                // The position is shown 1-based: index 2 on a five-rung ladder reads "3 of 5".
                Overline("Your current rung · ${index + 1} of ${view.rungs.size}", color = Tokens.Accent.lime)
                Text(progressLine(rung, view.states[exerciseId]), style = MaterialTheme.typography.bodyMedium)
            }
        }
        // Returning early keeps the non-current card below from also being drawn.
        return
    }
    // Viewing a rung other than the current one: switching is a deliberate button below.
    AscCard {
        Overline("Rung ${index + 1} of ${view.rungs.size} · ${view.ladder.name}")
        Text(
            if (current != null) "You're on ${current.name}. Looking at other rungs doesn't change your plan."
            else "You haven't started this ladder yet.",
            style = MaterialTheme.typography.bodyMedium,
        )
        // Saved state for the rung being viewed, shown only when the states map has an entry for
        // it.
        val other = view.states[exerciseId]
        if (other != null) Text(
            "Saved progress here: ${progressLine(rung, other)}",
            style = MaterialTheme.typography.bodySmall, color = Tokens.Text.secondary,
        )
        // Switching is offered only for rungs in the available set. The shortcut to the user's own
        // rung also needs a current rung.
        if (exerciseId in view.available) {
            AscSecondaryButton("Use this rung", onSwitch)
            if (current != null) AscTextButton("Go to my rung (${current.name})", onOpenCurrent)
        } else {
            Text("This rung needs kit that isn't in your plan's equipment.",
                style = MaterialTheme.typography.bodySmall, color = Tokens.Text.tertiary)
        }
    }
}

/**
 * Draws a tappable card with an uppercase label above the target rung's name. Tapping it opens
 * that rung through the caller's callback.
 */
@Composable
private fun RungLink(label: String, name: String, onClick: () -> Unit) {
    TapCard(onClick = onClick, color = Tokens.Bg.surface2) {
        Column {
            Text(label.uppercase(), style = MaterialTheme.typography.labelSmall, color = Tokens.Text.secondary)
            Text(name, style = MaterialTheme.typography.titleSmall, fontWeight = FontWeight.SemiBold)
        }
    }
}

/**
 * weight is only available inside RowScope, so the scope is passed in and applied with with(scope)
 * to give each panel an equal share of the row.
 */
@Composable
private fun Panel(scope: RowScope, label: String, content: @Composable () -> Unit) {
    Column(with(scope) { Modifier.weight(1f) }, horizontalAlignment = Alignment.CenterHorizontally) {
        content()
        Text(label, style = MaterialTheme.typography.labelMedium)
    }
}

/**
 * Draws a semibold title above the content, with 8dp spacing between children.
 */
@Composable
private fun Section(title: String, content: @Composable () -> Unit) {
    Column(verticalArrangement = Arrangement.spacedBy(8.dp)) {
        Text(title, style = MaterialTheme.typography.titleMedium, fontWeight = FontWeight.SemiBold)
        content()
    }
}

/**
 * Draws one row per string, each with a 1-based badge that is never highlighted. The text is
 * pushed down 4dp relative to the badge.
 */
@Composable
private fun Numbered(list: List<String>) {
    list.forEachIndexed { index, s ->
        Row(verticalAlignment = Alignment.Top, horizontalArrangement = Arrangement.spacedBy(12.dp)) {
            NumberBadge(index + 1, false)
            Text(s, style = MaterialTheme.typography.bodyLarge, modifier = Modifier.padding(top = 4.dp))
        }
    }
}
