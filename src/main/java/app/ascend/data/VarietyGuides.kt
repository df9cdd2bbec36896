/*
 * Holds a fixed, in-memory catalogue of written coaching text for exercises, built as one
 * read-only map from dotted exercise ids to Guide records. Each Guide is filled by named
 * arguments: a muscle summary, ordered setup and step lists that read as a sequence, a breathing
 * cue, a list of common mistakes, and an easier and a harder variant. Some entries leave out the
 * safety argument, so that parameter must have a default in Guide. The two jump entries share one
 * private constant for their safety note; other entries with safety text carry their own wording.
 * The map is exposed through Kotlin's read-only Map type, and the object is initialised on first
 * access.
 */
package app.ascend.data

// Plain-language do's, don'ts and intensity workarounds for the variety
// exercises, keyed by exercise id.
object VarietyGuides {

    // Shared safety note for the jump exercises.
    private const val JUMP_SAFETY =
        "Jumps are high impact. Skip them if you have knee, ankle or pelvic-floor " +
        "problems, and stop if anything hurts."

    /**
     * Built once, when the object is first touched, with mapOf, which keeps entries in the order
     * written here, so iterating the map yields them in this order. Looking up with all[id] gives
     * null for any id not listed, so code reading a guide must handle a missing one. Keys must
     * stay unique: mapOf does not reject a repeated key, and a later entry with the same id
     * silently replaces the earlier one. Ids follow a group.variant pattern, such as lunge.reverse
     * and lunge.step_up, but entries are not kept together by group, so incline.db and
     * incline.barbell sit far apart.
     */
    val all: Map<String, Guide> = mapOf(
        "incline.db" to Guide(
            muscles = "Upper chest, front of the shoulders, triceps",
            setup = listOf(
                "Set an adjustable bench to a low incline, about 30 to 45 degrees.",
                "Sit back with a dumbbell on each thigh, then lie back and bring them up to your chest.",
                "Feet flat on the floor, shoulder blades squeezed together and down.",
            ),
            steps = listOf(
                "Press both dumbbells up until your arms are straight above your upper chest.",
                "Lower them slowly (about 2 seconds) to the sides of your upper chest.",
                "Keep your elbows at about 45 degrees from your body, not straight out to the sides.",
                "Press up and slightly in, without clanking the dumbbells together.",
            ),
            breathing = "Breathe in as you lower, out as you press.",
            mistakes = listOf(
                "Setting the bench too steep, which turns it into a shoulder press.",
                "Elbows flaring out wide, which strains the shoulders.",
                "Bouncing the dumbbells off the chest.",
            ),
            easier = "Lighter dumbbells, or a flatter bench.",
            harder = "Slow the lowering to 3 seconds, or pause for a second at the bottom.",
        ),
        "kb_press.half_kneeling" to Guide(
            muscles = "Shoulders, triceps, core",
            setup = listOf(
                "Kneel on one knee on a mat, the other foot flat in front. Both knees bent to about 90 degrees.",
                "Hold the kettlebell (or a dumbbell) at the shoulder on the same side as the knee that is down.",
                "Squeeze the glute of the down leg and tuck your ribs down.",
            ),
            steps = listOf(
                "Press the weight straight up until your arm is straight, biceps next to your ear.",
                "Do not lean away from the weight.",
                "Lower slowly back to the shoulder.",
                "Do all the reps, then switch sides.",
            ),
            breathing = "Breathe in at the shoulder, out as you press.",
            mistakes = listOf(
                "Arching the lower back to get the weight up.",
                "Leaning sideways away from the weight.",
                "Letting the wrist bend back. Keep it straight, knuckles to the ceiling.",
            ),
            easier = "A lighter weight, or press from standing with both feet down.",
            harder = "A heavier weight, or hold the kettlebell upside down (bottom up) for grip and control.",
            safety = "Skip it if pressing overhead pinches or hurts the shoulder.",
        ),
        "squat_var.sandbag" to Guide(
            muscles = "Thighs, glutes, upper back, core",
            setup = listOf(
                "Stand with your feet a little wider than your hips, toes turned out slightly.",
                "Lift the sandbag and hug it high against your chest, elbows tucked under it.",
            ),
            steps = listOf(
                "Sit down between your heels, keeping your chest up and the bag tight to you.",
                "Go as low as you can with a flat back, ideally thighs level with the floor.",
                "Drive through your whole foot to stand up tall.",
            ),
            breathing = "Big breath in and brace before you go down, out as you stand.",
            mistakes = listOf(
                "Letting the bag slide down so your back rounds.",
                "Knees caving inwards. Push them out over your toes.",
                "Heels lifting off the floor.",
            ),
            easier = "A lighter bag, or squat to a bench behind you.",
            harder = "A heavier bag, or pause for 2 seconds at the bottom.",
        ),
        "squat_var.leg_press" to Guide(
            muscles = "Thighs, glutes",
            setup = listOf(
                "Sit in the machine with your back and hips flat against the pad.",
                "Place your feet hip-width apart in the middle of the plate.",
                "Push the plate up, then release the safety handles.",
            ),
            steps = listOf(
                "Bend your knees and lower the plate slowly until your knees are at about 90 degrees.",
                "Keep your lower back pressed into the pad. Stop before your hips start to lift.",
                "Push through your whole foot to straighten your legs, without locking the knees hard.",
                "Put the safety handles back on when you finish.",
            ),
            breathing = "Breathe in as you lower, out as you press.",
            mistakes = listOf(
                "Lowering so far that the lower back rounds off the pad.",
                "Knees caving inwards.",
                "Snapping the knees straight at the top.",
            ),
            easier = "Less weight and a smaller range.",
            harder = "More weight, or one leg at a time.",
        ),
        "squat_var.front" to Guide(
            muscles = "Thighs, glutes, upper back, core",
            setup = listOf(
                "Set the bar in a rack at about chest height.",
                "Step under it so it rests on the front of your shoulders, close to your throat.",
                "Fingertips under the bar just outside your shoulders, elbows pointing forward and high.",
                "Lift the bar out, step back and set your feet about shoulder-width apart.",
            ),
            steps = listOf(
                "Keep your elbows high and sit straight down between your heels.",
                "Go as low as you can while your chest stays up.",
                "Drive up through your whole foot, leading with your elbows.",
            ),
            breathing = "Big breath in and brace at the top, hold it on the way down, breathe out as you finish standing.",
            mistakes = listOf(
                "Elbows dropping, so the bar rolls forward.",
                "Rounding the upper back.",
                "Squatting without safety bars set.",
            ),
            easier = "A goblet squat with a dumbbell or kettlebell.",
            harder = "More weight, or pause for 2 seconds at the bottom.",
            safety = "Set the rack's safety bars just below your lowest point.",
        ),
        "row_var.chest_supported" to Guide(
            muscles = "Upper and middle back, rear shoulders, biceps",
            setup = listOf(
                "Set a bench to a low incline and lie face down on it, chest on the pad.",
                "Let a dumbbell hang straight down from each hand, palms facing each other.",
            ),
            steps = listOf(
                "Pull both dumbbells up towards your lower ribs, elbows close to your body.",
                "Squeeze your shoulder blades together at the top.",
                "Lower slowly until your arms are straight.",
            ),
            breathing = "Out as you pull, in as you lower.",
            mistakes = listOf(
                "Lifting your chest off the bench to swing the weight.",
                "Shrugging your shoulders up to your ears.",
                "Cutting the lowering short.",
            ),
            easier = "Lighter dumbbells.",
            harder = "Pause for 2 seconds at the top of each rep.",
        ),
        "row_var.bench_pull" to Guide(
            muscles = "Upper and middle back, rear shoulders, biceps",
            setup = listOf(
                "Lie face down on a high, flat bench with your chin just past the end.",
                "A loaded barbell sits on the floor or on blocks under the bench.",
                "Grip the bar a little wider than shoulder-width.",
            ),
            steps = listOf(
                "Pull the bar up until it touches the underside of the bench.",
                "Pause for a moment and squeeze your shoulder blades together.",
                "Lower under control until your arms are straight.",
            ),
            breathing = "Out as you pull, in as you lower.",
            mistakes = listOf(
                "Lifting your head and chest off the bench.",
                "Jerking the bar up instead of pulling smoothly.",
            ),
            easier = "A chest-supported dumbbell row.",
            harder = "More weight, or a 3-second lowering.",
        ),
        "straight_arm.pulldown" to Guide(
            muscles = "Lats (the wide back muscles), core",
            setup = listOf(
                "Attach a straight bar or rope to a high cable, or anchor a band above head height.",
                "Step back, hinge forward slightly at the hips, and hold the handle with straight arms in front of you at head height.",
                "A slight bend in the elbows, shoulders down away from the ears.",
            ),
            steps = listOf(
                "Keep your arms long and sweep the handle down in an arc to your thighs.",
                "Feel your back doing the work, not your arms.",
                "Let it rise slowly back to head height.",
            ),
            breathing = "Out as you pull down, in as it rises.",
            mistakes = listOf(
                "Bending the elbows so it turns into a pushdown.",
                "Leaning your bodyweight into it.",
                "Letting the shoulders shrug up at the top.",
            ),
            easier = "A lighter weight or band.",
            harder = "Pause for 2 seconds at the thighs.",
        ),
        "hammer.curl" to Guide(
            muscles = "Biceps, forearms",
            setup = listOf(
                "Stand tall with a dumbbell in each hand at your sides, palms facing your thighs.",
                "Elbows tucked in at your sides.",
            ),
            steps = listOf(
                "Curl the dumbbells up, keeping your palms facing each other.",
                "Keep your elbows still at your sides.",
                "Lower slowly (about 2 seconds) until your arms are straight.",
            ),
            breathing = "Out as you curl, in as you lower.",
            mistakes = listOf(
                "Swinging your body to lift the weight.",
                "Elbows drifting forward.",
                "Dropping the weight instead of lowering it.",
            ),
            easier = "Lighter dumbbells, or one arm at a time.",
            harder = "Slow the lowering to 3 seconds.",
        ),
        "cuff.band_er" to Guide(
            muscles = "Rotator cuff (the small muscles that keep the shoulder stable), rear shoulder",
            setup = listOf(
                "Anchor a light band at elbow height, to the side of you.",
                "Stand side-on and hold the band in the hand further from the anchor.",
                "Elbow tucked at your side and bent to 90 degrees. A rolled towel between elbow and side helps.",
            ),
            steps = listOf(
                "Keeping the elbow pinned, rotate your forearm outwards, away from your stomach.",
                "Go only as far as is comfortable.",
                "Return slowly.",
                "Do all the reps, then switch sides.",
            ),
            breathing = "Breathe normally.",
            mistakes = listOf(
                "Using a heavy band. This is light, controlled work.",
                "Letting the elbow drift away from the side.",
                "Twisting the body to move the band.",
            ),
            easier = "A lighter band, or a smaller range.",
            harder = "A slightly firmer band, or a 3-second return.",
        ),
        "cuff.cable_er" to Guide(
            muscles = "Rotator cuff, rear shoulder",
            setup = listOf(
                "Set a cable handle at elbow height and stand side-on to the machine.",
                "Hold the handle in the hand further from the machine.",
                "Elbow tucked at your side and bent to 90 degrees.",
            ),
            steps = listOf(
                "Keeping the elbow pinned, rotate your forearm outwards.",
                "Return slowly.",
                "Do all the reps, then switch sides.",
            ),
            breathing = "Breathe normally.",
            mistakes = listOf(
                "Using too much weight.",
                "Letting the elbow leave the side.",
            ),
            easier = "Lighter weight, or use a band instead.",
            harder = "A 3-second return.",
        ),
        "lunge.reverse" to Guide(
            muscles = "Thighs, glutes",
            setup = listOf(
                "Stand tall with your feet hip-width apart, hands on your hips or in front of you.",
            ),
            steps = listOf(
                "Take a big step backwards with one foot.",
                "Lower your back knee towards the floor until both knees are at about 90 degrees.",
                "Push through the front heel to bring the back foot forward and stand tall.",
                "Alternate legs, or do all reps on one side and then switch.",
            ),
            breathing = "Breathe in as you step back, out as you stand.",
            mistakes = listOf(
                "Front knee caving inwards.",
                "Leaning far forward.",
                "Banging the back knee on the floor.",
            ),
            easier = "A shorter step and a smaller dip, or hold a wall for balance.",
            harder = "Hold dumbbells (the loaded reverse lunge).",
        ),
        "lunge.step_up" to Guide(
            muscles = "Thighs, glutes",
            setup = listOf(
                "Stand facing a sturdy bench or box about knee height. Make sure it will not slide.",
                "Put one whole foot on top.",
            ),
            steps = listOf(
                "Drive up through the heel on the box until you stand tall on it.",
                "Do not push off with the foot on the floor.",
                "Step back down slowly with the same foot you stepped up with last.",
                "Do all the reps, then switch legs.",
            ),
            breathing = "Out as you step up, in as you step down.",
            mistakes = listOf(
                "Bouncing off the bottom foot.",
                "Front knee caving inwards.",
                "Dropping down instead of stepping down under control.",
            ),
            easier = "A lower step.",
            harder = "Hold dumbbells, or use a higher box.",
        ),
        "lunge.loaded" to Guide(
            muscles = "Thighs, glutes, core",
            setup = listOf(
                "Stand tall holding a dumbbell in each hand at your sides, or one kettlebell at your chest.",
            ),
            steps = listOf(
                "Take a big step backwards.",
                "Lower your back knee towards the floor until both knees are at about 90 degrees.",
                "Push through the front heel to stand tall again.",
                "Alternate legs, or do all reps on one side and then switch.",
            ),
            breathing = "Breathe in as you step back, out as you stand.",
            mistakes = listOf(
                "Front knee caving inwards.",
                "Leaning far forward with the weights.",
                "Rushing so you lose balance.",
            ),
            easier = "Lighter weights, or no weights.",
            harder = "Heavier weights, or pause for a second at the bottom.",
        ),
        "hinge_load.leg_curl" to Guide(
            muscles = "Hamstrings (back of the thighs)",
            setup = listOf(
                "Adjust the machine so your knees line up with its pivot point.",
                "The ankle pad sits just above your heels.",
                "Hold the handles to keep your hips still.",
            ),
            steps = listOf(
                "Curl your heels towards your bottom in a smooth movement.",
                "Pause for a moment.",
                "Lower slowly until your legs are almost straight.",
            ),
            breathing = "Out as you curl, in as you lower.",
            mistakes = listOf(
                "Lifting the hips to swing the weight.",
                "Letting the weight drop back.",
            ),
            easier = "Less weight.",
            harder = "Slow the lowering to 3 to 4 seconds.",
        ),
        "hinge_load.trap_bar" to Guide(
            muscles = "Glutes, thighs, hamstrings, back, grip",
            setup = listOf(
                "Stand in the middle of the trap (hex) bar, feet hip-width apart.",
                "Push your hips back and bend your knees to reach the handles. Grip them in the middle.",
                "Chest up, back flat, shoulders pulled down.",
            ),
            steps = listOf(
                "Push the floor away with your legs and stand up tall.",
                "Finish with your hips straight, without leaning back.",
                "Lower by pushing the hips back first, then bending the knees, until the plates touch the floor.",
            ),
            breathing = "Big breath in and brace before each lift, out at the top.",
            mistakes = listOf(
                "Rounding the lower back.",
                "Jerking the bar off the floor. Take the slack out first.",
                "Leaning back at the top.",
            ),
            easier = "Less weight, or lift from raised handles.",
            harder = "More weight, as long as your back stays flat.",
            safety = "Stop if you feel pain in your lower back.",
        ),
        "core_var.bear_hold" to Guide(
            muscles = "Core, shoulders, thighs",
            setup = listOf(
                "Kneel on all fours, hands under shoulders and knees under hips.",
                "Tuck your toes under.",
            ),
            steps = listOf(
                "Lift your knees about 2 to 3 centimetres off the floor.",
                "Keep your back flat, as if a cup of water were balanced on it.",
                "Hold for the time, breathing steadily.",
                "Lower your knees gently to finish.",
            ),
            breathing = "Slow, steady breaths. Do not hold your breath.",
            mistakes = listOf(
                "Hips rising high.",
                "Lifting the knees too far.",
                "Holding your breath.",
            ),
            easier = "Shorter holds.",
            harder = "Lift one hand off the floor for a moment, then the other.",
        ),
        "core_var.plank_drag" to Guide(
            muscles = "Core (especially the sides), shoulders",
            setup = listOf(
                "Get into a high plank on your hands, feet a little wider than hip-width.",
                "Place a kettlebell or dumbbell just outside one hand.",
            ),
            steps = listOf(
                "Reach under your body with the other hand and drag the weight across to the other side.",
                "Keep your hips level and still. Do not twist.",
                "Swap hands and drag it back.",
            ),
            breathing = "Breathe out as you drag.",
            mistakes = listOf(
                "Hips rocking side to side.",
                "Hips sagging or rising high.",
                "Feet too close together, which makes it wobbly.",
            ),
            easier = "Widen your feet, or use a lighter weight.",
            harder = "Feet closer together, or a heavier weight.",
        ),
        "lsit.tuck" to Guide(
            muscles = "Stomach, hip flexors, triceps, shoulders",
            setup = listOf(
                "Stand between parallel bars (or two sturdy chairs) and hold them with straight arms.",
                "Push your shoulders down, away from your ears.",
            ),
            steps = listOf(
                "Lift your feet off the floor and pull your knees up towards your chest.",
                "Keep your arms straight and shoulders pushed down.",
                "Hold for the time, then lower your feet gently.",
            ),
            breathing = "Short, steady breaths. Do not hold your breath.",
            mistakes = listOf(
                "Shoulders shrugging up to the ears.",
                "Bending the elbows.",
                "Rounding the back to cheat the knees up.",
            ),
            easier = "Lift one foot at a time, or hold for shorter times.",
            harder = "Straighten one leg at a time, or move to the full L-sit (next rung).",
        ),
        "lsit.full" to Guide(
            muscles = "Stomach, hip flexors, thighs, triceps, shoulders",
            setup = listOf("Hold parallel bars with straight arms, shoulders pushed down."),
            steps = listOf(
                "Lift your straight legs together until they are level with your hips.",
                "Point your toes and keep your knees locked.",
                "Hold for the time, then lower your feet gently.",
            ),
            breathing = "Short, steady breaths. Do not hold your breath.",
            mistakes = listOf(
                "Legs drooping below hip height.",
                "Bending the knees.",
                "Shoulders shrugging up.",
            ),
            easier = "The tuck L-sit, or one leg straight at a time.",
            harder = "Hold for longer, or lift the legs higher.",
        ),
        "carry.suitcase" to Guide(
            muscles = "Core (especially the sides), grip, upper back",
            setup = listOf(
                "Place a heavy dumbbell or kettlebell beside one foot.",
                "Squat down and pick it up like a suitcase, back flat.",
            ),
            steps = listOf(
                "Stand tall, shoulders level, arm straight.",
                "Walk with short, steady steps. Do not lean towards the weight or away from it.",
                "Walk for the time, put it down safely, then switch hands next round.",
            ),
            breathing = "Steady breaths while you walk.",
            mistakes = listOf(
                "Leaning towards the weight.",
                "Shrugging the shoulder that holds the weight.",
                "Picking it up or putting it down with a rounded back.",
            ),
            easier = "A lighter weight.",
            harder = "A heavier weight, or walk more slowly.",
        ),
        "carry.farmers" to Guide(
            muscles = "Grip, upper back, core, legs",
            setup = listOf(
                "Place a heavy dumbbell or kettlebell beside each foot, or stand inside a trap bar.",
                "Squat down with a flat back and pick them up.",
            ),
            steps = listOf(
                "Stand tall, shoulders down and back.",
                "Walk with short, quick steps, looking ahead.",
                "Walk for the time, then put the weights down with a flat back.",
            ),
            breathing = "Steady breaths while you walk.",
            mistakes = listOf(
                "Shoulders rounding forward.",
                "Long strides that make the weights swing.",
                "Dropping the weights instead of putting them down.",
            ),
            easier = "Lighter weights.",
            harder = "Heavier weights.",
        ),
        "carry.sandbag" to Guide(
            muscles = "Core, upper back, arms, legs",
            setup = listOf(
                "Stand over the sandbag. Squat down and hug it into your chest.",
                "Stand up with a flat back.",
            ),
            steps = listOf(
                "Hold the bag high against your chest, elbows tucked.",
                "Stand tall and walk with steady steps.",
                "Walk for the time, then lower the bag by squatting.",
            ),
            breathing = "Short, steady breaths. The bag squeezes your chest, so do not hold your breath.",
            mistakes = listOf(
                "Leaning back to balance the bag.",
                "Letting the bag slip down to your waist.",
            ),
            easier = "A lighter bag.",
            harder = "A heavier bag.",
        ),
        "power.mb_slam" to Guide(
            muscles = "Core, shoulders, back, whole body",
            setup = listOf(
                "Use a soft slam ball that does not bounce.",
                "Stand with your feet shoulder-width apart, holding the ball at your waist.",
            ),
            steps = listOf(
                "Lift the ball overhead, rising onto your toes.",
                "Slam it down hard in front of your feet, bending at the hips and knees.",
                "Squat down with a flat back, pick it up and go again.",
            ),
            breathing = "Breathe out hard as you slam.",
            mistakes = listOf(
                "Using a bouncy ball that flies back up at your face.",
                "Rounding the back to pick the ball up.",
                "Slamming it onto your toes.",
            ),
            easier = "A lighter ball, or a slower pace.",
            harder = "A heavier ball.",
            safety = "Stop if you feel pain in your lower back or shoulders.",
        ),
        "power.mb_chest_pass" to Guide(
            muscles = "Chest, triceps, shoulders",
            setup = listOf(
                "Stand about one big stride from a solid wall, feet shoulder-width apart.",
                "Hold the medicine ball at your chest with both hands.",
            ),
            steps = listOf(
                "Push the ball hard and fast at the wall, straightening your arms.",
                "Catch it as it comes back with soft arms, bringing it back to your chest.",
                "Go straight into the next throw.",
            ),
            breathing = "Breathe out sharply on each throw.",
            mistakes = listOf(
                "Throwing slowly. This is about speed.",
                "Catching with stiff arms or fingers.",
                "Standing too far away so the ball drops.",
            ),
            easier = "A lighter ball, or stand closer.",
            harder = "A heavier ball, or step forward into each throw.",
            safety = "Check that the wall is solid and that nothing is nearby that could break.",
        ),
        "power.kb_swing" to Guide(
            muscles = "Glutes, hamstrings, back, core",
            setup = listOf(
                "Stand with your feet a little wider than your hips. The kettlebell sits about a foot in front of you.",
                "Push your hips back, flat back, and grip the handle with both hands.",
            ),
            steps = listOf(
                "Hike the bell back between your legs, like passing a ball in American football.",
                "Snap your hips forward hard to stand tall. The bell floats up to chest height.",
                "Let it swing back down between your legs as you push your hips back again.",
                "To stop, let it swing back once more and set it down in front of you.",
            ),
            breathing = "Breathe in as it swings back, out sharply as your hips snap forward.",
            mistakes = listOf(
                "Squatting down instead of pushing the hips back.",
                "Lifting the bell with your arms. The hips do the work.",
                "Rounding the lower back at the bottom.",
                "Leaning back at the top.",
            ),
            easier = "A lighter kettlebell, or practise the hinge with a dumbbell deadlift first.",
            harder = "A heavier kettlebell.",
            safety = "Stop if you feel pain in your lower back. Clear the space in front of and behind you.",
        ),
        "power.broad_jump" to Guide(
            muscles = "Thighs, glutes, calves",
            setup = listOf("Stand with your feet hip-width apart on a non-slip surface, with clear space in front."),
            steps = listOf(
                "Swing your arms back as you bend your knees and hips.",
                "Swing your arms forward and jump forward as far as you can.",
                "Land softly on both feet, knees bent and in line with your toes.",
                "Stand up, walk back to the start and go again.",
            ),
            breathing = "Breathe out as you jump.",
            mistakes = listOf(
                "Landing with straight legs.",
                "Knees caving inwards on landing.",
                "Rushing the next jump. Each one should be your best.",
            ),
            easier = "Smaller jumps, or a squat jump on the spot.",
            harder = "Two or three jumps in a row.",
            safety = JUMP_SAFETY,
        ),
        "power.box_jump" to Guide(
            muscles = "Thighs, glutes, calves",
            setup = listOf("Stand facing a stable plyo box, about a foot away. Start with a low box."),
            steps = listOf(
                "Swing your arms back as you bend your knees and hips.",
                "Jump up and land softly on the whole foot in the middle of the box, knees bent.",
                "Stand up tall on the box.",
                "Step down one foot at a time. Never jump down.",
            ),
            breathing = "Breathe out as you jump.",
            mistakes = listOf(
                "Choosing a box so high that you land in a deep squat.",
                "Landing on your toes near the edge.",
                "Jumping down, which is hard on the knees and Achilles.",
            ),
            easier = "A lower box, or step-ups.",
            harder = "A higher box, as long as you still land softly.",
            safety = JUMP_SAFETY,
        ),
        "power.plyo_pushup" to Guide(
            muscles = "Chest, triceps, shoulders",
            setup = listOf("Start in a strong push-up position on a mat."),
            steps = listOf(
                "Lower your chest towards the floor.",
                "Push up hard enough for your hands to leave the floor.",
                "Land with soft, slightly bent elbows and go straight into the next rep.",
            ),
            breathing = "In on the way down, out sharply as you push.",
            mistakes = listOf(
                "Landing with locked elbows.",
                "Hips sagging.",
                "Carrying on when the push stops being explosive.",
            ),
            easier = "Do them with your hands on a bench, or from your knees.",
            harder = "Clap your hands in the air.",
            safety = "Skip them if you have wrist or shoulder pain.",
        ),
        "metcon.mountain_climber" to Guide(
            muscles = "Core, shoulders, hip flexors, heart and lungs",
            setup = listOf("Get into a high plank, hands under your shoulders."),
            steps = listOf(
                "Drive one knee towards your chest, then put that foot back.",
                "Switch legs in a steady rhythm.",
                "Keep your hips level with your shoulders.",
            ),
            breathing = "Keep breathing in a steady rhythm.",
            mistakes = listOf(
                "Hips bouncing up high.",
                "Hands creeping forward.",
                "Going so fast that your form falls apart.",
            ),
            easier = "Slow it down, or put your hands on a bench.",
            harder = "Go faster, or bring the knee across to the opposite elbow.",
        ),
        "metcon.bear_crawl" to Guide(
            muscles = "Core, shoulders, thighs, heart and lungs",
            setup = listOf(
                "On hands and feet, knees bent and lifted just off the floor, back flat.",
                "Clear a few metres of space.",
            ),
            steps = listOf(
                "Move the opposite hand and foot forward together in small steps.",
                "Keep your knees low and your back flat.",
                "Crawl forward a few steps, then backwards, for the time.",
            ),
            breathing = "Steady breaths.",
            mistakes = listOf(
                "Hips rising high.",
                "Steps too big, so you wobble.",
            ),
            easier = "The bear plank hold, or shorter distances.",
            harder = "Crawl faster, or sideways.",
        ),
        "metcon.burpee" to Guide(
            muscles = "Whole body, heart and lungs",
            setup = listOf("Stand with your feet shoulder-width apart."),
            steps = listOf(
                "Squat down and put your hands on the floor.",
                "Jump or step your feet back into a plank.",
                "Lower your chest to the floor, then push back up.",
                "Jump or step your feet back to your hands.",
                "Stand up and finish with a small jump.",
            ),
            breathing = "Breathe out as you push up and as you jump.",
            mistakes = listOf(
                "Hips sagging in the plank.",
                "Landing heavily on the jump.",
                "Rushing until your form falls apart.",
            ),
            easier = "Step back instead of jumping, and skip the push-up and the jump.",
            harder = "Add a full push-up and a tuck jump.",
            safety = "The jump is high impact. Step instead if you have knee or pelvic-floor problems.",
        ),
        "metcon.sled_push" to Guide(
            muscles = "Thighs, glutes, calves, heart and lungs",
            setup = listOf(
                "Load the sled lightly to start. Check the track is clear.",
                "Hold the upright posts with your arms straight or slightly bent.",
                "Lean into the sled so your body is at about 45 degrees.",
            ),
            steps = listOf(
                "Drive the sled forward with short, powerful steps.",
                "Push through the balls of your feet and keep your back flat.",
                "Keep going for the time or distance.",
            ),
            breathing = "Short, steady breaths.",
            mistakes = listOf(
                "Standing too upright.",
                "Long, slow strides.",
                "Rounding the back.",
            ),
            easier = "Less weight.",
            harder = "More weight, or push faster.",
        ),
        "incline.decline_pushup" to Guide(
            muscles = "Upper chest, front of the shoulders, triceps, core",
            setup = listOf(
                "Put your feet on a bench, sturdy chair or step behind you.",
                "Hands on the floor slightly wider than your shoulders, arms straight.",
                "Body in one straight line from head to heels.",
            ),
            steps = listOf(
                "Bend your elbows and lower your chest towards the floor.",
                "Keep your elbows at about 45 degrees from your body.",
                "Push the floor away until your arms are straight again.",
            ),
            breathing = "In on the way down, out as you push up.",
            mistakes = listOf(
                "Hips sagging towards the floor.",
                "Hips piking up high.",
                "Elbows flaring straight out to the sides.",
            ),
            easier = "A lower step for your feet, or normal push-ups.",
            harder = "A higher bench, or a 3-second lowering.",
            safety = "Skip it if your wrists or shoulders hurt.",
        ),
        "incline.barbell" to Guide(
            muscles = "Upper chest, front of the shoulders, triceps",
            setup = listOf(
                "Set the bench to 30 to 45 degrees inside a rack, with the safety bars just above your chest at the bottom.",
                "Lie back with your eyes under the bar. Grip it a little wider than your shoulders.",
                "Feet flat, shoulder blades squeezed together and down.",
            ),
            steps = listOf(
                "Lift the bar out of the rack and hold it over your upper chest.",
                "Lower it slowly to the top of your chest.",
                "Press it back up over your upper chest.",
                "Rack the bar when you finish.",
            ),
            breathing = "Breathe in as you lower, out as you press.",
            mistakes = listOf(
                "Bouncing the bar off the chest.",
                "Lifting the hips off the bench.",
                "Training heavy without safety bars or a spotter.",
            ),
            easier = "The incline dumbbell press.",
            harder = "More weight, or pause for a second on the chest.",
            safety = "Always set the safety bars, or have a spotter.",
        ),
        "kb_press.band" to Guide(
            muscles = "Shoulders, triceps, core",
            setup = listOf(
                "Kneel on one knee, the other foot flat in front.",
                "Trap one end of a band under the knee that is down, and hold the other end at your shoulder on the same side.",
                "Squeeze the glute of the down leg and tuck your ribs down.",
            ),
            steps = listOf(
                "Press the band straight up until your arm is straight.",
                "Lower slowly back to the shoulder.",
                "Do all the reps, then switch sides.",
            ),
            breathing = "In at the shoulder, out as you press.",
            mistakes = listOf(
                "Leaning away from the band.",
                "Arching the lower back.",
            ),
            easier = "A lighter band.",
            harder = "A firmer band, or move to the kettlebell press.",
        ),
        "kb_press.bottoms_up" to Guide(
            muscles = "Shoulders, triceps, grip, core",
            setup = listOf(
                "Use a light kettlebell. Hold it upside down by the handle at shoulder height, the bell pointing to the ceiling.",
                "Squeeze the handle hard, wrist straight, elbow under the bell.",
                "Kneel on one knee or stand tall.",
            ),
            steps = listOf(
                "Press the bell slowly overhead, keeping it balanced upside down.",
                "Lower it slowly back to the shoulder.",
                "Do all the reps, then switch sides.",
            ),
            breathing = "In at the shoulder, out as you press.",
            mistakes = listOf(
                "Going too heavy, so the bell tips over.",
                "Pressing fast. This is slow, controlled work.",
                "Letting the elbow drift out to the side.",
            ),
            easier = "The half-kneeling kettlebell press with the bell the right way up.",
            harder = "A heavier bell, or stand up.",
            safety = "Keep your head out of the way. If the bell starts to tip, lower it under control.",
        ),
        "hammer.rope" to Guide(
            muscles = "Biceps, forearms",
            setup = listOf(
                "Attach a rope to a low cable pulley.",
                "Stand facing the machine, holding one end of the rope in each hand, palms facing each other.",
                "Elbows tucked at your sides.",
            ),
            steps = listOf(
                "Curl the rope up towards your shoulders, keeping your elbows still.",
                "Lower slowly until your arms are straight.",
            ),
            breathing = "Out as you curl, in as you lower.",
            mistakes = listOf(
                "Leaning back to swing the weight.",
                "Elbows drifting forward.",
            ),
            easier = "Less weight.",
            harder = "More weight, or a 3-second lowering.",
        ),
        "hammer.cross_body" to Guide(
            muscles = "Biceps, forearms",
            setup = listOf("Stand tall with a dumbbell in each hand at your sides, palms facing your thighs."),
            steps = listOf(
                "Curl one dumbbell up and across your body towards the opposite shoulder.",
                "Keep the palm facing in and the elbow close to your side.",
                "Lower slowly, then curl the other arm.",
            ),
            breathing = "Out as you curl, in as you lower.",
            mistakes = listOf(
                "Twisting the body to swing the weight.",
                "Dropping the weight instead of lowering it.",
            ),
            easier = "Lighter dumbbells.",
            harder = "Slow the lowering to 3 seconds.",
        ),
        "straight_arm.db_pullover" to Guide(
            muscles = "Lats (the wide back muscles), chest, core",
            setup = listOf(
                "Lie on your back on a flat bench, feet flat on the floor.",
                "Hold one dumbbell with both hands over your chest, palms against the top plate.",
                "Keep a slight bend in your elbows.",
            ),
            steps = listOf(
                "Lower the dumbbell slowly in an arc behind your head, as far as is comfortable.",
                "Keep your ribs down and your lower back on the bench.",
                "Pull it back in the same arc until it is over your chest.",
            ),
            breathing = "Breathe in as you lower, out as you pull it back.",
            mistakes = listOf(
                "Bending the elbows a lot so it becomes a triceps exercise.",
                "Arching the lower back as the weight goes behind the head.",
                "Going further back than your shoulders allow.",
            ),
            easier = "A lighter dumbbell and a smaller range.",
            harder = "A heavier dumbbell, or a 3-second lowering.",
            safety = "Skip it if reaching overhead hurts your shoulders.",
        ),
    )
}
