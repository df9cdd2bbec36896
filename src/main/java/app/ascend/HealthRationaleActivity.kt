/*
 * Shows a fixed, read-only explanation of how the app uses health data, with nothing to load and
 * no state to keep. The activity's only job is to put HEALTH_RATIONALE on screen inside the app
 * theme: the first string is shown as a heading and the rest as body text, in a column that
 * scrolls. A single button closes the activity.
 */
package app.ascend

import android.os.Bundle

import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.safeDrawingPadding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Button
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import app.ascend.ui.AscendTheme

/**
 * Health Connect's privacy-policy screen: what Ascend reads and why. Health Connect opens it
 * through androidx.health.ACTION_SHOW_PERMISSIONS_RATIONALE (Android 13 and below) and, from
 * Android 14, through the manifest's VIEW_PERMISSION_USAGE alias of this activity.
 */
class HealthRationaleActivity : ComponentActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        // super.onCreate runs first so the activity's lifecycle and saved state are set up before
        // any Compose content is attached.
        super.onCreate(savedInstanceState)
        setContent {
            AscendTheme {
                // The Surface fills the whole window, so the theme's background shows behind the
                // text rather than the bare window.
                Surface(Modifier.fillMaxSize()) {
                    // safeDrawingPadding comes before verticalScroll, so the scrolling area stays
                    // clear of system bars and cutouts. The 24dp padding comes after it and
                    // scrolls along with the text.
                    Column(
                        Modifier.safeDrawingPadding().verticalScroll(rememberScrollState()).padding(24.dp),
                        verticalArrangement = Arrangement.spacedBy(12.dp),
                    ) {
                        // Only index 0 gets the headline style, so the title must stay first in
                        // HEALTH_RATIONALE. Every later line is styled as body text.
                        HEALTH_RATIONALE.forEachIndexed { i, line ->
                            Text(line, style = if (i == 0) MaterialTheme.typography.headlineSmall else MaterialTheme.typography.bodyLarge)
                        }
                        // finish closes only this activity and returns to whichever screen opened
                        // it. HealthRationaleClose supplies the button's "Close" label.
                        Button(onClick = ::finish, content = HealthRationaleClose)
                    }
                }
            }
        }
    }
}

/** The screen's text: a title, then what is read and why, then how the data is kept. */
internal val HEALTH_RATIONALE = listOf(
    "How Ascend uses Health Connect",
    "Ascend only reads from Health Connect. It never writes to it.",
    "Steps: your step count per day, shown in your daily log and used by the daily step challenge.",
    "Sleep: your sleep sessions, filed under the morning you wake up, for the hours, bedtime and wake time in your daily log.",
    "Weight: your last weigh-in of each day, added to your body weights in Progress for days you haven't logged a weight in Ascend.",
    "What Ascend reads stays in its daily log on this phone. It leaves the phone only inside a backup or a weekly review pack that you choose to send. A value you log by hand is never replaced.",
    "You can switch steps, sleep and weight off on the daily log's health card, and take access back at any time in Health Connect's settings.",
)

/** Content of the health rationale screen's close button. */
val HealthRationaleClose: @Composable RowScope.() -> Unit = { Text("Close") }
