/*
 * Holds a fixed table of beginner form guides for exercises, keyed by string ids that begin with a
 * group prefix and a dot, such as "pull." or "core.". Each value is a Guide built with named
 * arguments: target muscles, setup and steps as ordered lists to be followed top to bottom, a
 * breathing cue, common mistakes, and easier and harder variations. Some entries also carry a
 * safety note. As a Kotlin object, the map is built once, when the object is first accessed, and
 * every reader shares that one read-only instance. Looking up an id that is not present returns
 * null rather than a default guide.
 */
package app.ascend.data

/**
 * Form guides for the library exercises, keyed by exercise id.
 * Written for a beginner: plain words, no jargon without it being
 * plain what it feels like.
 */
object LibraryGuides {

    /**
     * Safety text shared by the four entries that load the lower back: hinge.deadlift,
     * core.hollow_hold, core.hollow_rock and row_load.barbell. Editing it changes all four at
     * once. Being private and const, it is usable only inside this object and is inlined where it
     * is used.
     */
    private const val LOWER_BACK_SAFETY =
        "Keep your back flat throughout. Stop if you feel sharp pain in your lower back."

    /**
     * mapOf keeps insertion order, so iterating the map yields the groups in the order written,
     * from pull down to calf. With a duplicate id, the later pair silently replaces the earlier
     * one, so each new id must be unique. Entries without a safety note simply leave out that
     * argument. The easier and harder texts name other exercises in plain words, not by id; for
     * example, pull.dead_hang points on to scapular pulls (pull.scap_pull), and pushup.wall points
     * on to knee push-ups. Renaming an id therefore does not update those references. Some named
     * exercises have no entry here, such as incline push-ups and Romanian deadlifts. Rep and time
     * conventions live only in the text. Entries marked "Do all the reps, then switch sides" count
     * per side, core.dead_bug counts each side as one rep, and the hold entries defer to a target
     * time that is not stored in the guide.
     */
    val all: Map<String, Guide> = mapOf(
        // ────────────────────────────── Pull ──────────────────────────────

        "pull.dead_hang" to Guide(
            muscles = "Grip, forearms, lats, shoulders",
            setup = listOf(
                "Stand under a pull-up bar. Use a box or step if you cannot reach it flat-footed.",
                "Grip the bar with palms facing away, hands just wider than your shoulders."
            ),
            steps = listOf(
                "Lift your feet (or step off the box) so you hang with straight arms.",
                "Keep a light pull of the shoulders away from your ears, so you are not slumped.",
                "Squeeze your legs together and keep still. Do not swing.",
                "Hold for the target time, then step down under control."
            ),
            breathing = "Breathe slowly and steadily. Do not hold your breath.",
            mistakes = listOf(
                "Dropping off the bar onto straight legs. Step down or land softly.",
                "Shrugging the shoulders up into the ears for the whole hang.",
                "Swinging the legs to stay on."
            ),
            easier = "Keep your toes touching the box to take some weight.",
            harder = "Hang longer, then move to scapular pulls.",
            safety = "Skip it if hanging hurts your shoulder."
        ),

        "pull.scap_pull" to Guide(
            muscles = "Lower traps, lats, the muscles that control the shoulder blades",
            setup = listOf(
                "Hang from a pull-up bar with straight arms, hands just wider than your shoulders.",
                "Legs together, body still."
            ),
            steps = listOf(
                "Without bending your elbows, pull your shoulder blades down and back.",
                "Your body rises a few centimetres and your chest lifts a little.",
                "Hold for a second at the top.",
                "Lower slowly back to a full hang."
            ),
            breathing = "Breathe out as you pull down, in as you lower.",
            mistakes = listOf(
                "Bending the elbows. The arms stay straight; only the shoulder blades move.",
                "Swinging or kicking to get up.",
                "Rushing the lowering."
            ),
            easier = "Keep your toes on a box to take some weight.",
            harder = "Pause for 3 seconds at the top, then move to assisted pull-ups.",
            safety = "Skip it if hanging hurts your shoulder."
        ),

        // ──────────────────────────── Push ────────────────────────────

        "pushup.wall" to Guide(
            muscles = "Chest, front of the shoulders, triceps",
            setup = listOf(
                "Stand facing a wall, about an arm's length away.",
                "Put your hands flat on the wall at chest height, a little wider than your shoulders."
            ),
            steps = listOf(
                "Keep your body straight from head to heels, like a plank leaning on the wall.",
                "Bend your elbows to bring your chest towards the wall, elbows at about 45 degrees.",
                "Stop just before your nose touches.",
                "Push back to straight arms."
            ),
            breathing = "Breathe in as you lower, out as you push away.",
            mistakes = listOf(
                "Sticking the hips back or letting them sag.",
                "Flaring the elbows straight out to the sides.",
                "Only moving the head towards the wall instead of the whole body."
            ),
            easier = "Stand a little closer to the wall.",
            harder = "Step further back, then move to knee push-ups."
        ),

        "pushup.knee" to Guide(
            muscles = "Chest, front of the shoulders, triceps, core",
            setup = listOf(
                "Kneel on a mat with your hands flat on the floor, a little wider than your shoulders.",
                "Walk your hands forward until your body is straight from head to knees."
            ),
            steps = listOf(
                "Squeeze your glutes and brace your stomach so your hips stay in line.",
                "Bend your elbows to lower your chest towards the floor, elbows at about 45 degrees.",
                "Go down until your chest is a fist's height from the floor.",
                "Push the floor away back to straight arms."
            ),
            breathing = "Breathe in as you lower, out as you push up.",
            mistakes = listOf(
                "Hips piked up in the air, which shortens the movement.",
                "Only going down a few centimetres.",
                "Flaring the elbows straight out to the sides."
            ),
            easier = "Wall push-ups, or a higher surface for incline push-ups.",
            harder = "Incline push-ups with your hands on a bench or step."
        ),

        // ──────────────────────────── Hinge ────────────────────────────

        "hinge.deadlift" to Guide(
            muscles = "Hamstrings, glutes, back, grip",
            setup = listOf(
                "Stand with your feet hip-width apart, the bar over the middle of your feet.",
                "Hinge at the hips and bend your knees to grip the bar just outside your legs.",
                "Chest up, back flat, shoulders just in front of the bar. Pull the slack out of the bar."
            ),
            steps = listOf(
                "Push the floor away with your legs and stand up, keeping the bar against your legs.",
                "Finish standing tall with hips and knees straight. Do not lean back.",
                "Lower by pushing your hips back first, then bend the knees once the bar passes them.",
                "Set the bar down under control and reset your back before the next rep."
            ),
            breathing = "Take a big breath and brace before each lift. Breathe out at the top.",
            mistakes = listOf(
                "Rounding the lower back, especially as you lift off the floor.",
                "Letting the bar drift away from your legs.",
                "Jerking the bar off the floor instead of pulling the slack out first."
            ),
            easier = "Romanian deadlifts with dumbbells, or a lighter bar raised on blocks.",
            harder = "Add weight in small jumps. Keep every rep looking the same.",
            safety = LOWER_BACK_SAFETY
        ),

        // ───────────────────────────── Core ─────────────────────────────

        "core.dead_bug" to Guide(
            muscles = "Deep abdominals, hip flexors",
            setup = listOf(
                "Lie on your back with your arms pointing straight up at the ceiling.",
                "Lift your legs so your knees are bent at 90 degrees above your hips.",
                "Press your lower back gently into the floor."
            ),
            steps = listOf(
                "Slowly lower your right arm behind your head and straighten your left leg towards the floor.",
                "Stop just before your lower back lifts off the floor.",
                "Bring them back to the start.",
                "Repeat on the other side. Each side counts as one rep."
            ),
            breathing = "Breathe out as you reach out, in as you come back.",
            mistakes = listOf(
                "Letting the lower back arch off the floor.",
                "Moving fast and swinging the limbs.",
                "Holding your breath."
            ),
            easier = "Move only the legs, keeping the arms still, or tap a heel instead of straightening the leg.",
            harder = "Move more slowly, or hold a light weight in your hands. Then try the forearm plank."
        ),

        "core.plank" to Guide(
            muscles = "Abdominals, shoulders, glutes",
            setup = listOf(
                "Lie face down, then come up onto your forearms and toes.",
                "Elbows under your shoulders, forearms parallel."
            ),
            steps = listOf(
                "Make a straight line from head to heels.",
                "Squeeze your glutes and pull your belly button in gently.",
                "Look at the floor just ahead of your hands.",
                "Hold for the target time."
            ),
            breathing = "Breathe slowly and steadily throughout. Do not hold your breath.",
            mistakes = listOf(
                "Hips sagging towards the floor, which loads the lower back.",
                "Hips piked up high.",
                "Shoulders creeping up towards the ears."
            ),
            easier = "Drop to your knees and keep a straight line from head to knees.",
            harder = "Hold longer, then move to the hollow body hold."
        ),

        "core.hollow_hold" to Guide(
            muscles = "Abdominals, hip flexors",
            setup = listOf(
                "Lie on your back with your arms by your sides and legs straight.",
                "Press your lower back firmly into the floor."
            ),
            steps = listOf(
                "Lift your shoulders and legs a few centimetres off the floor.",
                "Reach your arms past your hips (or overhead for harder).",
                "Keep your lower back pressed down. Your body makes a shallow banana shape.",
                "Hold for the target time."
            ),
            breathing = "Short, steady breaths through the nose. Do not hold your breath.",
            mistakes = listOf(
                "The lower back lifting off the floor. Raise the legs higher until it stays down.",
                "Tucking the chin hard into the chest and straining the neck.",
                "Bending the knees without meaning to."
            ),
            easier = "Bend your knees, or hold your legs higher.",
            harder = "Arms overhead, legs lower. Then move to hollow rocks.",
            safety = LOWER_BACK_SAFETY
        ),

        "core.hollow_rock" to Guide(
            muscles = "Abdominals, hip flexors",
            setup = listOf("Get into a hollow body hold: lower back down, shoulders and legs lifted, arms overhead."),
            steps = listOf(
                "Keep the exact same shape and rock gently forward onto your upper back.",
                "Rock back onto your lower back and hips.",
                "The whole body moves as one piece, like the bottom of a rocking chair.",
                "Each rock forward and back is one rep."
            ),
            breathing = "Short breaths in rhythm with the rock.",
            mistakes = listOf(
                "Bending at the hips, so the shape folds in the middle.",
                "Losing the hollow shape and slapping the legs down.",
                "Rocking with big, fast swings."
            ),
            easier = "Go back to hollow body holds, or rock with your arms by your sides.",
            harder = "More reps, with arms fully overhead.",
            safety = LOWER_BACK_SAFETY
        ),

        // ───────────────────────────── Bench ─────────────────────────────

        "bench.db_floor" to Guide(
            muscles = "Chest, front of the shoulders, triceps",
            setup = listOf(
                "Lie on your back on the floor with your knees bent and feet flat.",
                "Hold a dumbbell in each hand, upper arms resting on the floor at about 45 degrees from your body."
            ),
            steps = listOf(
                "Press both dumbbells up until your arms are straight above your chest.",
                "Lower slowly (about 2 seconds) until your upper arms touch the floor softly.",
                "Pause briefly, then press again."
            ),
            breathing = "Breathe in as you lower, out as you press.",
            mistakes = listOf(
                "Dropping the elbows onto the floor with a bump.",
                "Elbows flaring straight out to the sides.",
                "Letting the dumbbells drift towards the face."
            ),
            easier = "Lighter dumbbells.",
            harder = "Heavier dumbbells, or move to the dumbbell bench press for a longer range."
        ),

        "bench.db" to Guide(
            muscles = "Chest, front of the shoulders, triceps",
            setup = listOf(
                "Sit on a flat bench with a dumbbell on each thigh, then lie back and bring them to your chest.",
                "Feet flat on the floor, shoulder blades squeezed together and down."
            ),
            steps = listOf(
                "Press both dumbbells up until your arms are straight above your chest.",
                "Lower them slowly (about 2 seconds) to the sides of your chest.",
                "Keep your elbows at about 45 degrees from your body.",
                "Press up without clanking the dumbbells together."
            ),
            breathing = "Breathe in as you lower, out as you press.",
            mistakes = listOf(
                "Bouncing the dumbbells at the bottom.",
                "Elbows flaring straight out to the sides.",
                "Lifting the hips off the bench."
            ),
            easier = "Lighter dumbbells, or the dumbbell floor press.",
            harder = "Heavier dumbbells, a 3-second lowering, or the barbell bench press."
        ),

        "bench.barbell" to Guide(
            muscles = "Chest, front of the shoulders, triceps",
            setup = listOf(
                "Lie on the bench with your eyes under the bar. Set the safety bars or use a spotter.",
                "Grip the bar a little wider than your shoulders. Squeeze your shoulder blades together and down.",
                "Feet flat on the floor."
            ),
            steps = listOf(
                "Lift the bar out of the rack and hold it over your shoulders with straight arms.",
                "Lower it under control to your lower chest, elbows at about 45 degrees.",
                "Touch lightly, then press back up and slightly back over your shoulders.",
                "Rack the bar only after the last rep, with straight arms."
            ),
            breathing = "Breathe in and brace before lowering, out as you press.",
            mistakes = listOf(
                "Bouncing the bar off the chest.",
                "Lifting the hips off the bench.",
                "Wrists bent back. Keep them stacked over the elbows."
            ),
            easier = "Lighter weight, or the dumbbell bench press.",
            harder = "Add weight in small jumps, or pause for a second on the chest.",
            safety = "Always use safety bars or a spotter. Never bench a heavy barbell alone without them."
        ),

        // ─────────────────────────── Shoulders ───────────────────────────

        "ohp.db" to Guide(
            muscles = "Shoulders, triceps, upper chest",
            setup = listOf(
                "Set a bench upright (or close to it) and sit with your back against it.",
                "Hold a dumbbell in each hand at shoulder height, palms facing forward."
            ),
            steps = listOf(
                "Press both dumbbells up until your arms are straight overhead.",
                "Keep your ribs down and your back against the bench.",
                "Lower slowly back to shoulder height."
            ),
            breathing = "Breathe in at the bottom, out as you press.",
            mistakes = listOf(
                "Arching the lower back away from the bench.",
                "Dropping the dumbbells too fast.",
                "Pressing the dumbbells forward instead of straight up."
            ),
            easier = "Lighter dumbbells, or press one arm at a time.",
            harder = "Heavier dumbbells, or stand up and press with no back support.",
            safety = "Skip it if pressing overhead pinches or hurts the shoulder."
        ),

        "ohp.barbell" to Guide(
            muscles = "Shoulders, triceps, upper back, core",
            setup = listOf(
                "Set the bar in a rack at upper-chest height. Grip it just wider than your shoulders.",
                "Step under it so it rests on the front of your shoulders. Step back, feet hip-width apart."
            ),
            steps = listOf(
                "Squeeze your glutes and brace your stomach.",
                "Press the bar straight up, moving your head back slightly to let it pass.",
                "Lock out overhead with the bar over the middle of your feet, head through the arms.",
                "Lower under control to the front of your shoulders."
            ),
            breathing = "Breathe in and brace at the bottom, out at the top.",
            mistakes = listOf(
                "Leaning back and arching the lower back to finish the press.",
                "Using the legs to push the bar up.",
                "Pressing the bar out in front instead of straight up."
            ),
            easier = "Lighter weight, or the seated dumbbell press.",
            harder = "Add weight in small jumps.",
            safety = "Skip it if pressing overhead pinches or hurts the shoulder."
        ),

        // ────────────────────────── Squat: loaded ──────────────────────────

        "squat_load.goblet" to Guide(
            muscles = "Quads, glutes, core",
            setup = listOf(
                "Hold one dumbbell (by one end) or a kettlebell close to your chest, elbows pointing down.",
                "Feet shoulder-width apart, toes turned out a little."
            ),
            steps = listOf(
                "Sit down between your heels, keeping your chest up.",
                "Go as low as you can while your heels stay down and your back stays flat.",
                "Your elbows can brush the inside of your knees.",
                "Drive up through the whole foot to standing."
            ),
            breathing = "Breathe in on the way down, out on the way up.",
            mistakes = listOf(
                "Knees collapsing inwards. Push them out over your toes.",
                "Heels lifting off the floor.",
                "Leaning forward and letting the weight pull you over."
            ),
            easier = "A lighter weight, or squat to a box or chair.",
            harder = "Heavier weight, a pause at the bottom, or the barbell back squat."
        ),

        "squat_load.back" to Guide(
            muscles = "Quads, glutes, back, core",
            setup = listOf(
                "Set the bar in a rack at shoulder height and set the safety bars just below your lowest squat.",
                "Step under it so it sits on your upper back (not your neck). Grip it just outside your shoulders.",
                "Stand up, take two or three steps back, feet shoulder-width apart."
            ),
            steps = listOf(
                "Brace your stomach and sit down and back between your heels.",
                "Go as deep as you can with a flat back, ideally thighs at least level with the knees.",
                "Drive up through the whole foot, chest and hips rising together.",
                "Walk the bar back into the rack after the last rep."
            ),
            breathing = "Big breath and brace at the top, hold it on the way down, breathe out near the top.",
            mistakes = listOf(
                "Knees collapsing inwards.",
                "Hips shooting up first so you fold forward.",
                "Rounding the lower back at the bottom."
            ),
            easier = "Lighter weight, or the goblet squat.",
            harder = "Add weight in small jumps.",
            safety = "Always squat a barbell inside a rack with the safety bars set."
        ),

        // ─────────────────────────── Row: loaded ───────────────────────────

        "row_load.band" to Guide(
            muscles = "Upper back, lats, biceps",
            setup = listOf(
                "Anchor a band at chest height (a door anchor or a sturdy post).",
                "Hold an end in each hand and step back until the band is tight with straight arms."
            ),
            steps = listOf(
                "Stand tall, knees soft.",
                "Pull your elbows back past your body, squeezing your shoulder blades together.",
                "Pause for a second.",
                "Let your arms straighten slowly against the band."
            ),
            breathing = "Breathe out as you pull, in as you return.",
            mistakes = listOf(
                "Shrugging the shoulders up to the ears.",
                "Leaning back to make the pull easier.",
                "Letting the band snap the arms forward."
            ),
            easier = "Step closer to the anchor, or use a lighter band.",
            harder = "Step further back, use a stronger band, or move to the dumbbell row.",
            safety = "Check the band and anchor for wear before every session."
        ),

        "row_load.db" to Guide(
            muscles = "Lats, upper back, biceps",
            setup = listOf(
                "Put one knee and the same-side hand on a bench. The other foot is on the floor.",
                "Hold a dumbbell in the free hand, arm hanging straight. Back flat, level with the floor."
            ),
            steps = listOf(
                "Pull the dumbbell up towards your hip, elbow close to your side.",
                "Squeeze your shoulder blade back at the top.",
                "Lower slowly until your arm is straight.",
                "Do all the reps, then switch sides."
            ),
            breathing = "Breathe out as you pull, in as you lower.",
            mistakes = listOf(
                "Twisting the body to swing the weight up.",
                "Pulling to the chest instead of the hip.",
                "Rounding the back."
            ),
            easier = "A lighter dumbbell, or the band row.",
            harder = "A heavier dumbbell, or pause for 2 seconds at the top."
        ),

        "row_load.cable" to Guide(
            muscles = "Upper back, lats, biceps",
            setup = listOf(
                "Sit at the cable row with your feet on the platform, knees slightly bent.",
                "Grip the handle and sit up tall with straight arms."
            ),
            steps = listOf(
                "Pull the handle to your lower ribs, elbows close to your body.",
                "Squeeze your shoulder blades together and keep your chest up.",
                "Let your arms straighten slowly, letting the shoulders reach forward a little."
            ),
            breathing = "Breathe out as you pull, in as you return.",
            mistakes = listOf(
                "Rocking the body back and forth to move the weight.",
                "Shrugging up towards the ears.",
                "Rounding the lower back at the front."
            ),
            easier = "A lighter weight.",
            harder = "A heavier weight, or a 2-second squeeze at the body."
        ),

        "row_load.barbell" to Guide(
            muscles = "Upper back, lats, lower back, biceps",
            setup = listOf(
                "Hold a barbell with an overhand grip, just wider than your shoulders.",
                "Push your hips back and lean forward to about 45 degrees, knees slightly bent, back flat."
            ),
            steps = listOf(
                "Pull the bar to your lower ribs, elbows going back.",
                "Squeeze your shoulder blades together at the top.",
                "Lower slowly to straight arms without standing up."
            ),
            breathing = "Brace before each rep. Breathe out as you pull, in as you lower.",
            mistakes = listOf(
                "Standing up more and more as the set goes on.",
                "Jerking the weight with the lower back.",
                "Rounding the back."
            ),
            easier = "A lighter bar, or the one-arm dumbbell row with support.",
            harder = "Add weight in small jumps.",
            safety = LOWER_BACK_SAFETY
        ),

        // ──────────────────────────── Pull-down ────────────────────────────

        "pulldown.band" to Guide(
            muscles = "Lats, upper back, biceps",
            setup = listOf(
                "Anchor a band high, such as over a door or a pull-up bar.",
                "Kneel or sit facing it, holding an end in each hand with arms straight up."
            ),
            steps = listOf(
                "Pull your elbows down and in towards your ribs, as if doing a pull-up.",
                "Squeeze your shoulder blades down at the bottom.",
                "Let your arms go back up slowly."
            ),
            breathing = "Breathe out as you pull down, in as you return.",
            mistakes = listOf(
                "Leaning back a long way to make it easier.",
                "Shrugging the shoulders up at the top of each rep.",
                "Letting the band snap the arms up."
            ),
            easier = "Move closer to the anchor, or use a lighter band.",
            harder = "A stronger band, or move to the lat pulldown.",
            safety = "Check the band and anchor for wear before every session."
        ),

        "pulldown.cable" to Guide(
            muscles = "Lats, upper back, biceps",
            setup = listOf(
                "Sit at the lat pulldown with your thighs under the pads.",
                "Grip the bar a little wider than your shoulders, palms facing away."
            ),
            steps = listOf(
                "Lean back very slightly and pull the bar down to your upper chest.",
                "Drive the elbows down and back, squeezing the shoulder blades.",
                "Let the bar rise slowly until your arms are straight."
            ),
            breathing = "Breathe out as you pull down, in as you return.",
            mistakes = listOf(
                "Pulling the bar behind the neck.",
                "Swinging the body back to move the weight.",
                "Stopping short at the top so the lats never stretch."
            ),
            easier = "A lighter weight.",
            harder = "A heavier weight, or move on to assisted or full pull-ups."
        ),

        // ───────────────────────────── Glute ─────────────────────────────

        "glute.bridge" to Guide(
            muscles = "Glutes, hamstrings",
            setup = listOf(
                "Lie on your back, knees bent, feet flat and hip-width apart, heels close to your bottom.",
                "Arms on the floor by your sides."
            ),
            steps = listOf(
                "Push through your heels and lift your hips until your body is straight from knees to shoulders.",
                "Squeeze your glutes hard at the top for a second.",
                "Lower slowly back to the floor."
            ),
            breathing = "Breathe out as you lift, in as you lower.",
            mistakes = listOf(
                "Arching the lower back to get higher.",
                "Pushing through the toes instead of the heels.",
                "Knees falling in or out."
            ),
            easier = "Lift only part of the way.",
            harder = "Pause for 3 seconds at the top, then move to the single-leg glute bridge."
        ),

        "glute.sl_bridge" to Guide(
            muscles = "Glutes, hamstrings, hip stability",
            setup = listOf(
                "Lie on your back with one knee bent and that foot flat. Straighten the other leg in the air.",
                "Arms on the floor by your sides."
            ),
            steps = listOf(
                "Push through the heel on the floor and lift your hips.",
                "Keep both hips level, not dropping on the side of the lifted leg.",
                "Squeeze at the top for a second, then lower slowly.",
                "Do all the reps, then switch sides."
            ),
            breathing = "Breathe out as you lift, in as you lower.",
            mistakes = listOf(
                "Hips twisting or dropping on one side.",
                "Arching the lower back.",
                "Using the arms to push up."
            ),
            easier = "Go back to the two-leg glute bridge.",
            harder = "Pause for 3 seconds at the top, or put the foot on a step."
        ),

        "glute.db_thrust" to Guide(
            muscles = "Glutes, hamstrings",
            setup = listOf(
                "Sit on the floor with your upper back against the long edge of a bench.",
                "Rest a dumbbell across your hips (a folded towel helps). Knees bent, feet flat."
            ),
            steps = listOf(
                "Hold the dumbbell in place and drive through your heels to lift your hips.",
                "At the top your shins are vertical and your body is flat from knees to shoulders.",
                "Squeeze your glutes for a second, chin tucked, then lower slowly."
            ),
            breathing = "Breathe out as you lift, in as you lower.",
            mistakes = listOf(
                "Arching the lower back at the top instead of squeezing the glutes.",
                "Feet too close or too far, so the shins are not vertical at the top.",
                "Bench sliding. Put it against a wall."
            ),
            easier = "No weight, or the glute bridge on the floor.",
            harder = "A heavier dumbbell, or the barbell hip thrust."
        ),

        "glute.barbell_thrust" to Guide(
            muscles = "Glutes, hamstrings",
            setup = listOf(
                "Sit with your upper back against a bench. Roll a padded barbell over your legs to your hip crease.",
                "Knees bent, feet flat and hip-width apart."
            ),
            steps = listOf(
                "Hold the bar in place and drive through your heels to lift your hips.",
                "Finish with shins vertical and your body flat from knees to shoulders.",
                "Squeeze for a second, then lower until your bottom nearly touches the floor."
            ),
            breathing = "Brace before each rep. Breathe out at the top.",
            mistakes = listOf(
                "Overarching the lower back at the top.",
                "Pushing through the toes.",
                "No pad, so the bar hurts the hips and you cut the range short."
            ),
            easier = "A lighter bar, or the dumbbell hip thrust.",
            harder = "Add weight in small jumps."
        ),

        // ──────────────────────────── Calf ────────────────────────────

        "calf.raise" to Guide(
            muscles = "Calves",
            setup = listOf(
                "Stand on the edge of a step with the balls of your feet on it, heels hanging off.",
                "Hold a wall or rail lightly for balance."
            ),
            steps = listOf(
                "Lower your heels slowly below the step until you feel a stretch.",
                "Rise up as high as you can onto your toes.",
                "Pause for a second at the top."
            ),
            breathing = "Breathe out as you rise, in as you lower.",
            mistakes = listOf(
                "Bouncing at the bottom.",
                "Only doing the top half of the movement.",
                "Bending the knees to help."
            ),
            easier = "Do them on flat ground.",
            harder = "Slower lowering, or the single-leg calf raise."
        ),

        "calf.sl_raise" to Guide(
            muscles = "Calves, ankle stability",
            setup = listOf(
                "Stand on one foot on the edge of a step, heel hanging off. Hook the other foot behind.",
                "Hold a wall or rail for balance."
            ),
            steps = listOf(
                "Lower the heel slowly below the step.",
                "Rise as high as you can onto the ball of the foot.",
                "Pause for a second at the top.",
                "Do all the reps, then switch sides."
            ),
            breathing = "Breathe out as you rise, in as you lower.",
            mistakes = listOf(
                "Bouncing at the bottom.",
                "Rolling out onto the little toe.",
                "Pulling yourself up with the hand on the wall."
            ),
            easier = "Go back to two-leg calf raises.",
            harder = "Hold a dumbbell in the hand on the working side."
        ),

        "calf.weighted" to Guide(
            muscles = "Calves, ankle stability",
            setup = listOf(
                "Stand on one foot on a step, holding a dumbbell in the same-side hand.",
                "Hold a wall or rail with the other hand."
            ),
            steps = listOf(
                "Lower the heel slowly below the step.",
                "Rise as high as you can onto the ball of the foot.",
                "Pause for a second at the top.",
                "Do all the reps, then switch sides."
            ),
            breathing = "Breathe out as you rise, in as you lower.",
            mistakes = listOf(
                "Bouncing at the bottom.",
                "Cutting the range short because the weight is too heavy.",
                "Leaning on the wall to cheat."
            ),
            easier = "A lighter dumbbell, or no weight.",
            harder = "A heavier dumbbell, or a 3-second lowering."
        )
    )
}
