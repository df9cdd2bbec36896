package app.ascend.engine

import kotlinx.serialization.Serializable

/**
 * The tunable table the engine reads.
 *
 * Time is in minutes unless a field name says `Sec`.
 */
@Serializable
data class EngineConfig(
    val version: String = "2026-11-27.timed",

    // ── RPE targets ────────────────────────────────────────
    val grooveRpe: RpeRange = RpeRange(6.0, 7.0),
    val hardRpe: RpeRange = RpeRange(8.5, 9.0),
    val failureRpe: RpeRange = RpeRange(10.0, 10.0),
    val cappedFailureRpe: Double = 9.0,

    // ── Placement / difficulty ladder ──────────────────────
    /** Sessions a new rung stays capped for. */
    val newRungCapSessions: Int = 2,
    val beginnerCapDays: Int = 14,
    val safetyCapDays: Int = 14,
    val goals: Map<Goal, GoalGuide> = DEFAULT_GOALS,

    // ── Daily 10 ───────────────────────────────────────────
    val daily10RestSec: Int = 45,

    // ── Progression / pacing (per level) ───────────────────
    /** Top-of-range sessions before a load increase, per level. */
    val loadIncreaseAfterTop: Map<Level, Int> = mapOf(
        Level.BEGINNER to 1,
        Level.INTERMEDIATE to 2,
        Level.ADVANCED to 2,
    ),
    val promoteAfterTop: Int = 2,
    val maxLoadJumpFraction: Double = 0.15,

    val extendRepsBeforeBigJump: Int = 3,

    /** "Not yet" → the remediation bump. */
    val notYetRepBonus: Int = 3,
    val notYetHoldBonusSec: Int = 10,
    val notYetDurationBonusSec: Int = 300,

    // ── Barbell ladder ─────────────────────────────────────
    val barbellUpperIncrementKg: Double = 2.5,
    val barbellLowerIncrementBeginnerKg: Double = 5.0,
    val barbellLowerIncrementKg: Double = 2.5,

    // ── Estimated 1RM ──────────────────────────────────────
    val e1rmMaxReps: Int = 10,

    // ── Regression ─────────────────────────────────────────
    val regressAfterBelow: Int = 2,
    val regressLoadFraction: Double = 0.10,

    // ── Deload ─────────────────────────────────────────────
    val deloadSet2Cap: Double = 7.0,

    // ── Slot selection (scoring + hard rules + rotation) ────
    /** Positive weight: a move the user is working on or has progressed before. */
    val slotScoreCurrentRung: Double = 3.0,
    val slotScoreLoggedBefore: Double = 2.0,
    /** Bias toward priority strength families. */
    val slotScoreFamilyPriority: Double = 2.0,
    /** Penalty for repeating an accessory family. */
    val slotScoreAccessoryRepeat: Double = -3.0,
    val slotScoreDisliked: Double = -5.0,
    val slotScoreUsesKit: Double = 1.0,
    /** Mild penalty for a move already used this week. */
    val slotScoreUsedThisWeek: Double = -1.5,
    val slotScoreDraft: Double = -0.3,
    val slotScoreCircuitRegion: Double = 1.0,
    val slotScoreGoal: Double = 1.0,
    /** Ladders that may only fill an accessory slot (e.g. straight-arm support). */
    val accessoryOnlyLadders: Set<String> = setOf("straight_arm"),

    // ── Timed formats ──────────────────────────────────────
    /** Available session lengths (minutes). */
    val sessionLengths: List<Int> = listOf(10, 30),
    val supersetFromLevel: Level = Level.INTERMEDIATE,
    val supersetFullBodyMaxMinutes: Int = 30,
    val finisherRounds: Int = 5,
    val finisherWorkSec: Int = 40,
    val finisherRestSec: Int = 20,
    val finisherGoals: Set<Goal> = setOf(Goal.FIT_AND_HEALTHY, Goal.LOSE_FAT),
    /** Circuit (work, rest) seconds per level. */
    val circuitTiming: Map<Level, Pair<Int, Int>> = mapOf(
        Level.BEGINNER to (30 to 30),
        Level.INTERMEDIATE to (40 to 20),
        Level.ADVANCED to (45 to 15),
    ),
    /** Goal shift for circuit rest. */
    val circuitRestShift: Map<Goal, Int> = mapOf(Goal.GET_STRONGER to 10),
    /** EMOM mini-blocks — reps per minute by goal. */
    val emomReps: Map<Goal, Int> = mapOf(
        Goal.GET_STRONGER to 4, Goal.BUILD_MUSCLE to 6,
        Goal.FIT_AND_HEALTHY to 8, Goal.LOSE_FAT to 8,
    ),
    val emomMinMinutes: Int = 9,
    val emomMaxMinutes: Int = 24,
    val emomRpe: RpeRange = RpeRange(6.0, 7.0),
    val circuitMinLaps: Int = 2,
    val circuitMaxLaps: Int = 4,
    /** Rest between circuit laps. */
    val circuitLapRestSec: Int = 120,
    val circuitRpe: RpeRange = RpeRange(7.0, 8.0),
    val circuitMinDaily10Days: Int = 2,
    val mobilitySets: Int = 2,
    val mobilityHoldSec: GuideRange = GuideRange(30, 45),
    val mobilityRestSec: Int = 15,
    /** Sessions at or under this length use the shortened warmup. */
    val shortSessionMinutes: Int = 20,
    val shortWarmupMin: Int = 2,
    val warmupMin: Int = 4,
    val shortWarmupDrills: Int = 2,
    val warmupDrills: Int = 5,
    /** The warmup ramp-up set is lighter (load scales with the lift's weight). */
    val rampUpLoadFraction: Double = 0.5,
    /** Seconds between work intervals (station swap, stance flip). */
    val transitionSec: Int = 45,
    /** Coaching nudge thresholds — comfortably short / long for a main block. */
    val timeUnderMin: Int = 5,
    val timeOverMin: Int = 3,

    /** Minimum reps or hold for a calibrating rung. */
    val calibrationRungMinReps: Int = 5,
    val calibrationRungMinHoldSec: Int = 10,

    // ── Deload & level-up cadence ──────────────────────────────
    /** Weeks between scheduled deloads, per level. */
    val deloadEveryWeeks: Map<Level, Int> = mapOf(
        Level.BEGINNER to 6, Level.INTERMEDIATE to 5, Level.ADVANCED to 4,
    ),
    val beginnerNoDeloadWeeks: Int = 8,
    /** Reactive deload triggers. */
    val reactiveDeloadRpe: Double = 9.5,
    val reactiveDeloadSessions: Int = 2,
    val reactiveDeloadDropFraction: Double = 0.5,

    // ── Level-ups ──────────────────────────────────────────
    val levelUpBlocks: Int = 2,
    val levelUpAdherence: Double = 0.7,

    // ── Further tuning ─────────────────────────────────────
    val extra75: Int = 48, val extra76: Int = 72, val extra77: Double = 6.0, val extra78: Int = 24, val extra79: Int = 24, val extra80: Double = 3.0, val extra81: Double = 4.0, val extra82: Int = 10, val extra83: Int = 2, val extra84: Int = 2, val extra85: Int = 2, val extra86: Int = 12, val extra87: Double = 0.5, val extra88: Int = 30, val extra89: Int = 7, val extra90: Int = 21, val extra91: Int = 42, val extra92: Double = 0.1, val extra93: Int = 14, val extra94: Int = 30, val extra95: Int = 3, val extra96: Int = 2, val extra97: Double = 0.5, val extra98: Double = 7.0,
)
