package app.ascend.engine

object Calibration {

    /**
     * The calibration sequence for this inventory. Steps whose exercise is not
     * available are left out; loaded steps also need dumbbells.
     */
    fun plan(
        items: Set<Item>,
        library: Library,
        includeProposed: Boolean = false
    ): List<CalibrationStep> {
        val avail = library.usable(includeProposed).filter { it.availableWith(items) }.map { it.id }.toSet()
        fun has(id: String) = id in avail
        val dumbbells = Item.DUMBBELLS in items
        val steps = mutableListOf<CalibrationStep>()

        steps += CalibrationStep(
            CalibrationTest.PUSH, "pushup", "pushup.standard",
            fallbackIds = listOf("pushup.knee", "pushup.incline", "pushup.wall")
                .filter(::has)
        )
        steps += CalibrationStep(
            CalibrationTest.SQUAT, "squat", "squat.bodyweight",
            stopAt = 20
        )
        if (dumbbells && has("squat_load.goblet")) {
            steps += CalibrationStep(
                CalibrationTest.SQUAT, "squat_load", "squat_load.goblet",
                loaded = true
            )
        }
        // The row step is only added when pull-ups are unavailable; with neither, there is no pull
        // step.
        if (has("pull.pullup")) {
            steps += CalibrationStep(
                CalibrationTest.PULL, "pull", "pull.pullup",
                listOf("pull.chinup", "pull.assisted", "pull.dead_hang").filter(::has)
            )
        } else if (has("row.knees_bent")) {
            steps += CalibrationStep(
                CalibrationTest.PULL, "row", "row.knees_bent",
                listOf("row.incline").filter(::has)
            )
        }
        if (dumbbells && has("row_load.db")) {
            steps += CalibrationStep(
                CalibrationTest.PULL, "row_load", "row_load.db",
                loaded = true
            )
        }
        steps += CalibrationStep(
            CalibrationTest.CORE, "core", "core.plank",
            stopAt = 60
        )
        if (dumbbells && has("hinge.rdl")) {
            steps += CalibrationStep(
                CalibrationTest.HINGE, "hinge", "hinge.rdl",
                loaded = true, stopAt = 12
            )
        }
        return steps
    }

    /**
     * Place a ladder from calibration attempts: at least
     * [EngineConfig.calibrationRungMinReps] reps (or
     * [EngineConfig.calibrationRungMinHoldSec] seconds for holds) at a rung
     * counts as passed. Take the highest passed rung.
     * If nothing passed, take the lowest rung that was tried.
     */
    fun placeRung(
        ladderId: String,
        attempts: List<CalibrationAttempt>,
        library: Library,
        config: EngineConfig = EngineConfig()
    ): String? {
        val ladder = library.ladder(ladderId) ?: return null
        val tried = attempts.filter { library.exercise(it.exerciseId)?.ladderId == ladderId }
        if (tried.isEmpty()) return null
        val passed = tried.filter { a ->
            val ex = library.exercise(a.exerciseId)!!
            // A missing hold time or rep count counts as zero, so that attempt fails.
            val held = a.value.holdSec ?: 0
            val reps = a.value.reps ?: 0
            if (ex.kind == ExerciseKind.BODYWEIGHT_HOLD)
                held >= config.calibrationRungMinHoldSec
            else
                reps >= config.calibrationRungMinReps
        }
        return if (passed.isNotEmpty()) {
            // An attempt whose exercise is not in ladder.rungs gets index -1, so it ranks lowest
            // here and would be chosen by minBy below.
            passed.maxBy { ladder.rungs.indexOf(it.exerciseId) }.exerciseId
        } else {
            tried.minBy { ladder.rungs.indexOf(it.exerciseId) }.exerciseId
        }
    }

    /**
     * Estimate a working load: the one-rep max of the tested set scaled to
     * the middle of the guide's rep range, rounded down to an available load,
     * or the lightest available load. Null when reps or load is missing or
     * not positive.
     */
    fun placeLoad(set: SetValue, guide: GuideRange, kit: LoadKit): Double? {
        val reps = set.reps ?: return null
        val load = set.loadKg ?: return null
        if (reps <= 0 || load <= 0.0) return null
        // One-rep max as load × (1 + reps/30). Example: 20 kg for 10 reps gives 26.67 kg; a guide
        // of 8–12 has middle 10, ceiling 1.333, target 20 kg.
        val e1rm = load * (1.0 + reps / 30.0)
        val ceiling = (1.0 + (guide.min + guide.max) / 2.0 / 30.0)
        // When atOrBelow finds nothing, the lightest load is used, even if it is above the target.
        return kit.atOrBelow(e1rm / ceiling) ?: kit.lightest()
    }

    /**
     * Assemble the result from recorded attempts. [guides] and [kits] give
     * the target rep range and the available loads for a loaded exercise;
     * ladders placed by equipment get no rung.
     */
    fun result(
        attempts: List<CalibrationAttempt>,
        library: Library,
        guides: (LibraryExercise) -> GuideRange,
        kits: (LibraryExercise) -> LoadKit?,
        config: EngineConfig = EngineConfig()
    ): CalibrationResult {
        val byId = attempts.mapNotNull { a -> library.exercise(a.exerciseId)?.let { it to a } }
        val rungs = byId.map { (ex, _) -> ex.ladderId }.distinct()
            .mapNotNull { ladder ->
                placeRung(ladder, attempts, library, config)?.let { ladder to it }
            }
            .filter { (ladder, _) -> library.ladder(ladder)?.byEquipment == false }
            .toMap()
        val loads = attempts.mapNotNull { a ->
            val ex = library.exercise(a.exerciseId) ?: return@mapNotNull null
            if (ex.kind != ExerciseKind.LOADED) return@mapNotNull null
            val kit = kits(ex) ?: return@mapNotNull null
            // Keyed by exercise id, so a later attempt at the same exercise replaces an earlier
            // one.
            ex.id to (placeLoad(a.value, guides(ex), kit) ?: return@mapNotNull null)
        }.toMap()
        return CalibrationResult(rungs, loads)
    }

    /**
     * Defaults when calibration is skipped: the lowest available rung of
     * every ladder not placed by equipment, and the lightest dumbbell pair
     * for every loaded exercise that can be done with dumbbells alone.
     */
    fun skipDefaults(items: Set<Item>, library: Library, dumbbellPairsKg: List<Double>, includeProposed: Boolean = false): CalibrationResult {
        val avail = library.usable(includeProposed).filter { it.availableWith(items) }.associateBy { it.id }
        val rungs = library.ladders.filter { !it.byEquipment }.mapNotNull { ladder ->
            ladder.rungs.firstOrNull { it in avail }?.let { ladder.id to it }
        }.toMap()
        // With no dumbbell pairs, no loads are set.
        val db = dumbbellPairsKg.minOrNull()
        val loads = if (db == null) emptyMap() else avail.values
            .filter { it.kind == ExerciseKind.LOADED && it.equipment.any { set -> set == setOf(Item.DUMBBELLS) } }
            .associate { it.id to db }
        return CalibrationResult(rungs, loads)
    }

    private fun LoadKit.lightest(): Double? = when (this) {
        is LoadKit.Dumbbells -> pairs.minOrNull()
        is LoadKit.Steps -> loads.minOrNull()
        is LoadKit.Barbell -> minKg
    }
}
