/*
 * Shows one stored workout session, read live from the database. The session, its sets and the
 * exercise list are each collected as flows, so the screen redraws as they change. The body waits
 * for the session itself, and until it arrives only the top bar shows. Sets are grouped into cards
 * by slot and exercise, each line formatted by setText according to its exercise's tracking.
 * Delete asks for confirmation, removes the session through the repo and then leaves via onBack.
 */
package app.ascend.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material.icons.filled.Delete
import androidx.compose.material.icons.filled.Edit
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Card
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import app.ascend.data.Repo
import app.ascend.data.SetEntry
import app.ascend.data.Tracking
import kotlinx.coroutines.launch

/**
 * A logged session: its date, length, note and sets by exercise; Edit opens it in the workout
 * screen, Delete removes it with its sets after a confirm.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun SessionDetailScreen(
    repo: Repo,
    sessionId: Long,
    onBack: () -> Unit,
    onEdit: () -> Unit,
) {
    val scope = rememberCoroutineScope()
    // Keying remember on sessionId keeps one flow per session instead of a new query on every
    // recomposition; the value is null until the first emission.
    val session by remember(sessionId) { repo.dao.sessionFlow(sessionId) }.collectAsState(null)
    val sets by remember(sessionId) { repo.dao.setsForSessionFlow(sessionId) }.collectAsState(emptyList())
    // The whole exercise list is collected to look up names and tracking. Until it loads, cards
    // show raw exercise ids and durations print in seconds.
    val exercises by remember { repo.dao.exercisesFlow() }.collectAsState(emptyList())
    var confirmDelete by remember { mutableStateOf(false) }

    Scaffold(
        topBar = {
            TopAppBar(
                title = { Text(session?.let { formatDay(it.epochDay) } ?: "Session") },
                /**
                 * The contentDescription strings are what screen readers announce.
                 */
                navigationIcon = {
                    IconButton(onClick = onBack) {
                        androidx.compose.material3.Icon(
                          imageVector = androidx.compose.material.icons.Icons.AutoMirrored.Filled.ArrowBack,
                          contentDescription = "Back",
                        )
                    }
                },
                actions = {
                    IconButton(onClick = onEdit) {
                        androidx.compose.material3.Icon(
                          imageVector = androidx.compose.material.icons.Icons.Filled.Edit,
                          contentDescription = "Edit",
                        )
                    }
                    IconButton(onClick = { confirmDelete = true }) {
                        androidx.compose.material3.Icon(
                          imageVector = androidx.compose.material.icons.Icons.Filled.Delete,
                          contentDescription = "Delete",
                        )
                    }
                },
            )
        },
    ) { pad ->
        val s = session ?: return@Scaffold
        Column(
            Modifier.padding(pad).fillMaxSize().verticalScroll(rememberScrollState()).padding(horizontal = 16.dp),
            verticalArrangement = Arrangement.spacedBy(12.dp),
        ) {
            // Blank parts are dropped, so an unfinished session shows no length.
            val header = listOf(
                if (s.manual) "Logged later" else Format.duration(s.startedAt, s.finishedAt),
                if (s.finishedAt == null) "Not finished" else "",
                "${sets.size} sets",
            ).filter { it.isNotBlank() }.joinToString(" · ")
            // For a manual, finished session with 3 sets, the header reads "Logged later · 3
            // sets": the empty string a finished session contributes is the part the blank filter
            // drops.
            Text(header, style = MaterialTheme.typography.bodyMedium, color = MaterialTheme.colorScheme.onSurfaceVariant)
            if (s.note.isNotBlank()) Text(s.note, style = MaterialTheme.typography.bodyMedium)
            if (sets.isEmpty()) {
                Text("No sets logged.", style = MaterialTheme.typography.bodyMedium, color = MaterialTheme.colorScheme.onSurfaceVariant)
            }
            // One card per exercise, in the order the sets are stored (slot, then set).
            sets.groupBy { it.slot to it.exerciseId }.forEach { (key, group) ->
                val exercise = exercises.firstOrNull { it.id == key.second }
                // Grouping on slot and exercise together gives the same exercise in two slots two
                // cards, and an unknown exercise is titled with its id.
                Card(Modifier.fillMaxWidth()) {
                    Column(Modifier.padding(14.dp), verticalArrangement = Arrangement.spacedBy(4.dp)) {
                        Text(exercise?.name ?: key.second, style = MaterialTheme.typography.titleMedium, fontWeight = FontWeight.SemiBold)
                        // Set numbers print as stored in setIndex, without renumbering within the
                        // card.
                        group.forEach { e ->
                            Text("Set ${e.setIndex} · ${setText(e, exercise?.tracking)}", style = MaterialTheme.typography.bodyMedium)
                        }
                    }
                }
            }
            Spacer(Modifier.height(16.dp))
        }
    }

    if (confirmDelete) {
        AlertDialog(
            onDismissRequest = { confirmDelete = false },
            confirmButton = {
                TextButton(onClick = {
                    confirmDelete = false
                    scope.launch {
                        // The sets go with the session (the database cascades the delete).
                        repo.deleteSession(sessionId)
                        // Leaves only after the delete completes. The session flow may emit null
                        // first, which just empties the body.
                        onBack()
                    }
                }) {
                    androidx.compose.material3.Text("Delete")
                }
            },
            dismissButton = {
                TextButton(onClick = { confirmDelete = false }) {
                    androidx.compose.material3.Text("Cancel")
                }
            },
            title = {
                androidx.compose.material3.Text("Delete this session?")
            },
            text = {
                androidx.compose.material3.Text(
                  "Its sets are deleted too. This can't be undone unless you have an export.",
                )
            },
        )
    }
}

/** "12 reps · 20 kg", "45 s" or "30 min"; minutes are stored in holdSec as seconds. */
private fun setText(e: SetEntry, tracking: Tracking?): String = listOfNotNull(
    e.reps?.let { "$it reps" },
    e.holdSec?.let { if (tracking == Tracking.MINUTES) "${it / 60} min" else "$it s" },
    e.loadKg?.let { "${it.clean()} kg" },
).joinToString(" · ").ifEmpty { "logged" }
