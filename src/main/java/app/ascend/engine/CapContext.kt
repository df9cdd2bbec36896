package app.ascend.engine

/** Situational state the cap logic additionally needs beyond [Level]. */
data class CapContext(
    val level: Level,
    val daysSinceStart: Int,
    /** A no-failure tag is active. */
    val noFailureTag: Boolean = false,
    /** Sessions spent on the current rung. */
    val sessionsOnRung: Int? = null,
    /** Pain reported in the relevant area. */
    val painInArea: Boolean = false,
    val safety: SafetyFlags = SafetyFlags(),
    /** True during the deload week. */
    val deloadWeek: Boolean = false,
)
