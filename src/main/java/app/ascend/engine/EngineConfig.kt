package app.ascend.engine

import kotlinx.serialization.Serializable

/**
 * Every threshold, step size and coefficient the engine uses, with its default value.
 */
@Serializable
data class EngineConfig(
    val version: String = "2026-11-27.timed",
    val grooveRpe: RpeRange = RpeRange(6.0, 7.0),
    val hardRpe: RpeRange = RpeRange(8.5, 9.0),
    val failureRpe: RpeRange = RpeRange(10.0, 10.0),

    /** RPE cap on the first sessions of a new rung. */
    val cappedFailureRpe: Double = 9.0,
    val newRungCapSessions: Int = 2,
    /** Days a beginner stays in the capped window. */
    val beginnerCapDays: Int = 14,
    /** Days the safety cap stays in place. */
    val safetyCapDays: Int = 14,

    /** Goal-specific pacing notes. */
    val goals: Map<Goal, GoalGuide> = DEFAULT_GOALS,

    /** Rest between Daily 10 sets, in seconds. */
    val daily10RestSec: Int = 45,

    /** Sessions at a ladder top before the load goes up, by level. */
    val loadIncreaseAfterTop: Map<Level, Int> = mapOf(
        Level.BEGINNER to 1, Level.INTERMEDIATE to 2, Level.ADVANCED to 2,
    ),
    val promoteAfterTop: Int = 2,
    /** A chosen load bump is never more than this fraction of your current load. */
    val maxLoadJumpFraction: Double = 0.15,
    /** Reps the range extends before a bigger load jump. */
    val extendRepsBeforeBigJump: Int = 3,

    /** "Not yet" bonuses: extra reps, hold seconds and duration seconds. */
    val notYetRepBonus: Int = 3,
    val notYetHoldBonusSec: Int = 10,
    val notYetDurationBonusSec: Int = 300,

    /** Barbell load increments, in kg. */
    val barbellUpperIncrementKg: Double = 2.5,
    val barbellLowerIncrementBeginnerKg: Double = 5.0,
    val barbellLowerIncrementKg: Double = 2.5,

    /** The 1RM estimate runs only on sets of this many reps or fewer. */
    val e1rmMaxReps: Int = 10,

    /** Sessions below the range before a regression. */
    val regressAfterBelow: Int = 2,
    /** A regression steps your current load down by this fraction. */
    val regressLoadFraction: Double = 0.10,
    /** RPE cap on the second set during a deload. */
    val deloadSet2Cap: Double = 7.0,

    /** Suggestion-score weights: current rung, logged before, ladder family, vs accessory repeat. */
    val slotScoreCurrentRung: Double = 3.0,
    val slotScoreLoggedBefore: Double = 2.0,
    val slotScoreFamilyPriority: Double = 2.0,
    val slotScoreAccessoryRepeat: Double = -3.0,
    /** Disliked is a score penalty, not a filter. */
    val slotScoreDisliked: Double = -5.0,
    val slotScoreUsesKit: Double = 1.0,
    val slotScoreUsedThisWeek: Double = -1.5,
    val slotScoreDraft: Double = -0.3,
    /** Bonus for a movement filling a circuit region slot. */
    val slotScoreCircuitRegion: Double = 1.0,
    /** Bonus for movements serving the user's goal. */
    val slotScoreGoal: Double = 1.0,

    /** Ladders whose movements are used only as accessories. */
    val accessoryOnlyLadders: Set<String> = setOf("straight_arm"),

    /** The session lengths the plan view offers, in minutes. */
    val sessionLengths: List<Int> = listOf(10, 30),

    /** Supersets appear from this level up. */
    val supersetFromLevel: Level = Level.INTERMEDIATE,
    /** Full-body supersets only appear at or below this length, in minutes. */
    val supersetFullBodyMaxMinutes: Int = 30,
    /** Finisher rounds and work:rest seconds, for the goals in [finisherGoals]. */
    val finisherRounds: Int = 5,
    val finisherWorkSec: Int = 40,
    val finisherRestSec: Int = 20,
    val finisherGoals: Set<Goal> = setOf(Goal.FIT_AND_HEALTHY, Goal.LOSE_FAT),

    /** Interval-circuit work:rest by level, in seconds (45:15 advanced, 40:20 intermediate,
     *  30:30 beginner). */
    val circuitTiming: Map<Level, Pair<Int, Int>> = mapOf(
        Level.BEGINNER to (30 to 30),
        Level.INTERMEDIATE to (40 to 20),
        Level.ADVANCED to (45 to 15),
    ),
    /** Extra rest seconds per circuit station, by goal. */
    val circuitRestShift: Map<Goal, Int> = mapOf(
        Goal.GET_STRONGER to 10,
    ),

    /** EMOM reps per station, by goal, within the min/max minutes below. */
    val emomReps: Map<Goal, Int> = mapOf(
        Goal.GET_STRONGER to 4,
        Goal.BUILD_MUSCLE to 6,
        Goal.FIT_AND_HEALTHY to 8,
        Goal.LOSE_FAT to 8,
    ),
    val emomMinMinutes: Int = 9,
    val emomMaxMinutes: Int = 24,
    val emomRpe: RpeRange = RpeRange(6.0, 7.0),

    /** Lap range for short circuits. */
    val circuitMinLaps: Int = 2,
    val circuitMaxLaps: Int = 4,

    /** Rest between laps, in seconds. */
    val circuitLapRestSec: Int = 120,

    /** RPE band for short circuits and finishers. */
    val circuitRpe: RpeRange = RpeRange(7.0, 8.0),

    val circuitMinDaily10Days: Int = 2,

    /** Stretch sets hold 30–45 seconds; rest between stretches is a short, fixed 15. */
    val mobilitySets: Int = 2,
    val mobilityHoldSec: GuideRange = GuideRange(30, 45),
    val mobilityRestSec: Int = 15,

    /** Warm-up minutes and drills, shorter for short sessions; ramp-up sets use this fraction
     *  of working load. */
    val shortSessionMinutes: Int = 20,
    val shortWarmupMin: Int = 2,
    val warmupMin: Int = 4,
    val shortWarmupDrills: Int = 2,
    val warmupDrills: Int = 5,
    val rampUpLoadFraction: Double = 0.5,
    /** Transition time between exercises, in seconds. */
    val transitionSec: Int = 45,
    /** Allowed minutes under and over the planned session length. */
    val timeUnderMin: Int = 5,
    val timeOverMin: Int = 3,

    /** Calibration ends at a rung holding at least this many reps or a hold this long (seconds). */
    val calibrationRungMinReps: Int = 5,
    val calibrationRungMinHoldSec: Int = 10,

    /** A scheduled deload every this many weeks, by level. */
    val deloadEveryWeeks: Map<Level, Int> = mapOf(
        Level.BEGINNER to 6, Level.INTERMEDIATE to 5, Level.ADVANCED to 4,
    ),
    /** No scheduled deload for beginners in their first this many weeks. */
    val beginnerNoDeloadWeeks: Int = 8,
    /** This many sessions at this RPE trigger a reactive deload, dropping by this fraction. */
    val reactiveDeloadRpe: Double = 9.5,
    val reactiveDeloadSessions: Int = 2,
    val reactiveDeloadDropFraction: Double = 0.5,

    /** Level up after this many blocks at or above this adherence. */
    val levelUpBlocks: Int = 2,
    val levelUpAdherence: Double = 0.7,

    /** Recovery between hits to the same region, in hours. */
    val recoveryLightHours: Int = 48,
    val recoveryHeavyHours: Int = 72,
    /** From this many sets a region needs the heavy recovery window. */
    val recoveryHeavyFromSets: Double = 6.0,
    val recoveryBeginnerExtraHours: Int = 24,
    /** Recovery hours after a Daily 10. */
    val recoveryDaily10Hours: Int = 24,
    /** Set cap per region in a Daily 10. */
    val daily10MaxSetsPerRegion: Double = 3.0,
    /** Roughly this many sets marks a "hard" session. */
    val hardSessionSets: Double = 4.0,

    /** Limits for merging, moving and trimming sessions on a crowded week. */
    val mergeMaxOverMin: Int = 10,
    val mergeMaxRegions: Int = 2,
    val moveExtraDays: Int = 2,
    val trimMinSets: Int = 2,

    /** A session trimmed to a Daily 10 shrinks to about this many minutes. */
    val trimToDaily10Minutes: Int = 12,
    /** A trimmed session counts as this fraction of a planned one toward adherence. */
    val trimCountsAsPlannedFraction: Double = 0.5,
    /** Energy below this makes the session lighter. */
    val lighterBelowEnergy: Int = 30,
    /** Return after a gap: from these many days off the plan goes lighter, retests, or
     *  recalibrates; the returning load drops by this fraction. */
    val returnLighterFromDays: Int = 7,
    val returnRetestFromDays: Int = 21,
    val returnRecalibrateFromDays: Int = 42,
    val returnLoadFraction: Double = 0.10,

    /** A pain-flagged movement is excluded this many days; repeats count within the window. */
    val painExclusionDays: Int = 14,
    val painRepeatWindowDays: Int = 30,
    /** Up to this many suggestions per swap prompt. */
    val swapSuggestions: Int = 3,
    /** This many repeated ratings on one movement trigger an action. */
    val ratingRepeatsToAct: Int = 2,

    /** Groove sessions count at this weight; RPE counts fully from [rpeCountsFullFrom]. */
    val grooveEffectiveWeight: Double = 0.5,
    val rpeCountsFullFrom: Double = 7.0,
)

/**
 * Every goal except GET_STRONGER leaves out compoundRepsBeginner and relies on GoalGuide's default.
 * FIT_AND_HEALTHY and LOSE_FAT share the same values.
 */
val DEFAULT_GOALS: Map<Goal, GoalGuide> = mapOf(
    Goal.BUILD_MUSCLE to GoalGuide(
        compoundReps = GuideRange(6, 12),
        accessoryReps = GuideRange(10, 15), ladderReps = GuideRange(5, 12), ladderHoldSec = GuideRange(10, 30),
        compoundRestSec = 90, accessoryRestSec = 60
    ),
    Goal.GET_STRONGER to GoalGuide(
        compoundReps = GuideRange(4, 6), compoundRepsBeginner = GuideRange(6, 8),
        accessoryReps = GuideRange(8, 12), ladderReps = GuideRange(3, 8), ladderHoldSec = GuideRange(10, 30),
        compoundRestSec = 150, accessoryRestSec = 90
    ),
    Goal.FIT_AND_HEALTHY to GoalGuide(
        compoundReps = GuideRange(8, 12),
        accessoryReps = GuideRange(12, 15), ladderReps = GuideRange(6, 15), ladderHoldSec = GuideRange(10, 30),
        compoundRestSec = 60, accessoryRestSec = 45
    ),
    Goal.LOSE_FAT to GoalGuide(
        compoundReps = GuideRange(8, 12),
        accessoryReps = GuideRange(12, 15), ladderReps = GuideRange(6, 15), ladderHoldSec = GuideRange(10, 30),
        compoundRestSec = 60, accessoryRestSec = 45
    ),
)
