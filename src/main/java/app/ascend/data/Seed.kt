/*
 * Seed defines a fixed exercise catalogue. It holds the ladders, the exercises on each ladder
 * ordered by rung, the equipment each exercise needs, the high-impact exercises, the starting rung
 * per ladder, a seven-day routine and one warm-up per day. Every exercise id is built by ex as the
 * ladder id and a key joined with a dot, and requires and highImpact are keyed by those same
 * strings, so available can join an exercise to its filters by id alone. The collections are
 * read-only and are filled once, when Seed is first accessed, so no call order is needed.
 */
package app.ascend.data

/**
 * A singleton whose members are all built with listOf, setOf or mapOf, so callers get read-only
 * views that do not change after initialisation.
 */
object Seed {

    /**
     * Composes the exercise id before calling the constructor, so ex("dips", 4, "bar", ...) yields
     * id "dips.bar". A key only has to be unique within its ladder: "db" is reused by bench, ohp,
     * row_load, curl, triceps and lateral, and the ids still differ. The composed id is passed
     * first, then the ladder, rung, name, tracking and cues in the order they were received.
     */
    private fun ex(
        ladder: String,
        rung: Int,
        key: String,
        name: String,
        t: Tracking,
        cues: String,
    ) = Exercise("$ladder.$key", ladder, rung, name, t, cues)

    /**
     * There are 21 ladders, and sortOrder runs 0 to 20 in the same order as the list, so sorting
     * by it reproduces this order. Each first argument is the ladder id that ex, requires,
     * startStates and routine refer to. Handstand is the only entry that passes true as a third
     * positional argument; the others leave that parameter at its default.
     */
    val ladders: List<Ladder> = listOf(
        Ladder("handstand", "Handstand press", true, sortOrder = 0),
        Ladder("dips", "Dips", sortOrder = 1),
        Ladder("pull", "Chin-ups and pull-ups", sortOrder = 2),
        Ladder("row", "Rows", sortOrder = 3),
        Ladder("pushup", "Push-ups", sortOrder = 4),
        Ladder("squat", "Squats", sortOrder = 5),
        Ladder("hinge", "Hinge (deadlift)", sortOrder = 6),
        Ladder("abs", "Abs", sortOrder = 7),
        Ladder("core", "Core (floor)", sortOrder = 8),
        Ladder("bench", "Bench press", sortOrder = 9),
        Ladder("ohp", "Overhead press", sortOrder = 10),
        Ladder("squat_load", "Loaded squat", sortOrder = 11),
        Ladder("row_load", "Loaded row", sortOrder = 12),
        Ladder("pulldown", "Pulldown", sortOrder = 13),
        Ladder("glute", "Glute bridge and hip thrust", sortOrder = 14),
        Ladder("calf", "Calf raises", sortOrder = 15),
        Ladder("curl", "Biceps curl", sortOrder = 16),
        Ladder("triceps", "Triceps extension", sortOrder = 17),
        Ladder("lateral", "Lateral raise", sortOrder = 18),
        Ladder("aerobic", "Steady cardio", sortOrder = 19),
        Ladder("intervals", "Interval cardio", sortOrder = 20),
    )

    /**
     * On every ladder the rungs run from 1 upwards with no gaps, but the entries are not strictly
     * grouped. The hinge rung 5 deadlift comes after the abs block, so code that needs one
     * ladder's rungs in order must filter by ladder and sort by rung instead of relying on
     * position. startStates indexes into these rungs: for example, dips starting at 4 selects
     * "dips.bar", Parallel bar dips. "handstand.db_press" and "ohp.db" share a name and cues but
     * have separate ids, so their requirements and progress are kept apart. The interval exercises
     * use Tracking.REPS, and their cues define one rep as one round.
     */
    val exercises: List<Exercise> = listOf(
        // handstand
        ex("handstand", 1, "db_press", "Seated dumbbell shoulder press", Tracking.REPS_LOAD, "Brace your core. Press straight up. Don't arch your lower back."),
        ex("handstand", 2, "pike", "Pike push-up (feet on floor)", Tracking.REPS, "Hips high. Head travels slightly in front of your hands. Elbows at about 45 degrees."),
        ex("handstand", 3, "elevated_pike", "Elevated pike push-up (feet on box)", Tracking.REPS, "Hips stacked over shoulders. Lower the top of your head to the floor under control."),
        ex("handstand", 4, "wall_hold", "Wall handstand hold (chest to wall)", Tracking.HOLD, "Ribs in, push the floor away, squeeze your glutes. Come down at the first loss of control."),
        ex("handstand", 5, "wall_hspu_neg", "Wall handstand push-up negatives", Tracking.REPS, "Lower over 3 to 5 seconds. Come off the wall to reset between reps."),
        ex("handstand", 6, "wall_hspu_partial", "Wall handstand push-up, partial range", Tracking.REPS, "Lower to a cushion or book stack. Lower the stack as you get stronger."),
        ex("handstand", 7, "wall_hspu", "Wall handstand push-up, full range", Tracking.REPS, "Head to floor, press back to lockout. Stop at the first loss of control."),
        ex("handstand", 8, "free_hspu", "Freestanding handstand push-up", Tracking.REPS, "Long-term goal. Spot the floor, small controlled range first."),
        // dips
        ex("dips", 1, "bench_bent", "Bench dips, knees bent", Tracking.REPS, "Shoulders down and back. Lower until upper arms are parallel to the floor."),
        ex("dips", 2, "bench_straight", "Bench dips, legs straight", Tracking.REPS, "Keep your back close to the bench."),
        ex("dips", 3, "bar_neg", "Parallel bar dip negatives", Tracking.REPS, "Jump to the top, lower over 3 to 5 seconds."),
        ex("dips", 4, "bar", "Parallel bar dips", Tracking.REPS, "Slight forward lean. Shoulders below elbows at the bottom, full lockout at the top."),
        ex("dips", 5, "weighted", "Weighted dips", Tracking.REPS_LOAD, "Belt or backpack. Same depth as bodyweight dips."),
        // pull
        ex("pull", 1, "assisted", "Band-assisted chin-ups or negatives", Tracking.REPS, "Full hang at the bottom. Chin over the bar."),
        ex("pull", 2, "chinup", "Chin-ups", Tracking.REPS, "Palms facing you. Start from a dead hang, chest to the bar."),
        ex("pull", 3, "pullup", "Pull-ups", Tracking.REPS, "Palms away. Pull elbows down to your ribs."),
        ex("pull", 4, "weighted", "Weighted chin-ups", Tracking.REPS_LOAD, "Belt or backpack. No kipping."),
        // row
        ex("row", 1, "incline", "High incline rows", Tracking.REPS, "Body straight like a plank. Pull chest to the bar."),
        ex("row", 2, "knees_bent", "Bar or table rows, knees bent", Tracking.REPS, "Squeeze shoulder blades together at the top."),
        ex("row", 3, "horizontal", "Horizontal rows, legs straight", Tracking.REPS, "Hips up. Pause one second at the top."),
        ex("row", 4, "feet_elevated", "Feet-elevated rows", Tracking.REPS, "Feet on a box. Keep the body in one line."),
        // pushup
        ex("pushup", 1, "incline", "Incline push-ups", Tracking.REPS, "Hands on a bench. Body in one line."),
        ex("pushup", 2, "standard", "Push-ups", Tracking.REPS, "Elbows at about 45 degrees. Chest to the floor."),
        ex("pushup", 3, "diamond", "Diamond push-ups", Tracking.REPS, "Hands together under your chest. Elbows close to the body."),
        ex("pushup", 4, "archer", "Archer push-ups", Tracking.REPS, "Shift your weight to one arm, the other stays straight. Count reps per side."),
        // squat
        ex("squat", 1, "bodyweight", "Bodyweight squats", Tracking.REPS, "Knees track over toes. Hips below knees if mobility allows."),
        ex("squat", 2, "jump", "Jump squats", Tracking.REPS, "Land softly and go straight into the next rep."),
        ex("squat", 3, "split", "Split squats or lunges", Tracking.REPS, "Count reps per leg. Back knee lightly touches the floor."),
        ex("squat", 4, "bulgarian", "Bulgarian split squats", Tracking.REPS, "Rear foot on a bench. Count reps per leg."),
        ex("squat", 5, "assisted_pistol", "Assisted pistol squats", Tracking.REPS, "Hold a door frame or band. Count reps per leg."),
        ex("squat", 6, "pistol", "Pistol squats", Tracking.REPS, "Arms forward for balance. Count reps per leg."),
        // hinge
        ex("hinge", 1, "drill", "Hip hinge drill", Tracking.REPS, "Push hips back, flat back, slight knee bend."),
        ex("hinge", 2, "sl_rdl", "Single-leg RDL (bodyweight)", Tracking.REPS, "Hips square to the floor. Count reps per leg."),
        ex("hinge", 3, "sl_rdl_db", "Single-leg RDL with dumbbell", Tracking.REPS_LOAD, "Dumbbell in the opposite hand to the standing leg. Count reps per leg."),
        ex("hinge", 4, "rdl", "Romanian deadlift (dumbbells or barbell)", Tracking.REPS_LOAD, "Bar close to the legs. Stop when your hamstrings are fully stretched."),
        // abs
        ex("abs", 1, "crunch", "Crunches or sit-ups", Tracking.REPS, "Ribs toward hips. Don't pull on your neck."),
        ex("abs", 2, "knee_raise", "Hanging knee raises", Tracking.REPS, "No swinging. Curl the pelvis up at the top."),
        ex("abs", 3, "leg_raise", "Hanging leg raises", Tracking.REPS, "Legs straight, lift to at least horizontal."),
        ex("abs", 4, "toes_to_bar", "Toes to bar", Tracking.REPS, "Controlled, no kip."),
        // hinge
        ex("hinge", 5, "deadlift", "Barbell deadlift", Tracking.REPS_LOAD, "Bar over mid-foot, flat back, push the floor away. Lock out with your glutes, not your lower back."),
        // core
        ex("core", 1, "dead_bug", "Dead bugs", Tracking.REPS, "Lower back pressed into the floor. Reach opposite arm and leg out slowly. Count reps per side."),
        ex("core", 2, "plank", "Forearm plank", Tracking.HOLD, "Elbows under shoulders, straight line head to heels, squeeze your glutes."),
        ex("core", 3, "hollow_hold", "Hollow body hold", Tracking.HOLD, "Lower back on the floor, arms and legs long and just off the floor. Bend the knees to make it easier."),
        ex("core", 4, "hollow_rock", "Hollow rocks", Tracking.REPS, "Hold the hollow shape and rock from shoulders to hips without losing it."),
        // bench
        ex("bench", 1, "db_floor", "Dumbbell floor press", Tracking.REPS_LOAD, "Lie on the floor, upper arms touch down at the bottom. Press straight up over your chest."),
        ex("bench", 2, "db", "Dumbbell bench press", Tracking.REPS_LOAD, "Shoulder blades pinned back, feet planted. Lower to the sides of your chest."),
        ex("bench", 3, "barbell", "Barbell bench press", Tracking.REPS_LOAD, "Use the safety pins or a spotter. Bar to the lower chest, forearms vertical."),
        // ohp
        ex("ohp", 1, "db", "Seated dumbbell shoulder press", Tracking.REPS_LOAD, "Brace your core. Press straight up. Don't arch your lower back."),
        ex("ohp", 2, "barbell", "Standing barbell overhead press", Tracking.REPS_LOAD, "Squeeze glutes, ribs down. Move your head back to let the bar pass, then through at the top."),
        // squat_load
        ex("squat_load", 1, "goblet", "Goblet squat", Tracking.REPS_LOAD, "Hold a dumbbell or kettlebell at your chest. Elbows inside the knees at the bottom."),
        ex("squat_load", 2, "back", "Barbell back squat", Tracking.REPS_LOAD, "Set the safety bars just below your bottom position. Brace, sit between your heels, drive up."),
        // row_load
        ex("row_load", 1, "band", "Band row", Tracking.REPS_LOAD, "Anchor the band at chest height. Pull elbows back past your ribs. Enter the band's rated kg as weight."),
        ex("row_load", 2, "db", "One-arm dumbbell row", Tracking.REPS_LOAD, "Hand and knee on a bench or chair. Pull the dumbbell to your hip. Count reps per side."),
        ex("row_load", 3, "cable", "Seated cable row", Tracking.REPS_LOAD, "Sit tall, pull the handle to your stomach, squeeze shoulder blades together."),
        ex("row_load", 4, "barbell", "Barbell row", Tracking.REPS_LOAD, "Hinge to about 45 degrees, flat back. Pull the bar to your lower ribs."),
        // pulldown
        ex("pulldown", 1, "band", "Band pulldown", Tracking.REPS_LOAD, "Anchor the band high (door anchor or bar). Kneel, pull elbows down to your ribs."),
        ex("pulldown", 2, "cable", "Lat pulldown", Tracking.REPS_LOAD, "Thighs locked under the pad. Pull the bar to your upper chest, lean back only slightly."),
        // glute
        ex("glute", 1, "bridge", "Glute bridge", Tracking.REPS, "Feet flat, push through your heels, squeeze glutes at the top. Don't arch your lower back."),
        ex("glute", 2, "sl_bridge", "Single-leg glute bridge", Tracking.REPS, "One foot down, the other knee pulled in. Count reps per leg."),
        ex("glute", 3, "db_thrust", "Dumbbell hip thrust", Tracking.REPS_LOAD, "Upper back on a bench or sofa, dumbbell on your hips. Chin tucked, hips to full lockout."),
        ex("glute", 4, "barbell_thrust", "Barbell hip thrust", Tracking.REPS_LOAD, "Pad the bar. Upper back on a bench, drive hips up until your body is flat from knees to shoulders."),
        // calf
        ex("calf", 1, "raise", "Calf raises", Tracking.REPS, "On a step, heels below the step at the bottom, pause at the top."),
        ex("calf", 2, "sl_raise", "Single-leg calf raises", Tracking.REPS, "Hold a wall for balance. Full range, count reps per leg."),
        ex("calf", 3, "weighted", "Weighted single-leg calf raises", Tracking.REPS_LOAD, "Dumbbell in the same hand as the working leg. Count reps per leg."),
        // curl
        ex("curl", 1, "band", "Band curl", Tracking.REPS_LOAD, "Stand on the band, elbows pinned to your sides. Enter the band's rated kg as weight."),
        ex("curl", 2, "db", "Dumbbell curl", Tracking.REPS_LOAD, "Elbows still, no swinging. Lower slowly."),
        ex("curl", 3, "cable", "Cable or barbell curl", Tracking.REPS_LOAD, "Elbows at your sides, full range, controlled lowering."),
        // triceps
        ex("triceps", 1, "band", "Band triceps pushdown", Tracking.REPS_LOAD, "Anchor the band high. Elbows pinned, push down to straight arms."),
        ex("triceps", 2, "db", "Dumbbell overhead triceps extension", Tracking.REPS_LOAD, "One dumbbell in both hands overhead. Lower behind your head, elbows pointing up."),
        ex("triceps", 3, "cable", "Cable triceps pushdown", Tracking.REPS_LOAD, "Elbows pinned to your sides, lock out at the bottom."),
        // lateral
        ex("lateral", 1, "band", "Band lateral raise", Tracking.REPS_LOAD, "Stand on the band. Raise arms out to the side to shoulder height, slight elbow bend."),
        ex("lateral", 2, "db", "Dumbbell lateral raise", Tracking.REPS_LOAD, "Lead with the elbows, stop at shoulder height, lower slowly."),
        ex("lateral", 3, "cable", "Cable lateral raise", Tracking.REPS_LOAD, "Cable from the low pulley across your body. One arm at a time."),
        // aerobic (cardio ladder)
        ex("aerobic", 1, "walk", "Brisk walk", Tracking.MINUTES, "Fast enough to breathe harder, slow enough to talk in full sentences."),
        ex("aerobic", 2, "hill_walk", "Hill or incline walk", Tracking.MINUTES, "Find hills or use an incline. Same rule: you can still talk."),
        ex("aerobic", 3, "machine", "Bike, rower or cross-trainer, steady", Tracking.MINUTES, "Conversational pace. Low impact on the joints."),
        ex("aerobic", 4, "run", "Easy run", Tracking.MINUTES, "Slow enough to talk. Walk breaks are fine."),
        // intervals (cardio ladder, counted in rounds)
        ex("intervals", 1, "step", "Step-up or fast-march intervals", Tracking.REPS, "One round = 30 s hard, 90 s easy. Low impact. Count rounds."),
        ex("intervals", 2, "machine", "Bike or rower intervals", Tracking.REPS, "One round = 30 s hard, 90 s easy. Count rounds."),
        ex("intervals", 3, "rope", "Skipping-rope intervals", Tracking.REPS, "One round = 30 s skipping, 90 s easy. Count rounds."),
        ex("intervals", 4, "sprint", "Run or hill-sprint intervals", Tracking.REPS, "One round = 30 s fast, 90 s walk. Warm up well first. Count rounds."),
    )

    // --- Equipment ---
    private val bar = setOf(Equip.PULLUP_BAR)
    /**
     * These one-item sets are building blocks for requires. Adding an Equip with + produces a new
     * set in which both items are needed, as in db + Equip.BENCH, while passing sets as separate
     * arguments to any makes them alternatives.
     */
    private val db = setOf(Equip.DUMBBELLS)
    private val kb = setOf(Equip.KETTLEBELL)
    private val bb = setOf(Equip.BARBELL)
    private val band = setOf(Equip.BANDS)
    private val cable = setOf(Equip.CABLES)

    // OR options: any entry fully satisfied is enough.
    private fun any(vararg sets: Set<Equip>) = sets.toList()

    /**
     * Each value is a list of alternatives, and each set in that list must be owned in full. For
     * example, "hinge.rdl" maps to [{DUMBBELLS}, {BARBELL}], which either item satisfies, while
     * "bench.db" maps to [{DUMBBELLS, BENCH}], which needs both. Exercises with no key here, such
     * as "pushup.standard" or "aerobic.walk", count as needing no equipment. A key must match an
     * id built by ex exactly to have any effect.
     */
    val requires: Map<String, List<Set<Equip>>> = mapOf(
        "handstand.db_press" to any(db),
        "dips.bar_neg" to any(setOf(Equip.DIP_BARS)),
        "dips.bar" to any(setOf(Equip.DIP_BARS)),
        "dips.weighted" to any(setOf(Equip.DIP_BARS)),
        "pull.assisted" to any(bar),
        "pull.chinup" to any(bar),
        "pull.pullup" to any(bar),
        "pull.weighted" to any(bar),
        "hinge.sl_rdl_db" to any(db, kb),
        "hinge.rdl" to any(db, bb),
        "hinge.deadlift" to any(bb),
        "abs.knee_raise" to any(bar),
        "abs.leg_raise" to any(bar),
        "abs.toes_to_bar" to any(bar),
        "bench.db_floor" to any(db),
        "bench.db" to any(db + Equip.BENCH),
        "bench.barbell" to any(bb + Equip.BENCH),
        "ohp.db" to any(db),
        "ohp.barbell" to any(bb),
        "squat_load.goblet" to any(db, kb),
        "squat_load.back" to any(bb),
        "row_load.band" to any(band),
        "row_load.db" to any(db),
        "row_load.cable" to any(cable),
        "row_load.barbell" to any(bb),
        "pulldown.band" to any(band),
        "pulldown.cable" to any(cable),
        "glute.db_thrust" to any(db),
        "glute.barbell_thrust" to any(bb + Equip.BENCH),
        "calf.weighted" to any(db, kb),
        "curl.band" to any(band),
        "curl.db" to any(db),
        "curl.cable" to any(cable, bb),
        "triceps.band" to any(band),
        "triceps.db" to any(db),
        "triceps.cable" to any(cable),
        "lateral.band" to any(band),
        "lateral.db" to any(db),
        "lateral.cable" to any(cable),
        // Cardio ladders, depend on having a bike/rower/cross-trainer, or a rope.
        "aerobic.machine" to any(setOf(Equip.CARDIO_MACHINE)),
        "intervals.machine" to any(setOf(Equip.CARDIO_MACHINE)),
        "intervals.rope" to any(setOf(Equip.ROPE)),
    )

    // Exercises excluded when the low-impact preference is on.
    val highImpact = setOf(
        "squat.jump", "aerobic.run",
        "intervals.rope", "intervals.sprint",
        "handstand.wall_hold",
        "handstand.wall_hspu_neg", "handstand.wall_hspu_partial", "handstand.wall_hspu",
        "handstand.free_hspu",
    )

    /**
     * Decides whether an exercise can be offered, given the user's equipment and the low-impact
     * preference. It checks in a fixed order: the impact filter, then a missing requirement entry,
     * then an empty list of alternatives, and finally whether any alternative is fully owned.
     */
    fun available(exerciseId: String, equipment: Set<Equip>, lowImpact: Boolean): Boolean {
        // The impact check comes first, so it wins over equipment. For example, "intervals.rope"
        // returns false when lowImpact is true, even if ROPE is owned.
        if (lowImpact && exerciseId in highImpact) return false
        // An id with no entry in requires is treated as bodyweight and is always available once it
        // passes the impact filter, whatever equipment is passed, including an empty set.
        val options = requires[exerciseId] ?: return true
        // A present but empty list means no alternative can be met, so the exercise is never
        // offered. This is the same false that any would give on an empty list, stated explicitly;
        // any() called with no arguments would produce such a list, although no entry above uses
        // it.
        if (options.isEmpty()) return false
        // containsAll means extra owned items are ignored and only the required set matters. For
        // example, "curl.cable" with equipment {BARBELL} checks [{CABLES}, {BARBELL}], matches the
        // second set, and returns true. "bench.barbell" with {DUMBBELLS, BENCH} checks [{BARBELL,
        // BENCH}], finds BARBELL missing, and returns false.
        return options.any { equipment.containsAll(it) }
    }

    // Starting rung per ladder.
    val startStates: List<LadderState> = listOf(
        LadderState("handstand", 1),
        LadderState("dips", 4),
        LadderState("pull", 2),
        LadderState("row", 3),
        LadderState("pushup", 2),
        LadderState("squat", 1),
        LadderState("hinge", 2),
        LadderState("abs", 2),
        LadderState("core", 1),
        LadderState("bench", 1),
        LadderState("ohp", 1),
        LadderState("squat_load", 1),
        LadderState("row_load", 1),
        LadderState("pulldown", 1),
        LadderState("glute", 1),
        LadderState("calf", 1),
        LadderState("curl", 1),
        LadderState("triceps", 1),
        LadderState("lateral", 1),
        LadderState("aerobic", 1),
        LadderState("intervals", 1),
    )

    // --- Routine: seven days, two slots per day ---
    val routine: List<RoutineSlot> = listOf(
        RoutineSlot(1, 1, "Upper push", "dips", note = "Base day 1"),
        RoutineSlot(1, 2, "Upper push", "handstand", note = "Wall hold or pike push-ups, per your rung"),
        RoutineSlot(2, 1, "Upper pull", "pull", note = "Base day 2"),
        RoutineSlot(2, 2, "Upper pull", "row", note = "Inverted rows under a bar or table"),
        RoutineSlot(3, 1, "Lower body", "squat", note = "Base day 3"),
        RoutineSlot(3, 2, "Lower body", "hinge", note = "Single-leg RDL or hip hinge"),
        RoutineSlot(4, 1, "Shoulders and core", "handstand", note = "Day 1 carry-over"),
        RoutineSlot(4, 2, "Shoulders and core", "abs", note = "Hanging leg raises or sit-ups"),
        RoutineSlot(5, 1, "Back and chest", "pull", altLadderId = "row", note = "Chin-ups or rows, from day 2"),
        RoutineSlot(5, 2, "Back and chest", "dips", note = "From day 1"),
        RoutineSlot(6, 1, "Legs and core", "squat", note = "Squats or lunges, from day 3"),
        RoutineSlot(6, 2, "Legs and core", "abs", note = "Crunches or leg raises"),
        RoutineSlot(7, 1, "Shoulders and arms", "handstand", note = "Weak-point finisher"),
        RoutineSlot(7, 2, "Shoulders and arms", "pull", altLadderId = "pushup", note = "Chin-ups or push-ups"),
    )

    /**
     * The keys are 1 to 7, the same values as the first argument of each RoutineSlot in routine,
     * so each day's warm-up can be looked up directly. Each text prepares for that day's slots;
     * day 1, for instance, ends with easy dips before the dips slot. Any other key returns null
     * from get.
     */
    val warmups: Map<Int, String> = mapOf(
        1 to "Wrist circles and rocks, band pull-aparts, 10 scapular push-ups, 5 easy dips.",
        2 to "Arm circles, 10 scapular pulls on the bar, 20 s dead hang, 5 easy rows.",
        3 to "Leg swings, 10 hip hinges, 10 slow bodyweight squats, ankle rocks.",
        4 to "Wrist prep, 10 pike shoulder shrugs, 20 s plank, 20 s hollow hold.",
        5 to "Arm circles, scapular pulls and push-ups, 5 easy chin-ups or rows.",
        6 to "Leg swings, 10 squats, 10 lunges, 20 s hollow hold.",
        7 to "Wrist prep, band pull-aparts, 10 scapular push-ups, 20 s dead hang.",
    )
}
