package app.ascend.engine

/** Inputs that shape selection, ranking, and repeat logic. */
data class FillContext(
    val library: Library,
    val items: Set<Item>,                        // the user's owned inventory
    val level: Level,
    val safety: SafetyFlags = SafetyFlags(),
    val painAreas: Set<BodyArea> = emptySet(),   // joints/areas with pain
    val currentRungs: Map<String, String> = emptyMap(),
    val loggedBefore: Set<String> = emptySet(),
    val disliked: Set<String> = emptySet(),
    val lastBlock: Map<String, String> = emptyMap(),
    val usedThisWeek: Set<String> = emptySet(),
    val family: Family = Family.FULL_BODY,
    val goal: Goal? = null,
    val toning: ToningSettings = ToningSettings(),
    val seed: Long = 0,
    val includeProposed: Boolean = false,
    val config: EngineConfig = EngineConfig(),
)
