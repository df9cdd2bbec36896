package app.ascend.engine

/**
 * Difficulty-variation data for the core lifts.
 *
 * Maps an [exerciseId] to its available [Variation]s. The [byExercise] map holds one entry per
 * lift that has variations. An exercise id with NO entry resolves to an EMPTY list, never an error.
 */
object Variations {

    // Canonical variation keys.
    const val STANDING = "standing"
    const val NEGATIVE = "negative"
    const val NEUTRAL_GRIP = "neutral_grip"
    const val KNEES = "knees"
    const val PAUSED = "paused"

    /**
     * Each key has one fixed effect, shared by every lift that lists it. For example, PAUSED
     * counts as HARDER for both push-ups and goblet squats.
     */
    private val standing = Variation(STANDING, VariantEffect.HARDER)
    private val negative = Variation(NEGATIVE, VariantEffect.EASIER)
    private val neutral = Variation(NEUTRAL_GRIP, VariantEffect.SAME)
    private val knees = Variation(KNEES, VariantEffect.EASIER)
    private val paused = Variation(PAUSED, VariantEffect.HARDER)

    /**
     * Ids must match exactly. A key that isn't in its lift's list, such as STANDING on
     * "pull.pullup", makes find return null and effect return SAME.
     */
    private val byExercise: Map<String, List<Variation>> = mapOf(
        "handstand.db_press" to listOf(standing),
        "ohp.db" to listOf(standing),
        "pull.assisted" to listOf(negative, neutral),
        "pull.chinup" to listOf(negative, neutral),
        "pull.pullup" to listOf(negative, neutral),
        "dips.bar" to listOf(negative),
        "pushup.standard" to listOf(knees, paused),
        "pushup.diamond" to listOf(knees),
        "squat_load.goblet" to listOf(paused),
        "bench.db_floor" to listOf(paused),
    )

    /** The variations available for [exerciseId]; empty when none are authored. */
    fun of(exerciseId: String): List<Variation> = byExercise[exerciseId].orEmpty()

    /**
     * The [Variation] in [exerciseId]'s list whose key is [key], or null when the key is null or
     * no variation of that key exists for this lift.
     */
    fun find(exerciseId: String, key: String?): Variation? {
        if (key == null) return null
        // The first match wins, so a repeated key in a list would hide the later entry.
        return of(exerciseId).firstOrNull { it.key == key }
    }

    /**
     * Difficulty [VariantEffect] of the variation [key] on [exerciseId]; [VariantEffect.SAME] when the
     * key is null, unknown, or not authored for this lift.
     */
    fun effect(exerciseId: String, key: String?): VariantEffect =
        find(exerciseId, key)?.effect ?: VariantEffect.SAME
}
