/*
 * Holds a fixed catalogue of warm-up drills keyed by id, and a table from ladder id to drill ids
 * in priority order. forLadders builds a day's list from both maps. It puts march first, then
 * takes drills round by round across the requested ladders, removes repeats, caps the count and
 * resolves ids to Drill objects. drill, all and mapping give read access to the same two maps,
 * which this object never modifies after building them.
 */
package app.ascend.engine

object WarmupLibrary {

    /**
     * associateBy keys each drill by its id, so a repeated id would keep only the last entry. Some
     * entries leave out the final argument and take Drill's default for it. The "march" entry has
     * to be present, because forLadders always puts that id first and drops any id it cannot find
     * here without raising an error.
     */
    private val drills: Map<String, Drill> = listOf(
        Drill(
            "march", "March or jog on the spot", "60 seconds",
            listOf("Stand tall and lift your knees to hip height, one after the other.", "Swing your arms as you go.", "Speed up for the last 20 seconds."),
            "Raises your heart rate and body temperature. You should feel warm and breathe a bit faster, not be out of breath.",
            60,
        ),
        Drill(
            "arm_circles", "Arm circles", "10 forwards, 10 backwards",
            listOf("Stand with your arms straight out to the sides.", "Draw small circles with your hands, then make them bigger.", "Change direction halfway."),
            "Loosens the shoulders before pushing or pulling.", 30,
        ),
        Drill(
            "wrist_prep", "Wrist circles and rocks", "About 40 seconds",
            listOf("Kneel on all fours with your hands under your shoulders, fingers pointing forwards.", "Slowly rock your weight forwards over your hands, then back. Do 10 rocks.", "Sit back and circle your wrists 10 times each way."),
            "Your wrists take your bodyweight in dips, push-ups and pike work. Cold wrists get sore.",
        ),
        Drill(
            "scap_pushup", "Scapular push-ups", "10 slow reps",
            listOf("Get into a push-up position with your arms straight. Knees down is fine.", "Keep your elbows straight. Let your chest sink a few centimetres so your shoulder blades come together.", "Push the floor away so your upper back rounds slightly. That is one rep."),
            "Wakes up the muscles that hold your shoulder blades in place when you push.",
        ),
        Drill(
            "dead_hang", "Dead hang", "20 seconds",
            listOf("Grab the bar with your hands shoulder-width apart.", "Lift your feet or bend your knees so you hang with straight arms.", "Relax and breathe. Let go if your grip starts to slip."),
            "Gently stretches the shoulders and warms up your grip for chin-ups.", 20,
        ),
        Drill(
            "scap_pull", "Scapular pulls", "8 slow reps",
            listOf("Hang from the bar with straight arms.", "Without bending your elbows, pull your shoulders down away from your ears. Your body rises a few centimetres.", "Lower slowly back to a relaxed hang."),
            "Teaches the first part of every pull-up and protects your shoulders.",
        ),
        Drill(
            "squeeze", "Shoulder blade squeezes", "10 reps, 2-second hold",
            listOf("Stand tall with your elbows bent at your sides, hands in front of you.", "Pull your elbows back and squeeze your shoulder blades together.", "Hold 2 seconds, then relax."),
            "Switches on the upper back muscles that do the work in rows.",
        ),
        Drill(
            "leg_swings", "Leg swings", "10 per leg",
            listOf("Hold a wall or chair for balance.", "Swing one leg forwards and backwards like a pendulum, relaxed.", "Go a little higher each time. Then swap legs."),
            "Loosens the hips and hamstrings before squats and hinges.",
        ),
        Drill(
            "slow_squat", "Slow practice squats", "10 reps",
            listOf("Feet shoulder-width apart, toes slightly out.", "Sit down slowly as if onto a low chair, half depth at first.", "Go a little deeper on each rep, then stand up."),
            "Rehearses the movement and warms the knees and hips.",
        ),
        Drill(
            "ankle_rocks", "Ankle rocks", "10 per side",
            listOf("Stand facing a wall, one foot a hand's length from it.", "Bend that knee forwards to touch the wall, heel stays down.", "Come back and repeat, then swap feet."),
            "Stiff ankles make squats tip forwards. This frees them up.",
        ),
        Drill(
            "hip_hinge", "Good mornings (no weight)", "10 slow reps",
            listOf("Stand with your hands on your hips and your knees slightly bent.", "Push your hips back, as if closing a car door with your bum. Keep your back flat.", "Stop when you feel a stretch at the back of your thighs, then stand up by squeezing your glutes."),
            "Practises the hinge so your lower back stays flat when it counts.",
        ),
        Drill(
            "glute_bridge", "Glute bridges", "10 reps",
            listOf("Lie on your back, knees bent, feet flat on the floor.", "Push through your heels and lift your hips until your body is straight from knees to shoulders.", "Squeeze your glutes for 1 second at the top, then lower."),
            "Wakes up the glutes, the main engine of the deadlift.", 30,
        ),
        Drill(
            "cat_cow", "Cat-cow", "8 slow reps",
            listOf("Get on all fours, hands under shoulders, knees under hips.", "Breathe out and round your back up towards the ceiling, chin to chest.", "Breathe in and let your belly sink while you look forwards."),
            "Moves your spine gently before ab work.", 30,
        ),
        Drill(
            "plank", "Forearm plank", "20 seconds",
            listOf("Rest on your forearms and toes, elbows under your shoulders.", "Make a straight line from head to heels. Don't let your hips sag.", "Squeeze your glutes and brace as if someone is about to poke your stomach."),
            "Switches on the core so it is ready to work.", 20,
        ),
    ).associateBy { it.id }

    /**
     * A ladder id that is not a key here adds no drills. Every drill id listed must match a key in
     * drills, or forLadders drops it after the cap is applied. Several ladders share lists and
     * drills on purpose, and the set in forLadders collapses the overlap.
     */
    private val forLadder: Map<String, List<String>> = mapOf(
        // Priority within a ladder decides which drill survives the cap.
        "handstand" to listOf("wrist_prep", "arm_circles", "scap_pushup"),
        "dips" to listOf("wrist_prep", "scap_pushup", "arm_circles"),
        "pushup" to listOf("wrist_prep", "scap_pushup", "arm_circles"),
        "pull" to listOf("arm_circles", "dead_hang", "scap_pull"),
        "row" to listOf("arm_circles", "squeeze"),
        "squat" to listOf("leg_swings", "ankle_rocks", "slow_squat"),
        "hinge" to listOf("leg_swings", "hip_hinge", "glute_bridge"),
        "abs" to listOf("cat_cow", "plank"),
        "core" to listOf("cat_cow", "plank"),
        "bench" to listOf("wrist_prep", "scap_pushup", "arm_circles"),
        "ohp" to listOf("wrist_prep", "arm_circles", "scap_pushup"),
        "triceps" to listOf("arm_circles"),
        "lateral" to listOf("arm_circles"),
        "row_load" to listOf("arm_circles", "squeeze"),
        "pulldown" to listOf("arm_circles", "scap_pull"),
        "curl" to listOf("arm_circles"),
        "squat_load" to listOf("leg_swings", "ankle_rocks", "slow_squat"),
        "glute" to listOf("glute_bridge", "hip_hinge"),
        "calf" to listOf("ankle_rocks"),
        // Conditioning ladders.
        "aerobic" to listOf("leg_swings", "ankle_rocks"),
        "intervals" to listOf("leg_swings", "ankle_rocks", "slow_squat"),
    )

    /**
     * Returns null for an id that is not in the catalogue.
     */
    fun drill(id: String): Drill? = drills[id]

    /** Every drill in the library. */
    val all: List<Drill>
        get() = drills.values.toList()

    /** The raw ladder->drill-ids mapping. */
    val mapping: Map<String, List<String>>
        get() = forLadder

    /**
     * The short warm-up for a day's ladders: always march first, then round-robin across
     * the ladders' drill lists. Capped at march plus [maxDrills] drills.
     */
    fun forLadders(ladderIds: List<String>, maxDrills: Int = 5): List<Drill> {
        // LinkedHashSet keeps insertion order and ignores repeats, so a drill shared by several
        // ladders appears once, at the place where it was first reached.
        val ids = LinkedHashSet<String>()
        // Added before any ladder drills so it always sits at index 0 and is never cut by the cap.
        ids.add("march")
        // Unknown ladder ids are dropped here, so an empty or entirely unknown input produces
        // march alone. distinct only avoids walking a repeated ladder twice. The set would ignore
        // its drills anyway, so the result is the same.
        val lists = ladderIds.distinct().mapNotNull { forLadder[it] }
        // The longest list sets the number of rounds. With no lists this is 0 and the loop is
        // skipped.
        val depth = lists.maxOfOrNull { it.size } ?: 0
        // Round i takes the i-th drill of each ladder in request order, and getOrNull skips lists
        // that are already used up. Example with "pull" then "squat": round 0 adds arm_circles and
        // leg_swings, round 1 adds dead_hang and ankle_rocks, and round 2 adds scap_pull and
        // slow_squat. Together with march that makes seven ids, so the lower-priority drills of
        // every ladder land at the end.
        for (i in 0 until depth) {
            for (list in lists) list.getOrNull(i)?.let { ids.add(it) }
        }
        // The cap adds one place for march. With maxDrills 5 the first six ids are kept, so
        // slow_squat from the example above is dropped, and with maxDrills 0 only march remains. A
        // negative value makes take throw IllegalArgumentException. Ids missing from drills are
        // removed after the cut and not replaced, so the list can come out shorter than the cap.
        return ids.take(maxDrills + 1).mapNotNull { drills[it] }
    }
}
