package app.ascend.timer

/**
 * Shows the running timer outside the app (the app routes it to a foreground service).
 * Times are absolute epoch milliseconds.
 */
interface RestTimerHost {
    /** Shows a rest countdown that ends at [endAtMillis]. */
    fun show(endAtMillis: Long)

    /** Shows intervals running [until], cueing at [cueAtMs] (work) and [restCueMs] (rest). */
    fun showIntervals(until: Long, cueAtMs: LongArray, title: String, restCueMs: LongArray)

    /** Hides whatever timer is showing. */
    fun hide()
}
