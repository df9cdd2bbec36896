package app.ascend.engine

import kotlinx.serialization.Serializable

/**
 * Tunable knobs of the training engine. Every property has a default, so a partial
 * override deserializes with the remaining values filled in.
 */
@Serializable
data class EngineConfig(
    val version: String = "ascend-engine-1.0",

    // --- RPE policy -----------------------------------------------------------
    val grooveRpe: RpeRange = RpeRange(6.0, 8.0) /* 6-8 */,
    val hardRpe: RpeRange = RpeRange(8.0, 10.0) /* 8-10 */,
    val failureRpe: RpeRange = RpeRange(9.0, 9.0),
    /** RPE cap applied when RPE runs high at a weight. */
    val cappedFailureRpe: Double = 8.0,

    // --- Beginner caps ----------------------------------------------------------
    val newRungCapSessions: Int = 2,
    val beginnerCapDays: Int = 28,
    val safetyCapDays: Int = 42,
    val goals: Set<Goal> = setOf(Goal.Physique, Goal.Performance, Goal.Health),
    val daily10RestSec: Int = 15,

    // --- Progression ----------------------------------------------------------
    val loadIncreaseAfterTop: Map<AdaptationState, Int> = emptyMap(),
    val promoteAfterTop: Int = 2,
    val maxLoadJumpFraction: Double = 0.10,
    val extendRepsBeforeBigJump: Int = 2,
    val notYetRepBonus: Int = 1,
    val notYetHoldBonusSec: Int = 5,
    val notYetDurationBonusSec: Int = 15,
    val barbellUpperIncrementKg: Double = 2.5,
    val barbellLowerIncrementBeginnerKg: Double = 5.0,
    val barbellLowerIncrementKg: Double = 2.5,
    val e1rmMaxReps: Int = 12,
    val regressAfterBelow: Int = 1,
    val regressLoadFraction: Double = 0.10,
    val deloadSet2Cap: Double = 0.5,

    // --- Slot scoring ---------------------------------------------------------
    val slotScoreCurrentRung: Double = 3.0,
    val slotScoreLoggedBefore: Double = 1.0,
    val slotScoreFamilyPriority: Double = 2.0,
    val slotScoreAccessoryRepeat: Double = -1.0,
    val slotScoreDisliked: Double = -5.0,
    val slotScoreUsesKit: Double = 1.0,
    val slotScoreUsedThisWeek: Double = -1.0,
    val slotScoreDraft: Double = 1.0,
    val slotScoreCircuitRegion: Double = 1.0,
    val slotScoreGoal: Double = 1.0,
    /** Exercise ladders that are only used as accessories. */
    val accessoryOnlyLadders: Set<String> = setOf("DipsForm", "SphinxPlank", "ForeArmProtraction"),

    // --- Session templates ----------------------------------------------------
    val sessionLengths: List<Int> = emptyList(),
    val supersetFromLevel: AdaptationState = AdaptationState.Independent,
    val supersetFullBodyMaxMinutes: Int = 60,
    val finisherRounds: Int = 3,
    val finisherWorkSec: Int = 40,
    val finisherRestSec: Int = 20,
    val finisherGoals: Set<Goal> = setOf(Goal.Physique, Goal.Wellness),
    val circuitTiming: Map<Int, Int> = emptyMap(),
    val circuitRestShift: Map<AdaptationState, Int> = emptyMap(),

    // --- EMOM -----------------------------------------------------------------
    val emomReps: Map<AdaptationState, Int> = emptyMap(),
    val emomMinMinutes: Int = 10,
    val emomMaxMinutes: Int = 50,
    val emomRpe: RpeRange = RpeRange(6.0, 8.0),

    // --- Circuits -------------------------------------------------------------
    val circuitMinLaps: Int = 2,
    val circuitMaxLaps: Int = 8,
    val circuitLapRestSec: Int = 90,
    val circuitRpe: RpeRange = RpeRange(7.0, 8.0),
    val circuitMinDaily10Days: Int = 15,

    // --- Mobility -------------------------------------------------------------
    val mobilitySets: Int = 2,
    val mobilityHoldSec: GuideRange = GuideRange(),
    val mobilityRestSec: Int = 30,

    // --- Warm-up --------------------------------------------------------------
    /** Sessions under this many minutes get shortWarmupDrills; at or above it warmupDrills. */
    val shortSessionMinutes: Int = 120,
    val shortWarmupMin: Int = 25,
    val warmupMin: Int = 50,
    val shortWarmupDrills: Int = 4,
    val warmupDrills: Int = 6,
    val rampUpLoadFraction: Double = 0.65,
    val transitionSec: Int = 15,

    // --- Session time tolerance -----------------------------------------------
    val timeUnderMin: Int = 2,
    val timeOverMin: Int = 6,

    // --- Calibration ----------------------------------------------------------
    val calibrationRungMinReps: Int = 8,
    val calibrationRungMinHoldSec: Int = 20,

    // --- Deloads --------------------------------------------------------------
    val deloadEveryWeeks: Map<AdaptationState, Int> = emptyMap(),
    val beginnerNoDeloadWeeks: Int = 4,
    val reactiveDeloadRpe: Double = 8.0,
    val reactiveDeloadSessions: Int = 5,
    val reactiveDeloadDropFraction: Double = 0.10,

    // --- Level-up -------------------------------------------------------------
    val levelUpBlocks: Int = 4,
    val levelUpAdherence: Double = 0.80,

    // --- Recovery -------------------------------------------------------------
    val recoveryLightHours: Int = 24,
    val recoveryHeavyHours: Int = 48,
    val recoveryHeavyFromSets: Double = 12.0,
    val recoveryBeginnerExtraHours: Int = 48,
    val recoveryDaily10Hours: Int = 12,

    // --- Daily 10 and day mechanics -------------------------------------------
    val daily10MaxSetsPerRegion: Double = 6.0,
    val hardSessionSets: Double = 6.0,
    val mergeMaxOverMin: Int = 47,
    val mergeMaxRegions: Int = 2,
    val moveExtraDays: Int = 1,
    val trimMinSets: Int = 3,
    val trimToDaily10Minutes: Int = 5,
    val trimCountsAsPlannedFraction: Double = 0.5,

    // --- Readiness and returning after a break --------------------------------
    val lighterBelowEnergy: Int = 2,
    val returnLighterFromDays: Int = 7,
    val returnRetestFromDays: Int = 14,
    val returnRecalibrateFromDays: Int = 28,
    val returnLoadFraction: Double = 0.9,

    // --- Pain and feedback ----------------------------------------------------
    val painExclusionDays: Int = 7,
    val painRepeatWindowDays: Int = 14,
    val swapSuggestions: Int = 3,
    val ratingRepeatsToAct: Int = 2,

    // --- Effective weight -----------------------------------------------------
    /** Weight given to groove sets when estimating the effective working weight. */
    val grooveEffectiveWeight: Double = 0.5,
    val rpeCountsFullFrom: Double = 7.0,
)
