package app.ascend.notify

import android.Manifest
import android.app.AlarmManager
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Build

import androidx.compose.ui.graphics.asAndroidBitmap
import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat
import androidx.core.content.ContextCompat

import app.ascend.AscendApp
import app.ascend.MainActivity
import app.ascend.R
import app.ascend.data.NotifyPlanner
import app.ascend.data.NotifyType
import app.ascend.review.AndroidReviewHttp
import app.ascend.ui.NotifyText
import app.ascend.ui.syncReview
import app.ascend.ui.figure.SafePose
import app.ascend.ui.figure.SafeSprite
import app.ascend.ui.figure.heroLook

import kotlinx.coroutines.launch
import kotlinx.datetime.TimeZone

/**
 * Schedules one alarm at the next planned notification and posts the due
 * notification when it fires.
 *
 * Bodies are rendered by [app.ascend.ui.NotifyText].
 */
object Reminders {
    const val CHANNEL = "reminders"
    private const val ID = 10
    private const val ACTION_FIRE = "app.ascend.notify.FIRE"

    /** Arm (or clear) the alarm at the next planned notification. */
    fun reschedule(context: Context) {
        val app = context.applicationContext as AscendApp
        // Runs on the app scope so callers never block on the database read.
        app.appScope.launch {
            val next = runCatching { app.repo.notifications.next() }.getOrNull()
            val alarm = context.getSystemService(AlarmManager::class.java)!!
            val pending = firePending(context)
            alarm.cancel(pending)
            if (next != null) {
                alarm.setAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, next.atMillis, pending)
            }
        }
    }

    /** Whether the app may post notifications. */
    fun allowed(context: Context): Boolean =
        NotificationManagerCompat.from(context).areNotificationsEnabled() &&
            (Build.VERSION.SDK_INT < 33 || ContextCompat.checkSelfPermission(
                context, Manifest.permission.POST_NOTIFICATIONS) == PackageManager.PERMISSION_GRANTED)

    /**
     * Ask what's due and post it (if allowed), record it, then re-arm.
     * A due review-pack notification first syncs the review.
     */
    suspend fun fire(context: Context) {
        val app = context.applicationContext as AscendApp

        val notify = app.repo.notifications
        val due = notify.due()
        val reviewStaged = if (due != null && (listOf(due) + due.folded)
                .any { it.type == NotifyType.REVIEW_PACK }
        ) {
            // A failed sync counts as not sent.
            runCatching { syncReview(app.repo, app.profiles, AndroidReviewHttp, "0.1.40").sent }
                .getOrDefault(false)
        } else false

        if (due == null || !allowed(context)) {
            reschedule(context)
            return
        }
        // A weekly notification is worded with the result of its week.
        val weeklyStart = (listOf(due) + due.folded)
            .firstOrNull { it.type == NotifyType.WEEKLY }
            ?.let { NotifyPlanner.dayOf(it.atMillis, TimeZone.currentSystemDefault()) }
        val copy = NotifyText.render(
            due, weeklyStart?.let { notify.weekResult(it) }, packSent = reviewStaged,
        )
        ensureChannel(context)

        // The hero head as the large icon; its mood follows the due type.
        val face = runCatching {
            val mood = when (due.type) {
                NotifyType.WEEKLY -> SafePose.HAPPY
                NotifyType.REMINDER -> SafePose.READY
                else -> SafePose.IDLE
            }
            SafeSprite.head(heroLook(app.profiles.profile.value), mood,
                px = (64 * context.resources.displayMetrics.density).toInt())
        }.getOrNull()

        val launch = Intent(context, MainActivity::class.java)
            .addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP or Intent.FLAG_ACTIVITY_NEW_TASK)
        if (copy.packAction) launch.putExtra(MainActivity.EXTRA_ROUTE, MainActivity.ROUTE_REVIEW_PACK)
        // A missed session is moved on the week plan (its missed-session card).
        if (copy.moveAction) launch.putExtra(MainActivity.EXTRA_ROUTE, "week")
        val open = PendingIntent.getActivity(
            context, 0, launch, PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT,
        )
        val builder = NotificationCompat.Builder(context, CHANNEL)
            .setSmallIcon(R.drawable.ic_timer)
            .setContentTitle(copy.title)
            .setContentText(copy.body)
            .setStyle(NotificationCompat.BigTextStyle().bigText(copy.body))
            .setAutoCancel(true)
            .setContentIntent(open)
            .setCategory(NotificationCompat.CATEGORY_REMINDER)
        // The large icon is optional; if it fails the notification goes out without it.
        if (face != null) runCatching { builder.setLargeIcon(face.asAndroidBitmap()) }
        if (copy.moveAction) {
            builder.addAction(0, "Move it", open)
        }

        // A failure to post must not stop the record and the re-arm below.
        runCatching {
            NotificationManagerCompat.from(context).notify(ID, builder.build())
        }
        // Record the fire after the notify attempt.
        notify.record(due)
        reschedule(context)
    }

    private fun firePending(context: Context): PendingIntent = PendingIntent.getBroadcast(
        context, 1, Intent(context, ReminderReceiver::class.java).setAction(ACTION_FIRE),
        PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT,
    )

    private fun ensureChannel(context: Context) {
        val manager = context.getSystemService(NotificationManager::class.java)!!
        if (manager.getNotificationChannel(CHANNEL) == null) {
            manager.createNotificationChannel(NotificationChannel(
                CHANNEL, "Reminders and nudges", NotificationManager.IMPORTANCE_DEFAULT))
        }
    }
    internal fun isFire(intent: Intent?) = intent?.action == ACTION_FIRE
}
