package app.ascend.data

import kotlin.time.Instant
import kotlinx.datetime.DayOfWeek
import kotlinx.datetime.LocalDate
import kotlinx.datetime.LocalDateTime
import kotlinx.datetime.LocalTime
import kotlinx.datetime.TimeZone
import kotlinx.datetime.toInstant
import kotlinx.datetime.toLocalDateTime

/**
 * Chooses what, if anything, to say next, and when — within quiet hours, at most one
 * per day, and without repeating itself.
 */
object NotifyPlanner {

    /** How far ahead to look for somewhere to put a notification. */
    const val HORIZON_DAYS = 22
    /** Morning slot for the missed-day and weekly notes. */
    const val MORNING_MINUTE = 9 * 60
    /** Reminder time before there is enough history to learn one. */
    const val FIRST_WEEK_MINUTE = 18 * 60
    /** The review-pack nudge goes out on Saturday morning. */
    val PACK_DAY = DayOfWeek.SATURDAY
    const val PACK_MINUTE = 10 * 60
    /** Days of absence after which a comeback is sent. */
    val COMEBACK_AFTER = listOf(7, 21)

    private val PRIORITY = listOf(
        NotifyType.REVIEW_PACK, NotifyType.REMINDER, NotifyType.MISSED,
        NotifyType.WEEKLY, NotifyType.COMEBACK,
    )

    fun next(input: NotifyInput, graceMs: Long = 0): PlannedNotification? {
        // Two or more notifications sent since the last open count as being ignored.
        val ignored = input.log.ignoredInARow() >= 2
        val today = Instant.fromEpochMilliseconds(input.nowMillis)
            .toLocalDateTime(input.zone).date.toEpochDays()
        // Days are taken in the input's zone, so any day already holding a sent notification is
        // skipped.
        val takenDays = input.log.sent.map { dayOf(it.atMillis, input.zone) }.toSet()
        val keys = input.log.keys()

        // The range is inclusive, covering HORIZON_DAYS + 1 days, and the first day with any
        // surviving candidate wins.
        for (day in today..(today + HORIZON_DAYS)) {
            // never schedule to a day already holding one
            if (day in takenDays) continue
            val candidates = candidates(input, day)
                .filter { input.settings.on(it.type) }
                .filter { it.key !in keys }
                // once it's clear nothing else is wanted, the other kinds are asking
                // too much: only welcoming back and handing over a pack may still go
                .filter { !ignored || it.type == NotifyType.COMEBACK || it.type == NotifyType.REVIEW_PACK }
                .mapNotNull { c ->
                    val t = allowed(input, day, c.atMillis) ?: return@mapNotNull null
                    // Only the time moves when quiet hours defer a slot; the key stays tied to the
                    // original day.
                    c.copy(atMillis = t)
                }
                // the grace applies to when a message may go out, not to the key
                .filter { it.atMillis >= input.nowMillis - graceMs }
            if (candidates.isNotEmpty()) {
                // Lowest index in PRIORITY wins; the rest go into folded in the same order.
                val chosen = candidates.minBy { PRIORITY.indexOf(it.type) }
                return chosen.copy(folded = candidates.filterNot { it === chosen }
                    .sortedBy { PRIORITY.indexOf(it.type) })
            }
        }
        return null
    }

    fun reminderMinute(input: NotifyInput, day: Long): Int {
        input.settings.reminderMinute?.let { return it }
        // learned only after the first week of the programme and with enough history
        val start = input.programmeStartDay ?: return FIRST_WEEK_MINUTE
        if (day - start < 7 || input.recentStarts.size < 3) return FIRST_WEEK_MINUTE
        val minutes = input.recentStarts.map { minuteOf(it, input.zone) }.sorted()
        // With an even count this takes the upper middle value, so four starts use index 2.
        val median = minutes[minutes.size / 2]
        // A median of 19:20 (1160) gives 1100, snapped down to 1095, which is 18:15.
        return (median - 60).coerceAtLeast(0) / 15 * 15  // an hour early, snapped to 15
    }

    private fun candidates(input: NotifyInput, day: Long): List<PlannedNotification> {
        val out = mutableListOf<PlannedNotification>()
        val start = input.programmeStartDay

        // the reminder on a day there is planned work and nothing done yet
        val planned = input.days[day]
        if (planned != null && start != null && day >= start && day !in input.trainedDays) {
            out += PlannedNotification(NotifyType.REMINDER, "reminder-$day", at(input, day, reminderMinute(input, day)), planned)
        }

        // the missed-day note goes out the morning AFTER the miss
        val yesterday = day - 1
        val missed = input.days[yesterday]
        if (missed != null && start != null && yesterday >= start
            && missed.strength && yesterday !in input.trainedDays
        ) {
            out += PlannedNotification(
                NotifyType.MISSED, "missed-$yesterday", at(input, day, MORNING_MINUTE),
                day = missed, missedDay = yesterday,
            )
        }

        // the week ahead, on Monday morning
        val date = LocalDate.fromEpochDays(day)
        // Requiring start < day skips the Monday the programme itself starts on.
        if (start != null && date.dayOfWeek == DayOfWeek.MONDAY && start < day) {
            out += PlannedNotification(NotifyType.WEEKLY, "weekly-$day", at(input, day, MORNING_MINUTE))
        }

        // the review pack, Saturday morning
        if (date.dayOfWeek == PACK_DAY) {
            out += PlannedNotification(NotifyType.REVIEW_PACK, "pack-$day", at(input, day, PACK_MINUTE))
        }

        // comebacks, at absence thresholds
        val lastTrained = input.trainedDays.maxOrNull()
        if (lastTrained != null) {
            // The key carries lastTrained, so training again restarts the 7- and 21-day comebacks
            // under new keys.
            val absence = (day - lastTrained).toInt()
            if (absence in COMEBACK_AFTER) {
                out += PlannedNotification(
                    NotifyType.COMEBACK, "comeback-$lastTrained-$absence",
                    at(input, day, reminderMinute(input, day)), lapseDays = absence,
                )
            }
        }
        return out
    }

    /** Null when the slot is in quiet hours and not worth deferring. */
    private fun allowed(input: NotifyInput, day: Long, atMillis: Long): Long? {
        val m = minuteOf(atMillis, input.zone)
        if (!input.settings.inQuiet(m)) return atMillis
        val s = input.settings
        // a quiet window that crosses midnight and has started this evening cannot be
        // deferred within the same day; otherwise defer to its end on the same day
        val crossesMidnight = s.quietStartMinute > s.quietEndMinute
        // With quiet hours 22:00–07:00, a 06:30 slot moves to 07:00 and a 23:00 slot is dropped.
        // With 12:00–14:00, a 13:00 slot moves to 14:00.
        val keepWithin = !crossesMidnight || m < s.quietEndMinute
        return if (!keepWithin) {
            null  // inside the overnight window: give up rather than wake anyone
        } else at(input, day, s.quietEndMinute)
    }

    fun dayOf(millis: Long, zone: TimeZone): Long =
        Instant.fromEpochMilliseconds(millis).toLocalDateTime(zone).date.toEpochDays()

    private fun minuteOf(millis: Long, zone: TimeZone): Int {
        val t = Instant.fromEpochMilliseconds(millis).toLocalDateTime(zone).time
        return t.hour * 60 + t.minute
    }

    /**
     * The minute must be below 1440, or LocalTime throws.
     */
    private fun at(input: NotifyInput, day: Long, minute: Int): Long =
        LocalDateTime(LocalDate.fromEpochDays(day), LocalTime(minute / 60, minute % 60))
            .toInstant(input.zone).toEpochMilliseconds()
}
