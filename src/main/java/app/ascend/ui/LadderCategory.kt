package app.ascend.ui

/**
 * Ladder grouping for the level-pick grids. Unknown ids land in [CONDITIONING], a safe general bucket.
 */
enum class LadderCategory(val title: String, val ladders: Set<String>) {
    PUSH("Push", setOf("pushup", "dips", "handstand", "bench", "ohp", "incline", "kb_press", "fly")),
    PULL("Pull", setOf("pull", "row", "row_load", "pulldown", "door_row", "row_var", "straight_arm")),
    LEGS("Legs and glutes", setOf("squat", "squat_load", "squat_var", "lunge", "hinge", "hinge_load", "glute", "calf")),
    ARMS("Arms and shoulders", setOf("curl", "hammer", "triceps", "lateral", "rear_delt", "cuff")),
    CORE("Core and carries", setOf("abs", "core", "core_var", "lsit", "carry")),
    CONDITIONING("Power and conditioning", setOf("power", "metcon", "aerobic", "intervals")),
    MOBILITY("Mobility", setOf("mobility"));

    companion object {
        /**
         * Entries are scanned in declaration order and the first match wins, so an id listed in
         * two sets resolves to the earlier category. Matching is exact and case-sensitive.
         */
        fun of(ladderId: String): LadderCategory =
            LadderCategory.entries.firstOrNull { ladderId in it.ladders } ?: CONDITIONING
    }
}
