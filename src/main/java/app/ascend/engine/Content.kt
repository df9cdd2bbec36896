/*
 * Builds a fixed, in-memory catalogue of exercise entries and the named ladders that group them.
 * Each entry comes from the private builder x, or from r, which forwards to x with the review
 * forced to DRAFT. x takes the ladder id from the text before the first dot of the exercise id and
 * fills in a setup time from the exercise kind when none is given. The entries from
 * Toning.exercises are appended at the end of the list. Each ladder is then built by filtering
 * that finished list on the prefix, and library wraps both lists into a Library on first access.
 * Kotlin initialises an object's properties in declaration order, so the equipment shorthands must
 * stay above exercises, and exercises must stay above ladders.
 */
package app.ascend.engine

/** The exercise library: every exercise the app can prescribe, and the ladders that group them
 *  by the prefix of their id. Adding an exercise only needs the math properties (what it works,
 *  what it needs, what hurts). */
object Content {

    // -- equipment shorthands (declared first: the exercise list below reads them) -----------

    private val db = setOf(Item.DUMBBELLS)
    /**
     * Each shorthand is a one-item set. It is wrapped by any(...) as one alternative, or combined
     * with + to form a larger set, such as db + Item.BENCH for a dumbbell-and-bench entry.
     */
    private val kb = setOf(Item.KETTLEBELL)
    /**
     * Passed on its own as any(bb), and also combined as bb + Item.BENCH for the bench press,
     * incline barbell press, prone bench pull and barbell hip thrust.
     */
    private val bb = setOf(Item.BARBELL)
    /**
     * Shared by every pull, abs hanging entry and toes-to-bar entry, so changing it changes all of
     * them together.
     */
    private val bar = setOf(Item.PULLUP_BAR)
    /**
     * Three one-item sets, one each for table, rings and barbell. The four "row." entries reuse
     * this list, so editing it changes the requirement for the whole row ladder at once.
     */
    private val rowAnchor: List<Set<Item>> = any(setOf(Item.STURDY_TABLE), setOf(Item.RINGS), bb)
    /**
     * Two one-item sets, one for bench and one for sturdy table. It is shared by the elevated
     * pike, both bench dips, incline push-ups and Bulgarian split squats. The step-up and feet-up
     * push-up spell out their own lists, so editing this value does not reach them.
     */
    private val box: List<Set<Item>> = any(setOf(Item.BENCH), setOf(Item.STURDY_TABLE))

    /**
     * The lambda runs once, while the object is initialised. The order of the add calls becomes
     * the order of each ladder's members, because ladder() filters this list and keeps its order.
     * The Toning entries are appended last, after every locally written entry.
     */
    val exercises: List<LibraryExercise> = buildList {
        // ---- Handstand ----
        add(x("handstand.db_press", "Seated dumbbell shoulder press", Pattern.VERTICAL_PUSH, Level.BEGINNER, ExerciseKind.LOADED,
            primary = setOf(Region.SHOULDERS), secondary = setOf(Region.ARMS), equipment = any(db), setup = 30,
            joints = setOf(BodyArea.SHOULDER)))
        // With no equipment argument, x uses its default emptyList(), so this entry carries no
        // equipment alternatives at all.
        add(x("handstand.pike", "Pike push-up (feet on floor)", Pattern.VERTICAL_PUSH, Level.BEGINNER, ExerciseKind.BODYWEIGHT_REPS,
            primary = setOf(Region.SHOULDERS), secondary = setOf(Region.ARMS), setup = 10,
            joints = setOf(BodyArea.SHOULDER, BodyArea.WRIST)))
        // The equipment here is the shared box list. Apart from that, this entry differs from the
        // floor pike above only in its level and id.
        add(x("handstand.elevated_pike", "Elevated pike push-up (feet on box)", Pattern.VERTICAL_PUSH, Level.INTERMEDIATE, ExerciseKind.BODYWEIGHT_REPS,
            primary = setOf(Region.SHOULDERS), secondary = setOf(Region.ARMS), equipment = box, setup = 10,
            joints = setOf(BodyArea.SHOULDER, BodyArea.WRIST)))
        // This is the first of the handstand entries that sets all three of confidenceLadder,
        // noFailureLoad and inverted. x passes them on as needsConfidence, noFailure and inverted.
        // No setup is given and the kind is BODYWEIGHT_HOLD, so setupSec becomes 10.
        add(x("handstand.wall_hold", "Wall handstand hold (chest to wall)", Pattern.VERTICAL_PUSH, Level.INTERMEDIATE, ExerciseKind.BODYWEIGHT_HOLD,
            primary = setOf(Region.SHOULDERS), secondary = setOf(Region.CORE, Region.ARMS),
            equipment = any(setOf(Item.WALL)), confidenceLadder = true, noFailureLoad = true, inverted = true,
            joints = setOf(BodyArea.SHOULDER, BodyArea.WRIST)))
        // The negatives, partial-range and full-range entries are added in that order. The
        // handstand ladder therefore lists them in that sequence, after the wall hold.
        add(x("handstand.wall_hspu_neg", "Wall handstand push-up negatives", Pattern.VERTICAL_PUSH, Level.ADVANCED, ExerciseKind.BODYWEIGHT_REPS,
            primary = setOf(Region.SHOULDERS), secondary = setOf(Region.ARMS), equipment = any(setOf(Item.WALL)),
            confidenceLadder = true, noFailureLoad = true, inverted = true, joints = setOf(BodyArea.SHOULDER, BodyArea.WRIST)))
        // The same flags, equipment and joints as the negatives above. Only the id and name
        // distinguish the two entries.
        add(x("handstand.wall_hspu_partial", "Wall handstand push-up, partial range", Pattern.VERTICAL_PUSH, Level.ADVANCED, ExerciseKind.BODYWEIGHT_REPS,
            primary = setOf(Region.SHOULDERS), secondary = setOf(Region.ARMS), equipment = any(setOf(Item.WALL)),
            confidenceLadder = true, noFailureLoad = true, inverted = true, joints = setOf(BodyArea.SHOULDER, BodyArea.WRIST)))
        // This full-range entry keeps the single WALL alternative. The freestanding entry that
        // follows drops the equipment requirement entirely.
        add(x("handstand.wall_hspu", "Wall handstand push-up, full range", Pattern.VERTICAL_PUSH, Level.ADVANCED, ExerciseKind.BODYWEIGHT_REPS,
            primary = setOf(Region.SHOULDERS), secondary = setOf(Region.ARMS), equipment = any(setOf(Item.WALL)),
            confidenceLadder = true, noFailureLoad = true, inverted = true, joints = setOf(BodyArea.SHOULDER, BodyArea.WRIST)))
        // With no equipment argument, this entry has an empty equipment list, unlike the four wall
        // variants before it. CORE is added to its secondary regions.
        add(x("handstand.free_hspu", "Freestanding handstand push-up", Pattern.VERTICAL_PUSH, Level.ADVANCED, ExerciseKind.BODYWEIGHT_REPS,
            primary = setOf(Region.SHOULDERS), secondary = setOf(Region.ARMS, Region.CORE),
            confidenceLadder = true, noFailureLoad = true, inverted = true, joints = setOf(BodyArea.SHOULDER, BodyArea.WRIST)))

        // ---- Calisthenics ----
        add(x("dips.bench_bent", "Bench dips, knees bent", Pattern.VERTICAL_PUSH, Level.BEGINNER, ExerciseKind.BODYWEIGHT_REPS,
            primary = setOf(Region.ARMS), secondary = setOf(Region.CHEST, Region.SHOULDERS), equipment = box, setup = 10,
            joints = setOf(BodyArea.SHOULDER)))
        // This entry is identical to the bent-knee version above except for its id and name. Both
        // share the box list and a 10-second setup.
        add(x("dips.bench_straight", "Bench dips, legs straight", Pattern.VERTICAL_PUSH, Level.BEGINNER, ExerciseKind.BODYWEIGHT_REPS,
            primary = setOf(Region.ARMS), secondary = setOf(Region.CHEST, Region.SHOULDERS), equipment = box, setup = 10,
            joints = setOf(BodyArea.SHOULDER)))
        // This is the first dips entry that needs DIP_BARS, given as a single one-item
        // alternative. The bench dips before it use the box list instead.
        add(x("dips.bar_neg", "Parallel bar dip negatives", Pattern.VERTICAL_PUSH, Level.INTERMEDIATE, ExerciseKind.BODYWEIGHT_REPS,
            primary = setOf(Region.CHEST, Region.ARMS), secondary = setOf(Region.SHOULDERS), equipment = any(setOf(Item.DIP_BARS)), setup = 10,
            joints = setOf(BodyArea.SHOULDER)))
        // Both bar dip entries list CHEST and ARMS as primary regions, whereas the bench dips list
        // only ARMS as primary.
        add(x("dips.bar", "Parallel bar dips", Pattern.VERTICAL_PUSH, Level.INTERMEDIATE, ExerciseKind.BODYWEIGHT_REPS,
            primary = setOf(Region.CHEST, Region.ARMS), secondary = setOf(Region.SHOULDERS), equipment = any(setOf(Item.DIP_BARS)), setup = 10,
            joints = setOf(BodyArea.SHOULDER)))
        // The explicit setup = 30 equals the value x would derive for a LOADED kind. Omitting it
        // would leave setupSec unchanged.
        add(x("dips.weighted", "Weighted dips", Pattern.VERTICAL_PUSH, Level.ADVANCED, ExerciseKind.LOADED,
            primary = setOf(Region.CHEST, Region.ARMS), secondary = setOf(Region.SHOULDERS), equipment = any(setOf(Item.DIP_BARS)), setup = 30,
            joints = setOf(BodyArea.SHOULDER)))

        // This entry overrides x's default review of CURRENT_BUILD with PROPOSED. No joints are
        // given, so jointStress is an empty set.
        add(x("pull.dead_hang", "Dead hang", Pattern.VERTICAL_PULL, Level.BEGINNER, ExerciseKind.BODYWEIGHT_HOLD,
            primary = setOf(Region.BACK), secondary = setOf(Region.ARMS), equipment = any(bar), setup = 10, review = Review.PROPOSED))
        // With no secondary argument and no joints argument, both of those sets stay empty in the
        // built entry.
        add(x("pull.scap_pull", "Scapular pulls", Pattern.VERTICAL_PULL, Level.BEGINNER, ExerciseKind.BODYWEIGHT_REPS,
            primary = setOf(Region.BACK), equipment = any(bar), setup = 10, review = Review.PROPOSED))
        // This is the first pull entry that records joint stress, on ELBOW and SHOULDER. It keeps
        // the default CURRENT_BUILD review.
        add(x("pull.assisted", "Band-assisted chin-ups or negatives", Pattern.VERTICAL_PULL, Level.BEGINNER, ExerciseKind.BODYWEIGHT_REPS,
            primary = setOf(Region.BACK), secondary = setOf(Region.ARMS), equipment = any(bar), setup = 10,
            joints = setOf(BodyArea.ELBOW, BodyArea.SHOULDER)))
        // Chin-ups list BACK and ARMS as primary regions. Pull-ups, below, list BACK as primary
        // and ARMS as secondary.
        add(x("pull.chinup", "Chin-ups", Pattern.VERTICAL_PULL, Level.INTERMEDIATE, ExerciseKind.BODYWEIGHT_REPS,
            primary = setOf(Region.BACK, Region.ARMS), equipment = any(bar), setup = 10,
            joints = setOf(BodyArea.ELBOW, BodyArea.SHOULDER)))
        // This entry has the same level, equipment and joints as chin-ups. The difference lies
        // only in how the regions are split between primary and secondary.
        add(x("pull.pullup", "Pull-ups", Pattern.VERTICAL_PULL, Level.INTERMEDIATE, ExerciseKind.BODYWEIGHT_REPS,
            primary = setOf(Region.BACK), secondary = setOf(Region.ARMS), equipment = any(bar), setup = 10,
            joints = setOf(BodyArea.ELBOW, BodyArea.SHOULDER)))
        // This is the only LOADED pull entry. Its setup of 30 matches the LOADED default.
        add(x("pull.weighted", "Weighted chin-ups", Pattern.VERTICAL_PULL, Level.ADVANCED, ExerciseKind.LOADED,
            primary = setOf(Region.BACK, Region.ARMS), equipment = any(bar), setup = 30,
            joints = setOf(BodyArea.ELBOW, BodyArea.SHOULDER)))

        // All four row entries share rowAnchor and a 10-second setup. Only the level changes along
        // the ladder: BEGINNER, BEGINNER, INTERMEDIATE, ADVANCED.
        add(x("row.incline", "High incline rows", Pattern.HORIZONTAL_PULL, Level.BEGINNER, ExerciseKind.BODYWEIGHT_REPS,
            primary = setOf(Region.BACK), secondary = setOf(Region.ARMS), equipment = rowAnchor, setup = 10))
        // The ladder keeps this entry second because it is the second "row." entry added, not
        // because of its level.
        add(x("row.knees_bent", "Bar or table rows, knees bent", Pattern.HORIZONTAL_PULL, Level.BEGINNER, ExerciseKind.BODYWEIGHT_REPS,
            primary = setOf(Region.BACK), secondary = setOf(Region.ARMS), equipment = rowAnchor, setup = 10))
        // The level rises to INTERMEDIATE here. The equipment stays the same shared rowAnchor
        // list.
        add(x("row.horizontal", "Horizontal rows, legs straight", Pattern.HORIZONTAL_PULL, Level.INTERMEDIATE, ExerciseKind.BODYWEIGHT_REPS,
            primary = setOf(Region.BACK), secondary = setOf(Region.ARMS), equipment = rowAnchor, setup = 10))
        // This is the last "row." entry, so it closes the row ladder. The later "row_load" and
        // "row_var" entries have different prefixes and join their own ladders instead.
        add(x("row.feet_elevated", "Feet-elevated rows", Pattern.HORIZONTAL_PULL, Level.ADVANCED, ExerciseKind.BODYWEIGHT_REPS,
            primary = setOf(Region.BACK), secondary = setOf(Region.ARMS), equipment = rowAnchor, setup = 10))

        // The equipment is a single WALL alternative, and the review is set to PROPOSED instead of
        // the default.
        add(x("pushup.wall", "Wall push-ups", Pattern.HORIZONTAL_PUSH, Level.BEGINNER, ExerciseKind.BODYWEIGHT_REPS,
            primary = setOf(Region.CHEST), secondary = setOf(Region.ARMS, Region.SHOULDERS), equipment = any(setOf(Item.WALL)), setup = 10,
            joints = setOf(BodyArea.WRIST), review = Review.PROPOSED))
        // With no equipment argument, the equipment list stays empty. Like the wall push-up, this
        // entry is marked PROPOSED.
        add(x("pushup.knee", "Knee push-ups", Pattern.HORIZONTAL_PUSH, Level.BEGINNER, ExerciseKind.BODYWEIGHT_REPS,
            primary = setOf(Region.CHEST), secondary = setOf(Region.ARMS, Region.SHOULDERS), setup = 10,
            joints = setOf(BodyArea.WRIST), review = Review.PROPOSED))
        // This entry uses the shared box list. It keeps the default CURRENT_BUILD review, unlike
        // the two entries before it.
        add(x("pushup.incline", "Incline push-ups", Pattern.HORIZONTAL_PUSH, Level.BEGINNER, ExerciseKind.BODYWEIGHT_REPS,
            primary = setOf(Region.CHEST), secondary = setOf(Region.ARMS, Region.SHOULDERS), equipment = box, setup = 10,
            joints = setOf(BodyArea.WRIST)))
        // This entry is still BEGINNER and adds CORE to its secondary regions. It is placed after
        // the incline entry, so it comes fourth in the push-up ladder.
        add(x("pushup.standard", "Push-ups", Pattern.HORIZONTAL_PUSH, Level.BEGINNER, ExerciseKind.BODYWEIGHT_REPS,
            primary = setOf(Region.CHEST), secondary = setOf(Region.ARMS, Region.SHOULDERS, Region.CORE), setup = 10,
            joints = setOf(BodyArea.WRIST)))
        // This entry adds ELBOW to its joints and moves ARMS into the primary regions.
        add(x("pushup.diamond", "Diamond push-ups", Pattern.HORIZONTAL_PUSH, Level.INTERMEDIATE, ExerciseKind.BODYWEIGHT_REPS,
            primary = setOf(Region.CHEST, Region.ARMS), secondary = setOf(Region.SHOULDERS), setup = 10,
            joints = setOf(BodyArea.WRIST, BodyArea.ELBOW)))
        // unilateral = true is passed through to the built entry's unilateral field unchanged.
        add(x("pushup.archer", "Archer push-ups", Pattern.HORIZONTAL_PUSH, Level.ADVANCED, ExerciseKind.BODYWEIGHT_REPS,
            primary = setOf(Region.CHEST), secondary = setOf(Region.ARMS, Region.SHOULDERS), unilateral = true, setup = 10,
            joints = setOf(BodyArea.WRIST, BodyArea.SHOULDER)))

        // The "squat." prefix covers both SQUAT and SINGLE_LEG patterns, because ladder membership
        // depends only on the id prefix.
        add(x("squat.bodyweight", "Bodyweight squats", Pattern.SQUAT, Level.BEGINNER, ExerciseKind.BODYWEIGHT_REPS,
            primary = setOf(Region.LEGS), secondary = setOf(Region.GLUTES), setup = 10,
            joints = setOf(BodyArea.KNEE)))
        // The impact is set to HIGH here. Entries that leave impact unset get Impact.NONE from x.
        add(x("squat.jump", "Jump squats", Pattern.SQUAT, Level.INTERMEDIATE, ExerciseKind.BODYWEIGHT_REPS,
            primary = setOf(Region.LEGS), secondary = setOf(Region.GLUTES), setup = 10,
            joints = setOf(BodyArea.KNEE, BodyArea.ANKLE), impact = Impact.HIGH))
        // Although the pattern is SINGLE_LEG, the "squat" prefix still places this entry in the
        // squat ladder.
        add(x("squat.split", "Split squats or lunges", Pattern.SINGLE_LEG, Level.INTERMEDIATE, ExerciseKind.BODYWEIGHT_REPS,
            primary = setOf(Region.LEGS, Region.GLUTES), unilateral = true, setup = 10,
            joints = setOf(BodyArea.KNEE)))
        // This entry is the same as the split squat above, with the box list added as its
        // equipment.
        add(x("squat.bulgarian", "Bulgarian split squats", Pattern.SINGLE_LEG, Level.INTERMEDIATE, ExerciseKind.BODYWEIGHT_REPS,
            primary = setOf(Region.LEGS, Region.GLUTES), equipment = box, unilateral = true, setup = 10,
            joints = setOf(BodyArea.KNEE)))
        // This entry and the pistol squat below set confidenceLadder, which becomes
        // needsConfidence on each of them. The "squat" ladder itself is built without confidence =
        // true, so the flag is recorded per entry here, not per ladder.
        add(x("squat.assisted_pistol", "Assisted pistol squats", Pattern.SINGLE_LEG, Level.ADVANCED, ExerciseKind.BODYWEIGHT_REPS,
            primary = setOf(Region.LEGS), secondary = setOf(Region.GLUTES, Region.CORE), unilateral = true, setup = 10,
            confidenceLadder = true, joints = setOf(BodyArea.KNEE, BodyArea.ANKLE)))
        // This is the last "squat." entry, so the squat ladder ends with it.
        add(x("squat.pistol", "Pistol squats", Pattern.SINGLE_LEG, Level.ADVANCED, ExerciseKind.BODYWEIGHT_REPS,
            primary = setOf(Region.LEGS), secondary = setOf(Region.GLUTES, Region.CORE), unilateral = true, setup = 10,
            confidenceLadder = true, joints = setOf(BodyArea.KNEE, BodyArea.ANKLE)))

        // Every "hinge." entry lists only LOWER_BACK as its joint stress.
        add(x("hinge.drill", "Hip hinge drill", Pattern.HINGE, Level.BEGINNER, ExerciseKind.BODYWEIGHT_REPS,
            primary = setOf(Region.GLUTES), secondary = setOf(Region.LEGS), setup = 10,
            joints = setOf(BodyArea.LOWER_BACK)))
        // This entry is bodyweight and unilateral. The dumbbell version below becomes LOADED, and
        // its setup time rises to 30.
        add(x("hinge.sl_rdl", "Single-leg RDL (bodyweight)", Pattern.HINGE, Level.BEGINNER, ExerciseKind.BODYWEIGHT_REPS,
            primary = setOf(Region.GLUTES, Region.LEGS), unilateral = true, setup = 10,
            joints = setOf(BodyArea.LOWER_BACK)))
        // any(db, kb) produces two one-item alternatives: a dumbbell set and a kettlebell set.
        add(x("hinge.sl_rdl_db", "Single-leg RDL with dumbbell", Pattern.HINGE, Level.INTERMEDIATE, ExerciseKind.LOADED,
            primary = setOf(Region.GLUTES, Region.LEGS), equipment = any(db, kb), unilateral = true, setup = 30,
            joints = setOf(BodyArea.LOWER_BACK)))
        // Two one-item alternatives again, this time dumbbell or barbell.
        add(x("hinge.rdl", "Romanian deadlift (dumbbells or barbell)", Pattern.HINGE, Level.INTERMEDIATE, ExerciseKind.LOADED,
            primary = setOf(Region.GLUTES, Region.LEGS), secondary = setOf(Region.BACK), equipment = any(db, bb), setup = 30,
            joints = setOf(BodyArea.LOWER_BACK)))
        // The explicit 60 overrides the LOADED default of 30. This entry lists three primary
        // regions and has no secondary regions.
        add(x("hinge.deadlift", "Barbell deadlift", Pattern.HINGE, Level.ADVANCED, ExerciseKind.LOADED,
            primary = setOf(Region.GLUTES, Region.LEGS, Region.BACK), equipment = any(bb), setup = 60,
            joints = setOf(BodyArea.LOWER_BACK)))

        // NECK appears as joint stress only on this entry among those written locally.
        add(x("abs.crunch", "Crunches or sit-ups", Pattern.CORE_FLEXION, Level.BEGINNER, ExerciseKind.BODYWEIGHT_REPS,
            primary = setOf(Region.CORE), setup = 10, joints = setOf(BodyArea.NECK)))
        // No joints argument is given, so jointStress is empty, even though the pull-up bar is
        // required.
        add(x("abs.knee_raise", "Hanging knee raises", Pattern.CORE_FLEXION, Level.INTERMEDIATE, ExerciseKind.BODYWEIGHT_REPS,
            primary = setOf(Region.CORE), equipment = any(bar), setup = 10))
        // This entry is identical to the knee raise apart from its id, name and level.
        add(x("abs.leg_raise", "Hanging leg raises", Pattern.CORE_FLEXION, Level.ADVANCED, ExerciseKind.BODYWEIGHT_REPS,
            primary = setOf(Region.CORE), equipment = any(bar), setup = 10))
        // This is the only abs entry with a secondary region (BACK) and a joint (SHOULDER).
        add(x("abs.toes_to_bar", "Toes to bar", Pattern.CORE_FLEXION, Level.ADVANCED, ExerciseKind.BODYWEIGHT_REPS,
            primary = setOf(Region.CORE), secondary = setOf(Region.BACK), equipment = any(bar), setup = 10,
            joints = setOf(BodyArea.SHOULDER)))

        // Among the core floor entries, only this one is marked unilateral.
        add(x("core.dead_bug", "Dead bugs", Pattern.CORE_ANTI_EXTENSION, Level.BEGINNER, ExerciseKind.BODYWEIGHT_REPS,
            primary = setOf(Region.CORE), unilateral = true, setup = 10))
        // The kind is BODYWEIGHT_HOLD, so this entry would get a setup of 10 even without the
        // explicit setup = 10.
        add(x("core.plank", "Forearm plank", Pattern.CORE_ANTI_EXTENSION, Level.BEGINNER, ExerciseKind.BODYWEIGHT_HOLD,
            primary = setOf(Region.CORE), secondary = setOf(Region.SHOULDERS), setup = 10))
        // This entry lists a primary region and nothing else, so its secondary regions, equipment
        // and joints are all empty.
        add(x("core.hollow_hold", "Hollow body hold", Pattern.CORE_ANTI_EXTENSION, Level.INTERMEDIATE, ExerciseKind.BODYWEIGHT_HOLD,
            primary = setOf(Region.CORE), setup = 10))
        // This entry has the same regions as the hollow hold, but its kind is BODYWEIGHT_REPS
        // instead of BODYWEIGHT_HOLD.
        add(x("core.hollow_rock", "Hollow rocks", Pattern.CORE_ANTI_EXTENSION, Level.INTERMEDIATE, ExerciseKind.BODYWEIGHT_REPS,
            primary = setOf(Region.CORE), setup = 10))

        // ---- Loaded and accessory work ----
        add(x("bench.db_floor", "Dumbbell floor press", Pattern.HORIZONTAL_PUSH, Level.BEGINNER, ExerciseKind.LOADED,
            primary = setOf(Region.CHEST), secondary = setOf(Region.ARMS, Region.SHOULDERS), equipment = any(db), setup = 30,
            joints = setOf(BodyArea.SHOULDER)))
        // db + Item.BENCH creates a new two-item set and leaves db itself as a one-item set. The
        // result is one alternative that holds both items, not two separate choices.
        add(x("bench.db", "Dumbbell bench press", Pattern.HORIZONTAL_PUSH, Level.BEGINNER, ExerciseKind.LOADED,
            primary = setOf(Region.CHEST), secondary = setOf(Region.ARMS, Region.SHOULDERS), equipment = any(db + Item.BENCH), setup = 30,
            joints = setOf(BodyArea.SHOULDER)))
        // This is the first r() call. Its review becomes DRAFT even though it sits in the loaded
        // section. It has no setup and its kind is BODYWEIGHT_REPS, so setupSec is 10. The
        // equipment list is written out in full, with the same two sets as the box list.
        add(r("incline.decline_pushup", "Feet-up push-up", Pattern.HORIZONTAL_PUSH, Level.BEGINNER, ExerciseKind.BODYWEIGHT_REPS,
            primary = setOf(Region.CHEST), secondary = setOf(Region.SHOULDERS, Region.ARMS, Region.CORE),
            equipment = any(setOf(Item.BENCH), setOf(Item.STURDY_TABLE)),
            joints = setOf(BodyArea.WRIST, BodyArea.SHOULDER),
            cues = "Feet on a bench, hands on the floor. Body in a straight line; lower the chest, press up.",
            origin = "Ladder extension (standard variation; not from the elite research)"))
        // setup = 60 is given explicitly. Through r, the review is still forced to DRAFT, and
        // confidence and inverted stay false.
        add(r("incline.barbell", "Incline barbell press", Pattern.HORIZONTAL_PUSH, Level.INTERMEDIATE, ExerciseKind.LOADED,
            primary = setOf(Region.CHEST), secondary = setOf(Region.SHOULDERS, Region.ARMS),
            equipment = any(bb + Item.BENCH), setup = 60, joints = setOf(BodyArea.SHOULDER),
            cues = "Bench at 30\u201345\u00b0, bar in a rack with safeties. Lower to the upper chest, press up.",
            origin = "Ladder extension (standard variation; not from the elite research); bodybuilding (A1)"))
        // No setup is given and the kind is LOADED, so x derives 30. The "incline" ladder keeps
        // add order, which gives levels BEGINNER, INTERMEDIATE, BEGINNER across its three members.
        add(r("incline.db", "Incline dumbbell press", Pattern.HORIZONTAL_PUSH, Level.BEGINNER, ExerciseKind.LOADED,
            primary = setOf(Region.CHEST), secondary = setOf(Region.SHOULDERS, Region.ARMS),
            equipment = any(db + Item.BENCH), joints = setOf(BodyArea.SHOULDER),
            cues = "Bench at 30\u201345\u00b0. Lower the dumbbells to the upper chest, elbows about 45\u00b0 from the body, press up and slightly in.",
            origin = "Bodybuilding (survey A1)"))
        // This entry is added after the incline entries but still joins the "bench" ladder,
        // straight after bench.db. Only the exact prefix decides which ladder an entry belongs to.
        add(x("bench.barbell", "Barbell bench press", Pattern.HORIZONTAL_PUSH, Level.INTERMEDIATE, ExerciseKind.LOADED,
            primary = setOf(Region.CHEST), secondary = setOf(Region.ARMS, Region.SHOULDERS), equipment = any(bb + Item.BENCH), setup = 60,
            joints = setOf(BodyArea.SHOULDER)))
        // This entry has the same display name and fields as handstand.db_press. The ids differ,
        // so they are separate entries, one in the "ohp" ladder and one in the "handstand" ladder.
        add(x("ohp.db", "Seated dumbbell shoulder press", Pattern.VERTICAL_PUSH, Level.BEGINNER, ExerciseKind.LOADED,
            primary = setOf(Region.SHOULDERS), secondary = setOf(Region.ARMS), equipment = any(db), setup = 30,
            joints = setOf(BodyArea.SHOULDER)))
        // The prefix is "kb_press" even though the only equipment is bands. The ladder is chosen
        // from the id, never from the equipment.
        add(r("kb_press.band", "Half-kneeling band press", Pattern.VERTICAL_PUSH, Level.BEGINNER, ExerciseKind.LOADED,
            primary = setOf(Region.SHOULDERS), secondary = setOf(Region.ARMS, Region.CORE),
            equipment = any(setOf(Item.BANDS)), unilateral = true, joints = setOf(BodyArea.SHOULDER),
            cues = "Kneel on the band, handle at the shoulder. Press overhead without leaning.",
            origin = "Ladder extension (standard variation; not from the elite research)"))
        // This entry adds WRIST joint stress to the shoulder stress. No setup is given and the
        // kind is LOADED, so setupSec is 30.
        add(r("kb_press.bottoms_up", "Bottoms-up kettlebell press", Pattern.VERTICAL_PUSH, Level.INTERMEDIATE, ExerciseKind.LOADED,
            primary = setOf(Region.SHOULDERS), secondary = setOf(Region.ARMS, Region.CORE),
            equipment = any(kb), unilateral = true, joints = setOf(BodyArea.SHOULDER, BodyArea.WRIST),
            cues = "Hold the bell upside down, squeezing the handle. Press slowly overhead, keep it balanced.",
            origin = "Ladder extension (standard variation; not from the elite research)"))
        // any(kb, db) gives two one-item alternatives, listed here with the kettlebell first.
        add(r("kb_press.half_kneeling", "Half-kneeling kettlebell press", Pattern.VERTICAL_PUSH, Level.BEGINNER, ExerciseKind.LOADED,
            primary = setOf(Region.SHOULDERS), secondary = setOf(Region.ARMS, Region.CORE),
            equipment = any(kb, db), unilateral = true, joints = setOf(BodyArea.SHOULDER),
            cues = "Kneel on one knee, squeeze that glute. Press the bell from the shoulder to overhead without leaning; lower slowly.",
            origin = "Combat sports, gymnastics (A8, B10)"))
        // The joints add LOWER_BACK, and setup is 60 for the barbell.
        add(x("ohp.barbell", "Standing barbell overhead press", Pattern.VERTICAL_PUSH, Level.INTERMEDIATE, ExerciseKind.LOADED,
            primary = setOf(Region.SHOULDERS), secondary = setOf(Region.ARMS, Region.CORE), equipment = any(bb), setup = 60,
            joints = setOf(BodyArea.SHOULDER, BodyArea.LOWER_BACK)))
        // substringBefore('.') gives "squat_load" here, so this entry belongs to the loaded-squat
        // ladder, not the "squat" ladder.
        add(x("squat_load.goblet", "Goblet squat", Pattern.SQUAT, Level.BEGINNER, ExerciseKind.LOADED,
            primary = setOf(Region.LEGS), secondary = setOf(Region.GLUTES, Region.CORE), equipment = any(db, kb), setup = 30,
            joints = setOf(BodyArea.KNEE)))
        // No setup is given and the kind is LOADED, so setupSec is 30. The equipment is a single
        // SANDBAG alternative.
        add(r("squat_var.sandbag", "Sandbag front squat", Pattern.SQUAT, Level.BEGINNER, ExerciseKind.LOADED,
            primary = setOf(Region.LEGS), secondary = setOf(Region.GLUTES, Region.CORE, Region.BACK),
            equipment = any(setOf(Item.SANDBAG)), joints = setOf(BodyArea.KNEE),
            cues = "Hug the bag high on the chest. Sit down between the heels, chest up, then stand.",
            origin = "Strongman (B21, B23)"))
        // The explicit setup of 30 equals the value that would be derived, so leaving it out would
        // change nothing.
        add(r("squat_var.leg_press", "Leg press", Pattern.SQUAT, Level.BEGINNER, ExerciseKind.LOADED,
            primary = setOf(Region.LEGS), secondary = setOf(Region.GLUTES),
            equipment = any(setOf(Item.LEG_PRESS)), setup = 30, joints = setOf(BodyArea.KNEE),
            cues = "Feet hip-width in the middle of the plate. Lower until the knees are about 90\u00b0, keep the lower back on the pad, press without locking the knees hard.",
            origin = "Bodybuilding, rowing (A1, C6, C8)"))
        // This entry adds WRIST joint stress alongside KNEE, and setup is 60.
        add(r("squat_var.front", "Barbell front squat", Pattern.SQUAT, Level.INTERMEDIATE, ExerciseKind.LOADED,
            primary = setOf(Region.LEGS), secondary = setOf(Region.GLUTES, Region.CORE),
            equipment = any(bb), setup = 60, joints = setOf(BodyArea.KNEE, BodyArea.WRIST),
            cues = "Bar on the front of the shoulders, elbows high. Sit straight down with the chest up, then stand.",
            origin = "Rugby (World Rugby, B16)"))
        // This entry is added after the squat_var entries, yet the "squat_load" ladder still holds
        // only the goblet squat and this back squat, in that order.
        add(x("squat_load.back", "Barbell back squat", Pattern.SQUAT, Level.INTERMEDIATE, ExerciseKind.LOADED,
            primary = setOf(Region.LEGS, Region.GLUTES), secondary = setOf(Region.BACK), equipment = any(bb), setup = 60,
            joints = setOf(BodyArea.KNEE, BodyArea.LOWER_BACK)))
        // No joints argument is given, so jointStress is empty for this loaded band row.
        add(x("row_load.band", "Band row", Pattern.HORIZONTAL_PULL, Level.BEGINNER, ExerciseKind.LOADED,
            primary = setOf(Region.BACK), secondary = setOf(Region.ARMS), equipment = any(setOf(Item.BANDS)), setup = 30))
        // This entry is unilateral and has a single dumbbell alternative.
        add(x("row_load.db", "One-arm dumbbell row", Pattern.HORIZONTAL_PULL, Level.BEGINNER, ExerciseKind.LOADED,
            primary = setOf(Region.BACK), secondary = setOf(Region.ARMS), equipment = any(db), unilateral = true, setup = 30))
        // This is the third "row_load." entry. The barbell row further down is the fourth.
        add(x("row_load.cable", "Seated cable row", Pattern.HORIZONTAL_PULL, Level.BEGINNER, ExerciseKind.LOADED,
            primary = setOf(Region.BACK), secondary = setOf(Region.ARMS), equipment = any(setOf(Item.CABLE)), setup = 30))
        // No setup is given and the kind is LOADED, so setupSec is 30. db + Item.BENCH forms one
        // two-item alternative.
        add(r("row_var.chest_supported", "Chest-supported dumbbell row", Pattern.HORIZONTAL_PULL, Level.BEGINNER, ExerciseKind.LOADED,
            primary = setOf(Region.BACK), secondary = setOf(Region.ARMS, Region.SHOULDERS),
            equipment = any(db + Item.BENCH),
            cues = "Lie face down on an incline bench. Row both dumbbells to the lower ribs, squeeze the shoulder blades, lower slowly.",
            origin = "Rowing (C7, C9)"))
        // The explicit 60 overrides the LOADED default of 30. bb + Item.BENCH forms one two-item
        // alternative.
        add(r("row_var.bench_pull", "Prone bench pull", Pattern.HORIZONTAL_PULL, Level.INTERMEDIATE, ExerciseKind.LOADED,
            primary = setOf(Region.BACK), secondary = setOf(Region.ARMS, Region.SHOULDERS),
            equipment = any(bb + Item.BENCH), setup = 60,
            cues = "Lie face down on a high bench. Pull the bar to the underside of the bench, pause, lower under control.",
            origin = "Rowing (Lawton 2011, C6; Thornley plan, C7)"))
        // The setup of 45 is given explicitly. It is the only value between 30 and 60 among the
        // entries written in this list.
        add(x("row_load.barbell", "Barbell row", Pattern.HORIZONTAL_PULL, Level.INTERMEDIATE, ExerciseKind.LOADED,
            primary = setOf(Region.BACK), secondary = setOf(Region.ARMS), equipment = any(bb), setup = 45,
            joints = setOf(BodyArea.LOWER_BACK)))
        // This entry has SHOULDER joint stress and a single dumbbell-and-bench set. Through r it
        // is forced to DRAFT.
        add(r("straight_arm.db_pullover", "Dumbbell pullover", Pattern.VERTICAL_PULL, Level.BEGINNER, ExerciseKind.LOADED,
            primary = setOf(Region.BACK), secondary = setOf(Region.CHEST, Region.CORE),
            equipment = any(db + Item.BENCH), joints = setOf(BodyArea.SHOULDER),
            cues = "Lie on a bench holding one dumbbell over the chest. Arms nearly straight, lower it behind the head, pull it back over the chest.",
            origin = "Ladder extension (standard variation; not from the elite research)"))
        // This entry has two one-item alternatives, CABLE and BANDS. No joints argument is given,
        // so jointStress is empty.
        add(r("straight_arm.pulldown", "Straight-arm pulldown", Pattern.VERTICAL_PULL, Level.BEGINNER, ExerciseKind.LOADED,
            primary = setOf(Region.BACK), secondary = setOf(Region.CORE),
            equipment = any(setOf(Item.CABLE), setOf(Item.BANDS)),
            cues = "Arms long, slight bend at the elbows. Sweep the handle or band down to the thighs using the lats, then let it rise slowly.",
            origin = "Swimming (C10)"))
        // The band and cable pulldowns differ only in their id, name and single equipment set.
        add(x("pulldown.band", "Band pulldown", Pattern.VERTICAL_PULL, Level.BEGINNER, ExerciseKind.LOADED,
            primary = setOf(Region.BACK), secondary = setOf(Region.ARMS), equipment = any(setOf(Item.BANDS)), setup = 30))
        // This is the second and last "pulldown." entry, so it ends that ladder.
        add(x("pulldown.cable", "Lat pulldown", Pattern.VERTICAL_PULL, Level.BEGINNER, ExerciseKind.LOADED,
            primary = setOf(Region.BACK), secondary = setOf(Region.ARMS), equipment = any(setOf(Item.CABLE)), setup = 30))
        // The pattern is HINGE, but the "glute" prefix keeps this entry out of the "hinge" ladder.
        add(x("glute.bridge", "Glute bridge", Pattern.HINGE, Level.BEGINNER, ExerciseKind.BODYWEIGHT_REPS,
            primary = setOf(Region.GLUTES), secondary = setOf(Region.LEGS), setup = 10))
        // This entry is the unilateral counterpart of the glute bridge above, with the same
        // regions.
        add(x("glute.sl_bridge", "Single-leg glute bridge", Pattern.HINGE, Level.BEGINNER, ExerciseKind.BODYWEIGHT_REPS,
            primary = setOf(Region.GLUTES), secondary = setOf(Region.LEGS), unilateral = true, setup = 10))
        // This is the first LOADED glute entry. Its setup of 30 matches the LOADED default.
        add(x("glute.db_thrust", "Dumbbell hip thrust", Pattern.HINGE, Level.INTERMEDIATE, ExerciseKind.LOADED,
            primary = setOf(Region.GLUTES), secondary = setOf(Region.LEGS), equipment = any(db), setup = 30))
        // bb + Item.BENCH forms one two-item set. The explicit setup of 60 overrides the LOADED
        // default.
        add(x("glute.barbell_thrust", "Barbell hip thrust", Pattern.HINGE, Level.INTERMEDIATE, ExerciseKind.LOADED,
            primary = setOf(Region.GLUTES), secondary = setOf(Region.LEGS), equipment = any(bb + Item.BENCH), setup = 60))
        // Every "calf." entry records ANKLE as its only joint stress.
        add(x("calf.raise", "Calf raises", Pattern.CALF, Level.BEGINNER, ExerciseKind.BODYWEIGHT_REPS,
            primary = setOf(Region.LEGS), setup = 10, joints = setOf(BodyArea.ANKLE)))
        // This is the unilateral bodyweight step in the calf ladder.
        add(x("calf.sl_raise", "Single-leg calf raises", Pattern.CALF, Level.INTERMEDIATE, ExerciseKind.BODYWEIGHT_REPS,
            primary = setOf(Region.LEGS), unilateral = true, setup = 10, joints = setOf(BodyArea.ANKLE)))
        // any(db, kb) gives two one-item alternatives for the loaded calf raise.
        add(x("calf.weighted", "Weighted single-leg calf raises", Pattern.CALF, Level.INTERMEDIATE, ExerciseKind.LOADED,
            primary = setOf(Region.LEGS), equipment = any(db, kb), unilateral = true, setup = 30, joints = setOf(BodyArea.ANKLE)))
        // The three "curl." entries, in add order, are band, dumbbell, and cable or barbell.
        add(x("curl.band", "Band curl", Pattern.ELBOW_FLEXION, Level.BEGINNER, ExerciseKind.LOADED,
            primary = setOf(Region.ARMS), equipment = any(setOf(Item.BANDS)), setup = 30, joints = setOf(BodyArea.ELBOW)))
        // This entry has a single dumbbell alternative and ELBOW joint stress.
        add(x("curl.db", "Dumbbell curl", Pattern.ELBOW_FLEXION, Level.BEGINNER, ExerciseKind.LOADED,
            primary = setOf(Region.ARMS), equipment = any(db), setup = 30, joints = setOf(BodyArea.ELBOW)))
        // This is the first "hammer." entry. It comes through r, so it is DRAFT, and with no setup
        // its LOADED kind gives 30.
        add(r("hammer.rope", "Cable rope hammer curl", Pattern.ELBOW_FLEXION, Level.BEGINNER, ExerciseKind.LOADED,
            primary = setOf(Region.ARMS), equipment = any(setOf(Item.CABLE)), joints = setOf(BodyArea.ELBOW),
            cues = "Rope on a low cable, palms facing. Curl, elbows still, lower slowly.",
            origin = "Ladder extension (standard variation; not from the elite research)"))
        // The equipment, joints and derived setup are the same as for the rope version, except
        // that the equipment is a dumbbell instead of a cable.
        add(r("hammer.cross_body", "Cross-body hammer curl", Pattern.ELBOW_FLEXION, Level.BEGINNER, ExerciseKind.LOADED,
            primary = setOf(Region.ARMS), equipment = any(db), joints = setOf(BodyArea.ELBOW),
            cues = "Palm facing in, curl the dumbbell across towards the opposite shoulder. Alternate arms.",
            origin = "Ladder extension (standard variation; not from the elite research)"))
        // This is the last hammer entry. The ladder order is rope, cross-body, then standard
        // hammer curl.
        add(r("hammer.curl", "Hammer curl", Pattern.ELBOW_FLEXION, Level.BEGINNER, ExerciseKind.LOADED,
            primary = setOf(Region.ARMS), equipment = any(db), joints = setOf(BodyArea.ELBOW),
            cues = "Palms facing each other. Curl without swinging, lower slowly.",
            origin = "Bodybuilding practice (unverified in A1; standard accessory)"))
        // any(setOf(Item.CABLE), bb) gives two one-item alternatives: a cable set or a barbell
        // set.
        add(x("curl.cable", "Cable or barbell curl", Pattern.ELBOW_FLEXION, Level.BEGINNER, ExerciseKind.LOADED,
            primary = setOf(Region.ARMS), equipment = any(setOf(Item.CABLE), bb), setup = 30, joints = setOf(BodyArea.ELBOW)))
        // The triceps entries follow the same band, dumbbell, cable pattern as the curl entries.
        // They are all LOADED with a setup of 30.
        add(x("triceps.band", "Band triceps pushdown", Pattern.ELBOW_EXTENSION, Level.BEGINNER, ExerciseKind.LOADED,
            primary = setOf(Region.ARMS), equipment = any(setOf(Item.BANDS)), setup = 30, joints = setOf(BodyArea.ELBOW)))
        // Only this triceps entry adds SHOULDER joint stress to the ELBOW stress.
        add(x("triceps.db", "Dumbbell overhead triceps extension", Pattern.ELBOW_EXTENSION, Level.BEGINNER, ExerciseKind.LOADED,
            primary = setOf(Region.ARMS), equipment = any(db), setup = 30, joints = setOf(BodyArea.ELBOW, BodyArea.SHOULDER)))
        // This is the third triceps entry and ends the "triceps" ladder.
        add(x("triceps.cable", "Cable triceps pushdown", Pattern.ELBOW_EXTENSION, Level.BEGINNER, ExerciseKind.LOADED,
            primary = setOf(Region.ARMS), equipment = any(setOf(Item.CABLE)), setup = 30, joints = setOf(BodyArea.ELBOW)))
        // All three lateral entries have SHOULDER as their only primary region and their only
        // joint.
        add(x("lateral.band", "Band lateral raise", Pattern.SHOULDER_ABDUCTION, Level.BEGINNER, ExerciseKind.LOADED,
            primary = setOf(Region.SHOULDERS), equipment = any(setOf(Item.BANDS)), setup = 30, joints = setOf(BodyArea.SHOULDER)))
        // This is the middle "lateral." entry. It differs from the band version only in its
        // equipment.
        add(x("lateral.db", "Dumbbell lateral raise", Pattern.SHOULDER_ABDUCTION, Level.BEGINNER, ExerciseKind.LOADED,
            primary = setOf(Region.SHOULDERS), equipment = any(db), setup = 30, joints = setOf(BodyArea.SHOULDER)))
        // This entry ends the "lateral" ladder after the band and dumbbell versions.
        add(x("lateral.cable", "Cable lateral raise", Pattern.SHOULDER_ABDUCTION, Level.BEGINNER, ExerciseKind.LOADED,
            primary = setOf(Region.SHOULDERS), equipment = any(setOf(Item.CABLE)), setup = 30, joints = setOf(BodyArea.SHOULDER)))

        // ---- Drafts (Review.DRAFT) ----
        add(x("fly.towel", "Towel floor fly (smooth floor)", Pattern.CHEST_FLY, Level.INTERMEDIATE, ExerciseKind.BODYWEIGHT_REPS,
            primary = setOf(Region.CHEST), secondary = setOf(Region.SHOULDERS), setup = 10,
            joints = setOf(BodyArea.SHOULDER), review = Review.DRAFT))
        // In this section, review = Review.DRAFT is passed to x explicitly, which gives the same
        // status that r forces. Unlike r, these entries have no cues and no origin, so both stay
        // empty strings.
        add(x("fly.band", "Band chest fly", Pattern.CHEST_FLY, Level.BEGINNER, ExerciseKind.LOADED,
            primary = setOf(Region.CHEST), secondary = setOf(Region.SHOULDERS), equipment = any(setOf(Item.BANDS)), setup = 30,
            joints = setOf(BodyArea.SHOULDER), review = Review.DRAFT))
        // This entry has a single dumbbell alternative and is DRAFT.
        add(x("fly.db", "Dumbbell fly (floor or bench)", Pattern.CHEST_FLY, Level.BEGINNER, ExerciseKind.LOADED,
            primary = setOf(Region.CHEST), secondary = setOf(Region.SHOULDERS), equipment = any(db), setup = 30,
            joints = setOf(BodyArea.SHOULDER), review = Review.DRAFT))
        // This is the last "fly." entry, so it closes the chest-fly ladder.
        add(x("fly.cable", "Cable fly", Pattern.CHEST_FLY, Level.BEGINNER, ExerciseKind.LOADED,
            primary = setOf(Region.CHEST), secondary = setOf(Region.SHOULDERS), equipment = any(setOf(Item.CABLE)), setup = 30,
            joints = setOf(BodyArea.SHOULDER), review = Review.DRAFT))
        // This is the first "rear_delt." entry. The cuff entries added next have a different
        // prefix and join the "cuff" ladder instead.
        add(x("rear_delt.ytw", "Prone Y-T-W raises", Pattern.REAR_DELT, Level.BEGINNER, ExerciseKind.BODYWEIGHT_REPS,
            primary = setOf(Region.SHOULDERS), secondary = setOf(Region.BACK), setup = 10, review = Review.DRAFT))
        // This entry comes through r, so it is DRAFT. No setup is given and the kind is LOADED, so
        // setupSec is 30. noFailureLoad becomes noFailure.
        add(r("cuff.band_er", "Band external rotation", Pattern.REAR_DELT, Level.BEGINNER, ExerciseKind.LOADED,
            primary = setOf(Region.SHOULDERS), secondary = setOf(Region.BACK),
            equipment = any(setOf(Item.BANDS)), noFailureLoad = true, joints = setOf(BodyArea.SHOULDER),
            cues = "Elbow at your side, bent to 90\u00b0. Rotate the forearm outwards against the band, slowly back. Light: this is shoulder care.",
            origin = "Climbing antagonist work (Lattice, A15)"))
        // This entry is identical to the band version except for its id, name, cues and its CABLE
        // equipment set.
        add(r("cuff.cable_er", "Cable external rotation", Pattern.REAR_DELT, Level.BEGINNER, ExerciseKind.LOADED,
            primary = setOf(Region.SHOULDERS), secondary = setOf(Region.BACK),
            equipment = any(setOf(Item.CABLE)), noFailureLoad = true, joints = setOf(BodyArea.SHOULDER),
            cues = "Elbow at your side, bent to 90\u00b0. Rotate the forearm outwards, slowly back. Light weight.",
            origin = "Climbing antagonist work (Lattice, A15)"))
        // This entry is DRAFT through x's explicit review argument and has a BANDS alternative.
        add(x("rear_delt.band", "Band pull-apart", Pattern.REAR_DELT, Level.BEGINNER, ExerciseKind.LOADED,
            primary = setOf(Region.SHOULDERS), secondary = setOf(Region.BACK), equipment = any(setOf(Item.BANDS)), setup = 30, review = Review.DRAFT))
        // This is the dumbbell step of the "rear_delt" ladder, which runs Y-T-W, band, dumbbell,
        // cable.
        add(x("rear_delt.db", "Dumbbell reverse fly", Pattern.REAR_DELT, Level.BEGINNER, ExerciseKind.LOADED,
            primary = setOf(Region.SHOULDERS), secondary = setOf(Region.BACK), equipment = any(db), setup = 30, review = Review.DRAFT))
        // This entry ends the "rear_delt" ladder.
        add(x("rear_delt.cable", "Cable face pull", Pattern.REAR_DELT, Level.BEGINNER, ExerciseKind.LOADED,
            primary = setOf(Region.SHOULDERS), secondary = setOf(Region.BACK), equipment = any(setOf(Item.CABLE)), setup = 30, review = Review.DRAFT))
        // This entry has no equipment and is the only "door_row." entry, so its ladder has exactly
        // one member.
        add(x("door_row.frame", "Door-frame rows", Pattern.HORIZONTAL_PULL, Level.BEGINNER, ExerciseKind.BODYWEIGHT_REPS,
            primary = setOf(Region.BACK), secondary = setOf(Region.ARMS), setup = 10, review = Review.DRAFT))

        // primary has no default in x, so mobility entries pass emptySet() explicitly. No setup is
        // given and the kind is BODYWEIGHT_HOLD, so setupSec is 10.
        add(x("mobility.cat_cow", "Cat-cow flow", Pattern.MOBILITY, Level.BEGINNER, ExerciseKind.BODYWEIGHT_HOLD,
            primary = emptySet(), noFailureLoad = true, review = Review.DRAFT))
        // This entry is unilateral and has no setup, so setupSec is derived as 10.
        add(x("mobility.worlds_greatest", "World's greatest stretch", Pattern.MOBILITY, Level.BEGINNER, ExerciseKind.BODYWEIGHT_HOLD,
            primary = emptySet(), unilateral = true, noFailureLoad = true, review = Review.DRAFT))
        // This entry adds KNEE joint stress. All other fields follow the pattern of the mobility
        // entries around it.
        add(x("mobility.hip_90_90", "90/90 hip switches", Pattern.MOBILITY, Level.BEGINNER, ExerciseKind.BODYWEIGHT_HOLD,
            primary = emptySet(), noFailureLoad = true,
            joints = setOf(BodyArea.KNEE), review = Review.DRAFT))
        // This is the second unilateral mobility entry, after the world's greatest stretch.
        add(x("mobility.open_book", "Thoracic open book", Pattern.MOBILITY, Level.BEGINNER, ExerciseKind.BODYWEIGHT_HOLD,
            primary = emptySet(), unilateral = true, noFailureLoad = true, review = Review.DRAFT))
        // This entry has KNEE joint stress and no equipment.
        add(x("mobility.deep_squat", "Supported deep squat hold", Pattern.MOBILITY, Level.BEGINNER, ExerciseKind.BODYWEIGHT_HOLD,
            primary = emptySet(), noFailureLoad = true,
            joints = setOf(BodyArea.KNEE), review = Review.DRAFT))
        // This is the last "mobility." entry, so it closes the mobility ladder.
        add(x("mobility.child_pose", "Child's pose with slow breathing", Pattern.MOBILITY, Level.BEGINNER, ExerciseKind.BODYWEIGHT_HOLD,
            primary = emptySet(), noFailureLoad = true, review = Review.DRAFT))

        // ---- Draft variations with their own cues and origin ----
        add(r("lunge.reverse", "Reverse lunge", Pattern.SINGLE_LEG, Level.BEGINNER, ExerciseKind.BODYWEIGHT_REPS,
            primary = setOf(Region.LEGS, Region.GLUTES), unilateral = true, setup = 10,
            joints = setOf(BodyArea.KNEE),
            cues = "Step back, lower the back knee towards the floor, push through the front heel to return.",
            origin = "Rowing (British Rowing library, C9)"))
        // Three one-item alternatives here: bench, sturdy table and plyo box. This list is written
        // out in full rather than taken from the box list.
        add(r("lunge.step_up", "Step-up", Pattern.SINGLE_LEG, Level.BEGINNER, ExerciseKind.BODYWEIGHT_REPS,
            primary = setOf(Region.LEGS, Region.GLUTES), equipment = any(setOf(Item.BENCH), setOf(Item.STURDY_TABLE), setOf(Item.PLYO_BOX)),
            unilateral = true, setup = 10, joints = setOf(BodyArea.KNEE),
            cues = "Whole foot on a knee-height box. Drive up through that heel without pushing off the back foot; step down slowly.",
            origin = "Sprint and rugby S&C (C1, B14)"))
        // The explicit setup of 30 matches the LOADED default. any(db, kb) gives two alternatives.
        add(r("lunge.loaded", "Dumbbell or kettlebell reverse lunge", Pattern.SINGLE_LEG, Level.BEGINNER, ExerciseKind.LOADED,
            primary = setOf(Region.LEGS, Region.GLUTES), secondary = setOf(Region.CORE),
            equipment = any(db, kb), unilateral = true, setup = 30, joints = setOf(BodyArea.KNEE),
            cues = "Weights at your sides or held at the chest. Step back, lower under control, drive through the front heel.",
            origin = "Combat sports (UFC PI, B10); rowing (C9)"))
        // The pattern is HINGE, but the "hinge_load" prefix places this entry in the loaded-hinge
        // ladder. A single LEG_CURL set is required.
        add(r("hinge_load.leg_curl", "Machine leg curl", Pattern.HINGE, Level.BEGINNER, ExerciseKind.LOADED,
            primary = setOf(Region.LEGS), equipment = any(setOf(Item.LEG_CURL)), setup = 30,
            joints = setOf(BodyArea.KNEE),
            cues = "Pad just above the heels. Curl smoothly, pause, lower slowly.",
            origin = "Bodybuilding (most-used exercise, A1); sprint (C1)"))
        // The explicit 60 overrides the LOADED default. The joints are LOWER_BACK and KNEE.
        add(r("hinge_load.trap_bar", "Trap-bar deadlift", Pattern.HINGE, Level.INTERMEDIATE, ExerciseKind.LOADED,
            primary = setOf(Region.GLUTES, Region.LEGS), secondary = setOf(Region.BACK, Region.CORE),
            equipment = any(setOf(Item.TRAP_BAR)), setup = 60,
            joints = setOf(BodyArea.LOWER_BACK, BodyArea.KNEE),
            cues = "Stand in the middle of the bar. Hips back, chest up, grip the handles, push the floor away until you stand tall.",
            origin = "Rugby (World Rugby in-season week, B16); rowing (C7)"))
        // This entry has a BODYWEIGHT_HOLD kind and no equipment. setup = 10 matches the default
        // for that kind.
        add(r("core_var.bear_hold", "Bear plank hold", Pattern.CORE_ANTI_EXTENSION, Level.BEGINNER, ExerciseKind.BODYWEIGHT_HOLD,
            primary = setOf(Region.CORE), secondary = setOf(Region.SHOULDERS), setup = 10,
            joints = setOf(BodyArea.WRIST),
            cues = "On hands and toes, knees hovering an inch off the floor, back flat. Breathe and hold.",
            origin = "Gymnastics conditioning (A8)"))
        // This entry lists kettlebell and dumbbell alternatives, but its kind is BODYWEIGHT_REPS.
        // The default setup would therefore be 10 in any case.
        add(r("core_var.plank_drag", "Plank drag", Pattern.CORE_ANTI_EXTENSION, Level.INTERMEDIATE, ExerciseKind.BODYWEIGHT_REPS,
            primary = setOf(Region.CORE), secondary = setOf(Region.SHOULDERS), equipment = any(kb, db), setup = 10,
            joints = setOf(BodyArea.WRIST),
            cues = "High plank, weight beside one hand. Reach under and drag it across without twisting the hips. Alternate.",
            origin = "Combat sports (UFC PI, B10)"))
        // No setup is given and the kind is BODYWEIGHT_HOLD, so setupSec is 10. The equipment is a
        // single DIP_BARS set.
        add(r("lsit.tuck", "Tuck L-sit hold", Pattern.CORE_FLEXION, Level.INTERMEDIATE, ExerciseKind.BODYWEIGHT_HOLD,
            primary = setOf(Region.CORE), secondary = setOf(Region.ARMS), equipment = any(setOf(Item.DIP_BARS)),
            joints = setOf(BodyArea.WRIST, BodyArea.SHOULDER),
            cues = "Straight arms on the bars, shoulders pushed down. Lift the knees to the chest and hold.",
            origin = "Gymnastics (A8, A10)"))
        // The L-sit ladder holds this entry and the tuck hold, in that order.
        add(r("lsit.full", "L-sit hold", Pattern.CORE_FLEXION, Level.ADVANCED, ExerciseKind.BODYWEIGHT_HOLD,
            primary = setOf(Region.CORE), secondary = setOf(Region.ARMS, Region.LEGS), equipment = any(setOf(Item.DIP_BARS)),
            joints = setOf(BodyArea.WRIST, BodyArea.SHOULDER),
            cues = "Straight arms, shoulders down. Lift straight legs to hip height and hold.",
            origin = "Gymnastics (A8, A10)"))
        // The kind is BODYWEIGHT_HOLD, so the derived setup is 10 even though a dumbbell or
        // kettlebell is needed. The default depends only on the kind, not on the equipment.
        add(r("carry.suitcase", "Suitcase carry", Pattern.CARRY, Level.BEGINNER, ExerciseKind.BODYWEIGHT_HOLD,
            primary = setOf(Region.CORE), secondary = setOf(Region.ARMS, Region.BACK),
            equipment = any(db, kb), noFailureLoad = true,
            cues = "One heavy weight in one hand. Walk tall without leaning towards it. Swap hands each round.",
            origin = "Rugby (World Rugby, B16); strongman (B24)"))
        // Three one-item alternatives here: dumbbells, kettlebell or trap bar. setupSec is 10,
        // from the HOLD kind.
        add(r("carry.farmers", "Farmer's carry", Pattern.CARRY, Level.BEGINNER, ExerciseKind.BODYWEIGHT_HOLD,
            primary = setOf(Region.CORE), secondary = setOf(Region.ARMS, Region.BACK, Region.LEGS),
            equipment = any(db, kb, setOf(Item.TRAP_BAR)), noFailureLoad = true,
            cues = "A heavy weight in each hand. Stand tall, short quick steps, shoulders down.",
            origin = "Strongman (top event lift, B23); S&C coaches (B21)"))
        // This entry has a single SANDBAG alternative. With no setup argument, setupSec is again
        // 10.
        add(r("carry.sandbag", "Sandbag bear-hug carry", Pattern.CARRY, Level.BEGINNER, ExerciseKind.BODYWEIGHT_HOLD,
            primary = setOf(Region.CORE), secondary = setOf(Region.BACK, Region.ARMS, Region.LEGS),
            equipment = any(setOf(Item.SANDBAG)), noFailureLoad = true,
            cues = "Hug the bag high on the chest and walk tall.",
            origin = "Strongman and S&C coaches (B21, B23)"))
        // The impact is LOW. This and the other power entries all set noFailureLoad.
        add(r("power.mb_slam", "Medicine-ball slam", Pattern.POWER, Level.BEGINNER, ExerciseKind.BODYWEIGHT_REPS,
            primary = setOf(Region.CORE), secondary = setOf(Region.SHOULDERS, Region.BACK),
            equipment = any(setOf(Item.MEDICINE_BALL)), setup = 10, noFailureLoad = true,
            joints = setOf(BodyArea.SHOULDER, BodyArea.LOWER_BACK), impact = Impact.LOW,
            cues = "Lift the ball overhead, slam it down in front of your feet by bending at the hips, catch, repeat. Use a non-bouncing slam ball.",
            origin = "Combat sports (B1); gymnastics (A5)"))
        // setOf(Item.MEDICINE_BALL, Item.WALL) forms one two-item set. This differs from listing
        // the two items as separate alternatives.
        add(r("power.mb_chest_pass", "Medicine-ball chest pass", Pattern.POWER, Level.BEGINNER, ExerciseKind.BODYWEIGHT_REPS,
            primary = setOf(Region.CHEST), secondary = setOf(Region.ARMS, Region.SHOULDERS),
            equipment = any(setOf(Item.MEDICINE_BALL, Item.WALL)), setup = 10, noFailureLoad = true,
            joints = setOf(BodyArea.WRIST),
            cues = "Stand a stride from a solid wall. Throw the ball hard from the chest, catch, repeat.",
            origin = "Combat sports (Kostikiadis 2018, B1)"))
        // The kind is BODYWEIGHT_REPS despite the kettlebell, so the explicit 10 matches what
        // would be derived.
        add(r("power.kb_swing", "Kettlebell swing", Pattern.POWER, Level.INTERMEDIATE, ExerciseKind.BODYWEIGHT_REPS,
            primary = setOf(Region.GLUTES), secondary = setOf(Region.LEGS, Region.BACK, Region.CORE),
            equipment = any(kb), setup = 10, noFailureLoad = true, joints = setOf(BodyArea.LOWER_BACK),
            cues = "Hinge, not squat. Hike the bell back between the legs, snap the hips forward so it floats to chest height. Arms stay loose.",
            origin = "Gymnastics (A8); S&C coaches (B21)"))
        // This entry has no equipment and HIGH impact, with KNEE and ANKLE joint stress.
        add(r("power.broad_jump", "Broad jump", Pattern.POWER, Level.INTERMEDIATE, ExerciseKind.BODYWEIGHT_REPS,
            primary = setOf(Region.LEGS), secondary = setOf(Region.GLUTES), setup = 10, noFailureLoad = true,
            joints = setOf(BodyArea.KNEE, BodyArea.ANKLE), impact = Impact.HIGH,
            cues = "Swing the arms and jump forward as far as you can. Land softly on both feet, knees over toes, then walk back.",
            origin = "Sprint and jumps (C1); rugby (B14)"))
        // This entry has a single PLYO_BOX alternative and HIGH impact.
        add(r("power.box_jump", "Box jump", Pattern.POWER, Level.INTERMEDIATE, ExerciseKind.BODYWEIGHT_REPS,
            primary = setOf(Region.LEGS), secondary = setOf(Region.GLUTES),
            equipment = any(setOf(Item.PLYO_BOX)), setup = 10, noFailureLoad = true,
            joints = setOf(BodyArea.KNEE, BodyArea.ANKLE), impact = Impact.HIGH,
            cues = "Jump onto a box you can land on softly, stand tall, then step down. Never jump down.",
            origin = "Rugby (World Rugby, B16); sprint (C1)"))
        // This is the only ADVANCED "power." entry and the last in that ladder.
        add(r("power.plyo_pushup", "Plyometric push-up", Pattern.POWER, Level.ADVANCED, ExerciseKind.BODYWEIGHT_REPS,
            primary = setOf(Region.CHEST), secondary = setOf(Region.ARMS, Region.SHOULDERS), setup = 10, noFailureLoad = true,
            joints = setOf(BodyArea.WRIST, BodyArea.SHOULDER), impact = Impact.HIGH,
            cues = "Lower, then push hard enough for the hands to leave the floor. Land with soft elbows.",
            origin = "Combat sports (Kostikiadis 2018, B1)"))
        // The primary set is empty, as for every "metcon." entry.
        add(r("metcon.mountain_climber", "Mountain climbers", Pattern.CONDITIONING, Level.BEGINNER, ExerciseKind.BODYWEIGHT_REPS,
            primary = emptySet(), setup = 10, joints = setOf(BodyArea.WRIST), impact = Impact.LOW,
            cues = "High plank. Drive the knees towards the chest one at a time, hips level.",
            origin = "Bodyweight circuit (7-minute workout style, C20)"))
        // This entry has LOW impact and WRIST joint stress, the same as the mountain climbers.
        add(r("metcon.bear_crawl", "Bear crawl", Pattern.CONDITIONING, Level.BEGINNER, ExerciseKind.BODYWEIGHT_REPS,
            primary = emptySet(), setup = 10, joints = setOf(BodyArea.WRIST), impact = Impact.LOW,
            cues = "Hands and feet, knees just off the floor. Crawl forward and back with a flat back.",
            origin = "Gymnastics conditioning (A8)"))
        // This is the only metcon entry with HIGH impact, and it adds KNEE joint stress.
        add(r("metcon.burpee", "Burpees", Pattern.CONDITIONING, Level.INTERMEDIATE, ExerciseKind.BODYWEIGHT_REPS,
            primary = emptySet(), setup = 10, joints = setOf(BodyArea.WRIST, BodyArea.KNEE), impact = Impact.HIGH,
            cues = "Squat, hands down, jump or step the feet back, chest to floor, back up and a small jump.",
            origin = "Combat sports (burpee sit-out, UFC PI, B10)"))
        // This is the only entry that requires a SLED set. No joints argument is given, so
        // jointStress is empty.
        add(r("metcon.sled_push", "Sled push", Pattern.CONDITIONING, Level.BEGINNER, ExerciseKind.BODYWEIGHT_REPS,
            primary = emptySet(), equipment = any(setOf(Item.SLED)), setup = 10, impact = Impact.LOW,
            cues = "Hands on the posts, body leaning in, drive with short powerful steps.",
            origin = "Most-used strongman implement among S&C coaches (B21)"))

        // ---- Aerobic and interval work ----
        add(x("aerobic.walk", "Brisk walk", Pattern.CONDITIONING, Level.BEGINNER, ExerciseKind.DURATION,
            primary = emptySet(), impact = Impact.LOW))
        // The kind is DURATION, not LOADED, so the missing setup argument gives setupSec 10.
        add(x("aerobic.hill_walk", "Hill or incline walk", Pattern.CONDITIONING, Level.BEGINNER, ExerciseKind.DURATION,
            primary = emptySet(), impact = Impact.LOW))
        // This entry has a single CARDIO_MACHINE alternative, LOW impact and a derived setup of
        // 10.
        add(x("aerobic.machine", "Bike, rower or cross-trainer, steady", Pattern.CONDITIONING, Level.BEGINNER, ExerciseKind.DURATION,
            primary = emptySet(), equipment = any(setOf(Item.CARDIO_MACHINE)), impact = Impact.LOW))
        // This entry adds KNEE and ANKLE stress and HIGH impact, and is the only INTERMEDIATE
        // "aerobic." entry.
        add(x("aerobic.run", "Easy run", Pattern.CONDITIONING, Level.INTERMEDIATE, ExerciseKind.DURATION,
            primary = emptySet(),
            joints = setOf(BodyArea.KNEE, BodyArea.ANKLE), impact = Impact.HIGH))
        // The interval entries use the BODYWEIGHT_REPS kind rather than DURATION, which the steady
        // aerobic entries use.
        add(x("intervals.step", "Step-up or fast-march intervals", Pattern.CONDITIONING, Level.BEGINNER, ExerciseKind.BODYWEIGHT_REPS,
            primary = emptySet(), setup = 10, impact = Impact.LOW))
        // This entry uses the same single CARDIO_MACHINE alternative as the steady machine entry.
        add(x("intervals.machine", "Bike or rower intervals", Pattern.CONDITIONING, Level.INTERMEDIATE, ExerciseKind.BODYWEIGHT_REPS,
            primary = emptySet(), equipment = any(setOf(Item.CARDIO_MACHINE)), setup = 10, impact = Impact.LOW))
        // This is the only entry that requires a ROPE set. It has ANKLE stress and HIGH impact.
        add(x("intervals.rope", "Skipping-rope intervals", Pattern.CONDITIONING, Level.INTERMEDIATE, ExerciseKind.BODYWEIGHT_REPS,
            primary = emptySet(), equipment = any(setOf(Item.ROPE)), setup = 10,
            joints = setOf(BodyArea.ANKLE), impact = Impact.HIGH))
        // This is the last locally written entry. Only the Toning entries are appended after it.
        add(x("intervals.sprint", "Run or hill-sprint intervals", Pattern.CONDITIONING, Level.ADVANCED, ExerciseKind.BODYWEIGHT_REPS,
            primary = emptySet(), setup = 10,
            joints = setOf(BodyArea.KNEE, BodyArea.ANKLE), impact = Impact.HIGH))

        // ---- Toning and hip support (see Toning) ----
        addAll(Toning.exercises)
    }

    /**
     * The ladders are evaluated after exercises is complete. Each ladder() call scans the whole
     * list. The order of this list is the order of the ladders. confidence = true is set only for
     * "handstand". The ids "toning", "ring", "studio_cardio" and "stretch" match no entry written
     * above, so their members can come only from Toning.exercises.
     */
    val ladders: List<LibraryLadder> = listOf(
        ladder("handstand", "Handstand press", confidence = true),
        ladder("dips", "Dips"),
        ladder("pull", "Chin-ups and pull-ups"),
        ladder("row", "Rows"),
        ladder("pushup", "Push-ups"),
        ladder("squat", "Squats"),
        ladder("hinge", "Hinge (deadlift)"),
        ladder("abs", "Abs"),
        ladder("core", "Core (floor)"),
        ladder("bench", "Bench press", byEquipment = true),
        ladder("ohp", "Overhead press", byEquipment = true),
        ladder("squat_load", "Loaded squat", byEquipment = true),
        ladder("row_load", "Loaded row", byEquipment = true),
        ladder("pulldown", "Pulldown", byEquipment = true),
        ladder("glute", "Glute bridge and hip thrust"),
        ladder("calf", "Calf raises"),
        ladder("curl", "Biceps curl", byEquipment = true),
        ladder("triceps", "Triceps extension", byEquipment = true),
        ladder("lateral", "Lateral raise", byEquipment = true),
        ladder("fly", "Chest fly", byEquipment = true),
        ladder("rear_delt", "Rear delts", byEquipment = true),
        ladder("door_row", "Door-frame rows"),
        ladder("incline", "Incline press", byEquipment = true),
        ladder("kb_press", "Kettlebell press", byEquipment = true),
        ladder("squat_var", "Squat variations", byEquipment = true),
        ladder("row_var", "Row variations", byEquipment = true),
        ladder("straight_arm", "Straight-arm pulldown", byEquipment = true),
        ladder("hammer", "Hammer curl", byEquipment = true),
        ladder("cuff", "Shoulder care", byEquipment = true),
        ladder("lunge", "Lunges and step-ups", byEquipment = true),
        ladder("hinge_load", "Loaded hinge", byEquipment = true),
        ladder("core_var", "Core variations", byEquipment = true),
        ladder("lsit", "L-sit"),
        ladder("carry", "Carries", byEquipment = true),
        ladder("power", "Power", byEquipment = true),
        ladder("metcon", "Conditioning moves", byEquipment = true),
        ladder("mobility", "Mobility", byEquipment = true),
        ladder("aerobic", "Steady cardio"),
        ladder("intervals", "Interval cardio"),
        ladder("toning", "Core and hip support", byEquipment = true),
        ladder("ring", "Pilates ring", byEquipment = true),
        ladder("studio_cardio", "Low-impact cardio machines", byEquipment = true),
        ladder("stretch", "Cool-down stretches", byEquipment = true),
    )

    /**
     * The Library is created on first access, when both lists are already built. The Kotlin lazy
     * default is synchronised, so concurrent first reads construct it only once.
     */
    val library by lazy { Library(exercises, ladders) }

    // -- builders -------------------------------------------------------------------------

    private fun any(vararg sets: Set<Item>): List<Set<Item>> = sets.toList()

    /** The ladder id is the part of the exercise id before the first dot. Without an explicit
     *  setup time, loaded exercises get 30 seconds and everything else 10. */
    private fun x(
        id: String,
        name: String,
        pattern: Pattern,
        level: Level,
        kind: ExerciseKind,
        primary: Set<Region>,
        secondary: Set<Region> = emptySet(),
        equipment: List<Set<Item>> = emptyList(),
        unilateral: Boolean = false,
        confidenceLadder: Boolean = false,
        noFailureLoad: Boolean = false,
        inverted: Boolean = false,
        joints: Set<BodyArea> = emptySet(),
        impact: Impact = Impact.NONE,
        setup: Int? = null,
        review: Review = Review.CURRENT_BUILD,
        cues: String = "",
        origin: String = "",
    ) = LibraryExercise(
        id = id, name = name, pattern = pattern, primary = primary, secondary = secondary,
        equipment = equipment, level = level, kind = kind, unilateral = unilateral,
        ladderId = id.substringBefore('.'),
        needsConfidence = confidenceLadder, noFailure = noFailureLoad, inverted = inverted,
        jointStress = joints, impact = impact, setupSec = setup ?: if (kind == ExerciseKind.LOADED) 30 else 10,
        cues = cues, review = review, origin = origin,
    )

    /** Shorthand for a draft entry: always DRAFT, always carries its own cues and origin, and is
     *  never a confidence ladder or inverted. */
    private fun r(
        id: String,
        name: String,
        pattern: Pattern,
        level: Level,
        kind: ExerciseKind,
        primary: Set<Region>,
        secondary: Set<Region> = emptySet(),
        equipment: List<Set<Item>> = emptyList(),
        unilateral: Boolean = false,
        noFailureLoad: Boolean = false,
        joints: Set<BodyArea> = emptySet(),
        impact: Impact = Impact.NONE,
        setup: Int? = null,
        cues: String,
        origin: String,
    ) = x(
        id = id, name = name, pattern = pattern, level = level, kind = kind, primary = primary,
        secondary = secondary, equipment = equipment, unilateral = unilateral, noFailureLoad = noFailureLoad,
        joints = joints, impact = impact, setup = setup,
        review = Review.DRAFT, cues = cues, origin = origin,
    )

    /**
     * Membership is exact string equality on ladderId, and the members keep the order of the
     * exercises list. For example, ladder("dips", "Dips") yields dips.bench_bent,
     * dips.bench_straight, dips.bar_neg, dips.bar and dips.weighted. A prefix that matches nothing
     * gives an empty member list, with no error raised.
     */
    private fun ladder(id: String, name: String, confidence: Boolean = false, byEquipment: Boolean = false) =
        LibraryLadder(id, name, exercises.filter { it.ladderId == id }.map { it.id }, confidence, byEquipment)
}
