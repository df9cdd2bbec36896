package app.ascend.timer

import kotlin.time.Clock
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow

/**
 * The rest countdown between sets. [endAt] is the epoch millisecond the rest ends (null when no
 * rest runs) and [totalMs] its full length, for progress rings. Shares its [host] with
 * [IntervalTimer]; starting one clears the other, so only one timer runs at a time.
 */
object RestTimer {
    private val _endAt = MutableStateFlow<Long?>(null)
    val endAt: StateFlow<Long?> = _endAt.asStateFlow()

    private val _totalMs = MutableStateFlow(0L)
    val totalMs: StateFlow<Long> = _totalMs.asStateFlow()

    /** Where the countdown is shown; null until the app sets it, then only the flows change. */
    var host: RestTimerHost? = null
        private set

    fun setHost(host: RestTimerHost) { this.host = host }

    /** Starts a rest of [sec] seconds from now, replacing any running rest or intervals. */
    fun start(sec: Int) {
        IntervalTimer.stopQuietly() // one timer rule
        val end = now() + sec * 1000L
        _totalMs.value = sec * 1000L
        _endAt.value = end
        host?.show(end)
    }

    /** Moves the end of the running rest by [deltaSec] seconds, never to before now. */
    fun adjust(deltaSec: Int) {
        val end = _endAt.value ?: return
        val now = now()
        val next = (end + deltaSec * 1000L).coerceAtLeast(now)
        // The total grows and shrinks with the rest, and never falls below what is left.
        _totalMs.value = (_totalMs.value + (next - end)).coerceAtLeast(next - now)
        _endAt.value = next
        host?.show(next)
    }

    /** Ends the rest and hides its notification. */
    fun cancel() {
        clearQuietly()
        host?.hide()
    }

    /** Clears the rest without touching the notification (the next timer replaces it). */
    internal fun clearQuietly() {
        _endAt.value = null
        _totalMs.value = 0L
    }

    private fun now(): Long = Clock.System.now().toEpochMilliseconds()
}
