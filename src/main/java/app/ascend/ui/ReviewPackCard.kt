/*
 * Shows the weekly review card: it asks for consent and a display name, then lets the user save a
 * review pack to a file, open a returned adjustments file, toggle the Saturday reminder and, where
 * a relay is available, send the pack directly. The card's actions all report into one shared
 * message state, which the import and send helpers also receive so they can write their outcome
 * there. Saving builds the file name from the profile and the date, and builds the JSON from the
 * profile line plus the repository export. Opening a file hands its text to an import step, whose
 * summary comes from importAdjustments.
 */
package app.ascend.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.Card
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Switch
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import app.ascend.data.AdjustmentsException
import app.ascend.data.AdjustmentsImport
import app.ascend.data.AppClock
import app.ascend.data.NotifySettings
import app.ascend.data.Profile
import app.ascend.data.ProfileStore
import app.ascend.data.RelayState
import app.ascend.data.Repo
import app.ascend.data.ReviewRelay
import app.ascend.engine.Goal

import kotlinx.coroutines.launch

/** Consent wording, shown in the opt-in dialog. */
const val REVIEW_CONSENT_TEXT =
    "Each Saturday you save a weekly pack to your review folder. The changes suggested " +
        "for you come back as a file you open with Ascend, and nothing changes until you " +
        "accept it. You can stop at any time."

/**
 * The weekly review on the phone: explain the process, opt in with a
 * display name, save the current pack on demand, open an adjusted plan
 * from a file, and the Saturday reminder.
 */
@Composable
fun ReviewPackCard(
    repo: Repo,
    profiles: ProfileStore,
    /** Save a pack on its own when the card appears, if the user has consented. */
    autoSave: Boolean,
    onOpenReview: () -> Unit,
) {
    // The profile is collected here for rendering, but the actions read profiles.profile.value at
    // call time, so they always use the latest stored profile.
    val profile by profiles.profile.collectAsState()
    val platform = LocalPlatform.current
    val scope = rememberCoroutineScope()
    // The flow is remembered so recomposition does not subscribe again; default NotifySettings are
    // shown until the first value arrives.
    val settings by remember { repo.notifications.observeSettings() }
        .collectAsState(initial = NotifySettings())

    // A single status line shared by every action here; empty hides it.
    val messageState = remember { mutableStateOf("") }
    // The delegate and the raw messageState point at the same state: the card writes through the
    // delegate, while helpers that run outside composition get messageState.
    var message by messageState
    var showConsent by remember { mutableStateOf(false) }

    // A null error from the save callback means success. A read result can succeed, and its text
    // is then imported in a new coroutine, or it can fail, and its message is shown.
    val files = rememberBackupFiles(
        onSaved = { e ->
            message = e?.let { "Couldn't save: ${it.message}" }
                ?: "Pack saved. Your plan adjustments come back after the Saturday review."
        },
        onRead = { r ->
            r.getOrNull()?.let { scope.launch { importPickedText(it, repo, profiles, onOpenReview, messageState) } }
            r.exceptionOrNull()?.let { message = "Couldn't open the file: ${it.message}" }
        },
    )

    // The file name is fixed at the click, while the JSON is produced by the lambda that
    // files.save runs later.
    fun savePack() {
        files.save(packFileName(profiles.profile.value, AppClock.System.today().toString()),) {
            packJson(repo, profiles.profile.value, platform.versionName)
        }
    }

    // Saves a pack on its own when asked to and the user has consented.
    LaunchedEffect(autoSave) {
        // The effect is keyed on autoSave, so it runs again only when that flag changes, and
        // consent is checked against the stored profile at that moment.
        if (autoSave && profiles.profile.value.reviewConsent) savePack()
    }

    // The current stored settings are read and only reviewPack is replaced, so other notification
    // fields are kept. The platform is told after the save completes.
    fun setReminder(on: Boolean) = scope.launch {
        repo.notifications.saveSettings(repo.notifications.settings().copy(reviewPack = on))
        platform.notificationSettingsChanged()
    }

    Card(Modifier.fillMaxWidth()) {
        Column(
            Modifier.padding(16.dp),
            verticalArrangement = Arrangement.spacedBy(8.dp),
        ) {
            Text("Weekly review", style = MaterialTheme.typography.titleMedium)
            // Before consent, only the explanation and the opt-in button are shown. Every pack
            // action sits behind consent.
            if (!profile.reviewConsent) {
                Text(
                    "Send a pack each Saturday to have your plan reviewed. Changes made for you "
                        + "come back as a file you open with Ascend, and you accept or dismiss "
                        + "each one.",
                    style = MaterialTheme.typography.bodySmall,
                )
                Button(
                    onClick = { showConsent = true },
                    modifier = Modifier.fillMaxWidth(),
                ) { Text("Turn on the weekly review…") }
            } else {
                Text(
                    "Sending as ${profile.name.ifBlank { "(no name)" }} · ID ${profile.profileId}. "
                        + "Save your pack into the review folder you were given.",
                    style = MaterialTheme.typography.bodySmall,
                )
                // Without scheduled notifications, the switch is replaced by advice to set a
                // manual reminder.
                if (platform.scheduledNotifications) {
                    Row(verticalAlignment = Alignment.CenterVertically) {
                        Column(Modifier.weight(1f)) {
                            Text("Saturday reminder", style = MaterialTheme.typography.titleSmall)
                            Text(
                                "10:00 on Saturdays. The review runs at 19:00 Paris time.",
                                style = MaterialTheme.typography.bodySmall,
                            )
                        }
                        Switch(
                            checked = settings.reviewPack,
                            onCheckedChange = ::setReminder,
                        )
                    }
                } else {
                    Text(
                        "This version can't remind you, so set a phone reminder for Saturday " +
                            "morning. On iPhone the pack downloads to Files: upload it to your " +
                            "Drive folder from there.",
                        style = MaterialTheme.typography.bodySmall,
                    )
                }
                // Automatic sending, where the platform can reach the review script.
                if (ReviewRelay.URL.isNotBlank() && platform.reviewHttp != null) {
                    // This state lives only while the relay section is composed, and it is loaded
                    // once each time the section enters composition.
                    val relayState = remember { mutableStateOf(RelayState()) }
                    LaunchedEffect(Unit) { loadRelayState(repo, relayState) }
                    // A blank lastError counts as no failure, so the retry note is left out.
                    val relayError = relayState.value.lastError.takeIf { it.isNotBlank() }
                    Text(
                        "Your pack sends itself on Saturday, and your changes arrive after " +
                            "the review. ${relayError?.let { "Last try failed ($it); it retries when you open the app." } ?: ""}",
                        style = MaterialTheme.typography.bodySmall,
                    )
                    OutlinedButton(
                        onClick = { scope.launch { sendPack(platform, repo, profiles, messageState) } },
                        modifier = Modifier.fillMaxWidth(),
                    ) { Text("Send my pack now") }
                }
                Button(
                    onClick = ::savePack,
                    modifier = Modifier.fillMaxWidth(),
                ) { Text("Save my review pack") }
                if (files.canOpen) {
                    OutlinedButton(onClick = files::open, modifier = Modifier.fillMaxWidth()) {
                        Text("Open my adjusted plan…")
                    }
                }
                // Opting out clears consent and turns the reminder off, but keeps the display name
                // for the next opt-in.
                TextButton(onClick = {
                    profiles.update { it.copy(reviewConsent = false) }
                    setReminder(false)
                    message = "Weekly review is off."
                }) { Text("Turn off the weekly review") }
            }
            // An empty message hides the status line, so each action replaces the previous text
            // rather than appending to it.
            message.takeIf { it.isNotEmpty() }?.let {
                Text(
                    it,
                    color = MaterialTheme.colorScheme.primary,
                    style = MaterialTheme.typography.bodySmall,
                )
            }
        }
    }

    if (showConsent) {
        // The draft name is seeded from the profile each time the dialog opens, because the
        // remembered state is dropped when the dialog leaves composition. Cancel discards it.
        var name by remember { mutableStateOf(profile.name) }
        // Confirming needs a non-blank name. It stores the trimmed name with consent and turns on
        // the reminder.
        AlertDialog(
            onDismissRequest = { showConsent = false },
            confirmButton = {
                TextButton(
                    enabled = name.isNotBlank(),
                    onClick = {
                        showConsent = false
                        profiles.update { it.copy(name = name.trim(), reviewConsent = true) }
                        // Consenting also turns on the Saturday reminder.
                        setReminder(true)
                        message = "Weekly review is on. Save your first pack now, or wait for " +
                            "Saturday's reminder."
                    },
                ) { Text("I understand") }
            },
            dismissButton = {
                TextButton(onClick = { showConsent = false }) { Text("Cancel") }
            },
            title = { Text("Turn on the weekly review") },
            text = {
                Column(verticalArrangement = Arrangement.spacedBy(8.dp)) {
                    Text(REVIEW_CONSENT_TEXT, style = MaterialTheme.typography.bodySmall)
                    // take(20) cuts pasted or typed input to 20 characters, so the stored name
                    // never exceeds the stated limit.
                    OutlinedTextField(
                        value = name,
                        onValueChange = { name = it.take(20) },
                        label = { Text("Your display name") },
                        supportingText = { Text("Up to 20 characters.") },
                        singleLine = true,
                    )
                }
            },
        )
    }

}

/**
* The pack's file name: a slug of the display name (or the profile id
* when that is blank) followed by the date.
* */
internal fun packFileName(pr: Profile, date: String): String {
   // Each character that is not a letter or digit becomes '-', and dashes are trimmed only at the
   // ends. For example, "Anne  Marie!" becomes "anne--marie"; a name with no letters or digits
   // falls back to profileId.
   val id = pr.name.lowercase()
   .map { if (it.isLetterOrDigit()) it else '-' }
   .joinToString("").trim('-').ifBlank { pr.profileId }
   // For example, a name "Jo" and a date string d give "ascend-pack-jo-d.json".
   return "ascend-pack-$id-$date.json"
}

/**
 * The one-line profile summary put into the pack, ending with its own newline.
 */
internal fun reviewProfileLine(pr: Profile, goal: Goal?): String {
    // The female flag chooses both the frame label variant and the word that follows it.
    val extra = if (pr.female) "shape" else "frame"
    // A null age leaves out the whole ", age N" part instead of printing null.
    val age = pr.age?.let { ", age $it" }.orEmpty()
    return "Profile: ${pr.heightCm} cm, start weight ${clean(pr.startWeightKg)} kg, " +
        "${pr.frame.labelFor(pr.female).lowercase()} $extra$age. " +
        "Goal: ${goal?.let { EngineText.goal(it) } ?: "not set"}.\n"
}

/**
 * The current pack JSON as it will be saved.
 */
internal suspend fun packJson(repo: Repo, pr: Profile, appVersion: String): String {
    // The goal comes from the training profile, and a missing training profile yields the "not
    // set" wording.
    val profileLine = reviewProfileLine(pr, repo.training.profile()?.goal)
    return repo.exportJson(pr, profileLine, appVersion)
}

/**
 * Import a received adjustments file and turn its outcome into the
 * screen's message; the flag is true when any change is waiting.
 */
internal suspend fun importAdjustments(
    repo: Repo,
    profiles: ProfileStore,
    text: String,
): Pair<Boolean, String> {
    // Only AdjustmentsException is caught and turned into a message. Any other failure propagates
    // to the caller's coroutine.
    return try {
        val outcome: AdjustmentsImport = repo.coach.import(text, profiles.profile.value.profileId)
        // The summary says no usable changes when none were accepted, even if some were refused.
        // Otherwise the noun agrees with the count, so 1 gives "1 change to review" and 3 gives "3
        // changes to review".
        val summary = if (outcome.accepted == 0) "The file had no changes this phone can use."
        else "${outcome.accepted} ${if (outcome.accepted == 1) "change" else "changes"} ${"to review. Accept the ones you want."}"
        // Refused items add a count sentence. For example, 2 accepted and 1 refused gives "2
        // changes to review. Accept the ones you want. 1 skipped because they don't fit your plan
        // or kit." with a true flag.
        val skipped = if (outcome.refused.isEmpty()) ""
        else " ${outcome.refused.size}" +
                " skipped because they don't fit your plan or kit."
        (outcome.accepted > 0) to (summary + skipped)
        }
    catch (e: AdjustmentsException) { false to (e.message ?: "Couldn't read that file.") }
}
