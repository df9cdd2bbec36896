package app.ascend.notify

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent

import app.ascend.AscendApp

import kotlinx.coroutines.launch

/**
 * A due alarm posts via [Reminders.fire] on the app scope; any other broadcast
 * only re-derives the next alarm.
 */
class ReminderReceiver : BroadcastReceiver() {
    override fun onReceive(context: Context, intent: Intent?) {
        if (!Reminders.isFire(intent)) {
            Reminders.reschedule(context)
            return
        }
        // Keep the broadcast alive until the fire has finished.
        val pending = goAsync()
        val app = context.applicationContext as AscendApp
        app.appScope.launch {
            try {
                Reminders.fire(context)
            } finally {
                pending.finish()
            }
        }
    }
}
