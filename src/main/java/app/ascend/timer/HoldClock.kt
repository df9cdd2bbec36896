package app.ascend.timer

object HoldClock {
    const val COUNTDOWN_MS = 3000L

    /** Whole seconds left on the pre-hold countdown (3, 2, 1), or null once GO. */
    fun countdown(elapsedMs: Long): Int? =
        if (elapsedMs < COUNTDOWN_MS) ((COUNTDOWN_MS - elapsedMs + 999) / 1000).toInt() else null

    /** Seconds held, excluding the countdown window. */
    fun held(elapsedMs: Long): Int = ((elapsedMs - COUNTDOWN_MS).coerceAtLeast(0L) / 1000).toInt()
}
