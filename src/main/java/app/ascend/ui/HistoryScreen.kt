/*
 * Lists past workout sessions and lets the user log a new one for a chosen past date. Three DAO
 * flows feed the list: sessions, per-session set counts and routines. Each card joins its session
 * to a set count by session id and to a routine by weekday. The floating button opens a date
 * picker. Confirming it turns the picked day into a LocalDate, creates a manual session in a
 * coroutine, then hands the new id to onOpenWorkout.
 */
package app.ascend.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material.icons.filled.DateRange
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.ElevatedCard
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.ExtendedFloatingActionButton
import androidx.compose.material3.Icon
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
import kotlinx.coroutines.launch
import kotlinx.datetime.LocalDate

@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun HistoryScreen(
    repo: Repo,
    onOpenSession: (Long) -> Unit,
    onOpenWorkout: (Long) -> Unit,
    onBack: (() -> Unit)? = null,
) {
    // Each flow is built once inside remember, so recomposition keeps collecting the same flow
    // instead of restarting it. Until the first emission the value is an empty list, so the
    // empty-state text can flash briefly.
    val sessions by remember { repo.dao.sessionsFlow() }.collectAsState(emptyList())
    val setCounts by remember { repo.dao.setCountsFlow() }.collectAsState(emptyList())
    val routines by remember { repo.dao.routineFlow() }.collectAsState(emptyList())
    // Coroutines launched here are cancelled when this screen leaves composition.
    val scope = rememberCoroutineScope()
    
    // Plain remember rather than a saved state, so an activity recreation closes the dialog.
    var isDatePickerOpen by remember { mutableStateOf(false) }

    Scaffold(
        topBar = {
            TopAppBar(
                title = { Text("History") },
                navigationIcon = {
                    if (onBack != null) {
                        // The back arrow is shown only when a callback is supplied, so a
                        // root-level history screen has no navigation icon.
                        IconButton(onClick = onBack) {
                            Icon(Icons.AutoMirrored.Filled.ArrowBack, "Back")
                        }
                    }
                }
            )
        },
        floatingActionButton = {
            ExtendedFloatingActionButton(
                text = { Text("Log past session") },
                icon = { Icon(Icons.Default.DateRange, null) },
                onClick = { isDatePickerOpen = true }
            )
        }
    ) { pad ->
        if (sessions.isEmpty()) {
            // The LazyColumn below is still composed, but with no items, so this text is the only
            // visible content.
            Text(
                "No sessions yet. Start one from Today, or log a past session by hand.",
                modifier = Modifier.padding(pad).padding(16.dp),
                color = MaterialTheme.colorScheme.onSurfaceVariant
            )
        }
        
        LazyColumn(
            Modifier.padding(pad).fillMaxSize(),
            contentPadding = PaddingValues(16.dp),
            verticalArrangement = Arrangement.spacedBy(8.dp)
        ) {
            // Keying by session id keeps each card's identity across list changes. The count
            // lookup scans setCounts once per card.
            items(sessions, key = { it.id }) { session ->
                val count = setCounts.firstOrNull { it.sessionId == session.id }?.n ?: 0
                // A session on a weekday with no routine slot falls back to "Workout" below, and one
                // with no count row shows 0 sets.
                val routineName = routines.find { it.dayOfWeek == session.dayOfWeek }?.focus
                
                // Blank parts are dropped before joining. If the duration text is blank, the
                // header is just the day, with no dangling separator.
                val headerLine = listOf(formatDay(session.epochDay), Format.duration(session.startedAt, session.finishedAt))
                    .filter { it.isNotBlank() }
                    .joinToString(" · ")
                
                // This line is never blank. For example, no routine on that weekday and 12 sets
                // gives "Workout · 12 sets".
                val subLine = listOf(routineName ?: "Workout", "$count sets").joinToString(" · ")

                // Cards end up 16dp apart: 8dp from spacedBy plus this 8dp bottom padding.
                ElevatedCard(
                    onClick = { onOpenSession(session.id) },
                    colors = CardDefaults.elevatedCardColors(containerColor = MaterialTheme.colorScheme.surface),
                    modifier = Modifier.fillMaxSize().padding(bottom = 8.dp)
                ) {
                    Column(Modifier.padding(16.dp), verticalArrangement = Arrangement.spacedBy(4.dp)) {
                        Text(headerLine, fontWeight = FontWeight.SemiBold, style = MaterialTheme.typography.titleMedium)
                        Text(subLine, color = MaterialTheme.colorScheme.onSurfaceVariant, style = MaterialTheme.typography.bodyMedium)
                    }
                }
            }
        }
    }

    if (isDatePickerOpen) {
        // The state is remembered inside the if, so it is dropped when the dialog closes and each
        // opening starts with no selection.
        val datePickerState = androidx.compose.material3.rememberDatePickerState()
        androidx.compose.material3.DatePickerDialog(
            onDismissRequest = { isDatePickerOpen = false },
            confirmButton = {
                TextButton(onClick = {
                    val millis = datePickerState.selectedDateMillis
                    isDatePickerOpen = false
                    if (millis != null) {
                        // Whole days since the epoch.
                        val date = kotlinx.datetime.LocalDate.fromEpochDays(millis / 86_400_000L)
                        // DatePicker millis mark UTC midnight, so the division is exact. For
                        // example, 172_800_000 / 86_400_000 = 2, which is 1970-01-03. The dialog
                        // is already closed before the coroutine starts.
                        scope.launch {
                            openSessionOnDate(onOpenWorkout, repo, date)
                        }
                    }
                }) { Text("OK") }
            },
            dismissButton = {
                TextButton(onClick = { isDatePickerOpen = false }) { Text("Cancel") }
            }
        ) {
            androidx.compose.material3.DatePicker(state = datePickerState)
        }
    }
}

/** Creates a manual session on [date] and opens it in the workout screen. */
private suspend fun openSessionOnDate(onOpenWorkout: (Long) -> Unit, repo: Repo, date: LocalDate) {
    // The session is inserted first and its returned id is used for navigation. If
    // createManualSession throws, onOpenWorkout is not called.
    onOpenWorkout(repo.createManualSession(date))
}
