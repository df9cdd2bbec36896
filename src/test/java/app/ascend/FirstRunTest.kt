package app.ascend

import android.provider.Settings
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.isEnabled
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.performClick
import androidx.test.core.app.ApplicationProvider
import app.ascend.data.AppClock
import app.ascend.data.LadderState
import app.ascend.data.SetEntry
import app.ascend.ui.EngineText
import app.ascend.ui.dayName
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import kotlinx.datetime.isoDayNumber
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.rules.ExternalResource
import org.junit.rules.RuleChain
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** The first run as a user meets it: AscendApp and MainActivity on a fresh install. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h4000dp")
@OptIn(androidx.compose.ui.test.ExperimentalTestApi::class)
class FirstRunTest {
    private val app = ApplicationProvider.getApplicationContext<AscendApp>()
    private val compose = createAndroidComposeRule(MainActivity::class.java, kotlinx.coroutines.test.StandardTestDispatcher())

    // Animations off in system settings (reduced motion, which the app honours) still the hero,
    // whose frame loop would otherwise keep Compose from going idle. A standard test dispatcher
    // resumes the app's coroutines on the main thread, as the app's own dispatcher does.
    @get:Rule val rules: RuleChain = RuleChain.outerRule(object : ExternalResource() {
        override fun before() {
            Settings.Global.putFloat(app.contentResolver, Settings.Global.ANIMATOR_DURATION_SCALE, 0f)
        }
    }).around(compose)

    private fun shows(text: String) = compose.onAllNodes(hasText(text, ignoreCase = true)).fetchSemanticsNodes().isNotEmpty()
    private fun waitUntil(condition: () -> Boolean) =
        compose.waitUntil(20_000) { compose.mainClock.advanceTimeByFrame(); condition() }
    private fun waitFor(text: String) = waitUntil { shows(text) }
    private fun click(text: String) {
        waitUntil { compose.onAllNodes(hasText(text, ignoreCase = true)).fetchSemanticsNodes().isNotEmpty() }
        compose.onAllNodes(hasText(text, ignoreCase = true)).onFirst().performClick()
    }

    @Test
    fun `setup, programme setup, Today, tabs, a level earned and the workout`() {
        val today = AppClock.System.today()
        // Setup: welcome, body, look, the strength test (chin-ups placed on the grid), done.
        waitFor("WELCOME TO ASCEND")
        click("GET STARTED"); click("NEXT"); click("NEXT")
        click("2 · Chin-ups"); click("NEXT")
        click("BUILD MY PROGRAMME")

        // Programme setup: defaults throughout, today among the training days, the test skipped.
        waitFor("How much have you trained?")
        runBlocking {
            val profile = app.profiles.profile.value
            assertTrue(profile.onboarded)
            assertEquals(1, profile.lastSeenLevel)
            assertTrue(LadderState("pull", 2) in app.repo.dao.states())
            assertEquals(today.toEpochDays(), app.repo.dao.body().single().epochDay)
        }
        click("NEXT"); click("NEXT"); click("NEXT"); click("NEXT")
        waitFor("When can you train?")
        val iso = today.dayOfWeek.isoDayNumber
        if (iso !in listOf(1, 3, 5)) click(dayName(iso).take(3))
        click("NEXT"); click("Skip the test")
        waitUntil { compose.onAllNodes(hasText("BUILD MY PROGRAMME") and isEnabled()).fetchSemanticsNodes().isNotEmpty() }
        click("BUILD MY PROGRAMME")

        // Today shows today's session.
        waitUntil { runBlocking { app.repo.training.programme() } != null }
        val session = runBlocking { app.repo.training.sessionFor(today, app.repo.training.painAreas()) }
        assertNotNull("no session planned today", session)
        waitFor(EngineText.day(session!!.dayKey))

        // A level earned away from a workout (two sessions logged days ago, the second a rung up the push-up
        // ladder) shows the level-up once; claiming it puts it away.
        assertTrue(!shows("Continue"))
        runBlocking {
            val now = AppClock.System.nowMillis()
            listOf("pushup.knee", "pushup.standard").forEachIndexed { i, ex ->
                val id = app.repo.createManualSession(kotlinx.datetime.LocalDate.fromEpochDays(today.toEpochDays() - 3 + i))
                repeat(3) { app.repo.saveSet(SetEntry(sessionId = id, exerciseId = ex, ladderId = "pushup", slot = 0, setIndex = it + 1, reps = 10, completedAt = now)) }
            }
            app.repo.syncGameSafely()
        }
        val level = runBlocking { app.repo.gameState.first()!!.level }
        assertTrue(level > 1)
        waitFor("Level $level!")
        click("Continue")
        waitUntil { !shows("Level $level!") }
        assertEquals(level, app.profiles.profile.value.lastSeenLevel)

        // The bottom bar switches the four tabs.
        click("Plan"); waitFor("Tap a day to see its workout.")
        click("Progress"); waitFor("Weekly review")
        click("Character"); waitFor("Customize character")
        click("Home"); waitFor(EngineText.day(session.dayKey))

        // Start opens prep; its start opens the engine workout of a session started today.
        click("Start workout")
        waitFor("Lighter version")
        click("Start workout")
        waitFor("GET WARM")
        assertNotNull(runBlocking { app.repo.dao.liveSessionOnDay(today.toEpochDays()) })
    }
}
