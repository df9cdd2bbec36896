package app.ascend.data

import app.ascend.engine.Family
import app.ascend.engine.MergeResult
import app.ascend.engine.Missed
import kotlinx.datetime.LocalDate

class Training(private val clock: AppClock) {

    /** The first date from [today] through eight days later with a planned, non-daily session not yet trained. */
    suspend fun nextSessionDate(today: LocalDate): LocalDate? {
        val active = programme() ?: return null
        val changes = changes()
        // The range is inclusive, so nine dates are checked, starting with today.
        for (offset in 0..8) {
            val d = LocalDate.fromEpochDays(today.toEpochDays() + offset)
            // Recorded plan changes are passed in, so they decide which session is planned on each
            // date.
            val day = plannedDay(active, d, changes) ?: continue
            if (day.family == Family.DAILY_10) continue
            if (trainedOn(d.toEpochDays())) continue
            return d
        }
        return null
    }

    /** Previews folding the session planned on [missed] into the next session day. */
    suspend fun mergePreview(
        missed: LocalDate,
        today: LocalDate = clock.today(),
    ): MergeResult? {
        val active = programme() ?: return null
        val nextDate = nextSessionDate(today) ?: return null
        val missedDay = plannedDay(active, missed) ?: return null
        val nextDay = dayOn(active, nextDate) ?: return null
        val ctx = context(active, nextDay, nextDate, painAreas(), missedDay)
        return Missed.merge(missedDay, nextDay, ctx)
    }

    /** Records in the plan changes that the session on [missed] moves into the next session day. */
    suspend fun merge(missed: LocalDate, today: LocalDate = clock.today()): Boolean {
        val result = mergePreview(missed, today) ?: return false
        // A merge that produces no day is not saved, and the call reports false.
        if (result.day == null) return false
        val nextDate = nextSessionDate(today) ?: return false
        val current = changes()
        saveChanges(current.copy(merged = current.merged + (missed.toEpochDays() to nextDate.toEpochDays())))
        return true
    }

    /**
     * Weeks are numbered from 1 on the programme's start day, so seven days after the start is
     * week 2. Days before the start divide to zero or below and are coerced to week 1.
     */
    fun weekOf(active: ActiveProgramme, epochDay: Long): Int =
        (((epochDay - active.startEpochDay) / 7) + 1).toInt().coerceAtLeast(1)

    companion object
}
