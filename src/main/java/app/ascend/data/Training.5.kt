package app.ascend.data

import app.ascend.engine.CalibrationResult
import app.ascend.engine.EngineConfig
import app.ascend.engine.ExerciseState
import app.ascend.engine.FillContext
import app.ascend.engine.Levels
import app.ascend.engine.Library
import app.ascend.engine.ProgrammeGenerator
import app.ascend.engine.ProgrammeInput
import app.ascend.engine.SessionBuilder

class Training(
    private val dao: AppDao,
    private val clock: AppClock,
    private val library: Library,
    private val config: EngineConfig,
) {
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
                row(id, old.copy(working = kg), today)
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
            currentRung = rungs,
            testedExerciseIds = dao.allSets().map { it.exerciseId }.toSet(),
            toning = toning(p),
            todayEpochDay = today, config = config,
        )
        val programme = ProgrammeGenerator.generate(
            ProgrammeInput(rec.family, rec.strength, p.weekdays.sorted(), p.minutes,
                goal = p.goal, level = levels.firstBlock, ctx,
                metconDuration = p.timedDay, metconWeekday = p.timedWeekday))
        return ActiveProgramme(programme, today, p.minutes, p.items, p.dumbbellPairsKg, levels.firstBlock)
    }

}
