package app.ascend.data

import app.ascend.engine.BodyArea
import app.ascend.engine.EngineConfig
import app.ascend.engine.FillContext
import app.ascend.engine.FilledSlot
import app.ascend.engine.Library
import app.ascend.engine.SessionAdjust
import app.ascend.engine.Swap
import app.ascend.engine.SwapSuggestion
import app.ascend.engine.Session
import kotlinx.datetime.LocalDate

class Training(
    private val dao: AppDao,
    private val library: Library,
    private val config: EngineConfig
) {
    /**
     * The structured inputs the session engine resolves a slot from, built from the active
     * programme, the stored profile (or a default one), exercise states and logged sets.
     */
    suspend fun fillContext(active: ActiveProgramme, set: Set<BodyArea>): FillContext {
        // With no stored profile, a default one is used.
        val profile = profile() ?: FitnessProfile()
        return FillContext(
            library = library,
            items = active.items,
            blockLevel = active.blockLevel,
            safety = safety(profile),
            toning = toning(profile),
            environment = set,
            currentRungs = currentRungs(states()),
            loggedEverWith = dao.allSets().map { it.exerciseId }.toSet(),
            family = active.programme.family,
            programmeSeed = active.programme.seed,
            config = config
        )
    }

    /**
     * Swap suggestions for [exerciseId] from the active programme's fill context, taking
     * [usedToday] into account; empty when no programme is active.
     */
    suspend fun swapOptions(
        exerciseId: String,
        usedToday: Set<String>,
        set: Set<BodyArea> = emptySet()
    ): List<SwapSuggestion> {
        val active = programme() ?: return emptyList()
        return Swap.suggestions(exerciseId, fillContext(active, set), usedToday)
    }

    // ---------- programme-driven day ----------

    /**
     * Builds the session for [date] from the active programme, applying slot swaps, a shorter
     * duration and a lighter variant. Returns null when there is no programme or no planned day.
     */
    suspend fun adapted(
        date: LocalDate,
        swaps: Map<String, String>,
        minutes: Int?,
        lighter: Boolean,
        set: Set<BodyArea>
    ): Session? {
        val active = programme() ?: return null
        // Swaps apply to reserve slots as well as main slots, so a swapped exercise is used
        // wherever that slot key appears.
        val day = dayOn(active, date)?.let { d ->
            d.copy(slots = adaptedSw(swaps, d.slots), reserve = adaptedSw(swaps, d.reserve))
        } ?: return null
        var session = build(active, day, date, set)
        // Only a shorter time trims the session; a null or equal-or-longer value leaves the
        // planned length unchanged.
        if (minutes != null && minutes < session.targetMinutes) {
            // Exercises missing from the library add no regions.
            val regions = session.exercises.filter { it.primary }
                .flatMap { library.exercise(it.exerciseId)?.primary.orEmpty() }.toSet()
            // The daily-10 fallback is built only at or below the configured threshold, so the
            // lambda passed on can yield null.
            val daily10 = if (minutes <= config.trimToDaily10Minutes) daily10For(active, regions, date, set) else null
            session = SessionAdjust.lessTime(session, minutes, library, { daily10 }, config, active.blockLevel)
        }
        // The lighter variant runs after any time trim, so it works on the already shortened
        // session.
        if (lighter) session = SessionAdjust.lighter(session, library, config)
        return session
    }

    private fun adaptedSw(swaps: Map<String, String>, list: List<FilledSlot>) =
        list.map { s -> swaps[s.key]?.let { s.copy(chosenId = it) } ?: s }
}
