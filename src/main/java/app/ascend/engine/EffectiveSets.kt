package app.ascend.engine

object EffectiveSets {
    /**
     * Weighted effective sets of one set.
     * Warm-ups and sets with neither reps nor hold time count zero. With a known RPE, a set counts fully from
     * [EngineConfig.rpeCountsFullFrom] on and at the groove weight below it. RPE-unknown → GROOVE sets count at
     * the groove weight, all other sets count fully.
     */
    fun of(
        role: SetRole, value: SetValue, rpe: Double? = null, warmup: Boolean = false,
        config: EngineConfig = EngineConfig()
    ): Double {
        // Reps of 0 with no hold time count as no work.
        val isStrength = (value.reps ?: 0) > 0 || (value.holdSec ?: 0) > 0
        if (warmup || !isStrength) return 0.0
        // A known RPE takes precedence over the role, so a GROOVE set at high RPE counts fully.
        if (rpe != null) {
            if (rpe >= config.rpeCountsFullFrom) return 1.0
            return config.grooveEffectiveWeight
        }
        if (role == SetRole.GROOVE) return config.grooveEffectiveWeight
        return 1.0
    }
}
