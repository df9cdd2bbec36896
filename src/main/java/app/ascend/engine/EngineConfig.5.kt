package app.ascend.engine

import kotlinx.serialization.Serializable

/**
 * EngineConfig - every tunable number the engine uses, in one place, with its default.
 * Changing a number here changes the engine's behaviour without touching logic.
 */
@Serializable
data class EngineConfig(
    val version: String = "2026-11-27.timed",
    // --- RPE target bands "GUIDANCE" ---
    val grooveRpe: RpeRange = RpeRange(6.0, 7.0),
    val hardRpe: RpeRange = RpeRange(8.5, 9.0),   // rung test
    val failureRpe: RpeRange = RpeRange(10.0, 10.0),
    /** RPE ceiling used when failure-seeking work is capped. */
    val cappedFailureRpe: Double = 9.0,

    // --- Parallel-track access (calibration) "GUIDANCE" ---
    /** How many sessions a new rung is used alone before ladders go parallel. */
    val newRungCapSessions: Int = 2,

    // --- Induction safety ceilings, in days ---
    val beginnerCapDays: Int = 14,
    val safetyCapDays: Int = 14,

    // --- Goal taxonomy (goal to benefit) "GUIDANCE" ---
    val goals: Map<Goal, GoalGuide> = DEFAULT_GOALS,

    // --- Level progression / overload rules "GUIDANCE" ---
    val daily10RestSec: Int = 45,
    /** Consecutive top-of-range sessions required to advance load, keyed by level. */
    val loadIncreaseAfterTop: Map<Level, Int> = mapOf(
        Level.BEGINNER to 1,
        Level.INTERMEDIATE to 2,
        Level.ADVANCED to 2,
    ),
    /** Consecutive top-of-range sessions required on the next variation to advance a tier. */
    val promoteAfterTop: Int = 2,
    /** Largest load change (fraction) allowed in a single direct step-up. */
    val maxLoadJumpFraction: Double = 0.15,
    /** After this many reps at the top, extend reps before bumping the load. */
    val extendRepsBeforeBigJump: Int = 3,
    /** Graded bounce-back on a "not yet": bank this much more than the last top. REPS
     * (bodyweight/unweighted). */
    val notYetRepBonus: Int = 3,
    /** Same, for a held exercise: +this many seconds. */
    val notYetHoldBonusSec: Int = 10,
    /** Same, for a timed ladder (farmer carry/walk): +this many seconds of walk time. */
    val notYetDurationBonusSec: Int = 300,

    // --- Loaded-exercise progression model "GUIDANCE" ---
    /** Upper-body barbell micro-loading increment (kg). */
    val barbellUpperIncrementKg: Double = 2.5,
    /** Lower-body barbell increment for beginners (kg). */
    val barbellLowerIncrementBeginnerKg: Double = 5.0,
    /** Lower-body barbell increment beyond the beginner window (kg). */
    val barbellLowerIncrementKg: Double = 2.5,
    /** Epley e1RM validity ceiling (reps) - above this, recommend a rep max. */
    val e1rmMaxReps: Int = 10,
    /** Consecutive below-floor sessions before a small regression is offered. */
    val regressAfterBelow: Int = 2,
    /** Regression load reduction fraction. */
    val regressLoadFraction: Double = 0.1,

    /** De-load cap for the second set. */
    val deloadSet2Cap: Double = 7.0,

    // --- Draft scoring weights: how good a fit each exercise is "GUIDANCE" ---
    val slotScoreCurrentRung: Double = 3.0,
    val slotScoreLoggedBefore: Double = 2.0,
    /** Boost for the families the chosen region prioritises. A boost, not a gate. */
    val slotScoreFamilyPriority: Double = 2.0,
    val slotScoreAccessoryRepeat: Double = -3.0,
    /** Soft down-weight for a move you rated "don't pick me again". */
    val slotScoreDisliked: Double = -5.0,
    val slotScoreUsesKit: Double = 1.0,
    /** Soft down-weight for reaching for a move you already did earlier this week - nudges
     * the draft toward variety without ever hiding it. */
    val slotScoreUsedThisWeek: Double = -1.5,
    /** Small step-down for a drafted move, keeping it in the pool without letting it
     * outrank a real fit. */
    val slotScoreDraft: Double = -0.3,
    val slotScoreCircuitRegion: Double = 1.0,
    val slotScoreGoal: Double = 1.0,
    /** Ladder roots that run as accessory work by default, even when the family would
     * cast them as a compound movement. */
    val accessoryOnlyLadders: Set<String> = setOf("straight_arm"),
    val sessionLengths: List<Int> = listOf(10, 30),
    /** Lowest level offered supersets. */
    val supersetFromLevel: Level = Level.INTERMEDIATE,
    /** Longest full-body session, in minutes, that uses supersets. */
    val supersetFullBodyMaxMinutes: Int = 30,
    /** Finisher: rounds, and work/rest seconds per round. */
    val finisherRounds: Int = 5,
    val finisherWorkSec: Int = 40,
    val finisherRestSec: Int = 20,
    /** Which goals a finisher attaches to. */
    val finisherGoals: Set<Goal> = setOf(Goal.FIT_AND_HEALTHY, Goal.LOSE_FAT),
    /** Per-level circuit work/rest seconds "GUIDANCE". */
    val circuitTiming: Map<Level, Pair<Int, Int>> = mapOf(
        Level.BEGINNER to (30 to 30),
        Level.INTERMEDIATE to (40 to 20),
        Level.ADVANCED to (45 to 15),
    ),
    /** Per-goal rest shift applied to circuit rest "GUIDANCE". */
    val circuitRestShift: Map<Goal, Int> = mapOf(Goal.GET_STRONGER to 10),
    /** Per-goal reps-per-minute for EMOM work "GUIDANCE". */
    val emomReps: Map<Goal, Int> = mapOf(
        Goal.GET_STRONGER to 4,
        Goal.BUILD_MUSCLE to 6,
        Goal.FIT_AND_HEALTHY to 8,
        Goal.LOSE_FAT to 8,
    ),
    val emomMinMinutes: Int = 9,
    val emomMaxMinutes: Int = 24,
    /** RPE band for EMOM work "GUIDANCE". */
    val emomRpe: RpeRange = RpeRange(6.0, 7.0),
    /** Circuit length, in laps. */
    val circuitMinLaps: Int = 2,
    val circuitMaxLaps: Int = 4,
    /** Planned rest between circuit laps, in seconds. Pure recovery, not work. */
    val circuitLapRestSec: Int = 120,
    /** RPE band for circuit work, kept easier than a main set because it is
     * repeated back-to-back. [GUIDANCE] */
    val circuitRpe: RpeRange = RpeRange(7.0, 8.0),
    /** Minimum daily-10 days regardless of weekly volume "GUIDANCE". */
    val circuitMinDaily10Days: Int = 2,
    /** Mobility/cooldown structure: sets, hold band in seconds, and rest. [GUIDANCE] */
    val mobilitySets: Int = 2,
    val mobilityHoldSec: GuideRange = GuideRange(30, 45),
    val mobilityRestSec: Int = 15,
    /** A session this short uses the short warm-up. */
    val shortSessionMinutes: Int = 20,
    val shortWarmupMin: Int = 2,
    val warmupMin: Int = 4,
    val shortWarmupDrills: Int = 2,
    val warmupDrills: Int = 5,
    /** Warm-up ramp set at roughly this fraction of the working weight. */
    val rampUpLoadFraction: Double = 0.5,
    /** Time allowed for one transition between stations, in seconds. IMPLEMENTATION. */
    val transitionSec: Int = 45,
    /** Tolerance, in minutes, for a session running under its planned length. IMPLEMENTATION. */
    val timeUnderMin: Int = 5,
    /** Tolerance, in minutes, for a session running over its planned length. IMPLEMENTATION. */
    val timeOverMin: Int = 3,

    /** Minimum reps / hold seconds on a rung for it to count in calibration. */
    val calibrationRungMinReps: Int = 5,
    val calibrationRungMinHoldSec: Int = 10,

    // --- De-load cadence: weeks per recovery deload by level "GUIDANCE" ---
    val deloadEveryWeeks: Map<Level, Int> = mapOf(
        Level.BEGINNER to 6,
        Level.INTERMEDIATE to 5,
        Level.ADVANCED to 4,
    ),
    /** Beginners get no calendar deload until this many weeks. */
    val beginnerNoDeloadWeeks: Int = 8,
    /** Reactive de-load trigger: RPE at or above this for this many sessions, then a
     * drop by the given fraction. */
    val reactiveDeloadRpe: Double = 9.5,
    val reactiveDeloadSessions: Int = 2,
    val reactiveDeloadDropFraction: Double = 0.5,
    /** Level-up: blocks needed and the adherence fraction required. */
    val levelUpBlocks: Int = 2,
    val levelUpAdherence: Double = 0.7,
    /** Min hours between two sessions touching the same region "GUIDANCE". Heavy work
     * (at least recoveryHeavyFromSets sets on a region) takes recoveryHeavyHours, the
     * rest recoveryLightHours; beginners add recoveryBeginnerExtraHours. */
    val recoveryLightHours: Int = 48,
    val recoveryHeavyHours: Int = 72,
    val recoveryHeavyFromSets: Double = 6.0,
    val recoveryBeginnerExtraHours: Int = 24,
    val recoveryDaily10Hours: Int = 24,
    val daily10MaxSetsPerRegion: Double = 3.0,

    /** A session with at least this many effective weighted sets counts as hard. "GUIDANCE". */
    val hardSessionSets: Double = 4.0,

    // --- Plan adaptation thresholds "GUIDANCE tunables" ---
    val mergeMaxOverMin: Int = 10,
    val mergeMaxRegions: Int = 2,
    val moveExtraDays: Int = 2,
    val trimMinSets: Int = 2,
    val trimToDaily10Minutes: Int = 12,
    /** A trimmed session counts as this fraction of a planned day instead of zero. */
    val trimCountsAsPlannedFraction: Double = 0.5,
    val lighterBelowEnergy: Int = 30,

    // --- Comeback milestones: how away-days shape the return "GUIDANCE tunables" ---
    /** Away at least this many days: the return runs lighter. */
    val returnLighterFromDays: Int = 7,
    /** Away at least this many days: the first return session retests the rungs. */
    val returnRetestFromDays: Int = 21,
    /** Away at least this many days: the first return session starts at calibration (full re-baseline). */
    val returnRecalibrateFromDays: Int = 42,
    /** Load reduction fraction on return. */
    val returnLoadFraction: Double = 0.1,

    // --- Pain handling: IMPLEMENTATION - safety ledger ---
    /** A pained exercise stays excluded for this many days. */
    val painExclusionDays: Int = 14,
    /** Window, in days, in which a repeated pain report counts. */
    val painRepeatWindowDays: Int = 30,

    /** Number of swap suggestions offered. */
    val swapSuggestions: Int = 3,
    /** Repeated ratings needed before acting on them. GUIDANCE. */
    val ratingRepeatsToAct: Int = 2,
    /** Weight of a groove set when counting effective sets. GUIDANCE. */
    val grooveEffectiveWeight: Double = 0.5,
    /** A set at or above this RPE counts at full weight. */
    val rpeCountsFullFrom: Double = 7.0,
)
