package app.ascend.rules

import app.ascend.engine.Recovery
import app.ascend.engine.Region

object Character {

    private const val HOUR_MS = 3_600_000L

    /**
     * Derive the whole character state in one pass — a pure function of
     * [GameState] + [CharacterInputs] + [GameConfig] + the device clock carried
     * in [inputs].
     */
    fun derive(
        state: GameState,
        inputs: CharacterInputs,
        config: GameConfig = GameConfig(),
    ): CharacterState {
        val fatigue = fatigue(inputs)
        // Any day not planned counts as a rest day.
        val restDay = !inputs.plannedToday
        val mood = mood(state, inputs, restDay)
        val energy = energy(inputs, fatigue, restDay)
        val needs = needs(inputs, fatigue, restDay)

        // Displayed-state passthrough: no correction happens here.
        val grime = state.grime
        // When the condition is disabled, stage reads 0 whatever is stored.
        val stage = if (state.conditionEnabled) state.conditionStage else 0
        val size = Region.entries.associateWith { state.size(it, config) }
        val growth = Region.entries.associateWith { Growth.tier(state.size(it, config), config) }
        return CharacterState(mood, energy, fatigue, needs, grime, stage, size, growth)
    }

    // ---- mood: a strict precedence chain -----------------------------------

    /** The mood precedence chain — first match wins, top to bottom. */
    fun mood(state: GameState, inputs: CharacterInputs, restDay: Boolean): Mood {
        // This is the latest session over all regions, unlike fatigue, which looks per region.
        val latest = inputs.recent.maxByOrNull { it.endedAtMs }
        val msSince = latest?.let { inputs.nowMs - it.endedAtMs }
        val hoursSince = msSince?.toDouble()?.div(HOUR_MS)

        return when {
            // A pause outranks everything, even a fresh PR session.
            state.paused(inputs.today) -> Mood.CONVALESCING
            hoursSince != null && hoursSince <= 6.0 && inputs.lastSessionHadPrOrComeback ->
                Mood.HYPED
            hoursSince != null && hoursSince <= 24.0 -> Mood.SMUG
            // Rest days and deload weeks hold RECOVERING.
            restDay || inputs.deloadWeek -> Mood.RECOVERING
            inputs.plannedToday && !inputs.doneToday -> Mood.READY
            // Grime separates sulking (1) from couch (2+).
            state.grime == 1 -> Mood.SULKING
            state.grime >= 2 -> Mood.COUCH
            else -> Mood.IDLE
        }
    }

    // ---- fatigue: position within the Recovery window ----------------------

    /**
     * Per-region fatigue: for the most recent session that touched the region,
     * locate "now" within [Recovery.windowHours].
     */
    fun fatigue(inputs: CharacterInputs): Map<Region, Fatigue> =
        Region.entries.associateWith { region ->
            val last = inputs.recent
                .filter { (it.regionSets[region] ?: 0.0) > 0.0 }
                .maxByOrNull { it.endedAtMs }
                ?: return@associateWith Fatigue.RECOVERED
            // getValue cannot throw because the filter kept only sessions with more than zero sets
            // for this region.
            val sets = last.regionSets.getValue(region)
            // Converting to Double before dividing keeps fractional hours, so 90 minutes gives
            // 1.5, not 1.
            val hoursSince = (inputs.nowMs - last.endedAtMs).toDouble() / HOUR_MS
            val window = Recovery.windowHours(sets, last.daily10, inputs.level)
            when {
                // Session stamped in the future — treat as recovered.
                hoursSince < 0.0 -> Fatigue.RECOVERED
                // A session under 6h ago with at least 3 sets.
                hoursSince <= 6.0 && sets >= 3.0 -> Fatigue.PUMPED
                // PUMPED is tested first, so a region under 6h with 6+ sets shows PUMPED, not
                // SORE_2.
                hoursSince < window && sets >= 6.0 -> Fatigue.SORE_2
                hoursSince < window -> Fatigue.SORE_1
                else -> Fatigue.RECOVERED
            }
        }

    // ---- energy -------------------------------------------------------------

    /**
     * 0–100 from sleep, soreness, and rest days. Base 70, adjusted by last
     * night's sleep, minus 10 per seriously sore region (at most 20), plus 10
     * on rest days.
     */
    fun energy(
        inputs: CharacterInputs,
        fatigue: Map<Region, Fatigue>,
        restDay: Boolean,
    ): Int {
        val hours = inputs.sleepHoursLastNight
        val sleepScore = when {
            // Unlogged sleep neither helps nor hurts.
            hours == null -> 0
            hours >= 7.5 -> +15
            hours >= 6.5 -> +5
            hours >= 5.0 -> -10
            else -> -20
        }
        val soreSeriousRegions = fatigue.values.count { it == Fatigue.SORE_2 }
        // Three SORE_2 regions give 30, capped to 20.
        val sorenessPenalty = (soreSeriousRegions * 10).coerceAtMost(20)
        val restBonus = if (restDay) 10 else 0
        // For example, 8h sleep, one SORE_2 region and a rest day give 70 + 15 - 10 + 10 = 85.
        return (70 + sleepScore - sorenessPenalty + restBonus).coerceIn(0, 100)
    }

    // ---- needs: the top ≤3 by priority --------------------------------------

    /**
     * The top-≤3 need chips by priority. Candidates already dismissed today
     * are hidden.
     */
    fun needs(
        inputs: CharacterInputs,
        fatigue: Map<Region, Fatigue>,
        restDay: Boolean,
    ): List<Need> {
        val candidates = buildList {
            // Add order is the priority order, because take(3) keeps the first three that survive
            // dismissal.
            if (inputs.plannedToday && !inputs.doneToday) add(Need.TRAIN_ME)
            if (inputs.missedInGrace) add(Need.MOVE_IT)
            when {
                // The when adds STRETCH_ME at most once, even when a region is SORE_2 on a rest
                // day.
                fatigue.values.any { it == Fatigue.SORE_2 } -> add(Need.STRETCH_ME)
                restDay -> add(Need.STRETCH_ME)
            }
            // Opt-in tracking nudges: water under half by late afternoon,
            // sleep not yet logged.
            if (inputs.waterTrackingOn && inputs.waterFraction < 0.5 && inputs.localHour >= 15) {
                add(Need.WATER_ME)
            }
            if (inputs.sleepTrackingOn && inputs.sleepHoursLastNight == null) {
                add(Need.SLEEP_LOG)
            }
        }
        // filterNot before take(3): dismissing the top chip reveals the next,
        // rather than leaving a dead slot.
        return candidates.filterNot { it in inputs.dismissedToday }.take(3)
    }
}
