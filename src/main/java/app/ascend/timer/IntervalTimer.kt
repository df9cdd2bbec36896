package app.ascend.timer

import kotlin.time.Clock
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow

/**
 * EMOM / Tabata — a lightweight sibling to [RestTimer] sharing its notification
 * host. Starting intervals clears any rest countdown so the two never double-notify.
 */
object IntervalTimer {
    data class Running(val plan: IntervalPlan, val startAt: Long, val tag: String)

    private val _running = MutableStateFlow<Running?>(null)
    val running: StateFlow<Running?> = _running.asStateFlow()

    fun start(plan: IntervalPlan, tag: String, title: String = "Intervals") {
        /**
         * Clearing the rest countdown first keeps the two timers from both notifying.
         */
        RestTimer.clearQuietly() // one timer rule
        /**
         * Cue times are absolute epoch milliseconds measured from this instant.
         */
        val at = Clock.System.now().toEpochMilliseconds()
        _running.value = Running(plan, at, tag)
        /**
         * With no host, only the state flow changes and no notification is shown.
         */
        RestTimer.host?.showIntervals(
            until = at + plan.totalSec * 1000L,
            cueAtMs = plan.cues(at),
            title = title,
            restCueMs = plan.restCues(at),
        )
    }

    /** Clears the running intervals and hides the notification. */
    fun stop() {
        // The notification is hidden only when intervals were actually running, so an idle stop
        // leaves the host untouched.
        if (_running.value != null) {
            _running.value = null
            RestTimer.host?.hide()
        }
    }

    /** Clears the running intervals without touching the notification. */
    internal fun stopQuietly() { _running.value = null }

    /** Clears the running intervals. */
    fun dismiss() { _running.value = null }

    /** Hook for when the intervals finish; nothing to do. */
    fun finished() {}
}
