package app.ascend.engine

import kotlin.Pair
import kotlinx.serialization.Serializable

/**
 * Tunable engine thresholds.
 *
 * Units: rep counts, seconds, minutes, and fractions (0.75 = 75%).
 *
 * @property version   content version.
 */
@Serializable
data class EngineConfig(
    // ── Version ────────────────────────────────────────────────────────────────
    val version: String,

    // ── Session RPE ranges ─────────────────────────────────────────────────────
    val grooveRpe: RpeRange,
    val hardRpe: RpeRange,
    val failureRpe: RpeRange,
    val cappedFailureRpe: Double,
    val newRungCapSessions: Int,
    val beginnerCapDays: Int,
    val safetyCapDays: Int,

    // ── Goal guides ────────────────────────────────────────────────────────────
    val goals: Map<Goal, GoalGuide>,

    // ── Daily-10 defaults ──────────────────────────────────────────────────────
    val daily10RestSec: Int,
    val loadIncreaseAfterTop: Map<Level, Int>,

    // ── Progression bands ──────────────────────────────────────────────────────
    val promoteAfterTop: Int,
    val maxLoadJumpFraction: Double,
    val extendRepsBeforeBigJump: Int,

    // ── Per-step progression consequences ──────────────────────────────────────
    val notYetRepBonus: Int,
    val notYetHoldBonusSec: Int,
    val notYetDurationBonusSec: Int,
    /** Barbell load steps (kg). */
    val barbellUpperIncrementKg: Double,
    val barbellLowerIncrementBeginnerKg: Double,
    val barbellLowerIncrementKg: Double,
    val e1rmMaxReps: Int,
    val regressAfterBelow: Int,
    val regressLoadFraction: Double,

    // ── Readiness & layer tuning ───────────────────────────────────────────────
    val deloadSet2Cap: Double,

    // ── Selector weights ───────────────────────────────────────────────────────
    val slotScoreCurrentRung: Double,
    val slotScoreLoggedBefore: Double,
    val slotScoreFamilyPriority: Double,
    val slotScoreAccessoryRepeat: Double,
    val slotScoreDisliked: Double,
    val slotScoreUsesKit: Double,
    val slotScoreUsedThisWeek: Double,
    val slotScoreDraft: Double,
    val slotScoreCircuitRegion: Double,
    val slotScoreGoal: Double,

    val accessoryOnlyLadders: Set<String>,

    // ── Session lengths, supersets, finisher ───────────────────────────────────
    val sessionLengths: List<Int>,
    val supersetFromLevel: Level,
    val supersetFullBodyMaxMinutes: Int,
    val finisherRounds: Int,
    val finisherWorkSec: Int,
    val finisherRestSec: Int,
    val finisherGoals: Set<Goal>,

    // ── Multi-exercise format + circuits ───────────────────────────────────────
    /** Circuit timing per [Level]. */
    val circuitTiming: Map<Level, Pair<Int, Int>>,
    /** Rest shift (seconds) per [Goal]. */
    val circuitRestShift: Map<Goal, Int>,
    /** Default EMOM reps per round per [Goal]. */
    val emomReps: Map<Goal, Int>,
    /** EMOM clamp range (minutes) and effort. */
    val emomMinMinutes: Int,
    val emomMaxMinutes: Int,
    val emomRpe: RpeRange,
    /** Circuit clamp range (laps) and effort band. */
    val circuitMinLaps: Int,
    val circuitMaxLaps: Int,
    val circuitLapRestSec: Int,
    val circuitRpe: RpeRange,
    val circuitMinDaily10Days: Int,

    // ── Mobility ───────────────────────────────────────────────────────────────
    val mobilitySets: Int,
    val mobilityHoldSec: GuideRange,
    val mobilityRestSec: Int,

    // ── Warm-up ────────────────────────────────────────────────────────────────
    val shortSessionMinutes: Int,
    val shortWarmupMin: Int,
    val warmupMin: Int,
    val shortWarmupDrills: Int,
    val warmupDrills: Int,

    val rampUpLoadFraction: Double,

    // ── Set timing ─────────────────────────────────────────────────────────────
    val transitionSec: Int,
    val timeUnderMin: Int,
    val timeOverMin: Int,

    // ── Calibration ────────────────────────────────────────────────────────────
    val calibrationRungMinReps: Int,
    val calibrationRungMinHoldSec: Int,

    // ── Deload & level-up ──────────────────────────────────────────────────────
    val deloadEveryWeeks: Map<Level, Int>,
    val beginnerNoDeloadWeeks: Int,
    val reactiveDeloadRpe: Double,
    val reactiveDeloadSessions: Int,
    val reactiveDeloadDropFraction: Double,

    val levelUpBlocks: Int,
    val levelUpAdherence: Double,

    // ── Recovery ───────────────────────────────────────────────────────────────
    val recoveryLightHours: Int,
    val recoveryHeavyHours: Int,
    val recoveryHeavyFromSets: Double,
    val recoveryBeginnerExtraHours: Int,
    val recoveryDaily10Hours: Int,
    val daily10MaxSetsPerRegion: Double,
    val hardSessionSets: Double,

    // ── Runtime rules ──────────────────────────────────────────────────────────
    val mergeMaxOverMin: Int,
    val mergeMaxRegions: Int,
    val moveExtraDays: Int,
    val trimMinSets: Int,
    val trimToDaily10Minutes: Int,
    val trimCountsAsPlannedFraction: Double,
    val lighterBelowEnergy: Int,
    val returnLighterFromDays: Int,
    val returnRetestFromDays: Int,
    val returnRecalibrateFromDays: Int,
    val returnLoadFraction: Double,
    val painExclusionDays: Int,
    val painRepeatWindowDays: Int,
    val swapSuggestions: Int,
    val ratingRepeatsToAct: Int,
    val grooveEffectiveWeight: Double,
    val rpeCountsFullFrom: Double,

)
