package app.ascend.data

import app.ascend.engine.Level
import app.ascend.engine.TrainedSession
import app.ascend.rules.Character
import app.ascend.rules.CharacterInputs
import app.ascend.rules.CharacterState
import kotlin.time.Instant
import kotlinx.datetime.toLocalDateTime

/**
 * Derives the Character from the stored game-state projection plus today's
 * own data.
 *
 * Only sessions with at least one logged set count as trained, so a session
 * acknowledged with nothing logged isn't taken as proof of actual training.
 *
 * Returns null when no game-state projection exists yet (e.g. a still-empty
 * save), so callers must handle no Character at all, not just a default one.
 */
suspend fun Repo.characterState(clock: AppClock = AppClock.System): CharacterState? {
    // Without a stored projection nothing else is read.
    val state = dao.gameMeta("projection")?.let { GameStore.decodeState(it) } ?: return null
    val today = clock.today()
    val nowMs = clock.nowMillis()
    val programme = training.programme()
    val day = programme?.let { training.dayOn(it, today) }
    val sessions = dao.sessions()
    // Collapsed to a set of session ids so each session counts once, however many sets it has.
    val loggedSessionIds = dao.allSets().map { it.sessionId }.toSet()
    val trained = sessions.filter { it.id in loggedSessionIds }
    // A failing daily-log read is swallowed here, so the Character is still derived, just with no
    // sleep hours.
    val log = runCatching { daily.get(today.toEpochDays()) }.getOrNull()
    // Uses the same nowMs and the clock's zone, so the hour matches the timestamp passed alongside
    // it.
    val localHour = Instant.fromEpochMilliseconds(nowMs).toLocalDateTime(clock.zone()).hour

    return Character.derive(
        state,
        CharacterInputs(
            today = today,
            nowMs = nowMs,
            localHour = localHour,
            level = programme?.blockLevel ?: Level.BEGINNER,
            plannedToday = day != null,
            doneToday = trained.any { it.epochDay == today.toEpochDays() },
            recent = trained.mapNotNull { it.finishedAt?.let { finished -> TrainedSession(finished, emptyMap()) } },
            sleepHoursLastNight = log?.sleepHours,
            missedInGrace = training.pendingMiss(today) != null,
        ),
    )
}
