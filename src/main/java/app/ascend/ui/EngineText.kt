/*
 * Turns engine values (plan families, day keys, goals, equipment, body regions, movement patterns,
 * adjustment reasons and progression decisions) into English text for the interface. Each function
 * is a single `when` lookup with no shared state, so calls can happen in any order and give the
 * same text for the same input. Most lookups list every enum constant with no `else`, so adding a
 * constant to one of those enums stops compilation here until it gets a label. `day`, `reason` and
 * `decision` have fallbacks instead, so unmatched input still produces text, or null.
 */
package app.ascend.ui

import app.ascend.engine.BodyArea
import app.ascend.engine.Decision
import app.ascend.engine.Experience
import app.ascend.engine.Family
import app.ascend.engine.Goal
import app.ascend.engine.Item
import app.ascend.engine.Pattern
import app.ascend.engine.Reason
import app.ascend.engine.RecommendationReason
import app.ascend.engine.Region
import app.ascend.engine.SetRole

/**
 * Stateless singleton, so its functions can be called from anywhere without setup.
 */
object EngineText {

    /**
     * Exhaustive over `Family`: a new family constant must get a label here before the code
     * compiles.
     */
    fun family(f: Family): String = when (f) {
        Family.DAILY_10 -> "Daily 10"
        Family.SPLIT_3 -> "3-Day Split"
        Family.FULL_BODY -> "Full Body"
        Family.COMBO -> "Combo"
    }

    /**
     * Day keys are plain strings, so a typo or an unlisted key is not a compile error and reaches
     * the fallback. For example, "upper_body" becomes "Upper body" and "d10_arms" becomes "D10
     * arms", because only the first character is uppercased. An empty key stays empty.
     */
    fun day(key: String): String = when (key) {
        "full_a" -> "Full body A"
        "full_b" -> "Full body B"
        "emom" -> "EMOM"
        "circuit" -> "Circuit"
        "chest_back" -> "Chest and back"
        "shoulders_arms" -> "Shoulders and arms"
        "legs_abs" -> "Legs and abs"
        "d10_push" -> "Daily 10: push"
        "d10_pull" -> "Daily 10: pull"
        "d10_back_chest" -> "Daily 10: back and chest"
        "d10_shoulders_arms" -> "Daily 10: shoulders and arms"
        "d10_legs" -> "Daily 10: legs"
        "d10_core" -> "Daily 10: core"
        "d10_recovery" -> "Daily 10: mobility"
        // Unknown keys: underscores become spaces, first letter capitalised
        else -> key.replace('_', ' ').replaceFirstChar { it.uppercase() }
    }

    /**
     * Short goal label, the heading that goes with the longer text from `goalDetail`.
     */
    fun goal(g: Goal): String = when (g) {
        Goal.BUILD_MUSCLE -> "Build muscle"
        Goal.GET_STRONGER -> "Get stronger"
        Goal.FIT_AND_HEALTHY -> "Get fit and healthy"
        Goal.LOSE_FAT -> "Lose body fat"
    }

    /**
     * One-sentence explanation for each goal; like `goal`, it must cover every `Goal` constant.
     */
    fun goalDetail(g: Goal): String = when (g) {
        Goal.BUILD_MUSCLE -> "More size. Moderate reps, steady rests."
        Goal.GET_STRONGER -> "Heavier and harder moves. Lower reps, longer rests."
        Goal.FIT_AND_HEALTHY -> "All-round strength, with a short finisher once you're past beginner."
        Goal.LOSE_FAT -> "Strength to keep muscle, supersets and a finisher. Food is up to you."
    }

    /**
     * Experience bands as ranges of time; the wording for each band comes only from this table.
     */
    fun experience(e: Experience): String = when (e) {
        Experience.NEVER -> "Never trained"
        Experience.UNDER_6_MONTHS -> "Less than 6 months"
        Experience.SIX_MONTHS_TO_2_YEARS -> "6 months to 2 years"
        Experience.OVER_2_YEARS -> "More than 2 years"
    }

    /**
     * Explains why a plan family was picked, keyed by the engine's reason code rather than by days
     * per week. Several texts name plan families and day names that are also labelled in `family`
     * and `day`, so renaming one may call for matching edits here.
     */
    fun recommendation(r: RecommendationReason): String = when (r) {
        RecommendationReason.ONE_DAY -> "One day a week: one full-body session."
        RecommendationReason.TWO_DAYS -> "Two days a week: every session trains everything."
        RecommendationReason.BEGINNER_THREE_DAYS -> "New to training, 3 days: full body each time is the fastest start."
        RecommendationReason.THREE_DAYS_WITH_DUMBBELLS -> "3 days with dumbbells: one day each for chest and back, shoulders and arms, legs and abs."
        RecommendationReason.THREE_DAYS_BODYWEIGHT -> "3 days with bodyweight: full body each time, alternating two sessions."
        RecommendationReason.FOUR_TO_SIX_DAYS -> "4 to 6 days: up to 3 strength days, with Daily 10 sessions in between."
        RecommendationReason.SEVEN_DAYS -> "Every day: Daily 10 sessions, with a mobility day so you recover."
        RecommendationReason.TEN_MINUTES -> "10 minutes a day: short sessions that rotate through your body."
    }

    /**
     * Equipment names as shown to the user; each `Item` constant needs an entry for the code to
     * compile.
     */
    fun item(i: Item): String = when (i) {
        Item.DUMBBELLS -> "Dumbbells"
        Item.BENCH -> "Bench"
        Item.PULLUP_BAR -> "Pull-up bar"
        Item.DIP_BARS -> "Dip bars"
        Item.RINGS -> "Rings"
        Item.BANDS -> "Resistance bands"
        Item.KETTLEBELL -> "Kettlebell"
        Item.BARBELL -> "Barbell"
        Item.CABLE -> "Cable machine"
        Item.CARDIO_MACHINE -> "Cardio machine"
        Item.ROPE -> "Skipping rope"
        Item.WALL -> "Clear wall"
        Item.STURDY_TABLE -> "Sturdy table or chair"
        Item.MEDICINE_BALL -> "Medicine ball"
        Item.PLYO_BOX -> "Plyo box"
        Item.SANDBAG -> "Sandbag"
        Item.SLED -> "Sled or prowler"
        Item.TRAP_BAR -> "Trap bar"
        Item.LEG_PRESS -> "Leg press machine"
        Item.LEG_CURL -> "Leg curl machine"
        Item.YOGA_MAT -> "Yoga or exercise mat"
        Item.PILATES_RING -> "Pilates ring"
        Item.ROWING_MACHINE -> "Rowing machine"
        Item.TREADMILL -> "Treadmill"
        Item.EXERCISE_BIKE -> "Exercise bike"
    }

    /**
     * Region names are lowercase, unlike `item` and `area` labels, so callers can place them
     * inside a sentence.
     */
    fun region(r: Region): String = when (r) {
        Region.CHEST -> "chest"
        Region.BACK -> "back"
        Region.SHOULDERS -> "shoulders"
        Region.ARMS -> "arms"
        Region.CORE -> "core"
        Region.LEGS -> "legs"
        Region.GLUTES -> "glutes"
    }

    /**
     * Movement patterns in everyday words, also lowercase; some add a familiar example in
     * brackets, such as pull-ups or deadlifts.
     */
    fun pattern(p: Pattern): String = when (p) {
        Pattern.HORIZONTAL_PUSH -> "pushing forward"
        Pattern.VERTICAL_PUSH -> "pressing overhead"
        Pattern.HORIZONTAL_PULL -> "rows"
        Pattern.VERTICAL_PULL -> "pulling down (pull-ups)"
        Pattern.SQUAT -> "squats"
        Pattern.HINGE -> "hinges (deadlifts)"
        Pattern.SINGLE_LEG -> "single-leg work"
        Pattern.CALF -> "calves"
        Pattern.CORE_FLEXION -> "crunch-type core"
        Pattern.CORE_ANTI_EXTENSION -> "plank-type core"
        Pattern.CORE_ANTI_ROTATION -> "anti-rotation core"
        Pattern.HIP_ABDUCTION -> "outer-hip work"
        Pattern.HIP_ADDUCTION -> "inner-thigh work"
        Pattern.ELBOW_FLEXION -> "curls"
        Pattern.ELBOW_EXTENSION -> "triceps"
        Pattern.SHOULDER_ABDUCTION -> "side raises"
        Pattern.CHEST_FLY -> "chest flys"
        Pattern.REAR_DELT -> "rear shoulders"
        Pattern.MOBILITY -> "mobility"
        Pattern.CONDITIONING -> "conditioning"
        Pattern.CARRY -> "loaded carries"
        Pattern.POWER -> "jumps and throws"
    }

    /**
     * Body areas are capitalised, so they read as standalone labels.
     */
    fun area(a: BodyArea): String = when (a) {
        BodyArea.NECK -> "Neck"
        BodyArea.SHOULDER -> "Shoulder"
        BodyArea.ELBOW -> "Elbow"
        BodyArea.WRIST -> "Wrist"
        BodyArea.LOWER_BACK -> "Lower back"
        BodyArea.HIP -> "Hip"
        BodyArea.KNEE -> "Knee"
        BodyArea.ANKLE -> "Ankle"
    }

    /**
     * Maps the engine's set role onto the UI's `SetIntent`, one constant for one constant; the
     * return type is inferred from the branches.
     */
    fun intent(role: SetRole) = when (role) {
        SetRole.GROOVE -> SetIntent.GROOVE
        SetRole.HARD -> SetIntent.HARD
        SetRole.FAILURE -> SetIntent.FAILURE
    }

    /**
     * Returns null for any reason not listed, for example `NO_DATA`, which only has text inside
     * `decision`. Callers must handle null, such as by showing nothing. The texts fall into
     * groups: set 3 caps, deload, time trims, merging missed work, location changes and the
     * lighter session.
     */
    fun reason(r: Reason): String? = when (r) {
        Reason.CAP_NO_FAILURE_TAG -> "Set 3 stops short of failure on this one: balance and inversions stay controlled."
        Reason.CAP_NEW_RUNG -> "New move: set 3 stops 1 rep short of failure for the first sessions."
        Reason.CAP_PAIN_AREA -> "Set 3 is capped because you reported pain in this area."
        Reason.CAP_SAFETY_SCREEN -> "Set 3 is capped for your first weeks, from your health answers."
        Reason.CAP_BEGINNER_FIRST_WEEKS -> "First weeks: set 3 stops 1 rep short of failure while you learn the moves."
        Reason.CAP_TONING_TRACK -> "Toning plan: set 3 stops with 2 reps left. Smooth, controlled reps beat grinding."
        Reason.DELOAD_WEEK -> "Lighter week: 2 sets each, so you come back stronger."
        Reason.TRIM_WARMUP -> "Warm-up shortened."
        Reason.TRIM_DROP_FINISHER -> "Finisher dropped to fit your time."
        Reason.TRIM_DROP_ACCESSORY -> "Dropped the last exercises to fit your time."
        Reason.TRIM_ACCESSORY_SETS -> "Extra exercises cut to 2 sets."
        Reason.TRIM_PRIMARY_SETS -> "Main exercises cut to 2 sets."
        Reason.TRIM_SUPERSETS -> "Paired exercises into supersets to save time."
        Reason.TRIM_REPLACED_BY_DAILY_10 -> "Swapped for a Daily 10 for the same body parts."
        Reason.MISSED_MERGED -> "Added what you missed."
        Reason.CHANGED_LOCATION -> "Changed to suit this location's equipment."
        Reason.LIGHTER_SESSION -> "Lighter version: set 3 stops well short of failure today."
        // Other reasons have no text to show
        else -> null
    }

    /**
     * Builds one sentence per progression decision, starting with the exercise `name`. `nextName`
     * is used only for promotions and step-backs. A promotion with "Ring dip" gives "Dips: you've
     * earned the next step: Ring dip.", and with null it ends at "next step.". A step-back with
     * null uses "the easier version". Decision kinds not matched here, and holds with unlisted
     * reasons, fall back to generic "same again" text.
     */
    fun decision(d: Decision, name: String, nextName: String?): String = when (d) {
        is Decision.IncreaseLoad -> "$name: next time ${d.toKg.clean()} kg."
        is Decision.DecreaseLoad -> "$name: next time ${d.toKg.clean()} kg, so the reps land in range."
        is Decision.ExtendRange -> "$name: the next weight is a big jump, so aim for ${d.by} more reps first."
        is Decision.OfferPromotion -> "$name: you've earned the next step" + (nextName?.let { ": $it" } ?: "") + "."
        is Decision.OfferPreviousRung -> "$name: set 3 was short twice. Step back to ${nextName ?: "the easier version"} for now?"
        is Decision.Hold -> when (d.reason) {
            // These three hold reasons get their own text; any other hold reason falls to the
            // default that tells the user to beat set 3.
            Reason.NO_DATA -> "$name: no sets logged."
            Reason.LOW_CONFIDENCE_NO_SET_3 -> "$name: log set 3 to count progress."
            Reason.TOP_RUNG -> "$name: top of the ladder. Keep adding reps."
            else -> "$name: same again next time. Beat your set 3."
        }
        else -> "$name: same again next time."
    }
}
