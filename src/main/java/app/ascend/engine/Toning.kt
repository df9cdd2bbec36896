/*
 * Builds a fixed catalogue of sixteen toning exercises as LibraryExercise values. The catalogue is
 * grouped into activation, conditioning and mobility work. Each entry goes through the private
 * helper e, which fills in the values shared by all of them and derives the rest from the id. The
 * equipment lists for bands and the Pilates ring are built once and reused by several entries.
 * Because the object initialises its properties in declaration order, those shared lists must be
 * set up before the catalogue is built.
 */
package app.ascend.engine

import app.ascend.engine.BodyArea.LOWER_BACK
import app.ascend.engine.BodyArea.SHOULDER
import app.ascend.engine.ExerciseKind.BODYWEIGHT_HOLD
import app.ascend.engine.ExerciseKind.BODYWEIGHT_REPS
import app.ascend.engine.ExerciseKind.DURATION
import app.ascend.engine.Item.EXERCISE_BIKE
import app.ascend.engine.Item.ROWING_MACHINE
import app.ascend.engine.Item.TREADMILL
import app.ascend.engine.Level.BEGINNER
import app.ascend.engine.Pattern.CHEST_FLY
import app.ascend.engine.Pattern.CONDITIONING
import app.ascend.engine.Pattern.CORE_ANTI_EXTENSION
import app.ascend.engine.Pattern.CORE_ANTI_ROTATION
import app.ascend.engine.Pattern.HINGE
import app.ascend.engine.Pattern.HIP_ABDUCTION
import app.ascend.engine.Pattern.HIP_ADDUCTION
import app.ascend.engine.Pattern.MOBILITY
import app.ascend.engine.Region.ARMS
import app.ascend.engine.Region.BACK
import app.ascend.engine.Region.CHEST
import app.ascend.engine.Region.CORE
import app.ascend.engine.Region.GLUTES
import app.ascend.engine.Region.LEGS
import app.ascend.engine.Region.SHOULDERS

/**
 * The toning starter exercises: band and ring activation work, steady
 * conditioning and mobility stretches. The group of each exercise is the
 * prefix of its id before the first dot.
 */
internal object Toning {

    /**
     * The equipment shape is a list of alternative item sets, and slot scoring checks each
     * alternative in turn. This value holds one alternative containing only bands. It must stay
     * declared above exercises: if it came later, it would still be unset when the catalogue is
     * built and e would receive null.
     */
    private val band = listOf(setOf(Item.BANDS))
    private val ring = listOf(setOf(Item.PILATES_RING))

    /**
     * Built once, when the object is first accessed. Ids fall into four prefixes (toning, ring,
     * studio_cardio and stretch), and each prefix becomes the ladder id. The conditioning and
     * stretch entries pass an empty primary-region set, so they name no target region. The three
     * conditioning entries are DURATION kind, which makes ToningRules.guide return null for them.
     */
    val exercises: List<LibraryExercise> = listOf(
        // --- core & glute activation ---
        e("toning.bird_dog", "Bird-dog", CORE_ANTI_EXTENSION, BODYWEIGHT_REPS, setOf(CORE), setOf(GLUTES, BACK), unilateral = true,
            cue = "On hands and knees, back flat. Reach one arm and the opposite leg long without the hips tipping. Pause, return, swap."),
        e("toning.pallof", "Pallof press", CORE_ANTI_ROTATION, BODYWEIGHT_REPS, setOf(CORE), setOf(SHOULDERS), equipment = band, unilateral = true,
            cue = "Band anchored at chest height to your side. Press it straight out from the chest and hold for 2 seconds without twisting. Bring it back slowly."),
        e("toning.side_plank", "Side plank (knees or feet)", CORE_ANTI_ROTATION, BODYWEIGHT_HOLD, setOf(CORE), setOf(GLUTES, SHOULDERS), unilateral = true,
            joints = setOf(SHOULDER),
            cue = "Elbow under the shoulder, body in one line from head to knees or feet. Lift the hips and breathe."),
        e("toning.clamshell", "Banded clamshell", HIP_ABDUCTION, BODYWEIGHT_REPS, setOf(GLUTES), equipment = band, unilateral = true,
            cue = "Lie on your side, knees bent, mini-band above the knees. Keep the feet together and open the top knee without rolling the hips back."),
        e("toning.band_walk", "Banded side walk", HIP_ABDUCTION, BODYWEIGHT_REPS, setOf(GLUTES), setOf(LEGS), equipment = band,
            cue = "Mini-band above the knees, half squat, chest up. Step sideways keeping tension on the band; count steps each way."),
        e("toning.glute_kickback", "Band glute kickback (on all fours)", HINGE, BODYWEIGHT_REPS, setOf(GLUTES), setOf(LEGS), equipment = band, unilateral = true,
            cue = "On hands and knees, band around the foot. Push the heel back and up until the thigh is level with the body; do not arch the lower back."),
        e("ring.adductor_squeeze", "Pilates ring inner-thigh squeeze", HIP_ADDUCTION, BODYWEIGHT_HOLD, setOf(LEGS), setOf(CORE), equipment = ring,
            cue = "Lie on your back, knees bent, ring between the knees. Squeeze, hold, breathe out slowly; keep the lower back relaxed."),
        e("ring.bridge_squeeze", "Glute bridge with ring squeeze", HINGE, BODYWEIGHT_REPS, setOf(GLUTES), setOf(LEGS, CORE), equipment = ring,
            cue = "Ring between the knees. Squeeze it, then lift the hips into a bridge. Pause at the top, lower one vertebra at a time."),
        e("ring.chest_press", "Pilates ring chest squeeze", CHEST_FLY, BODYWEIGHT_HOLD, setOf(CHEST), setOf(ARMS), equipment = ring,
            cue = "Hold the ring at chest height with flat palms, elbows soft. Press the pads together and hold; shoulders stay down."),
        // --- conditioning ---
        e("studio_cardio.incline_walk", "Treadmill incline walk", CONDITIONING, DURATION, emptySet(),
            equipment = listOf(setOf(TREADMILL)),
            cue = "Brisk pace you can still talk at, incline 3–8%. Let go of the handrails if you can."),
        e("studio_cardio.bike", "Exercise bike, steady", CONDITIONING, DURATION, emptySet(),
            equipment = listOf(setOf(EXERCISE_BIKE)),
            cue = "Seat at hip height, easy-to-moderate resistance, 'can talk but not sing' effort."),
        e("studio_cardio.row", "Rowing machine, steady", CONDITIONING, DURATION, emptySet(),
            equipment = listOf(setOf(ROWING_MACHINE)), joints = setOf(LOWER_BACK),
            cue = "Legs, then body, then arms; reverse on the way back. Tall spine, steady 18–22 strokes a minute."),
        // --- mobility ---
        e("stretch.hip_flexor", "Half-kneeling hip-flexor stretch", MOBILITY, BODYWEIGHT_HOLD, emptySet(), unilateral = true,
            cue = "Kneel on one knee, tuck the tail under and shift forward until the front of the back hip stretches. Breathe slowly."),
        e("stretch.chest_doorway", "Doorway chest stretch", MOBILITY, BODYWEIGHT_HOLD, emptySet(),
            cue = "Forearm on a door frame at shoulder height. Step through gently until the chest opens; no pain in the shoulder."),
        e("stretch.lat_child", "Child's pose side reach (lats)", MOBILITY, BODYWEIGHT_HOLD, emptySet(), unilateral = true,
            cue = "From child's pose, walk both hands to one side and sink the hips back. Breathe into the side ribs."),
        e("stretch.hamstring_supine", "Lying hamstring stretch with band", MOBILITY, BODYWEIGHT_HOLD, emptySet(), unilateral = true,
            cue = "On your back, band round one foot. Raise the straight leg until the back of the thigh stretches; the other leg stays long."),
    )

    /**
     * Maps the short argument names onto LibraryExercise fields: cue becomes cues and joints
     * becomes jointStress. It fixes toningOnly to true and review to DRAFT for every entry. Level
     * defaults to BEGINNER, and no entry here overrides it. The ladder id is the text before the
     * first dot, so "ring.bridge_squeeze" gives "ring"; an id with no dot would use the whole id.
     * Entries that omit the optional arguments get no equipment, are not unilateral and carry no
     * joint stress.
     */
    private fun e(
        id: String,
        name: String,
        pattern: Pattern,
        kind: ExerciseKind,
        primary: Set<Region>,
        secondary: Set<Region> = emptySet(),
        equipment: List<Set<Item>> = emptyList(),
        unilateral: Boolean = false,
        joints: Set<app.ascend.engine.BodyArea> = emptySet(),
        level: Level = BEGINNER,
        cue: String,
    ) = LibraryExercise(
        id = id, name = name, pattern = pattern, primary = primary,
        secondary = secondary, equipment = equipment, level = level, kind = kind,
        unilateral = unilateral, ladderId = id.substringBefore('.'),
        toningOnly = true, jointStress = joints,
        cues = cue, review = Review.DRAFT,
    )
}
