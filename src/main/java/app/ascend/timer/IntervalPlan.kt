package app.ascend.timer

/** Pure EMOM / Tabata schedule math — no framework. */
data class IntervalPlan(val workSec: Int, val restSec: Int, val rounds: Int) {
    val periodSec: Int get() = workSec + restSec
    /**
     * Tabata gives 30 × 8 − 10 = 230 s. With zero rounds the total is ≤ 0, so at() always reports
     * done.
     */
    val totalSec: Int get() = periodSec * rounds - restSec // no rest after the last round

    data class State(val round: Int, val working: Boolean, val leftSec: Int, val done: Boolean)

    fun at(elapsedMs: Long): State {
        val e = elapsedMs.coerceAtLeast(0L)
        if (e >= totalSec * 1000L) return State(rounds, false, 0, true)
        val periodMs = periodSec * 1000L
        val round = (e / periodMs).toInt() + 1
        val into = e % periodMs
        val workMs = workSec * 1000L
        val working = into < workMs
        /**
         * Rounded up, so the last partial second still shows 1. For Tabata at 25,000 ms this is
         * round 1, resting, with 5 s left.
         */
        val leftMs = if (working) workMs - into else periodMs - into
        return State(round, working, ((leftMs + 999) / 1000).toInt(), false)
    }

    /** Rounds whose work phase has finished at the elapsed time — counts what was actually worked. */
    fun roundsWorked(elapsedMs: Long): Int =
        (0 until rounds).count { elapsedMs >= (it * periodSec + workSec) * 1000L }

    /** Absolute cue times, sorted: work→rest transitions and round rollovers. */
    fun cues(startAt: Long): LongArray {
        val out = mutableListOf<Long>()
        for (r in 0 until rounds) {
            val workStart = (r * periodSec + workSec) * 1000L + startAt
            // The last round has no rest after it, so it gets no work→rest cue.
            if (restSec > 0 && r < rounds - 1) out += workStart            // work→rest
            // Round 0 starts at startAt itself and gets no rollover cue.
            if (r > 0) out += (r * periodSec) * 1000L + startAt            // new round
        }
        // Sorting is needed because each iteration appends round r's work→rest cue before its
        // earlier rollover.
        return out.sorted().toLongArray()
    }

    /** work→rest transition cues only. */
    fun restCues(startAt: Long): LongArray {
        if (restSec == 0) return LongArray(0)
        // For Tabata this gives 7 cues at 20, 50, …, 200 s after start. The coerce keeps zero
        // rounds from giving a negative size.
        return LongArray((rounds - 1).coerceAtLeast(0)) { r -> (r * periodSec + workSec) * 1000L + startAt }
    }

    companion object {
        /** EMOM: one minute of work per round, no rest. */
        fun emom(minutes: Int) = IntervalPlan(workSec = 60, restSec = 0, rounds = minutes)

        /** Tabata: 20s on / 10s off × 8 — one cycle ≈ 4 minutes. */
        val TABATA = IntervalPlan(workSec = 20, restSec = 10, rounds = 8)
    }
}
