/*
 * Starts RestTimerService under Robolectric with an end time, cue times and a title passed as
 * intent extras. It checks the foreground notification the service posts. It then advances the
 * main looper past the rest cue and past the end, checking the vibration and that the service
 * stops itself.
 */
package app.ascend.timer

import android.app.Application
import android.app.Notification
import android.content.Context
import android.content.Intent
import android.content.pm.ServiceInfo
import android.os.Looper
import android.os.Vibrator
import androidx.core.app.NotificationCompat
import androidx.test.core.app.ApplicationProvider
import java.time.Duration
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.RobolectricTestRunner

/** The foreground countdown the rest and interval timers show outside the app. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class RestTimerServiceTest {
    private val context: Context = ApplicationProvider.getApplicationContext()

    @Test
    fun `started with an end time it posts its countdown, cues, and stops after the end`() {
        // The end lies 5 s ahead and the single rest cue 3 s before it, so the cue falls 2 s after
        // the start.
        val end = System.currentTimeMillis() + 5_000
        val intent = Intent(context, RestTimerService::class.java)
            .putExtra("end", end)
            .putExtra("cues", longArrayOf(end - 3_000))
            .putExtra("rest_cues", longArrayOf(end - 3_000))
            .putExtra("title", "Tabata")
        // Runs onCreate, then onStartCommand with flags 0 and startId 1.
        val service = Robolectric.buildService(RestTimerService::class.java, intent).create().startCommand(0, 1).get()
        val shadow = shadowOf(service)

        val posted = shadow.lastForegroundNotification
        assertNotNull(posted)
        assertEquals("Tabata", posted.extras.getString(Notification.EXTRA_TITLE))
        // The notification's time is the end itself, shown as a chronometer that counts down to
        // it.
        assertEquals(end, posted.`when`)
        assertTrue(posted.extras.getBoolean(Notification.EXTRA_SHOW_CHRONOMETER))
        assertTrue(posted.extras.getBoolean(NotificationCompat.EXTRA_CHRONOMETER_COUNT_DOWN))
        assertEquals(RestTimerService.CHANNEL, posted.channelId)
        assertEquals(ServiceInfo.FOREGROUND_SERVICE_TYPE_SPECIAL_USE, service.foregroundServiceType)

        // Past the rest cue: the double buzz, and the countdown still runs.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2_500))
        // In Vibrator terms this pattern is no delay, a 150 ms buzz, a 120 ms pause, then a 150 ms
        // buzz.
        assertArrayEquals(longArrayOf(0, 150, 120, 150), shadowOf(context.getSystemService(Vibrator::class.java)).pattern)
        assertFalse(shadow.isStoppedBySelf)

        // 2.5 s plus 3 s takes the clock past the 5 s end.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3_000))
        assertTrue(shadow.isForegroundStopped)
        assertTrue(shadow.isStoppedBySelf)
    }
}
