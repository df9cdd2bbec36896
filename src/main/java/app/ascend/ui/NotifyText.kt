/*
 * Turns a planned notification into a title and body, picking the wording by the notification's
 * type and adding sentences for each other type folded into it. A supplied week result becomes one
 * summary sentence via weekLine, which render places in the REMINDER, MISSED and WEEKLY texts. The
 * branches also set the move and pack flags on the returned Text.
 */
package app.ascend.ui

import app.ascend.data.NotifyType
import app.ascend.data.PlannedNotification
import app.ascend.data.WeekResult

/**
 * Renders planned notifications into final user-facing notification text. This is template wording only.
 */
object NotifyText {

    /**
     * moveAction is set for a MISSED notification, or a REMINDER with MISSED folded in; packAction
     * is set only for a REVIEW_PACK whose pack is not yet sent.
     */
    data class Text(val title: String, val body: String, val moveAction: Boolean = false, val packAction: Boolean = false)

    /**
     * [week], when supplied, is summarised and folded into the message as a line about the week.
     */
    fun render(p: PlannedNotification, week: WeekResult? = null, packSent: Boolean = false): Text {
        /**
         * Only the folded notifications' types are checked, so they collapse into a set for
         * membership tests.
         */
        val folded = p.folded.map { it.type }.toSet()
        /**
         * This is null only when no week is supplied; weekLine itself can return an empty string.
         */
        val weekLine = week?.let { weekLine(it) }
        return when (p.type) {
            NotifyType.REMINDER -> {
                val day = p.day
                val title = if (day != null) "${EngineText.day(day.dayKey)} today" else "Session today"
                // Fold the recap into the morning line: it leads, then the session.
                val pieces = buildString {
                    if (NotifyType.WEEKLY in folded && weekLine != null) append("$weekLine ")
                    // With no day, the minutes part is empty, and the trim below strips the
                    // leading space of the next sentence.
                    append(if (day != null) "${day.minutes} minutes." else "")
                    append(if (NotifyType.MISSED in folded) " Yesterday's session can still move: tap to choose a day." else " I'll be in the corner, judging.")
                }
                Text(title, pieces.trim(), moveAction = NotifyType.MISSED in folded)
            }
            NotifyType.MISSED -> {
                val day = p.day
                Text(
                    "Yesterday's session can still happen",
                    buildString {
                        // Without a day, the sentence starts with "It".
                        append("${day?.let { EngineText.day(it.dayKey) } ?: "It"} can move to today or later this week.")
                        if (NotifyType.WEEKLY in folded && weekLine != null) append(" $weekLine")
                    },
                    moveAction = true
                )
            }
            NotifyType.WEEKLY -> Text("Your week", weekLine ?: "This week's plan is ready.")
            NotifyType.REVIEW_PACK -> if (packSent) {
                Text("Weekly pack sent", buildString {
                    append("Your plan adjustments come back after tonight's review.")
                    if (NotifyType.REMINDER in folded) append(" You also have a session planned today.")
                })
            } else Text(
                "Your weekly pack is ready",
                buildString {
                    append("Tap to save it to your review folder before 19:00. Your plan adjustments come back tonight.")
                    if (NotifyType.REMINDER in folded) append(" You also have a session planned today.")
                    if (NotifyType.MISSED in folded) append(" Yesterday's session can still move.")
                },
                packAction = true
            )
            NotifyType.COMEBACK -> {
                // A missing lapse counts as 7 days, which gets the short-session wording; 21 days
                // or more switches to the longer-absence wording.
                val days = p.lapseDays ?: 7
                if (days < 21) Text("Fancy a short one?", "No speech. Just a 10-minute one.")
                else Text("Still here when you are", "A 10-minute session is a fine way back in.")
            }
        }
    }

    /** How the week went, for folding into a morning line. */
    fun weekLine(w: WeekResult): String {
        // For example, done 3, planned 4, thisWeek 0 gives "Last week: 3 of 4 sessions." after the
        // trim; all zeros give an empty string.
        val did = if (w.planned > 0 && w.done > 0)
            "Last week: ${w.done} of ${w.planned} sessions." else ""
        val ahead = if (w.thisWeek > 0) "This week: ${w.thisWeek} planned." else ""
        return (("$did $ahead").trim())
    }
}
