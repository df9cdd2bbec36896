package app.ascend.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Card
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import app.ascend.data.DailyLog
import app.ascend.data.DailyLogs
import app.ascend.data.HabitSettings
import kotlinx.coroutines.CoroutineScope

// This excerpt of the daily log screen file holds the note editor, the goals
// section and the reusable titled section card. It relies on these members
// declared in other parts of the file:
//   private fun runInScope(scope: CoroutineScope, block: suspend () -> Unit)
//   private fun setNote(state: MutableState<String>, s: String)
//   internal fun logOf(state: State<DailyLog>): DailyLog
//   internal fun settingsOf(state: State<HabitSettings>): HabitSettings
@Composable private
fun NoteEditor(scope: CoroutineScope, logs: DailyLogs, state: State<DailyLog>) {
    // Keyed on the stored reflection, so the edit buffer is rebuilt from the log whenever that
    // value changes, and any unsaved typing is dropped.
    val source = remember(logOf(state).reflection) { mutableStateOf(logOf(state).reflection) }
    // Longer input, such as a paste, is cut to its first 280 characters rather than refused.
    OutlinedTextField(
        value = noteText(source),
        // notes are capped at 280 characters
        onValueChange = shortNote@{ setNote(source, it.take(280)) },
        modifier = Modifier.fillMaxWidth()
    )
    // The save runs as suspend work in the given scope and takes whatever the buffer holds at that
    // point.
    OutlinedButton(onClick = shortNote@{ runInScope(scope) { saveNoteAction(logs, source) } }) { Text("Save") }
}

internal fun noteText(state: MutableState<String>): String = state.value

@Composable private
fun GoalsSection(scope: CoroutineScope, logs: DailyLogs, state: State<HabitSettings>) {
    Stepper("Water goal", "${settingsOf(state).waterGoalMl} ml", onDown = shortNote@{ runInScope(scope) { waterDownAction(logs, state) } }, onUp = shortNote@{ runInScope(scope) { waterUpAction(logs, state) } })
    // A null sleep goal shows as "Off". Both steppers pass the settings state, not a snapshot.
    Stepper("Sleep goal", settingsOf(state).sleepGoalHours?.let { "${it.clean()} h" } ?: "Off", onDown = shortNote@{ runInScope(scope) { sleepDownAction(logs, state) } }, onUp = shortNote@{ runInScope(scope) { sleepUpAction(logs, state) } })
    Text("Water goals stay between 1 and 4 litres and never go up on their own.", style = MaterialTheme.typography.bodySmall)
}

@Composable
private fun Section(title: String, sub: String? = null, content: @Composable () -> Unit) {
    // The subtitle line is omitted when sub is null.
    Card(Modifier.fillMaxWidth()) { Column(Modifier.padding(16.dp), verticalArrangement = Arrangement.spacedBy(8.dp)) { Text(title, style = MaterialTheme.typography.titleMedium, fontWeight = FontWeight.SemiBold); if (sub != null) Text(sub, style = MaterialTheme.typography.bodySmall); content() } }
}
