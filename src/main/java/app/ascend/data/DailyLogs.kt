package app.ascend.data

import app.ascend.engine.Content
import app.ascend.engine.ExerciseKind
import app.ascend.rules.ChallengeData
import app.ascend.rules.DayFacts
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlinx.datetime.LocalDate
import kotlinx.datetime.toLocalDateTime
import kotlin.math.abs
import kotlin.time.Instant

/**
 * One row per day; created lazily on first write. All update helpers are read-modify-write so the
 * UI doesn't have to know the full row shape.
 */
class DailyLogs(
    private val dao: AppDao,
    private val clock: AppClock,
    /** Brings the game up to date after a saved change. */
    private val resync: suspend () -> Unit = {},
) {
    private fun today() = clock.today().toEpochDays()

    /**
     * A missing row is shown as an empty log without being stored.
     */
    fun observe(day: Long = today()): Flow<DailyLog> = dao.observeDailyLog(day).map { it ?: DailyLog(day) }
    suspend fun get(day: Long = today()): DailyLog = dao.dailyLog(day) ?: DailyLog(day)

    private val editing = Mutex()

    /**
     * Always writes, even when f returns the row unchanged, so the first edit of a day creates its
     * row. Edits run one at a time, so two quick taps both count; each then syncs the game.
     */
    private suspend fun edit(day: Long = today(), f: (DailyLog) -> DailyLog) {
        store(day, f)
        resync()
    }

    /** [edit] without the sync, for the imports that write many days and sync once. */
    private suspend fun store(day: Long, f: (DailyLog) -> DailyLog) = editing.withLock {
        dao.upsertDailyLog(f(get(day)))
    }

    /** Adds (or subtracts) millilitres; the first drink of the day stamps its time. */
    suspend fun addWater(ml: Int, day: Long = today()) = edit(day) { l ->
        val next = (l.waterMl + ml).coerceAtLeast(0)
        // Dropping back to zero clears the stamp, so a later drink stamps again. Example: +250
        // then -500 leaves 0 ml.
        l.copy(waterMl = next, firstWaterAt = if (next > 0) l.firstWaterAt ?: clock.nowMillis() else null)
    }

    /** null clears the hours; a set value is marked manual so [importHealth] won't overwrite it. */
    suspend fun setSleep(
        hours: Double?, bedtimeMin: Int? = null, wakeMin: Int? = null, day: Long = today(),
    ) = edit(day) {
        // Bedtime and wake are replaced even when not passed, so a call with only hours clears
        // them.
        it.copy(
            sleepHours = hours?.coerceIn(0.0, 16.0),
            bedtimeMin = bedtimeMin,
            wakeMin = wakeMin,
            sleepSource = if (hours == null) null else "manual",
        )
    }

    /** null clears; a manual count is never overwritten by the wearable's. */
    suspend fun setSteps(steps: Int?, day: Long = today()) = edit(day) {
        it.copy(steps = steps?.coerceAtLeast(0), stepsSource = if (steps == null) null else "manual")
    }

    /** Adds mobility minutes and stamps the time they were logged. */
    suspend fun addMobility(minutes: Int, day: Long = today()) = edit(day) {
        // Every call restamps, subtractions included, so [facts] only sees the latest entry's
        // time.
        it.copy(mobilityMin = (it.mobilityMin + minutes).coerceAtLeast(0), mobilityAt = clock.nowMillis())
    }

    /** Accumulates breathing minutes (no timestamp). */
    suspend fun addBreathing(minutes: Int, day: Long = today()) = edit(day) {
        it.copy(breathingMin = it.breathingMin + minutes)
    }

    /** 1–5 readiness self-check; null clears. */
    suspend fun setReadiness(value: Int?, day: Long = today()) = edit(day) {
        it.copy(readiness = value?.coerceIn(1, 5))
    }

    /** Marks the sleep checklist done or not. */
    suspend fun setSleepChecklist(done: Boolean, day: Long = today()) = edit(day) { it.copy(sleepChecklist = done) }

    /** Stores the trimmed free-text reflection. */
    suspend fun setReflection(text: String, day: Long = today()) = edit(day) { it.copy(reflection = text.trim()) }

    /** Stores the trimmed if-then plan. */
    suspend fun setIfThenPlan(text: String, day: Long = today()) = edit(day) { it.copy(ifThenPlan = text.trim()) }

    /** Stores the trimmed coping plan. */
    suspend fun setCopingPlan(text: String, day: Long = today()) = edit(day) { it.copy(copingPlan = text.trim()) }

    /** Books the next session at [atMillis]; null clears it. */
    suspend fun bookNextSession(atMillis: Long?, day: Long = today()) =
        edit(day) { it.copy(nextSessionAt = atMillis) }

    /** Marks the weekly review as opened; later calls are no-ops. */
    suspend fun markWeeklyReview(day: Long = today()) = edit(day) {
        if (it.weeklyReviewOpened) it else it.copy(weeklyReviewOpened = true)
    }

    /** Marks the next-session preview as viewed; later calls are no-ops. */
    suspend fun markNextSessionPreviewed(day: Long = today()) = edit(day) {
        if (it.nextSessionPreviewed) it else it.copy(nextSessionPreviewed = true)
    }

    /** Marks the warmup done, keeping the first timestamp; false clears it. */
    suspend fun setWarmupDone(done: Boolean, day: Long = today()) = edit(day) {
        it.copy(warmupDoneAt = if (done) it.warmupDoneAt ?: clock.nowMillis() else null)
    }

    /** Records the tempo and full-range checks for one exercise in a session. */
    suspend fun setExerciseCheck(sessionId: Long, exerciseId: String, tempoKept: Boolean, fullRange: Boolean) {
        dao.upsertExerciseCheck(ExerciseCheck(sessionId, exerciseId, tempoKept, fullRange))
    }

    suspend fun exerciseChecks(sessionId: Long): List<ExerciseCheck> = dao.exerciseChecks(sessionId)

    /**
     * Pulls [days] days from the wearable via [read], keeps only the quantities enabled in the
     * settings and merges them in; manual values always win. Returns the pulled days, or null when
     * nothing is linked or the last sync was too recent.
     */
    suspend fun syncHealth(
        read: suspend (Int) -> List<HealthDay>,
        days: Int = 15,
        force: Boolean = false,
    ): List<HealthDay>? {
        val settings = settings()
        // With every health quantity off, nothing is read and no sync time is recorded.
        if (!settings.stepsFromHealth && !settings.sleepFromHealth && !settings.weightFromHealth) return null

        // Skip when the last sync was under AUTO_SYNC_MINUTES ago, unless forced.
        val last = dao.gameMeta(HEALTH_SYNCED_AT)?.toLongOrNull()
        val nowMs = clock.nowMillis()
        // A negative difference, from a clock set back, falls outside 0 until 1,800,000 ms, so
        // that case syncs instead of being skipped.
        if (!force && last != null && nowMs - last in 0 until AUTO_SYNC_MINUTES * 60_000) return null

        val pulled = read(days)
        val fetched = pulled.map {
            it.copy(
                steps = it.steps.takeIf { settings.stepsFromHealth },
                sleepHours = it.sleepHours.takeIf { settings.sleepFromHealth },
                bedtimeMin = it.bedtimeMin.takeIf { settings.sleepFromHealth },
                wakeMin = it.wakeMin.takeIf { settings.sleepFromHealth },
                weightKg = it.weightKg.takeIf { settings.weightFromHealth },
            )
        }
        importHealth(fetched)
        // Stamped only after the import finishes, so if read or import throws, the next call tries
        // again instead of waiting out the window.
        dao.putGameMeta(GameMeta(HEALTH_SYNCED_AT, nowMs.toString()))
        // The unfiltered rows are returned, so callers also see quantities the settings exclude
        // from import.
        return pulled
    }

    /** Merges imported days in: a value already logged for a day stays, an empty one is filled. */
    suspend fun backfill(days: List<DailyLog>) {
        for (d in days) {
            store(d.epochDay) { l ->
                l.copy(
                    waterMl = if (l.waterMl == 0) d.waterMl else l.waterMl,
                    sleepHours = l.sleepHours ?: d.sleepHours,
                    sleepSource = l.sleepSource ?: d.sleepSource,
                    steps = l.steps ?: d.steps,
                    stepsSource = l.stepsSource ?: d.stepsSource,
                    readiness = l.readiness ?: d.readiness,
                    reflection = l.reflection.ifEmpty { d.reflection },
                )
            }
        }
        resync()
    }

    /** Merges pulled totals in under manual-value priority, and adds weight for days without a body-metric row. */
    suspend fun importHealth(days: List<HealthDay>) {
        for (d in days) {
            d.weightKg?.let { w ->
                if (dao.body().none { row -> row.epochDay == d.epochDay }) {
                    dao.upsertBody(BodyMetric(epochDay = d.epochDay, weightKg = w))
                }
            }
            store(d.epochDay) { l ->
                val stepFilled = if (d.steps != null && l.stepsSource != "manual") {
                    l.copy(steps = d.steps, stepsSource = "health")
                } else l
                if (d.sleepHours != null && l.sleepSource != "manual") {
                    // Bedtime and wake are taken as pulled, even when null, whenever the hours are
                    // imported.
                    stepFilled.copy(
                        sleepHours = d.sleepHours,
                        bedtimeMin = d.bedtimeMin,
                        wakeMin = d.wakeMin,
                        sleepSource = "health",
                    )
                } else stepFilled
            }
        }
        resync()
    }

    fun observeSettings(): Flow<HabitSettings> =
        dao.observeGameMeta(SETTINGS).map { decode(it) }

    suspend fun settings(): HabitSettings = decode(dao.gameMeta(SETTINGS))

    suspend fun saveSettings(s: HabitSettings) {
        // Field order must match decode. A null goal is written as an empty field, which decode
        // reads back as null: "2000;;true;false;false".
        val wire = listOf(s.waterGoalMl, s.sleepGoalHours ?: "", s.stepsFromHealth, s.sleepFromHealth, s.weightFromHealth)
            .joinToString(";")
        dao.putGameMeta(GameMeta(SETTINGS, wire))
    }

    private fun decode(v: String?): HabitSettings {
        if (v == null) return HabitSettings()
        // Missing or unreadable fields fall back to 2000 ml, no sleep goal and false.
        val p = v.split(";")
        return HabitSettings(
            waterGoalMl = p.getOrNull(0)?.toIntOrNull() ?: 2000,
            sleepGoalHours = p.getOrNull(1)?.toDoubleOrNull(),
            stepsFromHealth = p.getOrNull(2) == "true",
            sleepFromHealth = p.getOrNull(3) == "true",
            weightFromHealth = p.getOrNull(4) == "true",
        )
    }

    /** What a challenge may actually ask for, given what's tracked. */
    suspend fun available(): Set<ChallengeData> {
        val s = settings()
        // The window runs from six days ago through today.
        val week = dao.dailyLogs(today() - 6, today())
        val on = mutableSetOf(
            ChallengeData.SET_TIMESTAMPS, ChallengeData.PAIN_ANSWER, ChallengeData.SCREEN_EVENTS,
            ChallengeData.TECHNIQUE_CHECK, ChallengeData.BREATHING_TIMER, ChallengeData.SLEEP_CHECKLIST,
            ChallengeData.READINESS,
        )
        // Steps only deserve the challenges if they're actually being recorded.
        if (!s.stepsFromHealth) {
            // Manually entered steps need at least three days with a count in that window.
            if (week.count { it.steps != null } >= 3) on += ChallengeData.STEPS
        } else on += ChallengeData.STEPS
        if (s.sleepFromHealth) on += ChallengeData.SLEEP_IMPORT
        if (s.sleepGoalHours != null) on += ChallengeData.SLEEP_GOAL
        return on
    }

    // --- time helpers for the data triggers ---

    private fun minuteOfDay(ms: Long): Int {
        val t = Instant.fromEpochMilliseconds(ms).toLocalDateTime(clock.zone())
        return t.hour * 60 + t.minute
    }
    private fun clockDistance(a: Int, b: Int): Int {
        // Distance wraps past midnight: 23:50 (1430) and 00:10 (10) are 20 minutes apart, not
        // 1420.
        val d = abs(a - b); return minOf(d, 1440 - d)
    }
    /**
     * Even-sized lists take the upper middle, not an average: [1, 2, 3, 4] gives 3.
     */
    private fun median(xs: List<Int>): Int? = xs.sorted().let { if (it.isEmpty()) null else it[it.size / 2] }

    /** Computes the challenge facts for [day] from the logs. */
    suspend fun facts(day: Long = today()): DayFacts {
        val log = get(day)
        val s = settings()
        val lib = Content.library
        fun kindOf(e: SetEntry) = lib.exercise(e.exerciseId)?.kind

        // Unfinished sessions and their sets are ignored everywhere below.
        val sessions = dao.sessions().filter { it.epochDay == day && it.finishedAt != null }
        val sets = sessions.flatMap { dao.setsForSession(it.id) }
        val work = sets.filter { (it.reps ?: 0) > 0 || (it.holdSec ?: 0) > 0 } // sets with neither reps nor a hold don't count
        val routine = dao.routine()
        // Monday has ordinal 0, so routine days run 1 (Monday) to 7 (Sunday).
        val sched = routine.filter { it.dayOfWeek == LocalDate.fromEpochDays(day).dayOfWeek.ordinal + 1 }
        val checks = sessions.flatMap { dao.exerciseChecks(it.id) }
        // Time order drives the warmup check, the rest pairs and the gap check.
        val ordered = work.sortedBy { it.completedAt }

        // Every work set has an RPE.
        val allRated = work.isNotEmpty() && work.all { it.rpe != null }
        // No loaded exercise without a weight.
        val noLoadedWithoutWeight = work.isNotEmpty() &&
            work.none { kindOf(it) == ExerciseKind.LOADED && it.loadKg == null }
        // Every bodyweight-hold set logged its hold time.
        val bwHolds = work.filter { kindOf(it) == ExerciseKind.BODYWEIGHT_HOLD }
        // False when no bodyweight-hold sets were done today.
        val bodyweightHoldAllTimed = bwHolds.isNotEmpty() && bwHolds.all { it.holdSec != null }
        // Any session today is rated.
        val anyRating = sessions.any { it.rating != null }
        // Longest trimmed session note.
        val maxNote = sessions.maxOfOrNull { it.note.trim().length } ?: 0
        // Most words in a note: split on any whitespace run, count non-blank tokens.
        val maxWords = sessions.maxOfOrNull { session ->
            session.note.trim().split(Regex("\\s+")).count { it.isNotBlank() }
        } ?: 0
        // The last set of the first-slot exercise (lowest slot*100+setIndex) carries an RPE.
        val final = work.minByOrNull { it.slot * 100 + it.setIndex }
        // Ordering by slot*100+setIndex puts slot first only while setIndex stays below 100.
        val lastSetRpe = final != null &&
            (work.filter { it.exerciseId == final.exerciseId }.maxByOrNull { it.setIndex }?.rpe != null)
        // Every work set at RPE 9 or below; an unrated set counts as above.
        val allRpeLe9 = work.isNotEmpty() && work.all { (it.rpe ?: 99.0) <= 9.0 }
        // Every scheduled slot got its sets today (the alternative ladder counts too).
        val routineCovered = work.isNotEmpty() && sched.isNotEmpty() && work.size == sched.sumOf { it.sets } &&
            sched.all { slot -> work.any { it.ladderId == slot.ladderId || it.ladderId == slot.altLadderId } }
        // Rest between sets of one exercise as a multiple of the slot's rest; the set's own time
        // (its hold, or 3s per rep) is taken off.
        val restByLadder = sched.associate { it.ladderId to it.restSec }
        // Only consecutive sets of one exercise whose ladder is scheduled today give a ratio.
        // Example: rest 90 s, sets 120 s apart, 10 reps: (120000 - 30000) / 1000 / 90 = 1.0.
        val restAt = ordered.zipWithNext().mapNotNull { (a, b) ->
            val rest = restByLadder[b.ladderId]
            // A missing or non-positive rest is skipped, which also keeps the division off zero.
            if (rest == null || rest <= 0 || a.exerciseId != b.exerciseId) null
            else (b.completedAt - a.completedAt - (b.holdSec ?: ((b.reps ?: 0) * 3)) * 1000L) / 1000.0 / rest
        }
        // The smallest ratio, i.e. the shortest rest relative to its target; null when no pair
        // qualifies.
        val tautKey = restAt.minOrNull()
        // Latest finish among today's sessions.
        val lastSetBefore = sessions.mapNotNull { it.finishedAt }.maxOrNull()
        // No gap over 10 minutes between sets, and the last set not after the session finished.
        val fastSets = work.isNotEmpty() &&
            ordered.zipWithNext().all { (a, b) -> b.completedAt - a.completedAt <= 10 * 60_000L } &&
            (lastSetBefore == null || ordered.last().completedAt <= lastSetBefore)

        val warmupFlag = log.warmupDoneAt != null
        // Warmup marked no later than the first set.
        val warmupBeforeFirst = log.warmupDoneAt != null &&
            (ordered.firstOrNull()?.let { log.warmupDoneAt <= it.completedAt } == true)
        // Median start minute of the last 8 earlier sessions.
        val typicalStart = median(
            dao.sessions().filter { it.epochDay < day && it.finishedAt != null }
                .sortedBy { it.startedAt }.takeLast(8).map { minuteOfDay(it.startedAt) },
        )
        // The seven days before [day], not including it; this differs from the window in
        // [available], which includes today.
        val week = dao.dailyLogs(day - 7, day - 1)
        // Only days with a step count enter the median; null when none of the previous 14 days
        // have one.
        val median14 = median(dao.dailyLogs(day - 14, day - 1).mapNotNull { it.steps })
        // A session today started within an hour of the usual time.
        val sameTime = typicalStart != null && sessions.any {
            // Example: a usual start of 18:00 (1080) and a start today at 18:45 give 45, which
            // counts.
            clockDistance(minuteOfDay(it.startedAt), typicalStart) <= 60
        }
        val lastAnswer = sessions.any { it.painAnswer != null }
        // Tempo kept on the first-slot exercise.
        val main = final
        val tempoKey = main != null && checks.any { it.exerciseId == main.exerciseId && it.tempoKept }
        // Every exercise trained today was checked full-range.
        val fullRangeAllHad = work.isNotEmpty() && work.map { it.exerciseId }.distinct()
            .all { id -> checks.any { it.exerciseId == id && it.fullRange } }

        // Example: a session finished at 18:00 and mobility logged at 18:40 counts; 18:50 gives 0.
        val mobilityAt = log.mobilityAt
        // Mobility minutes, counted only when logged within 45 minutes after the last session finished.
        val mobilityInClose = if (lastSetBefore != null && mobilityAt != null &&
            mobilityAt > lastSetBefore && mobilityAt - lastSetBefore <= 45 * 60_000L
        ) log.mobilityMin else 0
        val waterGoalHit = log.waterMl >= s.waterGoalMl
        // The minute is taken in the clock's zone, so "before noon" means local time.
        val waterBeforeNoon = log.firstWaterAt != null && minuteOfDay(log.firstWaterAt) < 12 * 60
        val dayBeforeCue = log.nextSessionAt != null
        val siblingSet = log.nextSessionPreviewed
        val ifThenSet = log.ifThenPlan.isNotBlank()
        val copingPlanSet = log.copingPlan.isNotBlank()
        val reflectionSet = log.reflection.isNotBlank()
        val sleepChecked = log.sleepChecklist
        val readinessRated = log.readiness != null
        // Any real entry today: training, or a log that differs from an empty one.
        val anyEntry = work.isNotEmpty() || log != DailyLog(day)
        val sleepFact = log.sleepHours != null

        // Wake and bedtime within 30 minutes of the previous 7 days' medians.
        val wakeOk = log.wakeMin?.let { w -> median(week.mapNotNull { it.wakeMin })?.let { clockDistance(it, w) <= 30 } } == true
        val bedOk = log.bedtimeMin?.let { b -> median(week.mapNotNull { it.bedtimeMin })?.let { clockDistance(it, b) <= 30 } } == true

        val stepsToday = log.steps
        // At least 2000 steps above the previous 7 days' average (0 when none were logged).
        val stepsWithin2k = stepsToday?.let { t ->
            t >= (week.mapNotNull { it.steps }.takeIf { it.isNotEmpty() }?.average() ?: 0.0) + 2000
        } ?: false
        // True whenever health steps are enabled, even with no count for today.
        val stepsSource = s.stepsFromHealth || log.steps != null

        // Arguments are positional, so their order must follow DayFacts' parameter order.
        return DayFacts(
            allRated,
            work.isNotEmpty(),
            noLoadedWithoutWeight,
            bodyweightHoldAllTimed,
            anyRating,
            maxNote,
            maxWords,
            lastSetRpe,
            allRpeLe9,
            fastSets,
            routineCovered,
            tautKey,
            warmupFlag,
            warmupBeforeFirst,
            sameTime,
            mobilityInClose,
            lastAnswer,
            false,
            tempoKey,
            fullRangeAllHad,
            log.mobilityMin,
            waterGoalHit,
            waterBeforeNoon,
            dayBeforeCue,
            siblingSet,
            ifThenSet,
            copingPlanSet,
            reflectionSet,
            log.breathingMin,
            sleepChecked,
            readinessRated,
            log.weeklyReviewOpened,
            anyEntry,
            sleepFact,
            log.sleepHours,
            s.sleepGoalHours,
            wakeOk,
            bedOk,
            stepsWithin2k,
            stepsSource,
            stepsToday,
            median14,
        )
    }

    companion object {
        const val SETTINGS = "habitSettings"
        const val HEALTH_SYNCED_AT = "healthSyncedAt"
        /**
         * 30 minutes is the 1,800,000 ms window used in [syncHealth].
         */
        const val AUTO_SYNC_MINUTES = 30L
    }
}
