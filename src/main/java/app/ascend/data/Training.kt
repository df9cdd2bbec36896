package app.ascend.data

import app.ascend.engine.BodyArea
import app.ascend.engine.Content
import app.ascend.engine.EngineConfig
import app.ascend.engine.Library
import app.ascend.engine.TimedDay
import app.ascend.engine.ToningSettings
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map
import kotlinx.serialization.KSerializer
import kotlinx.serialization.builtins.MapSerializer
import kotlinx.serialization.builtins.serializer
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
        val updated = profile.copy(timedDayKind = kind, timedDayWeekday = weekday)
        // Saved before reading the programme, because programme() may itself refill using the
        // stored profile.
        saveProfile(updated)
        programme()?.let { refill(it, updated) }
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
