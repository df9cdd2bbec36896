package app.ascend.data

import app.ascend.engine.BodyArea
import app.ascend.engine.Family
import app.ascend.engine.FillContext
import app.ascend.engine.PlannedDay
import app.ascend.engine.Region
import app.ascend.engine.Session
import app.ascend.engine.SlotFiller
import app.ascend.engine.Templates
import kotlinx.datetime.LocalDate
import kotlinx.datetime.isoDayNumber
import kotlinx.serialization.KSerializer
import kotlinx.serialization.json.Json

class Training(
    private val dao: AppDao,
    private val clock: AppClock,
    private val json: Json,
    private val painSerializer: KSerializer<Map<BodyArea, Long>>,
) {
    /**
     * The daily-10 session: the non-recovery daily-10 template with the most
     * slots in the given regions, filled slot by slot and built with a
     * ten-day level length. Null when no such template exists.
     */
    private suspend fun daily10For(
        active: ActiveProgramme,
        regions: Set<Region>,
        date: LocalDate,
        pain: Set<BodyArea> = emptySet(),
    ): Session? {
        val template = Templates.daily10
            .filter { !it.recovery }
            .maxByOrNull { t -> t.slots.count { it.region in regions } }
            ?: return null
        val fill = fillContext(active, pain).copy(family = Family.DAILY_10)
        // Shared across slots so each later slot sees the exercises already picked. Slots left
        // without an exercise add nothing.
        val used = mutableSetOf<String>()
        val slots = template.slots.mapIndexed { i, spec ->
            SlotFiller.fill(template, spec, i, used, fill).also { f ->
                f.exerciseId?.let(used::add)
            }
        }
        return build(
            active = active.copy(daysPerLevel = 10),
            day = PlannedDay(date.dayOfWeek.isoDayNumber, template.key, Family.DAILY_10, slots),
            date,
            pain,
        )
    }

    // ── Pain triage ────────────────────────────────────────────────────────

    /** Areas flagged as painful in the last 14 days. */
    suspend fun painAreas(): Set<BodyArea> {
        val today = clock.today().toEpochDays()
        // Kept while fewer than 14 whole days old: a report made on epoch day 100 still counts on
        // day 113 (difference 13) and drops out on day 114.
        return painReports().filterValues { today - it < 14 }.keys
    }

    private suspend fun painReports(): Map<BodyArea, Long> =
        dao.gameMeta("painReports")?.let {
            // Stored text that fails to decode counts as no reports, so the next report or clear
            // overwrites it.
            runCatching { json.decodeFromString(painSerializer, it) }.getOrNull()
        } ?: emptyMap()

    suspend fun reportPain(area: BodyArea) {
        // Reporting an already stored area replaces its day, which restarts its 14-day window.
        val updated = painReports() + (area to clock.today().toEpochDays())
        dao.putGameMeta(GameMeta("painReports", json.encodeToString(painSerializer, updated)))
    }

    suspend fun clearPain(area: BodyArea) {
        val updated = painReports() - area
        dao.putGameMeta(GameMeta("painReports", json.encodeToString(painSerializer, updated)))
    }

    companion object
}
