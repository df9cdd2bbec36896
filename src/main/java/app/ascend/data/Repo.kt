package app.ascend.data

import app.ascend.domain.Outcome
import app.ascend.engine.Deload
import app.ascend.domain.Progression
import app.ascend.rules.ConditionSetting
import app.ascend.rules.GameConfig
import app.ascend.rules.GameDay
import app.ascend.rules.GameState
import app.ascend.rules.Rules
import java.util.concurrent.CancellationException
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map
import kotlin.time.Instant
import kotlinx.datetime.LocalDate
import kotlinx.datetime.isoDayNumber
import kotlinx.datetime.number
import kotlinx.datetime.offsetAt
import kotlinx.datetime.toLocalDateTime

/**
 * Reads and writes the app's data through [AppDao] and [AppStore].
 */
class Repo(
    private val store: AppStore,
    private val clock: AppClock = AppClock.System,
    /** null means "no equipment limits". */
    private val planSettings: () -> PlanSettings? = { null },
) {
    val dao = store.dao
    val daily = DailyLogs(dao, clock, resync = { syncGameSafely() })
    val training = Training(dao, clock)
    // Coach needs training, and relay and review use coach, so this order matters.
    val coach = CoachAdjustments(dao, clock, training)
    val relay = ReviewRelay(dao, clock, coach)
    val review = WeeklyReviews(dao, clock, training, imported = { coach.open() })
    val widgets = WidgetData(dao, clock, training)
    val challenges = DailyChallenges(dao, clock, daily, training, resync = { syncGame(force = true) })
    val notifications = Notifications(dao, clock, training)
    val wardrobe = Wardrobe(dao, clock, resync = { syncGame(force = true) })

    /** The persisted game projection, decoded on each change. */
    val gameState: Flow<GameState?> = dao.observeGameMeta("projection").map { it?.let(GameStore::decodeState) }

    /**
     * The two event type strings decide which game events go into an export, alongside the fixed
     * "ItemPurchased" type.
     */
    private val CHALLENGE_EVENT = "ChallengeCompleted"
    private val CONDITION_EVENT = "ConditionSetting"

    suspend fun seed() {
        dao.insertLadders(Seed.ladders)
        dao.insertExercises(Seed.exercises)
        dao.insertStatesIfMissing(Seed.startStates)
        // Slots are seeded only into an empty routine, so later startups keep an existing routine.
        if (dao.routine().isEmpty()) dao.insertSlots(Seed.routine)
    }

    /** Seeds the bundled catalog, then brings the game projection up to date. */
    suspend fun startUp() {
        seed()
        syncGameSafely()
    }

    suspend fun syncGameSafely() {
        try {
            syncGame()
            // Runs only after syncGame succeeded.
            wardrobe.claimEarned()
            // Records today's daily challenge once it is met (check() resyncs after a win).
            challenges.check()
        } catch (e: CancellationException) {
            throw e
        } catch (e: Exception) {
            // Keep startup resilient.
        }
    }

    // Sessions ------------------------------------------------------------

    /** Returns the live auto session for today, creating one if needed. */
    suspend fun startOrResumeToday(): Long {
        val today = clock.today()
        // Reuses the day's live session, so repeated calls return the same id instead of creating
        // another.
        dao.liveSessionOnDay(today.toEpochDays())?.let { return it.id }
        val now = clock.nowMillis()
        return dao.insertSession(
            Session(
                epochDay = today.toEpochDays(),
                dayOfWeek = today.dayOfWeek.isoDayNumber,
                startedAt = now,
                openedAt = now,
            ),
        )
    }

    /** Manual backfill: a session for [date] recorded after the fact, started now. */
    suspend fun createManualSession(date: LocalDate): Long {
        val now = clock.nowMillis()
        return dao.insertSession(
            Session(
                epochDay = date.toEpochDays(),
                dayOfWeek = date.dayOfWeek.isoDayNumber,
                startedAt = now,
                manual = true,
                openedAt = now,
            ),
        )
    }

    /** Upsert [s]; for non-manual sessions, re-anchors the session start to
     *  the time of its first set. */
    suspend fun saveSet(s: SetEntry) {
        // The upsert and the start re-anchor commit together, so a session never keeps a start
        // that disagrees with its sets.
        transaction {
            dao.upsertSet(s)
            val session = dao.session(s.sessionId) ?: return@transaction
            if (session.manual) return@transaction
            // The set was just upserted inside this transaction, so an earlier-timed set moves the
            // session start back to it.
            val first = dao.firstSetTime(s.sessionId) ?: return@transaction
            if (first != session.startedAt) {
                dao.updateSession(session.copy(startedAt = first))
            }
        }
    }

    suspend fun updateSession(s: Session) {
        dao.updateSession(s)
    }

    suspend fun setBodyChanges(enabled: Boolean) {
        // The id comes from the clock's millis, so same-millisecond toggles share an id.
        val event = ConditionSetting("condition-${clock.nowMillis()}", clock.today(), enabled)
        dao.upsertGameEvents(listOf(GameStore.row(event)))
        syncGame(force = true)
    }

  /**
   * Rebuilds the stored game events, ledger and projection in one transaction when
   * the derived events or the rules version changed, or when [force] is set.
   * Returns the number of events that were not stored before.
   */
  suspend fun syncGame(force: Boolean = false): Int = transaction {
    val db = dao
    val now = clock.nowMillis()
    val todayDay = GameDay.of(Instant.fromEpochMilliseconds(now).toLocalDateTime(clock.zone())).toEpochDays()
    val startDay = db.gameMeta("startDay")?.toLongOrNull()
      ?: todayDay.also { db.putGameMeta(GameMeta("startDay", it.toString())) }
    val prog = training.programme()
    val schedule = prog?.programme?.week?.associate { it.weekday to it.slots.mapNotNull { s -> s.exerciseId } }
    val input = GameHistory.Input(
      sessions = db.sessions(), sets = db.allSets(), routine = db.routine(),
      exercises = db.exercises(), states = db.states(), startDay = startDay,
      today = todayDay, programme = schedule, changes = training.changes(),
      dailyLogs = db.allDailyLogs(), waterGoalMl = daily.settings().waterGoalMl,
      deloadWeeks = prog?.let { p ->
        (p.startEpochDay..todayDay step 7).filter { Deload.isScheduled(p.blockLevel, training.weekOf(p, it), training.config) }
      }.orEmpty(),
    )
    // Stored events other than those derived from sessions and daily logs are reused as they are.
    val existing = db.gameEvents()
    // SessionFinished, RestDayMobility and DashboardDay rows are not decoded, so they come back
    // only if the derived lists produce them again; a dropped session or changed log loses its event.
    val derivedTypes = setOf("SessionFinished", "RestDayMobility", "DashboardDay")
    val persisted = existing.filter { it.type !in derivedTypes }.map { GameStore.decodeEvent(it.json) }
    // Holds every stored id, SessionFinished included, so re-derived events never count as new in
    // the result.
    val persistedIds = existing.map { it.id }.toSet()
    // Scheduled events that are already stored are not added again.
    val scheduled = GameHistory.scheduledEvents(input).filter { it.id !in persistedIds }
    val fresh = (GameHistory.sessionEvents(input) + GameHistory.dailyEvents(input) + (persisted + scheduled)).sortedWith(GameHistory.order)
    val freshRows = fresh.map(GameStore::row)
    // Re-derive on any row change or when the stored rules version differs.
    if (!force && freshRows.toSet() == existing.toSet() &&
      db.gameMeta("rulesVersion") == GameConfig().version
    ) return@transaction 0
    // Remove stored events that are no longer derived.
    val stale = persistedIds - freshRows.map { it.id }.toSet()
    if (stale.isNotEmpty()) db.deleteGameEvents(stale.toList())
    db.upsertGameEvents(freshRows)
    val state = Rules.replay(fresh)
    db.clearLedger()
    // Ledger indices restart at zero after clearing.
    db.insertLedger(state.entries.mapIndexed { i, e -> GameStore.ledgerRow(i, e) })
    db.putGameMeta(GameMeta("projection", GameStore.encodeState(state.state)))
    db.putGameMeta(GameMeta("rulesVersion", GameConfig().version))
    fresh.count { it.id !in persistedIds }
  }

    suspend fun deleteSession(id: Long) {
        dao.deleteSession(id)
    }

    /**
     * Engine: finishes the session, re-syncs the projection, and returns the level and coin
     * state before and after, plus the ledger events spawned by this session, for the session summary.
     */
    suspend fun finishEngineSession(id: Long): SessionResult {
        // Read before finishing so the summary has a before state; a missing projection falls back
        // to level 1.
        val oldState = dao.gameMeta("projection")?.let(GameStore::decodeState)
        val sets = training.finish(id)
        syncGameSafely()
        val newState = dao.gameMeta("projection")?.let(GameStore::decodeState)
        val spawned =
            dao.ledger().filter { it.eventId == "session-$id" || it.eventId.startsWith("session-$id/") }
        return SessionResult(
            outcomes = sets,
            rewards = spawned,
            levelBefore = oldState?.level ?: 1,
            levelAfter = newState?.level ?: 1,
            coins = newState?.coins ?: 0,
            before = oldState,
            after = newState,
        )
    }

    suspend fun lastSets(exerciseId: String, excludeSession: Long) =
        dao.lastSets(exerciseId, excludeSession)

    /** Engine: best value of the exercise's tracking metric achieved since [fromDay]. */
    suspend fun bestSince(ex: Exercise, fromDay: Long): Double? {
        val rows = dao.setsSince(ex.id, fromDay)
        // Sets without a metric are skipped; null when none qualify.
        return rows.mapNotNull { Progression.metric(ex.tracking, it) }.maxOrNull()
    }

    // Closes a session, records an outcome for each ladder it touched, then syncs the game state.
    suspend fun finishSession(sessionId: Long): List<Outcome> {
        // An unknown session returns an empty list without syncing.
        val s = dao.session(sessionId) ?: return emptyList()
        // An existing finish time is kept, so finishing twice does not move it.
        if (s.finishedAt == null) {
            dao.updateSession(s.copy(finishedAt = clock.nowMillis()))
        }
        val sets = dao.setsForSession(sessionId)
        val exById = dao.exercises().associateBy { it.id }
        val ladderById = dao.ladders().associateBy { it.id }
        val outcomes = mutableListOf<Outcome>()
        for (exId in sets.map { it.exerciseId }.distinct()) {
            val ex = exById[exId] ?: continue
            val ladder = ladderById[ex.ladderId] ?: continue
            // With no stored state, the ladder starts on this exercise's rung, so the check below
            // passes.
            val ladderState = dao.state(ladder.id) ?: LadderState(ladder.id, ex.rung)
            if (ladderState.rung != ex.rung) continue // exercise is not on the ladder's current rung
            val top = Progression.topValue(ex, sets) ?: continue
            val baseline = ladderState.baseline
            val goal = ladderState.goal
            // The first result only sets the baseline and goal and starts the block today.
            // Progress is judged from the next session.
            if (baseline == null || goal == null) {
                val g = Progression.goalFor(ex.tracking, top)
                dao.upsertState(ladderState.copy(blockStartDay = s.epochDay, baseline = top, goal = g))
                outcomes.add(Outcome.Baseline(ladder.id, ladder.name, ex.name,
                    "Baseline set: ${Progression.format(ex.tracking, top)}. Goal for the next ${ladder.blockWeeks} weeks: ${Progression.format(ex.tracking, g)}."))
                continue
            }
            val day = s.epochDay
            val blockStart = ladderState.blockStartDay ?: day
            val best = bestSince(ex, blockStart)
            val bestVal = maxOf(top, best ?: top)
            val blockEnd = blockStart + 7L * ladder.blockWeeks
            when {
                // This is checked before the block end, so reaching the goal on the last day still
                // counts as met.
                bestVal >= goal -> {
                    val nextRung = nextRung(ladder.id, ex.rung)
                    val nextEx = nextRung?.let { r -> exById.values.firstOrNull { it.ladderId == ladder.id && it.rung == r } }
                    outcomes.add(Outcome.GoalMet(ladder.id, ladder.name, ex.name,
                        "Goal met: ${Progression.format(ex.tracking, bestVal)} (goal ${Progression.format(ex.tracking, goal)}).",
                        nextEx?.name, ladder.needsConfidence))
                }
                day >= blockEnd -> {
                    outcomes.add(Outcome.BlockEnded(ladder.id, ladder.name, ex.name,
                        "Block over. Best ${Progression.format(ex.tracking, bestVal)}, goal ${Progression.format(ex.tracking, goal)}."))
                }
                else -> {
                    // Day 110 of a block started on day 100 gives 10 / 7 + 1 = week 2.
                    val week = ((day - blockStart) / 7 + 1)
                    outcomes.add(Outcome.OnTrack(ladder.id, ladder.name, ex.name,
                        "Today ${Progression.format(ex.tracking, top)}. Goal ${Progression.format(ex.tracking, goal)}, week $week of ${ladder.blockWeeks}."))
                }
            }
        }
        syncGameSafely()
        return outcomes
    }

    /** Advance a ladder to its next compatible rung, or keep its current rung if there is none. */
    suspend fun promote(ladderId: String) {
        // A ladder with no stored state is left without one.
        val cur = dao.state(ladderId) ?: return
        val next = nextRung(ladderId, cur.rung)
        dao.upsertState(LadderState(ladderId, next ?: cur.rung))
    }

    /** Next rung that is both higher than [rung] and compatible, or null. */
    suspend fun nextRung(ladderId: String, rung: Int): Int? {
        val planning = planSettings()
        return dao.exercises()
            .filter { it.ladderId == ladderId && it.rung > rung }
            .sortedBy { it.rung }
            .firstOrNull { planning == null || !planning.configured ||
                Seed.available(it.id, planning.equipment, planning.lowImpact) }
            ?.rung
    }

    /** Apply a plan: replace the whole routine and set the given ladder rungs. */
    suspend fun applyPlan(slots: List<RoutineSlot>, rungChanges: Map<String, Int>) = transaction {
        dao.clearRoutine()
        dao.insertSlots(slots)
        rungChanges.forEach { (ladderId, rung) -> dao.upsertState(LadderState(ladderId, rung)) }
    }

    /** Save one day's slots, keeping the other days, then fit the rungs of
     *  the ladders used in that day's slots. */
    suspend fun saveDay(dayOfWeek: Int, slots: List<RoutineSlot>) {
        transaction {
            // Read the other days before clearing, because clearRoutine wipes every day and they
            // must be reinserted.
            val others = dao.routine().filter { it.dayOfWeek != dayOfWeek }
            dao.clearRoutine()
            // Positions restart at 1 in list order, so three slots become positions 1, 2, 3 on
            // that day.
            val renumbered = slots.mapIndexed { i, s -> s.copy(dayOfWeek = dayOfWeek, slot = i + 1) }
            dao.insertSlots(others + renumbered)
        }
        // Only ladders used in this day's slots are fitted, each once even if it appears in
        // several slots.
        val residentLadders = slots.map { it.ladderId }.distinct()
        fitRungs(residentLadders)
    }

    /**
     * For each ladder whose current rung has no available exercise, moves it to the
     * highest available rung below the current one, or else to the lowest available rung.
     * A ladder without saved state counts as being on rung 1.
     */
    suspend fun fitRungs(activeLadderIds: List<String>) {
        val ps = planSettings() ?: return
        if (!ps.configured) return
        val exercises = dao.exercises()
        activeLadderIds.forEach { ladderId ->
            val exs = exercises
                .filter { it.ladderId == ladderId && Seed.available(it.id, ps.equipment, ps.lowImpact) }
                .sortedBy { it.rung }
            if (exs.isEmpty()) return@forEach
            val cur = dao.state(ladderId)?.rung ?: 1
            // A ladder already on an available rung gets no write.
            if (exs.any { it.rung == cur }) return@forEach
            // Available rungs 2, 5, 7 with current 4 give 2; current 1 has none below, so it falls
            // back to 2.
            val target = exs.lastOrNull { it.rung < cur }?.rung ?: exs.first().rung
            dao.upsertState(LadderState(ladderId, target))
        }
    }

    suspend fun repeatBlock(ladderId: String) {
        // Without saved state nothing is written, so this never creates state.
        val s = dao.state(ladderId) ?: return
        dao.upsertState(s.copy(blockStartDay = clock.today().toEpochDays()))
    }

    suspend fun setRung(ladderId: String, rung: Int) {
        // Other fields take LadderState constructor defaults, not the saved values.
        dao.upsertState(LadderState(ladderId, rung))
    }

    suspend fun setGoal(ladderId: String, goal: Double) {
        val s = dao.state(ladderId) ?: return
        dao.upsertState(s.copy(goal = goal))
    }

    suspend fun saveBodyweight(day: Long, kg: Double) {
        dao.upsertBody(BodyMetric(day, kg))
    }

    suspend fun deleteBodyweight(day: Long) {
        dao.deleteBody(day)
    }

    /**
     * Only challenge, condition and "ItemPurchased" game events are exported; all other event
     * types are left out. profileLine is appended to the summary with no separator.
     */
    suspend fun exportJson(profile: Profile, profileLine: String, appVersion: String): String = Backup.encode(
        Backup(
            profileId = profile.profileId,
            profileName = profile.name,
            exportedAt = exportTimestamp(),
            summary = buildSummary() + profileLine,
            routine = dao.routine(),
            ladderStates = dao.states(),
            sessions = dao.sessions(),
            sets = dao.allSets(),
            bodyMetrics = dao.body(),
            profile = profile,
            dailyLogs = dao.allDailyLogs(),
            exerciseChecks = dao.allExerciseChecks(),
            exerciseStates = dao.exerciseStates(),
            challengeEvents = dao.gameEvents().filter { it.type == CHALLENGE_EVENT || it.type == "ItemPurchased" || it.type == CONDITION_EVENT },
            // Stored game metadata entries; keys without a stored value are skipped.
            training = listOf("fitnessProfile", "programme", "planChanges", "challengeOffers", "weeklyReview", "coachAdjustments")
                .mapNotNull { key -> dao.gameMeta(key)?.let { GameMeta(key, it) } },
            appVersion = appVersion,
        ),
    )

    /**
     * Import a JSON backup. Backups of version 4 or later also restore the exercise states
     * and the game tables.
     */
    suspend fun importJson(text: String): ImportResult {
        val payload = Backup.decode(text)
        transaction {
            dao.clearSessions()
            dao.clearStates()
            dao.clearBody()
            dao.clearRoutine()
            // An empty routine in the backup falls back to the seed routine, so the cleared table
            // is never left empty.
            dao.insertSlots(payload.routine.ifEmpty { Seed.routine })
            dao.insertStates(payload.ladderStates)
            // Runs after the imported states so seed start states fill only exercises the backup
            // lacks and never overwrite restored ones.
            dao.insertStatesIfMissing(Seed.startStates)
            dao.insertSessions(payload.sessions)
            dao.insertSets(payload.sets)
            dao.insertBody(payload.bodyMetrics)

            dao.clearDailyLogs()
            dao.clearExerciseChecks()
            dao.upsertDailyLogs(payload.dailyLogs)
            dao.upsertExerciseChecks(payload.exerciseChecks)

            // Older backups leave exercise states, game meta and game events as they were.
            if (payload.version >= 4) {
                dao.clearExerciseStates()
                dao.upsertExerciseStates(payload.exerciseStates)

                // Only these meta keys are restored; any other key in the backup is dropped.
                val importedKeys = setOf(
                    "fitnessProfile",
                    "programme",
                    "planChanges",
                    "challengeOffers",
                    "weeklyReview",
                    "coachAdjustments",
                )
                payload.training
                    .filter { it.key in importedKeys }
                    .forEach { dao.putGameMeta(it) }

                // Only these three event types are restored.
                dao.upsertGameEvents(
                    payload.challengeEvents.filter {
                        it.type == CHALLENGE_EVENT ||
                            it.type == "ItemPurchased" ||
                            it.type == CONDITION_EVENT
                    },
                )
            }
            dao.fixStartTimes()
        }
        // A failed game sync does not fail the import; cancellation still propagates.
        try {
            syncGame(force = true)
        } catch (e: CancellationException) {
            throw e
        } catch (e: Exception) {
        }
        return ImportResult(payload.sessions.size, payload.profile)
    }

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
