package app.ascend.health

import android.content.Intent
import android.os.Build
import android.provider.Settings
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import app.ascend.AscendApp
import app.ascend.HEALTH_RATIONALE
import app.ascend.HealthRationaleActivity
import app.ascend.MainActivity
import app.ascend.data.DailyLog
import app.ascend.data.HabitSettings
import app.ascend.data.HealthDay
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.util.ReflectionHelpers

/** Health Connect reads into the daily log, its rationale screen and the daily log's health card. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h891dp")
class HealthTest {
    @get:Rule val compose = createEmptyComposeRule()
    private val app = ApplicationProvider.getApplicationContext<AscendApp>()

    @Test
    fun `syncHealth stores the days read, retries after a failed read, then waits out the window`() = runBlocking {
        val daily = app.repo.daily
        daily.saveSettings(HabitSettings(stepsFromHealth = true, sleepFromHealth = true, weightFromHealth = true))
        val day = daily.get().epochDay - 1
        val reads = mutableListOf<Int>()
        val read: suspend (Int) -> List<HealthDay> = { n ->
            reads += n
            listOf(HealthDay(day, steps = 8042, sleepHours = 7.6, bedtimeMin = 1410, wakeMin = 465, weightKg = 72.5))
        }
        // A read that throws records no sync time, so the next sync reads again.
        runCatching { daily.syncHealth({ error("no access") }) }
        assertEquals(1, daily.syncHealth(read)?.size)
        assertEquals(DailyLog(day, sleepHours = 7.6, bedtimeMin = 1410, wakeMin = 465, sleepSource = "health", steps = 8042, stepsSource = "health"), daily.get(day))
        assertEquals(72.5, app.repo.dao.body().single { it.epochDay == day }.weightKg, 0.0)
        // Within the 30 minutes only a forced sync ("Sync now") reads.
        assertNull(daily.syncHealth(read))
        daily.syncHealth(read, force = true)
        assertEquals(listOf(15, 15), reads)
    }

    @Test
    fun `the rationale screen opens from Health Connect's intents and closes`() {
        // Health Connect looks the screen up by its action in this package, then opens what it
        // found; Android 14 and up through the permission-usage alias.
        fun found(intent: Intent) = app.packageManager.queryIntentActivities(intent.setPackage(app.packageName), 0).single().activityInfo
        val usage = Intent("android.intent.action.VIEW_PERMISSION_USAGE").addCategory("android.intent.category.HEALTH_PERMISSIONS")
        assertEquals(HealthRationaleActivity::class.java.name, found(usage).targetActivity)
        val intent = Intent("androidx.health.ACTION_SHOW_PERMISSIONS_RATIONALE")
        intent.setClassName(app, found(intent).name)
        ActivityScenario.launch<HealthRationaleActivity>(intent).use { scenario ->
            HEALTH_RATIONALE.forEach { compose.onNodeWithText(it).assertExists() }
            compose.onNodeWithText("Close").performClick()
            scenario.onActivity { assertTrue(it.isFinishing) }
        }
    }

    @Test
    fun `without Health Connect the daily log's health card offers to install it`() {
        // Robolectric's Android 15 has no Health Connect module: the card says it is not
        // available. On Android 9 to 13 it is an app; run as 13, where the app is not installed.
        app.profiles.update { it.copy(onboarded = true) }
        Settings.Global.putFloat(app.contentResolver, Settings.Global.ANIMATOR_DURATION_SCALE, 0f)
        val sdk = Build.VERSION.SDK_INT
        ReflectionHelpers.setStaticField(Build.VERSION::class.java, "SDK_INT", 33)
        try {
            val intent = Intent(app, MainActivity::class.java).putExtra(MainActivity.EXTRA_ROUTE, "daily")
            ActivityScenario.launch<MainActivity>(intent).use { scenario ->
                compose.waitUntil(15_000) { compose.onAllNodes(hasText("Install Health Connect")).fetchSemanticsNodes().isNotEmpty() }
                compose.onNodeWithText("Install Health Connect").performClick()
                scenario.onActivity { activity ->
                    val store = shadowOf(activity).nextStartedActivity
                    assertEquals("com.android.vending", store.`package`)
                    assertTrue(store.data.toString().startsWith("market://details?id=com.google.android.apps.healthdata"))
                }
            }
        } finally {
            ReflectionHelpers.setStaticField(Build.VERSION::class.java, "SDK_INT", sdk)
        }
    }
}
