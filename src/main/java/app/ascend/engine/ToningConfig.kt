package app.ascend.engine

import kotlinx.serialization.Serializable

/**
 * Tunable knobs for the "Toning / Calisthenics" goal mode.
 *
 * • [grooveRpe]/[moderateRpe]/[capRpe]: effort targets for the working phases.
 * • [compoundReps]/[accessoryReps]: rep windows for big movements (squat/hinge/lunge/press/row,
 *   pull-ups, push-ups) vs isolation and accessory work.
 * • [weeklyHardSetsPerRegion]: weekly hard-set range per body region.
 * • [cardioMinutesPerWeek]/[strengthDaysPerWeek]: weekly activity targets.
 * • [kitBoostItems]: kit-aware nudges — equipment that gets the [kitBoost] bump.
 * • [backSupportIds]/[spinalLoadIds]: the lower-back block — back-supportive exercises are
 *   boosted, axial-compression/spinal-flexion lifts are penalised.
 * • [cooldownHoldSec]: static stretch holds — stretching is LAST.
 */
@Serializable
data class ToningConfig(
    val grooveRpe: RpeRange = RpeRange(6.0, 6.0),  // "groove" band
    val moderateRpe: RpeRange = RpeRange(7.0, 7.0),
    val capRpe: RpeRange = RpeRange(8.0, 8.0),  // effort cap
    val compoundReps: GuideRange = GuideRange(12, 15),
    /** Isolation/accessory work rep window. */
    val accessoryReps: GuideRange = GuideRange(15, 20),
    val accessoryHoldSec: GuideRange = GuideRange(30, 45),   // timed holds (plank etc.)
    val compoundRestSec: Int = 60,
    val accessoryRestSec: Int = 45,
    val eccentricSec: Int = 3,   // slow on the way DOWN
    val weeklyHardSetsPerRegion: GuideRange = GuideRange(6, 10),
    val loadIncreaseAfterTop: Int = 3,
    /** Score bump for exercises using the items in [kitBoostItems]. */
    val kitBoost: Double = 2.0,
    val kitBoostItems: Set<Item> = setOf(
        Item.PILATES_RING, Item.BANDS, Item.ROWING_MACHINE, Item.TREADMILL, Item.EXERCISE_BIKE
    ),
    /**
     * Lower-back support: floor and supported work (plank, dead bug, bird dog, clamshell
     * …) and the listed patterns get this boost.
     */
    val backSupportBoost: Double = 3.0,
    val backSupportPatterns: Set<Pattern> = setOf(Pattern.CORE_ANTI_EXTENSION, Pattern.CORE_ANTI_ROTATION),
    val backSupportIds: Set<String> = setOf(
        "core.dead_bug", "core.plank",
        "toning.bird_dog", "toning.pallof", "toning.side_plank",
        "glute.bridge", "glute.sl_bridge",
        "toning.clamshell",
        "ring.adductor_squeeze", "ring.bridge_squeeze",
        // supported rows: the bench or band bears the trunk
        "row_var.chest_supported", "row_load.band"
    ),
    /** Score penalty for real (heavy-load) axial-compression/spinal-flexion work. */
    val spinalLoadPenalty: Double = -5.0,
    val spinalFilterBlocks: Int = 1,
    /** Hip-abductor support: the listed patterns and exercises get this boost. */
    val hipSupportBoost: Double = 3.0,
    val hipSupportPatterns: Set<Pattern> = setOf(Pattern.HIP_ABDUCTION),
    val hipSupportIds: Set<String> = setOf(
        "glute.bridge", "glute.sl_bridge",
        "ring.bridge_squeeze",
        "toning.side_plank"
    ),
    /** Exercises with real spinal compression/flexion. */
    val spinalLoadIds: Set<String> = setOf(
        "squat_load.back", "hinge.deadlift",
        "abs.crunch", "core.russian_twist"
    ),
    val noImpactFromAge: Int = 55,  // age from which impact work is avoided
    val noImpactFromBmi: Double = 30.0,  // BMI from which impact work is avoided
    val warmupMinutes: Int = 5,       // dynamic warm-up
    val cooldownMinutes: Int = 5,     // static stretch
    /** Dynamic mobility warm-up. */
    val warmupIds: List<String> = listOf(
        "mobility.worlds_greatest", "mobility.cat_cow",
        "mobility.hip_90_90", "mobility.open_book", "glute.bridge"
    ),
    /** Cool-down static stretches — last, after the work. */
    val cooldownIds: List<String> = listOf(
        "stretch.hip_flexor", "stretch.chest_doorway",
        "stretch.lat_child", "stretch.hamstring_supine"
    ),
    val cooldownHoldSec: GuideRange = GuideRange(30, 45),  // long static holds
    /** Weekly activity targets: cardio minutes and strength days. */
    val cardioMinutesPerWeek: GuideRange = GuideRange(150, 250),
    val strengthDaysPerWeek: GuideRange = GuideRange(2, 3)
)
