package app.ascend.data

import app.ascend.domain.Progression
import kotlin.time.Instant
import kotlinx.datetime.LocalDate
import kotlinx.datetime.number
import kotlinx.datetime.offsetAt
import kotlinx.datetime.toLocalDateTime

/**
 * Reads and writes the app's data through [AppDao] and [AppStore].
 */
class Repo(
    private val store: AppStore,
    private val clock: AppClock,
    private val dao: AppDao,
    private val training: Training,
) {
    /**
     * The review-pack summary: an aggregated, paste-ready picture of the last
     * 28 days — check-in averages, latest bodyweight, per-ladder progress, one
     * line per session, daily steps and sleep, and the logged notes.
     */
    suspend fun buildSummary(): String {
        val today = clock.today()
        // The window includes today, so 28 days run from today minus 27: day 100 gives days 73 to
        // 100.
        val from = today.toEpochDays() - 27
        val ex = dao.exercises()
        val sessions = dao.sessions()
        // Same as epochDay >= from.
        val recent = sessions.filter { it.epochDay > from - 1 }
        val out = StringBuilder()
        out.append("Ascend review pack, exported ${clock.today()}.\n")
        out.append("Sessions in the last 28 days: ${recent.size}.\n")
        // Returns null rather than averaging an empty list, which would give NaN, so an empty
        // field prints "n/a".
        fun avg(sel: (Session) -> Int?): Double? =
            recent.mapNotNull(sel).takeIf { it.isNotEmpty() }?.average()
        out.append(
            "Check-in averages (1-5): sleep ${avg { it.sleep }?.oneDecimal() ?: "n/a"}, " +
                "soreness ${avg { it.soreness }?.oneDecimal() ?: "n/a"}, " +
                "energy ${avg { it.energy }?.oneDecimal() ?: "n/a"}.\n",
        )
        // Only the first row from dao.body() is reported as the latest.
        val lastW = dao.body().firstOrNull()
        if (lastW != null) {
            out.append("Latest bodyweight: ${lastW.weightKg} kg on ${LocalDate.fromEpochDays(lastW.epochDay)}.\n")
        }
        out.append("Ladders:\n")
        for (lad in dao.ladders()) {
            // A ladder with no state, or with no exercise at its current rung, is left out.
            val lst = dao.state(lad.id) ?: continue
            val rungEx = ex.firstOrNull { it.ladderId == lad.id && it.rung == lst.rung } ?: continue
            val bestBlock = lst.blockStartDay?.let { bestSince(rungEx, it) }
            out.append(
                "- ${lad.name}: rung ${lst.rung} (${rungEx.name}); " +
                    "baseline ${Progression.format(rungEx.tracking, lst.baseline)}, " +
                    "goal ${Progression.format(rungEx.tracking, lst.goal)}, " +
                    "best this block ${Progression.format(rungEx.tracking, bestBlock)}.\n",
            )
        }
        val allSets = dao.allSets()
        val setsBySession = allSets.groupBy { it.sessionId }
        out.append("Sessions (start time and duration from the phone's clock; extra sets and variations as logged):\n")
        for (s in recent.sortedBy { it.startedAt }) {
            val sets = setsBySession[s.id] ?: emptyList()
            val time = if (s.manual) "logged later" else clockTime(s.startedAt)
            val duration = if (s.manual || s.finishedAt == null) null
            else ((s.finishedAt - s.startedAt) / 60_000L).coerceAtLeast(0)
            val presc = training.prescription(s)
            val extra = presc?.exercises?.sumOf { e ->
                sets.count { it.exerciseId == e.exerciseId && it.setIndex > e.sets.size }
            } ?: 0
            val varieties = sets.mapNotNull { l -> l.variant?.let { "${l.exerciseId} $it" } }.distinct()
            out.append(
                "- ${LocalDate.fromEpochDays(s.epochDay)} ${dayShort(s.dayOfWeek)}: " +
                    "$time${duration?.let { ", $it min" } ?: ""}, ${sets.size} sets" +
                    (if (extra > 0) " ($extra beyond the plan)" else "") +
                    (if (varieties.isNotEmpty()) "; variations: ${varieties.joinToString()}" else "") +
                    (s.energy?.let { "; energy $it" } ?: ""),
            )
            out.append('\n')
        }
        val logs = dao.dailyLogs(from, today.toEpochDays())
        logs.mapNotNull { it.steps }.takeIf { it.isNotEmpty() }?.let { st ->
            out.append("Steps: average ${st.average().toInt()} a day over ${st.size} days.\n")
        }
        logs.mapNotNull { it.sleepHours }.takeIf { it.isNotEmpty() }?.let { sh ->
            out.append("Sleep: average ${sh.average().oneDecimal()} h over ${sh.size} nights.\n")
        }
        // At most 10 notes, taken in the order the sessions came from dao.sessions().
        recent.filter { it.note.isNotBlank() }.take(10).forEach { s ->
            out.append("Note ${LocalDate.fromEpochDays(s.epochDay)}: ${s.note}\n")
        }
        return out.toString()
    }

    private suspend fun <T> transaction(block: suspend () -> T): T = store.transaction(block)

    private fun clockTime(ms: Long): String {
        val t = Instant.fromEpochMilliseconds(ms).toLocalDateTime(clock.zone())
        return "${t.hour.toString().padStart(2, '0')}:${t.minute.toString().padStart(2, '0')}"
    }

    /** ISO weekday number to a short English name. */
    private fun dayShort(isoDay: Int): String =
        listOf("Mon", "Tue", "Wed", "Thu", "Fri", "Sat", "Sun").getOrElse(isoDay - 1) { "" }

    private fun exportTimestamp(): String {
        fun two(i: Int) = i.toString().padStart(2, '0')
        val z = clock.zone()
        val inst = Instant.fromEpochMilliseconds(clock.nowMillis())
        val offset = z.offsetAt(inst)
        val ldt = inst.toLocalDateTime(z)
        val date = "${ldt.year}-${two(ldt.month.number)}-${two(ldt.day)}"
        val time = "${two(ldt.hour)}:${two(ldt.minute)}:${two(ldt.second)}"
        // ISO local date-time with the offset and zone id, such as
        // ...T09:05:07+02:00[Europe/Berlin].
        return "${date}T$time$offset[${z.id}]"
    }
}
