/*
 * Holds the fixed workout day skeletons as DayTemplate values and groups them into the split-3
 * days, the full-body days, the toning days, the combo days and the daily ten-minute rotation.
 * Each template is an ordered list of SlotSpec built through slotSpec, with a main pattern, a
 * region, optional fallback patterns and optional ladder names. circuitFor derives goal-specific
 * circuit variants by copying the base circuit, and timed maps a TimedDay choice to a combo
 * template or to null. The all getter and byKey provide lookup by template key, and slotCount says
 * how many slots a session of a given family and length should get.
 */
package app.ascend.engine

/**
 * The day templates (set skeletons). Each is an ordered list of [SlotSpec]; the generator fills
 * each slot with a real exercise.
 */
object Templates {

    /**
     * Because alternates is a vararg placed before ladders, ladders can only be passed by name, as
     * the full-body and daily templates do. Alternates keep the order they are written in. For
     * example, slotSpec("6", Pattern.ELBOW_FLEXION, Region.ARMS, Pattern.ELBOW_EXTENSION) yields
     * alternates [ELBOW_EXTENSION] and an empty ladder list.
     */
    private fun slotSpec(
        key: String,
        pattern: Pattern,
        region: Region,
        vararg alternates: Pattern,
        ladders: List<String> = emptyList()
    ) = SlotSpec(key, pattern, region, alternates.toList(), ladders)

    // ── Split-3 day templates ──────────────────────────────────────────────

    /** Day 1: Chest + Back. */
    val chestBack = DayTemplate(
        key = "chest_back",
        family = Family.SPLIT_3,
        slots = listOf(
            slotSpec("C1", Pattern.HORIZONTAL_PUSH, Region.CHEST),
            slotSpec("B1", Pattern.VERTICAL_PULL, Region.BACK),
            slotSpec("C2", Pattern.HORIZONTAL_PUSH, Region.CHEST, Pattern.VERTICAL_PUSH),
            slotSpec("B2", Pattern.HORIZONTAL_PULL, Region.BACK),
            slotSpec("C3", Pattern.CHEST_FLY, Region.CHEST),
            slotSpec("B3", Pattern.REAR_DELT, Region.BACK)
        )
    )

    /** Day 2: Shoulders + Arms. */
    val shouldersArms = DayTemplate(
        key = "shoulders_arms",
        family = Family.SPLIT_3,
        slots = listOf(
            slotSpec("S1", Pattern.VERTICAL_PUSH, Region.SHOULDERS),
            slotSpec("S2", Pattern.SHOULDER_ABDUCTION, Region.SHOULDERS),
            slotSpec("A1", Pattern.ELBOW_FLEXION, Region.ARMS),
            slotSpec("A2", Pattern.ELBOW_EXTENSION, Region.ARMS),
            slotSpec("S3", Pattern.REAR_DELT, Region.SHOULDERS),
            slotSpec("A3", Pattern.ELBOW_FLEXION, Region.ARMS)
        )
    )

    /** Day 3: Legs + Abs. */
    val legsAbs = DayTemplate(
        key = "legs_abs",
        family = Family.SPLIT_3,
        slots = listOf(
            slotSpec("L1", Pattern.SQUAT, Region.LEGS),
            slotSpec("L2", Pattern.HINGE, Region.GLUTES),
            slotSpec("L3", Pattern.SINGLE_LEG, Region.LEGS),
            slotSpec("L4", Pattern.CALF, Region.LEGS),
            slotSpec("AB1", Pattern.CORE_FLEXION, Region.CORE),
            slotSpec("AB2", Pattern.CORE_ANTI_EXTENSION, Region.CORE)
        )
    )

    // ── Full-body templates ──────────────────────────────────────────────

    /** Full Body A: squat / h-push / h-pull / 1-leg / anti-extension / arms. */
    val fullA = DayTemplate(
        key = "full_a",
        family = Family.FULL_BODY,
        slots = listOf(
            slotSpec("1", Pattern.SQUAT, Region.LEGS),
            slotSpec("2", Pattern.HORIZONTAL_PUSH, Region.CHEST),
            slotSpec("3", Pattern.HORIZONTAL_PULL, Region.BACK),
            slotSpec("4", Pattern.SINGLE_LEG, Region.LEGS),
            slotSpec("5", Pattern.CORE_ANTI_EXTENSION, Region.CORE),
            slotSpec("6", Pattern.ELBOW_FLEXION, Region.ARMS, Pattern.ELBOW_EXTENSION)
        )
    )

    /** Full Body B: hinge / v-push / v-pull / 2nd hinge / core / calves. */
    val fullB = DayTemplate(
        key = "full_b",
        family = Family.FULL_BODY,
        slots = listOf(
            slotSpec("1", Pattern.HINGE, Region.GLUTES, ladders = listOf("hinge", "glute")),
            slotSpec("2", Pattern.VERTICAL_PUSH, Region.SHOULDERS),
            slotSpec("3", Pattern.VERTICAL_PULL, Region.BACK),
            slotSpec("4", Pattern.HINGE, Region.GLUTES, ladders = listOf("glute")),
            slotSpec("5", Pattern.CORE_FLEXION, Region.CORE),
            slotSpec("6", Pattern.CALF, Region.LEGS, Pattern.REAR_DELT)
        )
    )

    /** Toning templates. Reuse existing patterns only. */
    val toning: List<DayTemplate> = listOf(
        // Tone A: squat, row, hip abduction, anti-extension, adduction, rear delt
        DayTemplate(
            key = "tone_a",
            family = Family.FULL_BODY,
            slots = listOf(
                slotSpec("1", Pattern.SQUAT, Region.LEGS, Pattern.SINGLE_LEG),
                slotSpec("2", Pattern.HORIZONTAL_PULL, Region.BACK),
                slotSpec("3", Pattern.HIP_ABDUCTION, Region.GLUTES),
                slotSpec("4", Pattern.CORE_ANTI_EXTENSION, Region.CORE),
                slotSpec("5", Pattern.HIP_ADDUCTION, Region.LEGS),
                slotSpec("6", Pattern.REAR_DELT, Region.BACK)
            )
        ),
        // Tone B: hinge, push, pull, anti-rotation, fly, triceps
        DayTemplate(
            key = "tone_b",
            family = Family.FULL_BODY,
            slots = listOf(
                slotSpec("1", Pattern.HINGE, Region.GLUTES, ladders = listOf("ring", "glute")),
                slotSpec("2", Pattern.HORIZONTAL_PUSH, Region.CHEST),
                slotSpec("3", Pattern.VERTICAL_PULL, Region.BACK, Pattern.HORIZONTAL_PULL),
                slotSpec("4", Pattern.CORE_ANTI_ROTATION, Region.CORE),
                slotSpec("5", Pattern.CHEST_FLY, Region.CHEST),
                slotSpec("6", Pattern.ELBOW_EXTENSION, Region.ARMS, Pattern.ELBOW_FLEXION)
            )
        ),
        // Tone C: 1-leg, hinge, row, anti-extension, hip abduction, shoulder
        DayTemplate(
            key = "tone_c",
            family = Family.FULL_BODY,
            slots = listOf(
                slotSpec("1", Pattern.SINGLE_LEG, Region.LEGS, Pattern.SQUAT),
                slotSpec("2", Pattern.HINGE, Region.GLUTES, ladders = listOf("glute", "hinge")),
                slotSpec("3", Pattern.HORIZONTAL_PULL, Region.BACK),
                slotSpec("4", Pattern.CORE_ANTI_EXTENSION, Region.CORE, Pattern.CORE_ANTI_ROTATION),
                slotSpec("5", Pattern.HIP_ABDUCTION, Region.GLUTES),
                slotSpec("6", Pattern.SHOULDER_ABDUCTION, Region.SHOULDERS)
            )
        )
    )

    // ── Combo templates (circuit + EMOM) ─────────

    /** Circuit day: lower, push, power, pull, carry, conditioning finisher. */
    val circuit = DayTemplate(
        key = "circuit",
        family = Family.COMBO,
        slots = listOf(
            slotSpec("C1", Pattern.SQUAT, Region.LEGS, Pattern.SINGLE_LEG),
            slotSpec("C2", Pattern.HORIZONTAL_PUSH, Region.CHEST, Pattern.VERTICAL_PUSH),
            slotSpec("C3", Pattern.POWER, Region.GLUTES, Pattern.HINGE),
            slotSpec("C4", Pattern.HORIZONTAL_PULL, Region.BACK, Pattern.VERTICAL_PULL),
            slotSpec("C5", Pattern.CARRY, Region.CORE, Pattern.CORE_ANTI_EXTENSION),
            slotSpec("C6", Pattern.CONDITIONING, Region.CORE)
        ),
        circuit = true
    )

    /** EMOM day: lower, push, pull. */
    val emom = DayTemplate(
        key = "emom",
        family = Family.COMBO,
        slots = listOf(
            slotSpec("E1", Pattern.SQUAT, Region.LEGS, Pattern.SINGLE_LEG, Pattern.HINGE),
            slotSpec("E2", Pattern.HORIZONTAL_PUSH, Region.CHEST, Pattern.VERTICAL_PUSH),
            slotSpec("E3", Pattern.HORIZONTAL_PULL, Region.BACK, Pattern.VERTICAL_PULL)
        ),
        circuit = true,
        emom = true
    )

    /**
     * Circuit skeleton by goal. [GET_STRONGER] replaces the last slot with core power work,
     * [BUILD_MUSCLE] turns C3 into a hinge and C6 into arm work. Other goals reuse the base circuit.
     */
    fun circuitFor(goal: Goal): DayTemplate = when (goal) {
        // dropLast(1) removes the base C6 conditioning slot, and the new C6 is appended in its
        // place, so the result still has six slots in the same order. Its final slot is POWER on
        // CORE, with CORE_ANTI_EXTENSION as the fallback. copy keeps the key "circuit", so
        // byKey("circuit") still returns the unmodified base circuit rather than this variant.
        Goal.GET_STRONGER -> circuit.copy(slots = circuit.slots.dropLast(1) + slotSpec(
            "C6", Pattern.POWER, Region.CORE, Pattern.CORE_ANTI_EXTENSION
        ))
        // map keeps the slot count and order and swaps only by slot key. C3 goes from POWER to
        // HINGE with a SINGLE_LEG fallback. C6 goes from CONDITIONING to ELBOW_FLEXION with
        // ELBOW_EXTENSION and then SHOULDER_ABDUCTION as fallbacks. Every other slot is the same
        // SlotSpec instance as in the base circuit.
        Goal.BUILD_MUSCLE -> circuit.copy(slots = circuit.slots.map { spec ->
            when (spec.key) {
                "C3" -> slotSpec("C3", Pattern.HINGE, Region.GLUTES, Pattern.SINGLE_LEG)
                "C6" -> slotSpec("C6", Pattern.ELBOW_FLEXION, Region.ARMS, Pattern.ELBOW_EXTENSION, Pattern.SHOULDER_ABDUCTION)
                else -> spec
            }
        })
        // These goals get the shared circuit object itself, not a copy. The when lists each goal
        // it handles, so a new Goal value would have to be added here before this expression
        // compiles.
        Goal.LOSE_FAT, Goal.FIT_AND_HEALTHY -> circuit
    }

    /** Resolve the combo day template for [kind]; null when timed days are off. */
    fun timed(kind: TimedDay): DayTemplate? = when (kind) {
        // This returns the base circuit regardless of goal; a goal-specific circuit comes only
        // from circuitFor.
        TimedDay.CIRCUIT -> circuit
        // The emom template has circuit = true as well as emom = true, and it has three slots
        // instead of six.
        TimedDay.EMOM -> emom
        // A null result means no combo template, so any caller has to handle the missing day
        // rather than assume a template.
        TimedDay.OFF -> null
    }

    /**
     * Daily ten-minute rotation. Each day has two slots; the seventh day is a recovery day
     * of four mobility slots.
     */
    val daily10: List<DayTemplate> = listOf(
        // 1. Push day
        DayTemplate(
            key = "d10_push",
            family = Family.DAILY_10,
            slots = listOf(
                slotSpec("A", Pattern.HORIZONTAL_PUSH, Region.CHEST, ladders = listOf("pushup")),
                slotSpec("B", Pattern.CORE_ANTI_EXTENSION, Region.CORE, ladders = listOf("core"))
            )
        ),
        // 2. Pull day
        DayTemplate(
            key = "d10_pull",
            family = Family.DAILY_10,
            slots = listOf(
                slotSpec("A", Pattern.VERTICAL_PULL, Region.BACK, Pattern.HORIZONTAL_PULL, ladders = listOf("pull", "row")),
                slotSpec("B", Pattern.HINGE, Region.GLUTES, ladders = listOf("glute"))
            )
        ),
        // 3. Legs day
        DayTemplate(
            key = "d10_legs",
            family = Family.DAILY_10,
            slots = listOf(
                slotSpec("A", Pattern.SQUAT, Region.LEGS, Pattern.SINGLE_LEG, ladders = listOf("squat")),
                slotSpec("B", Pattern.HINGE, Region.GLUTES, ladders = listOf("hinge"))
            )
        ),
        // 4. Shoulders & arms day
        DayTemplate(
            key = "d10_shoulders_arms",
            family = Family.DAILY_10,
            slots = listOf(
                slotSpec("A", Pattern.VERTICAL_PUSH, Region.SHOULDERS, ladders = listOf("handstand", "dips")),
                slotSpec("B", Pattern.ELBOW_FLEXION, Region.ARMS, Pattern.VERTICAL_PULL, ladders = listOf("curl", "pull"))
            )
        ),
        // 5. Core day
        DayTemplate(
            key = "d10_core",
            family = Family.DAILY_10,
            slots = listOf(
                slotSpec("A", Pattern.CORE_FLEXION, Region.CORE, ladders = listOf("abs")),
                slotSpec("B", Pattern.SINGLE_LEG, Region.LEGS, ladders = listOf("squat"))
            )
        ),
        // 6. Back & chest day
        DayTemplate(
            key = "d10_back_chest",
            family = Family.DAILY_10,
            slots = listOf(
                slotSpec("A", Pattern.HORIZONTAL_PULL, Region.BACK, Pattern.VERTICAL_PULL, ladders = listOf("row", "row_load", "pull")),
                slotSpec("B", Pattern.VERTICAL_PUSH, Region.CHEST, Pattern.HORIZONTAL_PUSH, ladders = listOf("dips", "pushup"))
            )
        ),
        // 7. Recovery day
        DayTemplate(
            key = "d10_recovery",
            family = Family.DAILY_10,
            slots = listOf(
                slotSpec("A", Pattern.MOBILITY, Region.CORE),
                slotSpec("B", Pattern.MOBILITY, Region.CORE),
                slotSpec("C", Pattern.MOBILITY, Region.CORE),
                slotSpec("D", Pattern.MOBILITY, Region.CORE)
            ),
            recovery = true
        )
    )

    /** All templates except the toning ones. */
    val all: List<DayTemplate>
        get() = listOf(chestBack, shouldersArms, legsAbs, fullA, fullB) + daily10 + circuit + emom

    /** Lookup including the toning templates. */
    fun byKey(key: String): DayTemplate? = (all.firstOrNull { it.key == key }) ?: toning.firstOrNull { it.key == key }

    /** Slot count for a family at a session length in minutes. */
    fun slotCount(family: Family, minutes: Int): Int = when (family) {
        // Daily ten-minute days always get two slots whatever the minutes, even the recovery
        // template, which lists four mobility slots.
        Family.DAILY_10 -> 2
        // Thresholds are checked from the top down, so the first one met wins. For example, 50
        // minutes fails the 60 check and passes the 45 check, giving 5.
        Family.SPLIT_3 -> when {
            // At 60 minutes or more, the count matches the six slots each split-3 template lists.
            minutes >= 60 -> 6
            // Anything under 45 minutes falls through to 4, including zero or negative minutes, so
            // split-3 never goes below four slots.
            minutes >= 45 -> 5
            else -> 4
        }
        // Full-body and combo share one scale that reaches down to 3 slots. Together with the
        // other two branches, this when names every Family value without an else.
        Family.FULL_BODY, Family.COMBO -> when {
            // Sixty minutes or more gives all six slots of the full-body, toning and circuit
            // templates.
            minutes >= 60 -> 6
            // For example, 45 to 59 minutes gives 5 slots.
            minutes >= 45 -> 5
            // For example, 30 minutes gives 4 slots and 29 minutes gives 3. Zero or negative
            // minutes also land on 3.
            minutes >= 30 -> 4
            else -> 3
        }
    }
}
