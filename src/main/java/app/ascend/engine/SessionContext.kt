package app.ascend.engine

/** What the user is training and toward for one session. */
data class SessionContext(
    val library: Library,
    val goal: Goal,
    val level: Level,
    val minutes: Int,
    val daysSinceStart: Int,
    val safety: SafetyFlags = SafetyFlags(),
    val painAreas: Set<BodyArea> = emptySet(),
    val states: Map<String, ExerciseState> = emptyMap(),
    /** exerciseId -> the working sets of that lift's last logged session. */
    val lastTime: Map<String, List<SetValue>> = emptyMap(),
    /** Returns the loadable working kit for an exercise, or null to leave it on the plain
     *  [ExerciseState.loadIncrement]. Defaults to null for every exercise. */
    val kitFor: (LibraryExercise) -> LoadKit? = { null },
    /** When true, session composition runs its deload path for a recovery week. */
    val deloadWeek: Boolean = false,
    /** Items the caller resolved for this session. Defaults to none. */
    val items: Set<Item> = emptySet(),
    /** Consolidated parameter set. */
    val config: EngineConfig = EngineConfig(),
)
