package app.ascend.engine

import kotlinx.serialization.Serializable

/**
 * Tuning parameters read by the training engine: effort bands, progression,
 * session composition, deload, recovery and day-adjustment settings.
 */
@Serializable
data class EngineConfig(
    val version: String,

    val grooveRpe: RpeRange,
    val hardRpe: RpeRange,
    val failureRpe: RpeRange,
    val cappedFailureRpe: Double,
    val newRungCapSessions: Int,

    val beginnerCapDays: Int,
    val safetyCapDays: Int,

    val goals: Map<Goal, GoalGuide>,
    val daily10RestSec: Int,

    val loadIncreaseAfterTop: Map<Level, Int>,
    val promoteAfterTop: Int,
    val maxLoadJumpFraction: Double,
    val extendRepsBeforeBigJump: Int,

    val notYetRepBonus: Int,
    val notYetHoldBonusSec: Int,
    val notYetDurationBonusSec: Int,

    val barbellUpperIncrementKg: Double,
    val barbellLowerIncrementBeginnerKg: Double,
    val barbellLowerIncrementKg: Double,

    val e1rmMaxReps: Int,

    val regressAfterBelow: Int,
    val regressLoadFraction: Double,
    val deloadSet2Cap: Double,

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

    /** Ladders that may occupy an accessory slot only. */
    val accessoryOnlyLadders: Set<String>,

    val sessionLengths: List<Int>,

    val supersetFromLevel: Level,
    val supersetFullBodyMaxMinutes: Int,

    val finisherRounds: Int,
    val finisherWorkSec: Int,
    val finisherRestSec: Int,
    val finisherGoals: Set<Goal>,

    val circuitTiming: Map<Level, Pair<Int, Int>>,  // work seconds to rest seconds, per level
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
