package app.ascend.engine

import kotlinx.serialization.Serializable

/**
 * Stored settings for the engine's rating, load, circuit, mobility, warmup,
 * calibration, deload, recovery and trimming rules.
 */
@Serializable
data class EngineConfig(
    val version: String,

    // ── effort ─────────────────────────────────────────────────────────────
    val grooveRpe: RpeRange,
    val hardRpe: RpeRange,
    val failureRpe: RpeRange,
    val cappedFailureRpe: Double,

    // ── escalation & deloads ───────────────────────────────────────────────
    val newRungCapSessions: Int,
    val beginnerCapDays: Int,
    val safetyCapDays: Int,
    /** Per-goal tuning. */
    val goals: Map<Goal, GoalGuide>,
    /** Rest used by the Daily10 template. */
    val daily10RestSec: Int,
    val loadIncreaseAfterTop: Map<Level, Int>,
    val promoteAfterTop: Int,
    val maxLoadJumpFraction: Double,
    val extendRepsBeforeBigJump: Int,

    // ── "Not yet" ──────────────────────────────────────────────────────────
    val notYetRepBonus: Int,
    val notYetHoldBonusSec: Int,
    val notYetDurationBonusSec: Int,

    // ── guided first-weight prescription ───────────────────────────────────
    /** Barbell upper-body increment. */
    val barbellUpperIncrementKg: Double,
    /** Barbell lower-body increment for Beginner targets. */
    val barbellLowerIncrementBeginnerKg: Double,
    /** Barbell lower-body increment. */
    val barbellLowerIncrementKg: Double,
    /** e1RM estimates are only trusted at or below this rep count. */
    val e1rmMaxReps: Int,

    // ── regression & dumbbell cap ──────────────────────────────────────────
    val regressAfterBelow: Int,
    val regressLoadFraction: Double,
    val deloadSet2Cap: Double,

    // ── slot scoring ───────────────────────────────────────────────────────
    val slotScoreCurrentRung: Double,
    val slotScoreLoggedBefore: Double,
    val slotScoreFamilyPriority: Double,
    val slotScoreAccessoryRepeat: Double,
    /** Candidate is on the Disliked list. */
    val slotScoreDisliked: Double,
    val slotScoreUsesKit: Double,
    val slotScoreUsedThisWeek: Double,
    val slotScoreDraft: Double,
    val slotScoreCircuitRegion: Double,
    val slotScoreGoal: Double,
    val accessoryOnlyLadders: Set<String>,

    // ── session composition ────────────────────────────────────────────────
    val sessionLengths: List<Int>,
    /** Level from which supersets are used. */
    val supersetFromLevel: Level,
    val supersetFullBodyMaxMinutes: Int,
    val finisherRounds: Int,
    val finisherWorkSec: Int,
    val finisherRestSec: Int,
    val finisherGoals: Set<Goal>,
    /** Circuit timing by level. */
    val circuitTiming: Map<Level, Pair<Int, Int>>,
    /** Per-goal shift of the circuit rest. */
    val circuitRestShift: Map<Goal, Int>,
    val emomReps: Map<Goal, Int>,
    val emomMinMinutes: Int,
    val emomMaxMinutes: Int,
    val emomRpe: RpeRange,
    val circuitMinLaps: Int,
    val circuitMaxLaps: Int,
    val circuitLapRestSec: Int,
    val circuitRpe: RpeRange,
    val circuitMinDaily10Days: Int,
    val mobilitySets: Int,
    val mobilityHoldSec: GuideRange,
    val mobilityRestSec: Int,
    val shortSessionMinutes: Int,
    val shortWarmupMin: Int,
    val warmupMin: Int,
    val shortWarmupDrills: Int,
    val warmupDrills: Int,
    val rampUpLoadFraction: Double,
    val transitionSec: Int,
    val timeUnderMin: Int,
    val timeOverMin: Int,

    // ── calibration, deload & recovery ─────────────────────────────────────
    val calibrationRungMinReps: Int,
    val calibrationRungMinHoldSec: Int,
    val deloadEveryWeeks: Map<Level, Int>,
    val beginnerNoDeloadWeeks: Int,
    val reactiveDeloadRpe: Double,
    val reactiveDeloadSessions: Int,
    val reactiveDeloadDropFraction: Double,
    val levelUpBlocks: Int,
    val levelUpAdherence: Double,
    val recoveryLightHours: Int,
    val recoveryHeavyHours: Int,
    /** A group counts as heavily trained from this many sets in the window. */
    val recoveryHeavyFromSets: Double,
    val recoveryBeginnerExtraHours: Int,
    val recoveryDaily10Hours: Int,
    val daily10MaxSetsPerRegion: Double,
    val hardSessionSets: Double,
    val mergeMaxOverMin: Int,
    val mergeMaxRegions: Int,
    val moveExtraDays: Int,
    val trimMinSets: Int,
    val trimToDaily10Minutes: Int,
    val trimCountsAsPlannedFraction: Double,
    val lighterBelowEnergy: Int,

    // ── return-after-layoff ladder ─────────────────────────────────────────
    val returnLighterFromDays: Int,
    val returnRetestFromDays: Int,
    val returnRecalibrateFromDays: Int,
    val returnLoadFraction: Double,

    // ── swap & daily readiness ─────────────────────────────────────────────
    val painExclusionDays: Int,
    val painRepeatWindowDays: Int,
    val swapSuggestions: Int,
    val ratingRepeatsToAct: Int,

    // ── effective weighting ────────────────────────────────────────────────
    val grooveEffectiveWeight: Double,
    val rpeCountsFullFrom: Double,
)
