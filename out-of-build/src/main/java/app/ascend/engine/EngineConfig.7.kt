package app.ascend.engine

import kotlinx.serialization.Serializable

/**
 * Tuning values for the training engine: RPE bands, progression, slot scoring, session formats,
 * capacity fit, deloads, recovery, day flow and feedback handling.
 */
@Serializable
data class EngineConfig(
    // ---- Version stamp ----
    val version: String = "baseline-dev",

    // ---- RPE bands ----
    val grooveRpe: RpeRange = RpeRange(4.5, 6.5),
    val hardRpe: RpeRange = RpeRange(7.0, 9.0),
    val failureRpe: RpeRange = RpeRange(9.0, 10.0),
    val cappedFailureRpe: Double = 9.5,

    // ---- Stimulus / caps ----
    val newRungCapSessions: Int = 2,
    val beginnerCapDays: Int = 14,
    val safetyCapDays: Int = 30,

    // ---- Goal-specific rep/RPE guidance ----
    val goals: Map<Goal, GoalGuide> = mapOf(
        Goal.GENERAL to GoalGuide(8, 14, 6, 8, GuideRange(8.0, 12.0)),
        Goal.STRENGTH to GoalGuide(3, 6, 5, 7, GuideRange(25.0, 35.0)),
        Goal.ENDURANCE to GoalGuide(12, 15, 15, 30, GuideRange(120.0, 180.0)),
        Goal.MOBILITY to GoalGuide(6, 10, 15, 30, GuideRange(240.0, 360.0)),
    ),
    val daily10RestSec: Int = 60,

    // ---- Progression producers ----
    val loadIncreaseAfterTop: Map<Level, Int> = mapOf(
        Level.BEGINNER to 3,
        Level.RETURNING to 3,
        Level.GENERAL to 2,
        Level.STRENGTH to 3,
        Level.ENDURANCE to 2,
    ),
    val promoteAfterTop: Int = 2,
    val maxLoadJumpFraction: Double = 0.10,
    val extendRepsBeforeBigJump: Int = 2,
    val notYetRepBonus: Int = 2,
    val notYetHoldBonusSec: Int = 10,
    val notYetDurationBonusSec: Int = 20,
    val barbellUpperIncrementKg: Double = 2.5,
    val barbellLowerIncrementBeginnerKg: Double = 1.25,
    val barbellLowerIncrementKg: Double = 2.5,
    val e1rmMaxReps: Int = 10,
    val regressAfterBelow: Int = 2,
    val regressLoadFraction: Double = 0.9,
    val deloadSet2Cap: Double = 0.85,

    // ---- Slot selection scorer weights ----
    val slotScoreCurrentRung: Double = 10_000.0,
    val slotScoreLoggedBefore: Double = 1_000.0,
    val slotScoreFamilyPriority: Double = 200.0,
    val slotScoreAccessoryRepeat: Double = 400.0,
    val slotScoreDisliked: Double = 500.0,
    val slotScoreUsesKit: Double = 30.0,
    val slotScoreUsedThisWeek: Double = 100.0,
    val slotScoreDraft: Double = 500.0,
    val slotScoreCircuitRegion: Double = 150.0,
    val slotScoreGoal: Double = 50.0,
    val accessoryOnlyLadders: Set<String> = setOf("vertical_swing_jump"),

    // ---- Session formats ----
    val sessionLengths: List<Int> = listOf(10, 20, 40),
    val supersetFromLevel: Level = Level.GENERAL,
    val supersetFullBodyMaxMinutes: Int = 25,
    val finisherRounds: Int = 2,
    val finisherWorkSec: Int = 30,
    val finisherRestSec: Int = 30,
    val finisherGoals: Set<Goal> = setOf(Goal.GENERAL, Goal.ENDURANCE),
    val circuitTiming: Map<Level, Pair<Int, Int>> = mapOf(
        Level.BEGINNER to (20 to 40),
        Level.RETURNING to (30 to 30),
        Level.GENERAL to (40 to 20),
        Level.STRENGTH to (40 to 20),
        Level.ENDURANCE to (45 to 15),
    ),
    val circuitRestShift: Map<Goal, Int> = mapOf(
        Goal.GENERAL to 0,
        Goal.STRENGTH to 10,
        Goal.ENDURANCE to -5,
        Goal.MOBILITY to 5,
    ),
    val emomReps: Map<Goal, Int> = mapOf(
        Goal.GENERAL to 8,
        Goal.STRENGTH to 5,
        Goal.ENDURANCE to 12,
        Goal.MOBILITY to 10,
    ),
    val emomMinMinutes: Int = 8,
    val emomMaxMinutes: Int = 16,
    val emomRpe: RpeRange = RpeRange(6.0, 8.0),
    val circuitMinLaps: Int = 3,
    val circuitMaxLaps: Int = 10,
    val circuitLapRestSec: Int = 75,
    val circuitRpe: RpeRange = RpeRange(6.0, 8.0),
    val circuitMinDaily10Days: Int = 3,
    val mobilitySets: Int = 2,
    val mobilityHoldSec: GuideRange = GuideRange(20.0, 45.0),
    val mobilityRestSec: Int = 15,

    // ---- Capacity fit ----
    val shortSessionMinutes: Int = 15,
    val shortWarmupMin: Int = 2,
    val warmupMin: Int = 4,
    val shortWarmupDrills: Int = 1,
    val warmupDrills: Int = 2,
    val rampUpLoadFraction: Double = 0.6,
    val transitionSec: Int = 30,
    val timeUnderMin: Int = 5,
    val timeOverMin: Int = 25,
    val calibrationRungMinReps: Int = 10,
    val calibrationRungMinHoldSec: Int = 20,

    // ---- Deload / block ramp ----
    val deloadEveryWeeks: Map<Level, Int> = mapOf(
        Level.BEGINNER to 6,
        Level.RETURNING to 5,
        Level.GENERAL to 5,
        Level.STRENGTH to 4,
        Level.ENDURANCE to 5,
    ),
    val beginnerNoDeloadWeeks: Int = 4,
    val reactiveDeloadRpe: Double = 8.7,
    val reactiveDeloadSessions: Int = 2,
    val reactiveDeloadDropFraction: Double = 0.10,
    val levelUpBlocks: Int = 2,
    val levelUpAdherence: Double = 0.7,

    // ---- Day flow & recovery ----
    val recoveryLightHours: Int = 24,
    val recoveryHeavyHours: Int = 48,
    val recoveryHeavyFromSets: Double = 8.0,
    val recoveryBeginnerExtraHours: Int = 24,
    val recoveryDaily10Hours: Int = 16,
    val daily10MaxSetsPerRegion: Double = 4.0,
    val hardSessionSets: Double = 5.0,
    val mergeMaxOverMin: Int = 15,
    val mergeMaxRegions: Int = 4,
    val moveExtraDays: Int = 2,
    val trimMinSets: Int = 2,
    val trimToDaily10Minutes: Int = 12,
    val trimCountsAsPlannedFraction: Double = 0.25,
    val lighterBelowEnergy: Int = 2,
    val returnLighterFromDays: Int = 14,
    val returnRetestFromDays: Int = 42,
    val returnRecalibrateFromDays: Int = 90,
    val returnLoadFraction: Double = 0.90,
    val painExclusionDays: Int = 7,
    val painRepeatWindowDays: Int = 5,
    val swapSuggestions: Int = 2,
    val ratingRepeatsToAct: Int = 2,
    val grooveEffectiveWeight: Double = 0.6,
    val rpeCountsFullFrom: Double = 6.5,
)
