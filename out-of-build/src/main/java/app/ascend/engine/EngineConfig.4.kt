/*
 * Groups the tuning values read elsewhere into one immutable object: RPE bands, progression and
 * regression steps, slot-scoring weights, session, circuit and warm-up shaping, and deload,
 * recovery, return and pain thresholds. Each value is a read-only constructor property with no
 * logic or checks. Any rule on its range, such as a fraction lying between zero and one or a
 * minimum not exceeding its maximum, is left to the code that reads it. The version string is only
 * stored; nothing here compares or checks it.
 */
package app.ascend.engine

import kotlinx.serialization.Serializable

/**
 * No constructor parameter has a default, so kotlinx.serialization treats every one as a required
 * field. Input that lacks any key fails to decode as a whole instead of falling back to a value. A
 * new field therefore needs either a default or an update to every stored config. RpeRange,
 * GoalGuide, GuideRange, Goal and Level must be serializable themselves, and circuitTiming's Pair
 * values use the library's built-in Pair serializer. This is a plain class, not a data class, so
 * there is no copy or value-based equals. Changing one setting means building a whole new
 * instance.
 */
@Serializable
class EngineConfig(
    val version: String,

    // What counts as the groove zone.
    val grooveRpe: RpeRange,
    val hardRpe: RpeRange,
    val failureRpe: RpeRange,
    // The rating a logged failure is capped to.
    val cappedFailureRpe: Double,

    val newRungCapSessions: Int,

    val beginnerCapDays: Int,
    val safetyCapDays: Int,

    // How each goal sets the work shape.
    val goals: Map<Goal, GoalGuide>,

    val daily10RestSec: Int,

    // --- Progression policy.
    val loadIncreaseAfterTop: Map<Level, Int>,
    val promoteAfterTop: Int,
    // No weight jump beyond this fraction at once.
    val maxLoadJumpFraction: Double,
    val extendRepsBeforeBigJump: Int,
    val notYetRepBonus: Int,
    val notYetHoldBonusSec: Int,
    val notYetDurationBonusSec: Int,
    // Barbell step sizes.
    val barbellUpperIncrementKg: Double,
    val barbellLowerIncrementBeginnerKg: Double,
    val barbellLowerIncrementKg: Double,
    // The highest rep count an e1RM estimate is taken from.
    val e1rmMaxReps: Int,
    val regressAfterBelow: Int,
    val regressLoadFraction: Double,
    val deloadSet2Cap: Double,

    // Slot-scoring weights used when picking exercises.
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

    // Session length options (minutes).
    val sessionLengths: List<Int>,

    // --- Superset and finisher.
    val supersetFromLevel: Level,
    val supersetFullBodyMaxMinutes: Int,
    val finisherRounds: Int,
    val finisherWorkSec: Int,
    val finisherRestSec: Int,
    val finisherGoals: Set<Goal>,

    // --- Circuit and EMOM.
    val circuitTiming: Map<Level, Pair<Int, Int>>,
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

    // --- Mobility.
    val mobilitySets: Int,
    val mobilityHoldSec: GuideRange,
    val mobilityRestSec: Int,

    // --- Warm-up.
    val shortSessionMinutes: Int,
    val shortWarmupMin: Int,
    val warmupMin: Int,
    val shortWarmupDrills: Int,
    val warmupDrills: Int,
    val rampUpLoadFraction: Double,

    val transitionSec: Int,

    val timeUnderMin: Int,
    val timeOverMin: Int,

    // --- Calibration.
    val calibrationRungMinReps: Int,
    val calibrationRungMinHoldSec: Int,

    // --- Deload.
    val deloadEveryWeeks: Map<Level, Int>,
    val beginnerNoDeloadWeeks: Int,
    val reactiveDeloadRpe: Double,
    val reactiveDeloadSessions: Int,
    val reactiveDeloadDropFraction: Double,

    // --- Level-up.
    val levelUpBlocks: Int,
    val levelUpAdherence: Double,

    // --- Recovery.
    val recoveryLightHours: Int,
    val recoveryHeavyHours: Int,
    // A main block with at least this many working sets counts as "heavy".
    val recoveryHeavyFromSets: Double,
    val recoveryBeginnerExtraHours: Int,
    val recoveryDaily10Hours: Int,
    val daily10MaxSetsPerRegion: Double,
    val hardSessionSets: Double,

    // --- Merge, move and trim.
    val mergeMaxOverMin: Int,
    val mergeMaxRegions: Int,
    val moveExtraDays: Int,
    val trimMinSets: Int,
    val trimToDaily10Minutes: Int,
    val trimCountsAsPlannedFraction: Double,

    val lighterBelowEnergy: Int,

    // --- Returning after time away.
    val returnLighterFromDays: Int,
    val returnRetestFromDays: Int,
    val returnRecalibrateFromDays: Int,
    val returnLoadFraction: Double,

    // --- Pain.
    val painExclusionDays: Int,
    val painRepeatWindowDays: Int,

    val swapSuggestions: Int,
    val ratingRepeatsToAct: Int,
    val grooveEffectiveWeight: Double,
    val rpeCountsFullFrom: Double,
)
