/*
 * Plays an Unwind session through UnwindScreen with the frame clock stepped by hand, and checks
 * three things: the ambient player's calls, the breathing minutes stored for today, and that the
 * sound stops when the screen leaves. The platform's AmbientPlayer appends one string per call to
 * heard, so the test compares the whole call sequence in order. Setting the shown state to false
 * removes the screen from composition partway through a second session.
 */
package app.ascend.ui

import android.app.Application
import android.content.Context
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.test.junit4.createComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.test.core.app.ApplicationProvider
import app.ascend.closingAfter
import app.ascend.data.AppDatabase
import app.ascend.data.Repo
import app.ascend.data.buildDatabase
import app.ascend.timer.AmbientSound.Kind
import app.ascend.ui.figure.LocalReduceMotion
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** Unwind as AppNav's unwind route shows it, over the real database; the platform's player records what it is told. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class, qualifiers = "w411dp-h891dp")
class UnwindScreenTest {
    val compose = createComposeRule()

    private val context: Context = ApplicationProvider.getApplicationContext()
    private lateinit var db: AppDatabase
    private lateinit var repo: Repo
    /**
     * One entry per player call, in order: "play KIND", "in", "out" or "stop".
     */
    private val heard = mutableListOf<String>()
    private val platform = object : AppPlatform {
        override val versionName = "test"
        override val openBatterySettings = {}
        override val alarmSoundSetting = false
        override val ambient = object : AmbientPlayer {
            override fun play(kind: Kind) { heard += "play $kind" }
            override fun stop() { heard += "stop" }
            override fun chime(inhale: Boolean) { heard += if (inhale) "in" else "out" }
        }
    }
    /**
     * Set to false to drop UnwindScreen from the composition while its sound is still playing.
     */
    private val shown = mutableStateOf(true)

    @Before fun setUp() {
        db = buildDatabase(context)
        repo = Repo(db)
    }

    @get:Rule val rules = closingAfter(compose) { db }

    /** The session runs on the wall clock; the frame clock is stepped along with it. */
    private fun run(ms: Long) = repeat((ms / 100).toInt()) { Thread.sleep(100); compose.mainClock.advanceTimeBy(100) }

    private fun tap(text: String) {
        compose.onAllNodesWithText(text).onFirst().performScrollTo().performClick()
        // One frame after the click lets the tap's effect reach the composition before the next
        // tap.
        compose.mainClock.advanceTimeBy(100)
    }

    @Test
    fun `a finished session is paced by chimes, adds its minutes, and the sound stops with the screen`() {
        // With auto-advance off, frames move only when the test steps the clock. Reduced motion is
        // provided as well.
        compose.mainClock.autoAdvance = false
        compose.setContent {
            CompositionLocalProvider(LocalPlatform provides platform, LocalReduceMotion provides true) {
                AscendTheme { if (shown.value) UnwindScreen(repo) {} }
            }
        }
        // The first frame is composed before the first tap.
        compose.mainClock.advanceTimeBy(100)
        tap("1 min"); tap("Soft tones"); tap("Start")
        // 61 s runs past the 60 s session so that the end and its stop call are reached.
        run(61_000)
        // One chime per phase: in for 5 s, out for 5 s, over one minute.
        val chimes = List(6) { listOf("in", "out") }.flatten()
        assertEquals(listOf("play TONES") + chimes + "stop", heard)
        // The minute is saved asynchronously; the wait reads today's breathingMin until it is 1.
        compose.waitUntil(10_000) { runBlocking { repo.daily.get().breathingMin } == 1 }
        compose.onAllNodesWithText("1 min added to today").onFirst().assertExists()

        heard.clear()
        tap("Rain"); tap("Start")
        // Removing the screen in the middle of a session must stop the sound. No chime is expected
        // within the one frame that follows.
        shown.value = false
        compose.mainClock.advanceTimeBy(100)
        assertEquals(listOf("play RAIN", "stop"), heard)
    }
}
