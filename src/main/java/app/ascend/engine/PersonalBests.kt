package app.ascend.engine

object PersonalBests {

    /**
     * Epley one-rep-max estimate: `loadKg * (1 + reps / 30.0)`.
     *
     * Returns null when either weight or reps is missing or non-positive, or when reps is past
     * [EngineConfig.e1rmMaxReps].
     */
    fun e1rm(v: SetValue, config: EngineConfig = EngineConfig()): Double? {
        val load = v.loadKg ?: return null
        val r = v.reps ?: return null
        if (r <= 0 || r > config.e1rmMaxReps || load <= 0.0) return null
        // Example: 100 kg for 5 reps gives 100 * (1 + 5/30) ≈ 116.7.
        return load * (1 + r / 30.0)
    }

    /**
     * PBs of [now] measured against the sets in [history]. Empty history → empty set (you cannot beat nothing).
     *
     * Strictly-greater semantics: matching a previous best is not a new best.
     */
    fun of(now: SetValue, history: List<SetValue>, config: EngineConfig = EngineConfig()): Set<PersonalBestType> {
        if (history.isEmpty()) return emptySet()
        val out = mutableSetOf<PersonalBestType>()

        // Missing load counts as 0, so an unloaded set's reps are compared against every history
        // set.
        val nowLoad = now.loadKg ?: 0.0
        val nowReps = now.reps
        val nowHold = now.holdSec

        // Longer hold — timed work only. The best hold seen in history must be beaten strictly.
        if (nowHold != null && nowHold > 0) {
            val bestHold = history.maxOfOrNull { it.holdSec ?: 0 } ?: 0
            if (bestHold < nowHold) out.add(PersonalBestType.LONGER_HOLD)
        }

        if (nowReps != null && nowReps > 0) {
            // More reps at the same-or-greater load: a best is a max reps seen at load >= nowLoad.
            val sameOrMoreLoad = history.filter { (it.loadKg ?: 0.0) >= nowLoad - 1e-9 && it.reps != null }
            // With no history set at this load or heavier, there is nothing to compare, so no
            // MORE_REPS.
            if (sameOrMoreLoad.isNotEmpty() && sameOrMoreLoad.all { it.reps!! < nowReps }) {
                out.add(PersonalBestType.MORE_REPS)
            }

            // More load at the same-or-fewer reps: a best is a max load seen at reps <= nowReps.
            val sameOrFewerReps = history.filter { it.reps != null && it.reps!! <= nowReps }
            // History sets without reps are never compared, and an unloaded set never earns
            // MORE_LOAD.
            if (nowLoad > 0 && sameOrFewerReps.isNotEmpty() && sameOrFewerReps.all { (it.loadKg ?: 0.0) < nowLoad - 1e-9 }) {
                out.add(PersonalBestType.MORE_LOAD)
            }

            // Higher estimated one-rep max versus every prior set's e1RM (skipping out-of-range).
            val nowE1rm = e1rm(now, config)
            if (nowE1rm != null) {
                val bestPrior = history.mapNotNull { e1rm(it, config) }.maxOrNull()
                // The tolerance keeps a tied e1RM from counting as a best.
                if (bestPrior != null && nowE1rm > bestPrior + 1e-9) {
                    out.add(PersonalBestType.HIGHER_E1RM)
                }
            }
        }

        return out
    }
}
