/*
 * Draws the settings screen and writes each change back to its store. It reads the profile from
 * ProfileStore and the notification settings from Repo as Compose state. Notification edits go
 * through saveSettings, which reads the stored settings, changes one field, saves, and then tells
 * the platform. Import takes two steps: the picked file's text waits in pendingImport until the
 * confirm dialog runs importData, and every outcome ends up in backupMessage. The editing field
 * chooses which one TimeDialog is open, and each dialog button closes the dialog before it saves.
 */
package app.ascend.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.selection.toggleable
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.Card
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Switch
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.TimePicker
import androidx.compose.material3.TopAppBar
import androidx.compose.material3.rememberTimePickerState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.unit.dp
import app.ascend.data.AppClock
import app.ascend.data.NotifyPlanner
import app.ascend.data.NotifySettings
import app.ascend.data.ProfileStore
import app.ascend.data.Repo
import kotlinx.coroutines.launch

/** The times the time dialog edits. */
private enum class TimeField { REMINDER, QUIET_START, QUIET_END }

/**
 * **Settings.** The weekly review pack; backups (export to a file the user picks, import one back
 * after a confirm); notifications (which ones, the reminder time or automatic, quiet hours, the
 * system pages) and the rest-timer signals.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun SettingsScreen(
    repo: Repo,
    profiles: ProfileStore,
    onBack: () -> Unit,
    /**
     * True on settings_pack, the route the review-pack notification opens: there the review card
     * saves its pack on its own (its autoSave).
     */
    openTimerTools: Boolean = false,
    openReview: () -> Unit,
) {
    // Supplies the app version name, the notification permission check, the system settings pages
    // and the callback that runs after a settings change.
    val platform = LocalPlatform.current
    // Imports and settings saves are launched here, so they are cancelled if the screen leaves
    // composition.
    val scope = rememberCoroutineScope()
    // This feeds the rest-timer switches; export reads profiles.profile.value directly, without
    // going through this state.
    val profile by profiles.profile.collectAsState()
    // Until the first value arrives, the switches show the defaults from NotifySettings().
    val settings by remember { repo.notifications.observeSettings() }
        .collectAsState(initial = NotifySettings())

    // An empty string hides the message, and each export or import outcome replaces the one
    // before.
    var backupMessage by remember { mutableStateOf("") }
    // The picked backup's text, held until the user confirms or cancels the replace.
    var pendingImport by remember { mutableStateOf<String?>(null) }
    // The time the dialog edits; null while it is closed.
    var editing by remember { mutableStateOf<TimeField?>(null) }

    // onSaved gets null on success or the exception on failure. A successful read does not import
    // anything yet; it only sets pendingImport, which opens the confirm dialog. A failed read sets
    // a message and leaves pendingImport as it was.
    val files = rememberBackupFiles(
        onSaved = { e ->
            backupMessage = e?.let { "Couldn't export: ${it.message}" } ?: "Backup saved."
        },
        onRead = { r ->
            r.getOrNull()?.let { pendingImport = it }
            r.exceptionOrNull()?.let { backupMessage = "Couldn't open the file: ${it.message}" }
        },
    )

    fun exportData() {
        // The profile as it is when the save happens goes into the file.
        files.save("ascend-backup-${AppClock.System.today()}.json") {
            // The app's version name goes into the packed file with the data and the profile.
            packJson(repo, profiles.profile.value, platform.versionName)
        }
    }

    // The returned Job is ignored, and the outcome only reaches the user through backupMessage.
    fun importData(text: String) = scope.launch {
        // The try is an expression, so either the success text or the failure text is assigned.
        // For example, 1 session gives "Imported 1 session." and 0 gives "Imported 0 sessions."
        backupMessage = try {
            // The catch covers this call, the profile save and the platform call alike.
            val result = repo.importJson(text)
            // The file's profile and avatar replace the current ones when it has them.
            result.profile?.let { profiles.save(it) }
            // The platform is told after the data is replaced, so it reacts to the imported
            // contents.
            platform.notificationSettingsChanged()
            "Imported ${result.sessions} ${if (result.sessions == 1) "session" else "sessions"}."
        } catch (e: Exception) {
            "Couldn't import that file: ${e.message}"
        }
    }

    // Starts from the stored settings, so a change keeps every other saved field; the platform is
    // told only after the save, so rescheduling sees the new value.
    fun saveSettings(change: (NotifySettings) -> NotifySettings) = scope.launch {
        // This reads the store rather than the collected settings state, which still holds the
        // NotifySettings() defaults until the first value arrives.
        repo.notifications.saveSettings(change(repo.notifications.settings()))
        platform.notificationSettingsChanged()
    }

    // The scaffold's padding is applied before the scroll, so the content scrolls below the top
    // bar.
    Scaffold(
        topBar = {
            TopAppBar(
                title = {
                    Text("Settings")
                },
                navigationIcon = {
                    IconButton(onClick = onBack) {
                        // The auto-mirrored arrow flips in right-to-left layouts.
                        Icon(
                            Icons.AutoMirrored.Filled.ArrowBack,
                            contentDescription = "Back",
                        )
                    }
                },
            )
        },
    ) { padding ->
        Column(
            Modifier
                .padding(padding)
                .fillMaxSize()
                .verticalScroll(rememberScrollState())
                .padding(16.dp),
            verticalArrangement = Arrangement.spacedBy(16.dp),
        ) {
            // The review card gets openTimerTools as its autoSave flag and opens the review
            // through openReview.
            ReviewPackCard(repo, profiles, autoSave = openTimerTools, onOpenReview = openReview)

            SettingsCard("Your data") {
                Text(
                    "Export saves your sessions, goals, bodyweight and profile to a file you " +
                        "choose. Import replaces them with a file's contents.",
                    style = MaterialTheme.typography.bodySmall,
                )
                // Export is always offered, and its outcome arrives through onSaved.
                Button(onClick = ::exportData, modifier = Modifier.fillMaxWidth()) {
                    Text("Export data")
                }
                // Import appears only where the backup files helper can open files.
                if (files.canOpen) {
                    OutlinedButton(onClick = files::open, modifier = Modifier.fillMaxWidth()) {
                        Text("Import data")
                    }
                }
                backupMessage.takeIf { it.isNotEmpty() }?.let {
                    Text(it, color = MaterialTheme.colorScheme.primary, style = MaterialTheme.typography.bodySmall)
                }
            }

            SettingsCard("Notifications") {
                // This check runs on every recomposition. It only shows a warning, and the
                // switches below still save.
                if (!platform.notificationsAllowed()) {
                    Text(
                        "Notifications are turned off for Ascend on this phone.",
                        color = MaterialTheme.colorScheme.error,
                        style = MaterialTheme.typography.bodySmall,
                    )
                }
                // The switch shows the observed value, so it flips once the saved settings are
                // emitted back, not when it is tapped.
                SwitchRow("Session reminder", "On days with a session planned.", settings.reminder) { on ->
                    saveSettings { it.copy(reminder = on) }
                }
                // A null reminderMinute means automatic; otherwise, for example, 450 shows as
                // "07:30".
                TimeRow(
                    "Reminder time",
                    settings.reminderMinute?.let(::clockText)
                        ?: "Automatic: an hour before you usually train",
                ) { editing = TimeField.REMINDER }
                SwitchRow("Missed session", "The morning after, to move it to another day.", settings.missed) { on ->
                    saveSettings { it.copy(missed = on) }
                }
                SwitchRow("Week ahead", "Monday morning.", settings.weekly) { on ->
                    saveSettings { it.copy(weekly = on) }
                }
                SwitchRow("Comeback", "After a week or more without training.", settings.comeback) { on ->
                    saveSettings { it.copy(comeback = on) }
                }
                // Quiet hours always have a stored minute, so they need no automatic text.
                TimeRow("Quiet hours start", clockText(settings.quietStartMinute)) { editing = TimeField.QUIET_START }
                TimeRow("Quiet hours end", clockText(settings.quietEndMinute)) { editing = TimeField.QUIET_END }
                Text(
                    "If reminders arrive late or not at all, let Ascend run in the background.",
                    style = MaterialTheme.typography.bodySmall,
                )
                // The battery page callback is always provided, while the notification page button
                // below appears only when the platform supplies one.
                OutlinedButton(onClick = platform.openBatterySettings, modifier = Modifier.fillMaxWidth()) {
                    Text("Open battery settings")
                }
                platform.openNotificationSettings?.let { open ->
                    OutlinedButton(onClick = open, modifier = Modifier.fillMaxWidth()) {
                        Text("Open notification settings")
                    }
                }
            }

            // These switches save through profiles.update, not through saveSettings, so the
            // platform is not told about them.
            SettingsCard("Rest timer") {
                // Only where the platform offers the alarm sound.
                if (platform.alarmSoundSetting) {
                    SwitchRow("Alarm sound", "A sound when a rest or intervals end.", profile.alarmSound) { on ->
                        profiles.update { it.copy(alarmSound = on) }
                    }
                }
                SwitchRow("Rest warning", "A buzz at each change of round and rest.", profile.restWarning) { on ->
                    profiles.update { it.copy(restWarning = on) }
                }
            }
        }
    }

    // While text is pending the dialog stays shown; dismissing it or pressing Cancel clears the
    // text. Replace clears it before launching the import, so the dialog closes at once.
    pendingImport?.let { text ->
        AlertDialog(
            onDismissRequest = { pendingImport = null },
            confirmButton = {
                TextButton(onClick = {
                    pendingImport = null
                    importData(text)
                }) {
                    Text("Replace")
                }
            },
            dismissButton = {
                TextButton(onClick = { pendingImport = null }) {
                    Text("Cancel")
                }
            },
            title = {
                Text("Replace your data?")
            },
            text = {
                Text(
                    "Importing replaces all sessions, goals and bodyweight " +
                        "entries with the file's contents, and your profile " +
                        "and avatar if the file has them. Export first if " +
                        "unsure."
                )
            },
        )
    }

    // Only one time dialog is open at a time, chosen by the field being edited.
    editing?.let { field ->
        val close = { editing = null }
        when (field) {
            // When the reminder is automatic, the picker starts at
            // NotifyPlanner.FIRST_WEEK_MINUTE, and Use automatic stores null again.
            TimeField.REMINDER -> TimeDialog(
                title = "Reminder time",
                minute = settings.reminderMinute ?: NotifyPlanner.FIRST_WEEK_MINUTE,
                onAutomatic = {
                    close()
                    saveSettings { it.copy(reminderMinute = null) }
                },
                onSet = { m ->
                    close()
                    saveSettings { it.copy(reminderMinute = m) }
                },
                onCancel = close,
            )
            // Quiet hours get no automatic option, so onAutomatic is null and the button is
            // hidden.
            TimeField.QUIET_START -> TimeDialog(
                title = "Quiet hours start",
                minute = settings.quietStartMinute,
                onAutomatic = null,
                onSet = { m ->
                    close()
                    saveSettings { it.copy(quietStartMinute = m) }
                },
                onCancel = close,
            )
            TimeField.QUIET_END -> TimeDialog(
                title = "Quiet hours end",
                minute = settings.quietEndMinute,
                onAutomatic = null,
                onSet = { m ->
                    close()
                    saveSettings { it.copy(quietEndMinute = m) }
                },
                onCancel = close,
            )
        }
    }
}

/** Minutes after midnight as 24-hour HH:MM. */
private fun clockText(minute: Int): String =
    "${(minute / 60).toString().padStart(2, '0')}:${(minute % 60).toString().padStart(2, '0')}"

/**
 * Lays out a full-width card with its title above the content, 8 dp apart.
 */
@Composable
private fun SettingsCard(title: String, content: @Composable ColumnScope.() -> Unit) {
    Card(Modifier.fillMaxWidth()) {
        Column(Modifier.padding(16.dp), verticalArrangement = Arrangement.spacedBy(8.dp)) {
            Text(title, style = MaterialTheme.typography.titleMedium)
            content()
        }
    }
}

/** The whole row toggles, so the label and the switch read as one control. */
@Composable
private fun SwitchRow(title: String, detail: String, checked: Boolean, onChange: (Boolean) -> Unit) {
    // Role.Switch makes accessibility services announce the whole row as one switch.
    Row(
        Modifier.toggleable(value = checked, role = Role.Switch, onValueChange = onChange),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // Weight 1 takes the spare width, which pushes the switch to the end of the row.
        Column(Modifier.weight(1f)) {
            Text(title, style = MaterialTheme.typography.titleSmall)
            Text(detail, style = MaterialTheme.typography.bodySmall)
        }
        // A null onCheckedChange leaves the switch display-only, so each tap is handled once, by
        // the row.
        Switch(checked = checked, onCheckedChange = null)
    }
}

/**
 * Only the Change button is clickable, and it opens the dialog through onChange.
 */
@Composable
private fun TimeRow(title: String, value: String, onChange: () -> Unit) {
    Row(verticalAlignment = Alignment.CenterVertically) {
        Column(Modifier.weight(1f)) {
            Text(title, style = MaterialTheme.typography.titleSmall)
            Text(value, style = MaterialTheme.typography.bodySmall)
        }
        TextButton(onClick = onChange) { Text("Change") }
    }
}

/**
 * A 24-hour time picker: Set saves the picked minute, Use automatic (only where [onAutomatic] is
 * given) hands the choice back to the app, Cancel keeps what was there.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
private fun TimeDialog(
    title: String,
    minute: Int,
    onAutomatic: (() -> Unit)?,
    onSet: (Int) -> Unit,
    onCancel: () -> Unit,
) {
    // The picker state is remembered, and the dialog leaves composition when it closes, so each
    // opening starts from the given minute; for example, 1290 opens at 21:30.
    val state = rememberTimePickerState(initialHour = minute / 60, initialMinute = minute % 60, is24Hour = true)
    AlertDialog(
        onDismissRequest = onCancel,
        title = { Text(title) },
        text = { TimePicker(state = state) },
        confirmButton = {
            Row {
                // Use automatic sits next to Set, in the confirm slot.
                if (onAutomatic != null) {
                    TextButton(onClick = onAutomatic) {
                        Text("Use automatic")
                    }
                }
                // The hour and minute are turned back into minutes after midnight; for example,
                // 21:30 gives 1290.
                TextButton(onClick = { onSet(state.hour * 60 + state.minute) }) {
                    Text("Set")
                }
            }
        },
        dismissButton = {
            TextButton(onClick = onCancel) {
                Text("Cancel")
            }
        },
    )
}
