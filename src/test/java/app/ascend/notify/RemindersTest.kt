package app.ascend.notify

import android.Manifest
import android.app.AlarmManager
import android.app.Notification
import android.app.NotificationManager
import android.content.Intent
import android.os.Looper
import android.provider.Settings
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import app.ascend.AscendApp
import app.ascend.MainActivity
import app.ascend.R
import app.ascend.closingAfter
import app.ascend.data.AppClock
import app.ascend.data.AppDatabase
import app.ascend.data.FitnessProfile
import app.ascend.data.NotifyType
import app.ascend.data.PlannedNotification
import app.ascend.data.Repo
import app.ascend.data.SentNotification
import app.ascend.data.buildDatabase
import app.ascend.ui.NotifyText
import kotlin.time.Instant
import kotlinx.coroutines.runBlocking
import kotlinx.datetime.LocalDateTime
import kotlinx.datetime.TimeZone
import kotlinx.datetime.toInstant
import kotlinx.datetime.toLocalDateTime
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowAlarmManager

/**
 * The reminder chain in the running app: Reminders arms the alarm, the alarm's broadcast reaches
 * the manifest's ReminderReceiver, which posts the due notification, records it and re-arms; its
 * tap opens MainActivity on the route it carries. The app's repo runs on a set clock (a Friday
 * noon to start) over the app's own database, so the planner's days are known.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE) // the hero's head is painted into a real bitmap
@Config(qualifiers = "w411dp-h891dp")
class RemindersTest {
    val compose = createEmptyComposeRule()

    private val app = ApplicationProvider.getApplicationContext<AscendApp>()
    private val zone = TimeZone.currentSystemDefault()
    private var now = millis("2025-06-13T12:00")
    private lateinit var db: AppDatabase
    private val alarms: ShadowAlarmManager get() = shadowOf(app.getSystemService(AlarmManager::class.java))
    private val posted: List<Notification>
        get() = shadowOf(app.getSystemService(NotificationManager::class.java)).allNotifications

    private fun millis(t: String) = LocalDateTime.parse(t).toInstant(zone).toEpochMilliseconds()

    @Before fun setUp() = runBlocking {
        app.repo.startUp()
        db = buildDatabase(app)
        app.repo = Repo(db, object : AppClock {
            override fun nowMillis() = now
            override fun today() = Instant.fromEpochMilliseconds(now).toLocalDateTime(zone).date
            override fun zone() = zone
        })
        shadowOf(app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS)
        // Monday, Wednesday and Saturday: tomorrow's session is the first planned.
        app.repo.training.buildProgramme(FitnessProfile(weekdays = listOf(1, 3, 6)), null)
        Unit
    }

    @get:Rule val rules = closingAfter(compose) { db }

    private fun <T : Any> await(what: String, get: () -> T?): T {
        val end = System.currentTimeMillis() + 20_000
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            get()?.let { return it }
            Thread.sleep(20)
        }
        throw AssertionError("no $what")
    }

    private fun alarmAfter(t: Long) = await("alarm after $t") {
        alarms.peekNextScheduledAlarm()?.takeIf { it.triggerAtMs > t }
    }

    /** The FIRE broadcast, as the alarm sends it; returns what the fire recorded. */
    private fun fire(): List<SentNotification> {
        app.sendBroadcast(Intent(app, ReminderReceiver::class.java).setAction("app.ascend.notify.FIRE"))
        return sent()
    }

    private fun sent() = await("record") { runBlocking { app.repo.notifications.log() }.sent.ifEmpty { null } }

    @Test
    fun `the alarm armed for tomorrow's session posts its reminder, records it and re-arms`() {
        Reminders.reschedule(app)
        val alarm = alarmAfter(0)
        val planned = runBlocking { app.repo.notifications.next() }!!
        assertEquals(NotifyType.REMINDER, planned.type)
        // The planner's first-week reminder time, 18:00 on the session's day.
        assertEquals(millis("2025-06-14T18:00"), alarm.triggerAtMs)

        now = alarm.triggerAtMs
        alarms.fireAlarm(alarm)
        assertEquals(listOf(planned.key), sent().map { it.key })
        val shown = posted.single()
        val text = NotifyText.render(planned)
        assertEquals(Reminders.CHANNEL, shown.channelId)
        assertEquals(R.drawable.ic_timer, shown.smallIcon.resId)
        assertEquals(text.title, shown.extras.getString(Notification.EXTRA_TITLE))
        assertEquals(text.body, shown.extras.getString(Notification.EXTRA_TEXT))
        assertNotNull("the hero's head", shown.getLargeIcon())
        // Re-armed at the next one: Sunday morning's note on the missed session, whose
        // "Move it" opens the week plan, where the session is moved.
        val next = alarmAfter(now)
        assertEquals(millis("2025-06-15T09:00"), next.triggerAtMs)
        now = next.triggerAtMs
        alarms.fireAlarm(next)
        await("second record") { runBlocking { app.repo.notifications.log() }.sent.takeIf { it.size == 2 } }
        val move = posted.single().actions.single()
        assertEquals("Move it", move.title)
        assertEquals("week", shadowOf(move.actionIntent).savedIntent.getStringExtra(MainActivity.EXTRA_ROUTE))
    }

    @Test
    fun `nothing is posted inside quiet hours`() = runBlocking {
        app.repo.notifications.saveSettings(
            app.repo.notifications.settings().copy(quietStartMinute = 17 * 60, quietEndMinute = 8 * 60))
        now = millis("2025-06-14T18:00")
        app.sendBroadcast(Intent(app, ReminderReceiver::class.java).setAction("app.ascend.notify.FIRE"))
        // The fire ends by re-arming; Saturday evening's reminder fell into the quiet window.
        alarmAfter(now)
        assertTrue(posted.isEmpty())
        assertTrue(app.repo.notifications.log().sent.isEmpty())
    }

    @Test
    fun `the review-pack notification's tap opens the pack settings`() {
        runBlocking {
            app.repo.notifications.saveSettings(app.repo.notifications.settings().copy(reviewPack = true))
        }
        app.profiles.update { it.copy(onboarded = true) }
        now = millis("2025-06-14T10:00")
        assertEquals(NotifyType.REVIEW_PACK, fire().first().type)
        val shown = posted.single()
        assertEquals("Your weekly pack is ready", shown.extras.getString(Notification.EXTRA_TITLE))

        shown.contentIntent.send()
        val tap = await("activity start") { shadowOf(app).nextStartedActivity }
        assertEquals(MainActivity::class.java.name, tap.component?.className)
        Settings.Global.putFloat(app.contentResolver, Settings.Global.ANIMATOR_DURATION_SCALE, 0f)
        ActivityScenario.launch<MainActivity>(tap).use {
            compose.waitUntil(10_000) { compose.onAllNodesWithText("Your data").fetchSemanticsNodes().isNotEmpty() }
            // Back on Home, a recreated activity (a rotation) does not open the tapped route again.
            it.onActivity { a -> a.onBackPressedDispatcher.onBackPressed() }
            compose.waitUntil(10_000) { compose.onAllNodesWithText("Your data").fetchSemanticsNodes().isEmpty() }
            it.recreate()
            compose.waitUntil(10_000) { listOf("Home", "Your data").any { t -> compose.onAllNodesWithText(t).fetchSemanticsNodes().isNotEmpty() } }
            compose.waitForIdle()
            assertTrue(compose.onAllNodesWithText("Your data").fetchSemanticsNodes().isEmpty())
        }
    }

    @Test
    fun `ignored notifications back off until the app is opened`() = runBlocking {
        val notify = app.repo.notifications
        // One delivery with another folded into it is one notification gone by; a second one is two.
        notify.record(PlannedNotification(NotifyType.WEEKLY, "a", now, folded = listOf(PlannedNotification(NotifyType.REMINDER, "r", now))))
        assertNotNull(notify.next())
        now += 60_000
        notify.record(PlannedNotification(NotifyType.MISSED, "b", now))
        assertNull(notify.next())
        now += 60_000
        Settings.Global.putFloat(app.contentResolver, Settings.Global.ANIMATOR_DURATION_SCALE, 0f)
        ActivityScenario.launch(MainActivity::class.java).use {
            // onResume marks the app opened and re-arms: tomorrow's reminder is back.
            assertEquals(millis("2025-06-14T18:00"), alarmAfter(0).triggerAtMs)
        }
    }
}
