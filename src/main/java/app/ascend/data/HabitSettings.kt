package app.ascend.data

/** User preferences for the habit layer: water target, the optional sleep goal, and health-data opt-ins. */
data class HabitSettings(
    val waterGoalMl: Int = 2000,
    val sleepGoalHours: Double? = null,
    val stepsFromHealth: Boolean = false,
    val sleepFromHealth: Boolean = false,
    val weightFromHealth: Boolean = false,
)
