package app.ascend.data

import app.ascend.engine.BodyArea
import app.ascend.engine.Deload
import app.ascend.engine.EngineConfig
import app.ascend.engine.Library
import app.ascend.engine.Missed
import app.ascend.engine.PlannedDay
import app.ascend.engine.Session
import app.ascend.engine.SessionBuilder
import app.ascend.engine.SessionContext
import app.ascend.engine.SetValue
import kotlinx.datetime.LocalDate

class Training(
    private val dao: AppDao,
    private val library: Library,
    private val config: EngineConfig = EngineConfig(),
) {
    companion object

    // ── Today ───────────────────────────────────────────────────────────────

    /** The session for a date, built for the day's state. */
    suspend fun sessionFor(
        date: LocalDate,
        set: Set<BodyArea>,
    ): Session? {
        val active = programme() ?: return null
        // There is no session when no programme is active or nothing is planned on the date.
        val day = dayOn(active, date) ?: return null
        return build(active, day, date, set)
    }

    /**
     * Build the session for a date. Planned days whose stored merge points at this
     * date are folded into it in date order; with none of them, it is the builder's
     * session for the day.
     */
    suspend fun build(
        active: ActiveProgramme,
        day: PlannedDay,
        date: LocalDate,
        set: Set<BodyArea> = emptySet(),
    ): Session {
        val epoch = date.toEpochDays()
        // Stored merges map a planned day's epoch day to the epoch day it is moved to. With
        // 19000→19002 and 19001→19002, building 19002 folds in 19000 first, then 19001.
        val redirected =
            changes()
                .merged
                .filterValues { it == epoch }
                .keys
                .sorted()
                .mapNotNull { plannedDay(active, LocalDate.fromEpochDays(it)) }
        val extra = redirected.firstOrNull()
        // The first redirected day goes to the context as the extra day and the rest as held days,
        // so the context gathers last sets for every exercise that any merge may pull in.
        val held = redirected.drop(1)
        val ctx = context(active, day, date, set, extra, held)
        // Each redirected day is merged into the day built so far; a merge that
        // yields no day or no session is skipped.
        var merged = day
        var result: Session? = null
        for (it in redirected) {
            val combined = Missed.merge(it, merged, ctx)
            if (combined.day != null && combined.session != null) {
                merged = combined.day!!
                result = combined.session
            }
        }
        // This session is the last successful merge. With no redirected days, or none that merged,
        // the day is built alone.
        return result ?: SessionBuilder.build(day, ctx)
    }

    /** The context the engine builds the session from, with the last sets of every exercise involved. */
    private suspend fun context(
        active: ActiveProgramme,
        day: PlannedDay,
        date: LocalDate,
        set: Set<BodyArea>,
        extra: PlannedDay?,
        held: List<PlannedDay>,
    ): SessionContext {
        // A default profile stands in when none is stored.
        val p = profile() ?: FitnessProfile()
        val epoch = date.toEpochDays()
        // Exercises of the day, the merged-in day and the held days, slots and reserve alike.
        val histIds =
            (listOf(day) + listOfNotNull(extra) + held).flatMap { d -> (d.slots + d.reserve).mapNotNull { it.exerciseId } }
        // Duplicates are dropped so each exercise is queried once.
        val ids = histIds.distinct()
        val lastSets =
            ids.associateWith {
                dao.lastSetsFor(it).map { s -> SetValue(s.reps, s.holdSec, s.loadKg) }
            }.filterValues { it.isNotEmpty() }
        return SessionContext(
            library = library,
            goal = active.programme.goal,
            level = active.blockLevel,
            minutes = active.minutes,
            weekIndex = (epoch - active.startEpochDay).toInt(),
            flags = safety(p),
            bodyAreas = set,
            states = states(),
            lastSets = lastSets,
            kitFor = { kitFor(it, active.items, active.dumbbellPairsKg) },
            // Whether this week is a scheduled deload, from the block level and the programme week.
            isDeload = Deload.isScheduled(active.blockLevel, weekOf(active, epoch), config),
            equipment = active.items,
            config = config,
        )
    }
}
