package app.ascend.data

import app.ascend.engine.BodyArea
import app.ascend.engine.CalibrationResult
import app.ascend.engine.Content
import app.ascend.engine.DayTemplate
import app.ascend.engine.Decision
import app.ascend.engine.Deload
import app.ascend.engine.EngineConfig
import app.ascend.engine.ExerciseKind
import app.ascend.engine.ExerciseState
import app.ascend.engine.Family
import app.ascend.engine.FamilyRecommender
import app.ascend.engine.FillContext
import app.ascend.engine.FilledSlot
import app.ascend.engine.Goal
import app.ascend.engine.Item
import app.ascend.engine.Level
import app.ascend.engine.LevelRule
import app.ascend.engine.Levels
import app.ascend.engine.Library
import app.ascend.engine.LibraryExercise
import app.ascend.engine.LoadKit
import app.ascend.engine.MergeResult
import app.ascend.engine.Missed
import app.ascend.engine.Pattern
import app.ascend.engine.PlannedDay
import app.ascend.engine.Programme
import app.ascend.engine.ProgrammeGenerator
import app.ascend.engine.ProgrammeInput
import app.ascend.engine.Progression
import app.ascend.engine.ProgressionInput
import app.ascend.engine.Reason
import app.ascend.engine.Recommendation
import app.ascend.engine.Region
import app.ascend.engine.SafetyFlags
import app.ascend.engine.SafetyGate
import app.ascend.engine.Session as EngineSession
import app.ascend.engine.SessionAdjust
import app.ascend.engine.SessionBuilder
import app.ascend.engine.SessionContext
import app.ascend.engine.SetRole
import app.ascend.engine.SetValue
import app.ascend.engine.SlotFiller
import app.ascend.engine.Swap
import app.ascend.engine.SwapSuggestion
import app.ascend.engine.Templates
import app.ascend.engine.TimedDay
import app.ascend.engine.ToningSettings
import app.ascend.engine.VariantEffect
import app.ascend.engine.Variations
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map
import kotlinx.datetime.LocalDate
import kotlinx.datetime.isoDayNumber
import kotlinx.serialization.KSerializer
import kotlinx.serialization.builtins.MapSerializer
import kotlinx.serialization.builtins.serializer
import kotlinx.serialization.decodeFromString
import kotlinx.serialization.encodeToString
import kotlinx.serialization.json.Json

/**
 * Reads and stores the fitness profile and the active programme, keeping the stored
 * programme filled for the current engine config.
 */
class Training(
    private val dao: AppDao,
    private val clock: AppClock,
    val library: Library = Content.library,
    val config: EngineConfig = EngineConfig(),
) {
    /**
     * Stored JSON with fields this class lacks still decodes, and default-valued fields are
     * written out too.
     */
    private val json = Json {
        ignoreUnknownKeys = true
        encodeDefaults = true
    }

    private val painSerializer: KSerializer<Map<BodyArea, Long>> =
        MapSerializer(BodyArea.serializer(), Long.serializer())

    fun observeProfile(): Flow<FitnessProfile?> =
        dao.observeGameMeta("fitnessProfile").map { it?.let(::decodeProfile) }

    private fun toning(p: FitnessProfile): ToningSettings = ToningSettings(p.toningTrack)

    fun observeProgramme(): Flow<ActiveProgramme?> =
        dao.observeGameMeta("programme").map { it?.let(::decodeProgramme)?.let { a -> withRotation(a) } }

    /** The stored programme, after transparent regeneration across config-version bumps. */
    suspend fun programme(): ActiveProgramme? =
        dao.gameMeta("programme")?.let(::decodeProgramme)?.let { withRotation(it) }

    /**
     * Refills the programme when it has no weeks yet or was built for another config version,
     * as long as a profile is there to fill it. A programme with an empty week is left alone.
     */
    internal suspend fun withRotation(a: ActiveProgramme): ActiveProgramme {
        val programme = a.programme
        // An empty week returns the programme unchanged, even when it has no weeks or was built
        // for another config version.
        if (programme.week.isEmpty()) return a
        // Both must hold to skip the refill: at least one week exists and the config version
        // matches.
        if (programme.weeks.isNotEmpty() && programme.configVersion == config.version) return a
        // With no saved profile there is nothing to refill from, so the stored programme is
        // returned as is.
        val profile = profile() ?: return a
        return refill(a, profile)
    }

    suspend fun profile(): FitnessProfile? = dao.gameMeta("fitnessProfile")?.let(::decodeProfile)

    suspend fun saveProfile(p: FitnessProfile) {
        dao.putGameMeta(GameMeta("fitnessProfile", json.encodeToString(FitnessProfile.serializer(), p)))
    }

    /**
     * Sets the timed day on the profile, saves it, and refills the stored programme around it.
     */
    suspend fun setTimedDay(kind: TimedDay, weekday: Int?) {
        val profile = profile() ?: return
        val updated = profile.copy(timedDay = kind, timedWeekday = weekday)
        // Saved before reading the programme, because programme() may itself refill using the
        // stored profile.
        saveProfile(updated)
        programme()?.let { refill(it, updated) }
    }


    /**
     * Stores the new equipment on the profile and, if a programme is running, refills every
     * slot whose exercise no longer passes the hard filters. Returns how many exercises changed.
     */
    suspend fun changeEquipment(items: Set<Item>, dumbbellPairsKg: List<Double>, preset: String): Int {
        val current = profile() ?: FitnessProfile()
        saveProfile(current.copy(equipmentPreset = preset, items = items, dumbbellPairsKg = dumbbellPairsKg))
        val active = programme() ?: return 0
        val updated = active.copy(items = items, dumbbellPairsKg = dumbbellPairsKg)
        // Level and goal come from the running programme, not the saved profile.
        val context = fillContext(updated, emptySet()).copy(
            level = active.programme.level,
            goal = active.programme.goal,
        )
        // The cycle repeats days across weeks, so each distinct dayKey is refilled once and the
        // result is applied to every occurrence.
        val days = active.programme.cycle.flatten().distinctBy { it.dayKey }
        // Ids in use anywhere in the programme are avoided, so a refill does not repeat an
        // exercise from another day.
        val used = days.flatMap { day -> (day.slots + day.reserve).mapNotNull { it.exerciseId } }.toMutableSet()
        val refilled = LinkedHashMap<String, PlannedDay>()
        var changed = 0

        fun fits(ctx: FillContext, template: DayTemplate, exerciseId: String?): Boolean {
            // A null id or an exercise unknown to the library counts as not fitting, so its slot
            // is refilled.
            val exercise = exerciseId?.let { library.exercise(it) } ?: return false
            return SlotFiller.passesHardFilters(exercise, ctx) && (!template.circuit || SlotFiller.circuitSafe(exercise))
        }

        for (day in days) {
            var template = Templates.byKey(day.dayKey) ?: continue
            // Non-EMOM circuits are rebuilt from the goal's circuit template.
            if (template.circuit && !template.emom) template = Templates.circuitFor(active.programme.goal)
            val dayContext = context.copy(family = template.family)
            val all = day.slots + day.reserve
            // Days where everything still fits are left out of refilled and stay unchanged.
            if (all.all { fits(dayContext, template, it.exerciseId) }) continue
            val taken = all.filter { fits(dayContext, template, it.exerciseId) }
                .mapNotNull { it.exerciseId }
                .toMutableSet()
            val replaced = all.map { slot ->
                if (fits(dayContext, template, slot.exerciseId)) return@map slot
                val index = template.slots.indexOfFirst { it.key == slot.key }
                // A slot whose key is missing from the template is kept as it is, even if it fails
                // the filters.
                if (index < 0) return@map slot
                used.removeAll(setOfNotNull(slot.exerciseId))
                val filled = SlotFiller.fill(template, template.slots[index], index, taken, dayContext.copy(usedThisWeek = used.toSet()))
                filled.exerciseId?.let {
                    taken += it
                    used += it
                }
                // Only counted when the filler returns a different id.
                if (filled.exerciseId != slot.exerciseId) changed++
                filled
            }
            // The first slots.size entries are the day's slots, the rest its reserve.
            refilled[day.dayKey] = day.copy(slots = replaced.take(day.slots.size), reserve = replaced.drop(day.slots.size))
        }

        saveProgramme(updated.copy(programme = active.programme.mapDays { d ->
            refilled[d.dayKey]?.copy(weekday = d.weekday) ?: d
        }))
        return changed
    }

    /** Puts the chosen exercise into the given slot of the given day for good. */
    suspend fun swapForGood(dayKey: String, slotKey: String, exerciseId: String) {
        val active = programme() ?: return

        fun swap(slots: List<FilledSlot>): List<FilledSlot> = slots.map {
            if (it.key == slotKey) it.copy(exerciseId = exerciseId, reason = Reason.SLOT_USER_CHOICE) else it
        }

        saveProgramme(active.copy(programme = active.programme.mapDays { d ->
            if (d.dayKey == dayKey) d.copy(slots = swap(d.slots), reserve = swap(d.reserve)) else d
        }))
    }

    /** Swap = replace this exercise with another in the plan (and seed its state if it has none). */
    suspend fun replaceEverywhere(fromId: String, toId: String) {
        val active = programme() ?: return
        val to = library.exercise(toId) ?: return
        // Both active slots and reserve are rewritten.
        fun swap(slots: List<FilledSlot>) =
            slots.map { if (it.exerciseId == fromId) it.copy(exerciseId = toId, reason = Reason.SLOT_USER_CHOICE) else it }
        val newProgramme = active.copy(programme = active.programme.mapDays {
            it.copy(slots = swap(it.slots), reserve = swap(it.reserve))
        })
        saveProgramme(newProgramme)
        // An existing state for the target is kept untouched.
        val existing = states()[toId]
        if (existing == null) {
            val s = ExerciseState(
                guide = SessionBuilder.defaultGuide(to, active.programme.goal, active.blockLevel, config),
                rung = library.rungOf(toId),
            )
            dao.upsertExerciseStates(listOf(row(toId, s, clock.nowMillis())))
        }
    }

    /** Add an exercise to the plan for a set of days. */
    suspend fun addToDays(exerciseId: String, dayKeys: List<String>) {
        val active = programme() ?: return
        val ex = library.exercise(exerciseId) ?: return
        val newProgramme = active.copy(programme = active.programme.mapDays { day ->
            if (day.dayKey !in dayKeys) return@mapDays day
            // A day that already schedules the exercise is left as is, so it never appears twice
            // in slots.
            if (day.slots.any { it.exerciseId == exerciseId }) return@mapDays day
            // Reuse the reserve slot if there is one, and drop only that instance from the reserve.
            val found = day.reserve.find { it.exerciseId == exerciseId }
            val fill = found ?: FilledSlot(
                key = "R_$exerciseId", pattern = ex.pattern, exerciseId = exerciseId,
                primary = true, reason = Reason.SLOT_USER_CHOICE,
            )
            // `===` drops only the found instance, so other reserve entries for the same exercise
            // stay; when nothing was found, no reserve entry is removed.
            day.copy(slots = day.slots + fill, reserve = day.reserve.filterNot { it === found })
        })
        saveProgramme(newProgramme)
    }

    /**
     * Move a weekday for both the profile and the derived plan in one edit.
     * [timedWeekday] follows the move.
     */
    suspend fun moveWeekday(from: Int, to: Int) {
        val active = programme() ?: return
        val newProgramme = active.copy(programme = active.programme.mapDays { day ->
            when (day.weekday) { from -> day.copy(weekday = to); to -> day.copy(weekday = from); else -> day }
        })
        saveProgramme(newProgramme)
        // Without a profile the plan change is still kept.
        val p = profile() ?: return
        // The moved-from day is now at `to`, so `to` joins the profile's weekday set and `from` leaves it.
        val newWeekdays = if (p.weekdays.contains(from) && !p.weekdays.contains(to)) (p.weekdays - from + to).sorted() else p.weekdays
        val newTimedWeekday = when (p.timedWeekday) { from -> to; to -> from; else -> p.timedWeekday }
        saveProfile(p.copy(weekdays = newWeekdays, timedWeekday = newTimedWeekday))
    }



    /**
     * Regenerate the active programme's week from its own family, goal, level and seed,
     * handing the generator the cycle's earlier non-circuit days by key, then save it.
     */
    private suspend fun refill(a: ActiveProgramme, p: FitnessProfile): ActiveProgramme {
        val prog = a.programme
        // Block family comes from the first day that is neither DAILY_10 nor COMBO. It is null
        // when the week is empty or has only those days.
        val oldBlock = prog.week.firstOrNull { it.family != Family.DAILY_10 && it.family != Family.COMBO }?.family
        val flags = safety(p)
        val settings = toning(p)
        // The exercise in use per ladder: the saved rung, overridden by the latest stored state
        // on ladders not chosen by equipment.
        val rungs = currentRungs(states())

        val context = FillContext(
            library = library,
            items = a.items,
            level = prog.level,
            safety = flags,
            currentRungs = rungs,
            toning = settings,
            seed = prog.seed,
            config = config
        )
        val input = ProgrammeInput(
            prog.family,
            oldBlock,
            prog.week.map { it.weekday }.sorted(),
            a.minutes,
            prog.goal,
            prog.level,
            context,
            timed = p.timedDay,
            timedWeekday = p.timedWeekday
        )

        // Earlier non-circuit days of the cycle, keyed by day template.
        val previous = prog.cycle.flatten()
            .filter { Templates.byKey(it.dayKey)?.circuit != true }
            .associateBy { it.dayKey }

        // previous holds one day per dayKey. When several cycle days share a key, associateBy
        // keeps the last one.
        val fresh: Programme = ProgrammeGenerator.generate(input, previous)

        // Only version, week and weeks change, so family, goal, level, seed and cycle carry over
        // into the saved programme.
        val refilled = prog.copy(
            configVersion = config.version,
            week = fresh.week,
            weeks = fresh.weeks
        )
        val b = a.copy(programme = refilled)
        saveProgramme(b)
        return b
    }

    private suspend fun saveProgramme(p: ActiveProgramme) {
        dao.putGameMeta(GameMeta("programme", json.encodeToString(p)))
    }

    /** Decode a stored profile. Null if unreadable. */
    internal fun decodeProfile(s: String): FitnessProfile? = runCatching { json.decodeFromString<FitnessProfile>(s) }.getOrNull()

    /** Decode a stored programme. Null if unreadable. */
    internal fun decodeProgramme(s: String): ActiveProgramme? = runCatching { json.decodeFromString<ActiveProgramme>(s) }.getOrNull()

    /** Load options for a loaded exercise given the owned items, or null when none apply. */
    fun kitFor(e: LibraryExercise, items: Set<Item>, dumbbells: List<Double>): LoadKit? {
        if (e.kind != ExerciseKind.LOADED) return null
        // Each equipment entry is a set of items that must all be owned. Only fully covered
        // entries remain.
        val req = e.equipment.filter { items.containsAll(it) }
        return when {
            // Branch order sets precedence. Free weights win over barbell and cable, and with no
            // listed weights the check falls through.
            req.any { Item.DUMBBELLS in it } && dumbbells.isNotEmpty() -> LoadKit.Dumbbells(dumbbells.sorted())
            req.any { Item.KETTLEBELL in it } && dumbbells.isNotEmpty() -> LoadKit.Dumbbells(dumbbells.sorted())
            // The barbell flag is true only for squat, hinge and single-leg patterns.
            req.any { Item.BARBELL in it } -> LoadKit.Barbell(e.pattern in setOf(Pattern.SQUAT, Pattern.HINGE, Pattern.SINGLE_LEG))
            // Twenty cable steps from 5.0 to 100.0 in 5.0 increments.
            req.any { Item.CABLE in it } -> LoadKit.Steps((1..20).map { it * 5.0 })
            else -> null
        }
    }

    fun levels(p: FitnessProfile): Levels = LevelRule.from(p.experience, p.outOfPractice, safety(p))
    fun safety(p: FitnessProfile): SafetyFlags = SafetyGate.evaluate(p.safety, config)
    fun recommend(p: FitnessProfile): Recommendation = FamilyRecommender.recommend(p.weekdays.size, p.minutes, levels(p).firstBlock, p.items)

    /**
     * Build the programme from the profile (+ an optional test result), then save the profile and
     * the programme.
     *
     * A [calibration] result replaces the working weights of the exercises it tested and seeds rungs
     * for exercises that have no stored state yet.
     */
    suspend fun buildProgramme(p: FitnessProfile, calibration: CalibrationResult?): ActiveProgramme {
        val levels = levels(p)
        val existingStates = states()                      // read BEFORE overwriting the profile
        // The programme is built before the calibration rows are written, so it uses the stored
        // states plus the calibration's rungs.
        val programme = preview(p, calibration)
        // With no calibration, no exercise state is written. Only the profile and programme are
        // saved.
        if (calibration != null) {
            val today = clock.nowMillis()
            val calStates = calibration.loads.mapNotNull { (id, kg) ->
                val ex = library.exercise(id) ?: return@mapNotNull null
                val old = existingStates[id] ?: ExerciseState(SessionBuilder.defaultGuide(ex, p.goal, levels.firstBlock, config))
                // Only the working weight changes. The exercise's other state fields are kept, or
                // come from the default guide if it has no stored state.
                row(id, old.copy(loadKg = kg), today)
            }
            // Seeds are only for exercises with no stored state. An id that isn't in the library
            // is skipped here and in the loads.
            val seeds = calibration.currentRungs.values.mapNotNull { id ->
                if (id in existingStates) return@mapNotNull null
                val ex = library.exercise(id) ?: return@mapNotNull null
                row(id, ExerciseState(SessionBuilder.defaultGuide(ex, p.goal, levels.firstBlock, config), rung = library.rungOf(id)), today)
            }
            dao.upsertExerciseStates(calStates + seeds)
        }
        saveProfile(p)
        saveProgramme(programme)
        return programme
    }

    /** Build a programme from the profile without persisting it. */
    suspend fun preview(p: FitnessProfile, calibration: CalibrationResult? = null): ActiveProgramme {
        val levels = levels(p)
        val rec = recommend(p)
        // With map `+`, a calibration rung replaces the stored rung for the same key.
        val rungs = currentRungs(states()) + (calibration?.currentRungs.orEmpty())
        val today = clock.today().toEpochDays()
        val ctx = FillContext(
            library = library, p.items, levels.firstBlock, safety(p),
            currentRungs = rungs,
            loggedBefore = dao.allSets().map { it.exerciseId }.toSet(),
            toning = toning(p),
            seed = today, config = config,
        )
        val programme = ProgrammeGenerator.generate(
            ProgrammeInput(rec.family, rec.strength, p.weekdays.sorted(), p.minutes,
                goal = p.goal, level = levels.firstBlock, ctx,
                timed = p.timedDay, timedWeekday = p.timedWeekday))
        return ActiveProgramme(programme, today, p.minutes, p.items, p.dumbbellPairsKg, levels.firstBlock)
    }



  /**
   * The exercise currently in use per ladder: the one at each ladder's saved rung, overridden, for ladders not
   * chosen by equipment, by the most recently updated exercise among [ladderStates].
   */
  private suspend fun currentRungs(ladderStates: Map<String, ExerciseState>): Map<String, String> {
    val saved = dao.states()
      .mapNotNull { state -> dao.exercises().filter { it.ladderId == state.ladderId }.firstOrNull { it.rung == state.rung }?.let { state.ladderId to it.id } }
      .toMap()
    val lastUsed = if (ladderStates.isEmpty()) emptyMap()
    else dao.exerciseStates().associate { it.exerciseId to it.updatedAt }
    // Sorted oldest first, so the latest exercise per ladder wins in toMap.
    val fresh = ladderStates.keys
      .sortedBy { lastUsed[it] }
      .mapNotNull { id -> library.exercise(id)?.let { it.ladderId to id } }
      .filter { (ladder, _) -> library.ladder(ladder)?.byEquipment == false }
      .toMap()
    // On a shared ladder, fresh replaces saved.
    return saved + fresh
  }

  suspend fun states(): Map<String, ExerciseState> =
    dao.exerciseStates().mapNotNull { row ->
      runCatching { json.decodeFromString(ExerciseState.serializer(), row.json) }.getOrNull()?.let { row.exerciseId to it }
    }.toMap()

  private fun row(id: String, s: ExerciseState, now: Long) =
    ExerciseStateRow(id, json.encodeToString(ExerciseState.serializer(), s), now)

  /**
   * What's planned for [date]: the rotation's day for that weekday, unless [changes] moved another day onto
   * [date] or already handled it.
   */
  fun plannedDay(
    active: ActiveProgramme,
    date: LocalDate,
    changes: PlanChanges = PlanChanges(),
  ): PlannedDay? {
    val epochDay = date.toEpochDays()
    // A day moved onto this date brings the plan of the day it was moved from.
    changes.movedOnto(epochDay)?.let { origin ->
      weekFor(active, origin).firstOrNull { it.weekday == LocalDate.fromEpochDays(origin).dayOfWeek.isoDayNumber }
        ?.let { return it.copy(weekday = date.dayOfWeek.isoDayNumber) }
    }
    // A handled day has no plan.
    if (changes.handled(epochDay)) return null
    return weekFor(active, epochDay).firstOrNull { it.weekday == date.dayOfWeek.isoDayNumber }
  }

  private fun mondayOf(epochDay: Long): Long =
    epochDay - LocalDate.fromEpochDays(epochDay).dayOfWeek.isoDayNumber + 1

  /**
   * The rotation's week occupying the seven days, Monday to Sunday, that contain [epochDay].
   */
  fun weekFor(active: ActiveProgramme, epochDay: Long): List<PlannedDay> {
    val monday = mondayOf(epochDay)
    val offset = mondayOf(active.startEpochDay) // a start doesn't have to fall on a Monday
    // Both values are Mondays, so the difference is an exact multiple of 7. For example, a start
    // on a Wednesday and a date nine days later give Mondays 7 days apart, which is week 1. Dates
    // before the start's week give a negative index.
    return active.programme.weekAt(((monday - offset) / 7).toInt())
  }

  suspend fun dayOn(active: ActiveProgramme, date: LocalDate): PlannedDay? =
    plannedDay(active, date, changes())

  /** Flow form of [changes]. */
  fun observeChanges(): Flow<PlanChanges> =
    dao.observeGameMeta("planChanges").map { it?.let(::decodeChanges) ?: PlanChanges() }

  /** The saved plan changes, or empty ones when none are saved. */
  suspend fun changes(): PlanChanges =
    dao.gameMeta("planChanges")?.let { decodeChanges(it) } ?: PlanChanges()

  private fun decodeChanges(text: String): PlanChanges =
    runCatching { json.decodeFromString(PlanChanges.serializer(), text) }.getOrDefault(PlanChanges())

  /**
   * Saves [c], dropping entries from more than 60 days before today.
   */
  private suspend fun saveChanges(c: PlanChanges) {
    // With today at day 20000, the cutoff passed is day 19940.
    dao.putGameMeta(GameMeta("planChanges", json.encodeToString(PlanChanges.serializer(), c.trimmed(clock.today().toEpochDays() - 60))))
  }



    /**
     * Whether a session on [day] has any logged set outside slot 999.
     */
    private suspend fun trainedOn(day: Long): Boolean {
        val sessionIds = dao.sessions().filter { it.epochDay == day }.map { it.id }.toSet()
        if (sessionIds.isEmpty()) return false
        // Sets in slot 999 do not count as training.
        return dao.allSets().any { it.sessionId in sessionIds && it.slot != GameHistory.FINISHER_SLOT }
    }

    /**
     * Yesterday, if it lies within the active programme, is a planned day other than
     * [Family.DAILY_10] and nothing was trained on it; otherwise null.
     */
    suspend fun pendingMiss(today: LocalDate = clock.today()): LocalDate? {
        val active = programme() ?: return null
        val day = today.toEpochDays() - 1
        // Days before the programme started are never reported as misses.
        if (day < active.startEpochDay) return null
        val date = LocalDate.fromEpochDays(day)
        val planned = dayOn(active, date) ?: return null
        if (planned.family == Family.DAILY_10) return null
        if (trainedOn(day)) return null
        return date
    }

    /**
     * Dates a missed day can be moved to: the options [Missed.moveOptions] picks from the planned
     * days of the current ISO week plus the configured extra days, minus days already trained.
     */
    suspend fun moveDates(today: LocalDate = clock.today()): List<LocalDate> {
        val active = programme() ?: return emptyList()
        val changes = changes()
        // This is the Monday of today's ISO week. For example, a Wednesday (ISO 3) on epoch day
        // 100 gives weekStart 98.
        val weekStart = today.toEpochDays() - (today.dayOfWeek.isoDayNumber - 1)
        // The range covers 7 + moveExtraDays days, so with extra days the candidates run into the
        // following week.
        val weekDays = (weekStart until weekStart + 7 + config.moveExtraDays).mapNotNull { day ->
            plannedDay(active, LocalDate.fromEpochDays(day), changes)?.copy(weekday = (day - weekStart + 1).toInt())
        }
        // moveOptions works in 1-based day numbers counted from weekStart, so day number n maps
        // back to epoch day weekStart + n - 1. That is the inverse of the dayNumber assigned while
        // building weekDays.
        return Missed.moveOptions(today.dayOfWeek.isoDayNumber, weekDays, config)
            .map { LocalDate.fromEpochDays(it + weekStart - 1) }
            .filter { !trainedOn(it.toEpochDays()) }
    }

    /** Records [missed] as moved to [to] in the plan changes. */
    suspend fun move(missed: LocalDate, to: LocalDate) {
        val current = changes()
        saveChanges(
            current.copy(moved = current.moved + (missed.toEpochDays() to to.toEpochDays())),
        )
    }

    /** Records [missed] as skipped in the plan changes. */
    suspend fun skip(missed: LocalDate) {
        val current = changes()
        saveChanges(
            current.copy(skipped = current.skipped + missed.toEpochDays()),
        )
    }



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
        val ctx = context(active, nextDay, nextDate, painAreas(), missedDay, emptyList())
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



    // ── Today ───────────────────────────────────────────────────────────────

    /** The session for a date, built for the day's state. */
    suspend fun sessionFor(
        date: LocalDate,
        set: Set<BodyArea>,
    ): EngineSession? {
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
    ): EngineSession {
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
        var result: EngineSession? = null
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
            daysSinceStart = (epoch - active.startEpochDay).toInt(),
            safety = safety(p),
            painAreas = set,
            states = states(),
            lastTime = lastSets,
            kitFor = { kitFor(it, active.items, active.dumbbellPairsKg) },
            // Whether this week is a scheduled deload, from the block level and the programme week.
            deloadWeek = Deload.isScheduled(active.blockLevel, weekOf(active, epoch), config),
            items = active.items,
            config = config,
        )
    }


    /** Open the session for [date], or return the id of the one already live that day. */
    suspend fun start(
        plan: EngineSession,
        date: LocalDate = clock.today(),
        calibration: Boolean = false,
    ): Long {
        // A second call on the same day returns the live session's id, so the new plan and
        // calibration flag are dropped rather than a duplicate being opened.
        dao.liveEngineSessionOnDay(date.toEpochDays())?.let { return it.id }
        val now = clock.nowMillis()
        return dao.insertSession(
            Session(
                epochDay = date.toEpochDays(),
                dayOfWeek = date.dayOfWeek.isoDayNumber,
                startedAt = now,
                openedAt = now,
                prescription = json.encodeToString(plan),
                calibration = calibration,
            ),
        )
    }

    /**
     * JSON that fails to decode yields null instead of throwing, and finish then returns no
     * outcomes.
     */
    fun prescription(s: Session): EngineSession? =
        s.prescription?.let { runCatching { json.decodeFromString<EngineSession>(it) }.getOrNull() }

    // --- Finish: engine progression + change decisions --------------------------

    /**
     * Close the session and let the engine decide what each exercise does next.
     *
     *  * The last **failure set** is the one judged. An exercise whose prescription had
     *    no failure set and fewer than three sets is judged on its last prescribed set
     *    instead, failure or not.
     *  * A set done on an **easier variation** is never judged, and the best set is
     *    taken from the others.
     *  * The ladder size and the follow-up exercise come from the library.
     *
     * A session with a circuit yields no outcomes. Mobility exercises are skipped.
     */
    suspend fun finish(sessionId: Long): List<ExerciseOutcome> {
        val session = dao.session(sessionId) ?: return emptyList()
        // Only the first finish is stamped. Calling finish again keeps the original finish time
        // but still evaluates the exercises and writes their states again.
        if (session.finishedAt == null) dao.updateSession(session.copy(finishedAt = clock.nowMillis()))

        val plan = prescription(session) ?: return emptyList()
        // The session stays finished even when it yields no outcomes, because the stamp above is
        // written first.
        if (plan.circuit != null) return emptyList()

        val programme = programme()
        val sets = dao.setsForSession(sessionId)
        val states = states()
        val now = clock.nowMillis()

        val rowsOut = mutableListOf<ExerciseStateRow>()
        val outcomes = mutableListOf<ExerciseOutcome>()

        for (ex in plan.exercises) {
            val exercise = library.exercise(ex.exerciseId) ?: continue
            if (exercise.pattern == Pattern.MOBILITY) continue
            // Sorting by setIndex makes lastOrNull below pick the highest-numbered set.
            val done = sets.filter { it.exerciseId == ex.exerciseId }.sortedBy { it.setIndex }
            // An exercise with no logged sets gets no state row, so its stored state is left
            // unchanged.
            if (done.isEmpty()) continue

            // setIndex is 1-based. Logged sets beyond the prescription have a null role and never
            // count as the fallback set.
            val roleOf = { index: Int -> ex.sets.getOrNull(index - 1)?.role }
            // The set that earns the level: the failure set, else the last prescribed set
            // of a prescription with fewer than three sets.
            val failure =
                done.lastOrNull { roleOf(it.setIndex) == SetRole.FAILURE }
                    ?: done.lastOrNull { ex.sets.size < 3 && it.setIndex <= ex.sets.size }

            // bestClean ranks sets by reps, then by hold seconds, then by 0. The load is not part
            // of the ranking.
            val onVariation = fun(s: SetEntry): Boolean =
                Variations.effect(s.exerciseId, s.variant) == VariantEffect.EASIER

            // Never judge the level on a set made easier than it.
            val judgedFailure = failure?.takeUnless(onVariation)
            // But the advice's weight may be read from any honest set: the best one.
            val bestClean = done.filterNot(onVariation).maxByOrNull { it.reps ?: it.holdSec ?: 0 }

            // An exercise with no stored state starts from its prescribed guide, its load and its
            // library rung.
            val prior = states[ex.exerciseId] ?: ExerciseState(ex.guide, ex.loadKg, library.rungOf(ex.exerciseId))
            val ladder = library.ladder(exercise.ladderId)
            val followUp = library.progressionOf(exercise.id)

            // ladderRungs is null for ladders keyed by equipment, so the engine gets no rung count
            // for them.
            val result =
                Progression.evaluate(
                    ProgressionInput(
                        kind = exercise.kind,
                        level = programme?.blockLevel ?: Level.BEGINNER,
                        state = prior,
                        set3 = judgedFailure?.let { SetValue(it.reps, it.holdSec, it.loadKg) },
                        best = bestClean?.let { SetValue(it.reps, it.holdSec, it.loadKg) },
                        kit = programme?.let { kitFor(exercise, it.items, it.dumbbellPairsKg) },
                        rungCount = if (ladder != null && !ladder.byEquipment) ladder.rungs?.size else null,
                        // Does the follow-up exercise call for confidence?
                        nextRungNeedsConfidence = followUp != null && library.exercise(followUp)?.needsConfidence == true,
                    ),
                    config,
                )

            rowsOut += row(ex.exerciseId, result.state, now)

            // If there is no ladder, or toRung is outside it, there is no proposed exercise.
            val proposedId =
                when (val d = result.decision) {
                    is Decision.OfferPromotion -> ladder?.rungs?.getOrNull(d.toRung)
                    is Decision.OfferPreviousRung -> ladder?.rungs?.getOrNull(d.toRung)
                    else -> null
                }
            outcomes +=
                ExerciseOutcome(
                    exerciseId = exercise.id,
                    name = exercise.name,
                    decision = result.decision,
                    nextExerciseId = proposedId,
                    nextName = proposedId?.let { library.exercise(it)?.name },
                    needsConfidence = (result.decision as? Decision.OfferPromotion)?.needsConfidence == true,
                )
        }

        // All rows are written in a single call after the loop.
        dao.upsertExerciseStates(rowsOut)
        return outcomes
    }


    /**
     * Replaces [fromId] with [toId] in the slots and reserves of the active programme,
     * carries the outgoing exercise's state over to the replacement (as a promotion when
     * the replacement has a rung and is not loaded), and moves the ladder to the
     * replacement's rung.
     */
    suspend fun acceptMove(fromId: String, toId: String, goal: Goal) {
        // Without an active programme or a known replacement, nothing is written.
        val active = programme() ?: return

        val newExercise = library.exercise(toId) ?: return
        val oldExerciseId = fromId

        val patched = active.programme.mapDays { day ->
            day.copy(
                slots = day.slots.map { slot ->
                    if (slot.exerciseId == oldExerciseId) slot.copy(exerciseId = toId) else slot
                },
                reserve = day.reserve.map { slot ->
                    if (slot.exerciseId == oldExerciseId) slot.copy(exerciseId = toId) else slot
                }
            )
        }
        // The patched programme is saved before any state is written, so an early return further
        // down still leaves the swap in place.
        saveProgramme(active.copy(programme = patched))

        val allStates = states()
        val oldState = allStates[oldExerciseId]
        val freshGuide = SessionBuilder.defaultGuide(
            newExercise,
            goal,
            active.blockLevel,
            config
        )
        // Promotion needs an existing state, a rung for the replacement and a non-loaded kind;
        // otherwise the replacement starts fresh from the default guide, with a rung that may be
        // null.
        val migrated = if (oldState != null && library.rungOf(toId) != null && newExercise.kind != ExerciseKind.LOADED) {
            val destinationRung = library.rungOf(toId)!!
            Progression.acceptPromotion(oldState, destinationRung, freshGuide)
        } else {
            ExerciseState(freshGuide, rung = library.rungOf(toId))
        }
        dao.upsertExerciseStates(listOf(row(toId, migrated, clock.nowMillis())))

        // If the replacement is absent from stored exercises, the ladder stays untouched.
        val newCandidate = dao.exercises()
            .filter { it.ladderId == newExercise.ladderId }
            .firstOrNull { it.id == toId } ?: return
        // A missing ladder state is created at the replacement's rung.
        val ladder = dao.state(newExercise.ladderId)
            ?: LadderState(newExercise.ladderId, newCandidate.rung)
        dao.upsertState(ladder.copy(rung = newCandidate.rung))
    }


    // This part builds the ladder views
    // from the stored exercise states, the active programme and the library.

    // ── The ladder screen ───────────────────────────────────────────────────────

    suspend fun ladderViews(): List<LadderView> {
        val programme = programme()
        // Ascending by updatedAt, so the lastOrNull below picks the most recently stored state.
        val states = dao.exerciseStates().sortedBy { it.updatedAt }
        // Rows whose JSON fails to decode are skipped instead of failing the whole screen.
        val byExercise = states.mapNotNull { row ->
            runCatching { json.decodeFromString(ExerciseState.serializer(), row.json) }
                .getOrNull()?.let { row.exerciseId to it }
        }.toMap()
        val days = programme?.programme?.cycle?.flatten().orEmpty()
        // Circuit days are excluded; a day whose template key is unknown is kept.
        val ladderedSlotExercises = days.filterNot { Templates.byKey(it.dayKey)?.circuit == true }
            .flatMap { day -> day.slots.mapNotNull { it.exerciseId } }
        val rungsByLadder = currentRungs(emptyMap())
        val usable = library.usable(false).map { it.id }.toSet()
        return library.ladders.map { ladder ->
            val member = ladder.rungs.filter { it in usable || it in byExercise }
                .mapNotNull { library.exercise(it) }
            // Counts every slot, so an exercise placed on several days outranks one placed once.
            val mostWorked = ladderedSlotExercises
                .filter { library.exercise(it)?.ladderId == ladder.id }
                .groupingBy { it }.eachCount().maxByOrNull { it.value }?.key
            // The most recently stored state on this ladder.
            val working = states.lastOrNull { library.exercise(it.exerciseId)?.ladderId == ladder.id }
                ?.exerciseId
            // Programme use wins over stored progress, which wins over currentRungs; may be null.
            val current = mostWorked ?: working ?: rungsByLadder[ladder.id]
            // Without a programme, every member rung counts as available.
            LadderView(
                ladder,
                member,
                current,
                ladderedSlotExercises.any { library.exercise(it)?.ladderId == ladder.id },
                byExercise.filterKeys { id -> member.any { it.id == id } },
                member.filter { programme == null || it.availableWith(programme.items) }.map { it.id }.toSet(),
            )
        }
    }


    // ── Ladder rung switching ────────────────────────────────────────────────

    /**
     * Change which rung of a ladder the user is actually training, and put the user on it
     * from today.
     *
     * The programme is edited in place, so every slot and reserve entry that used the ladder's
     * current rung now uses [toId]. The exercise then gets a state and the ladder's
     * [LadderState] is moved to the new rung.
     */
    suspend fun switchRung(toId: String) {
        val target = library.exercise(toId) ?: return
        // Returns without changes if the exercise is unknown or its ladder has no view.
        val ladderView = ladderViews().firstOrNull { it.ladder.id == target.ladderId } ?: return
        val fromId = ladderView.currentId

        // Swap the exercise wherever the current programme already uses it.
        val active = programme()
        // The programme is rewritten only when one exists and the ladder's current rung is known
        // and differs from the target.
        if (active != null && fromId != null && fromId != toId) {
            saveProgramme(
                active.copy(
                    programme = active.programme.mapDays { day ->
                        day.copy(
                            slots = day.slots
                                .map { slot ->
                                    if (slot.exerciseId ==
                                        fromId) slot.copy(exerciseId = toId) else slot
                                },
                            reserve = day.reserve
                                .map { swap ->
                                    if (swap.exerciseId ==
                                        fromId) swap.copy(exerciseId = toId) else swap
                                },
                        )
                    },
                ),
            )
        }

        val now = clock.nowMillis()

        // Carry state over where the user has trained this rung; otherwise start a fresh guide.
        val existing = states()[toId]
        val state = existing ?: run {
            // The goal comes from the active programme, then the saved profile, and otherwise from
            // a default FitnessProfile.
            val goal = active?.programme?.goal ?: (profile() ?: FitnessProfile()).goal
            val level = active?.blockLevel ?: Level.BEGINNER
            ExerciseState(
                SessionBuilder.defaultGuide(target, goal, level, config),
                rung = library.rungOf(toId),
            )
        }
        dao.upsertExerciseStates(listOf(row(toId, state, now)))

        // Move the ladder to the rung recorded for the stored exercise.
        val exercise = dao.exercises().firstOrNull { it.id == toId } ?: return
        // An existing LadderState keeps its other fields and only its rung is replaced; a new one
        // is created only if the ladder has none.
        dao.upsertState(
            (dao.state(target.ladderId) ?: LadderState(target.ladderId, exercise.rung))
                .copy(rung = exercise.rung),
        )
    }

    // ── Promotion prompt ─────────────────────────────────────────────────────

    suspend fun declineMove(exerciseId: String) {
        val exercise = library.exercise(exerciseId) ?: return
        // Does nothing when the exercise has no stored state.
        val declined = Progression.declinePromotion(states()[exerciseId] ?: return, exercise.kind, config)
        dao.upsertExerciseStates(listOf(row(exerciseId, declined, clock.nowMillis())))
    }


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
            level = active.blockLevel,
            safety = safety(profile),
            toning = toning(profile),
            painAreas = set,
            currentRungs = currentRungs(states()),
            loggedBefore = dao.allSets().map { it.exerciseId }.toSet(),
            family = active.programme.family,
            seed = active.programme.seed,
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
    ): EngineSession? {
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
        list.map { s -> swaps[s.key]?.let { s.copy(exerciseId = it) } ?: s }

    /**
     * The daily-10 session: the non-recovery daily-10 template with the most
     * slots in the given regions, filled slot by slot and built with a
     * ten-minute length. Null when no such template exists.
     */
    private suspend fun daily10For(
        active: ActiveProgramme,
        regions: Set<Region>,
        date: LocalDate,
        pain: Set<BodyArea> = emptySet(),
    ): EngineSession? {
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
            active = active.copy(minutes = 10),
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
        return painReports().filterValues { today - it < PAIN_DAYS }.keys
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


    companion object {
        const val CHANGES = "planChanges"
        const val PAIN = "painReports"
        const val PAIN_DAYS = 14
        /**
         * Must stay equal to the literal keys passed to the DAO above.
         */
        const val PROFILE = "fitnessProfile"
        const val PROGRAMME = "programme"
    }
}
