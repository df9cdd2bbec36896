/*
 * Stores the how-to text for a set of exercises and looks a guide up by exercise id. The ids are
 * dotted strings whose prefix names a path, such as handstand, dips, pull, row, pushup, squat,
 * hinge or abs. Each Guide holds the muscles worked, setup and step lists, a breathing cue, common
 * mistakes, and an easier and a harder option. Entries that leave out safety rely on that
 * parameter having a default value. Lookups check this object's table first, then fall back in a
 * fixed order to the tables of the other guide objects.
 */
package app.ascend.data

/**
 * As a Kotlin object this is a single instance, and its map is built once, on first access, not on
 * every lookup. Each entry is an exact-match key, so "pushup.standard" is found but
 * "Pushup.standard" or "pushup.standard " is not. Within each path the entries run from easier to
 * harder, and the easier and harder texts point at neighbouring rungs in words. Nothing in the
 * code links the entries to each other by id, so reordering or renaming an entry changes no
 * progression logic here.
 */
object Guides {
    /**
     * The map is private, so forExercise is the only way to read it, and insertion order has no
     * effect on any result. If two entries used the same key, mapOf would keep only the later
     * value. A new key added here takes precedence over the same id defined in any of the fallback
     * guide objects.
     */
    private val all: Map<String, Guide> = mapOf(

        // ---------- HANDSTAND PATH ----------

        "handstand.db_press" to Guide(
            muscles = "Shoulders, triceps, upper chest, core",
            setup = listOf(
                "Sit on a bench or sturdy chair with your back upright and feet flat on the floor, hip-width apart.",
                "Hold a dumbbell in each hand at shoulder height, palms facing forward, elbows pointing down and slightly forward.",
                "Brace your stomach as if someone is about to poke it."
            ),
            steps = listOf(
                "Press both dumbbells straight up until your arms are straight above your head.",
                "At the top the dumbbells are over your shoulders, not in front of your face.",
                "Lower them slowly (about 2 seconds) back to shoulder height.",
                "Pause for a moment, then press again."
            ),
            breathing = "Breathe in at the bottom, breathe out as you press up.",
            mistakes = listOf(
                "Arching your lower back to push the weight up. Keep your ribs down.",
                "Letting the dumbbells drift forward.",
                "Dropping the weights quickly instead of lowering them under control."
            ),
            easier = "Lighter dumbbells, or press one arm at a time.",
            harder = "Stand up to press, or move to pike push-ups (next rung)."
        ),

        "handstand.pike" to Guide(
            muscles = "Shoulders, triceps, upper back",
            setup = listOf(
                "Start in a push-up position, then walk your feet towards your hands so your hips rise high.",
                "Your body makes an upside-down V. Hands shoulder-width apart, fingers spread.",
                "Look at the floor between your hands, not forward."
            ),
            steps = listOf(
                "Bend your elbows and lower the top of your head towards a spot just in front of your hands.",
                "Your head, hands and that spot make a small triangle on the floor.",
                "Lightly touch your head to the floor (or come as close as you can).",
                "Push the floor away until your arms are straight again."
            ),
            breathing = "Breathe in on the way down, out as you push up.",
            mistakes = listOf(
                "Hips dropping so it turns into a normal push-up. Keep hips high.",
                "Elbows flaring straight out to the sides. Point them back at about 45 degrees.",
                "Lowering your face to the floor in line with your hands instead of in front of them."
            ),
            easier = "Do a smaller range: lower only halfway.",
            harder = "Put your feet on a box or bench (elevated pike push-up)."
        ),

        "handstand.elevated_pike" to Guide(
            muscles = "Shoulders, triceps, upper back",
            setup = listOf(
                "Place your feet on a box, bench or step about knee height.",
                "Walk your hands back towards the box until your hips are roughly over your shoulders.",
                "Hands shoulder-width apart, arms straight, looking at the floor."
            ),
            steps = listOf(
                "Bend your elbows and lower the top of your head to just in front of your hands.",
                "Keep your hips high and stacked over your shoulders the whole time.",
                "Touch your head lightly to the floor.",
                "Press back up until your arms are straight."
            ),
            breathing = "Breathe in as you lower, out as you press.",
            mistakes = listOf(
                "Hands too far from the box, which turns it into a push-up.",
                "Collapsing quickly onto your head. Lower slowly."
            ),
            easier = "Use a lower box.",
            harder = "Use a higher box, or move to wall handstand holds."
        ),

        "handstand.wall_hold" to Guide(
            muscles = "Shoulders, arms, core, balance",
            setup = listOf(
                "Stand with your back to a wall. Bend over and place your hands on the floor about one hand-length from the wall, shoulder-width apart.",
                "Walk your feet up the wall while walking your hands closer to the wall.",
                "Stop when your chest is close to the wall and your body is almost straight."
            ),
            steps = listOf(
                "Push the floor away so your shoulders reach towards your ears.",
                "Squeeze your legs together and tighten your stomach and bottom.",
                "Keep your ribs tucked in so your back doesn't arch.",
                "Hold the position for the time, breathing steadily.",
                "Come down by walking your feet down the wall and your hands away from it."
            ),
            breathing = "Breathe slowly and steadily. Don't hold your breath.",
            mistakes = listOf(
                "Banana back: ribs and belly pushed out. Pull the ribs in.",
                "Sinking into the shoulders. Keep pushing tall through your arms.",
                "Hands too far from the wall."
            ),
            easier = "Walk up only part way, so your body is at about 45 degrees.",
            harder = "Hold longer, or bring your hands closer to the wall.",
            safety = "Practise on a soft surface. If you feel dizzy or lose control, walk down straight away. Avoid if you have high blood pressure or eye problems without checking with a doctor."
        ),

        "handstand.wall_hspu_neg" to Guide(
            muscles = "Shoulders, triceps, upper back",
            setup = listOf(
                "Place a folded towel or cushion on the floor for your head.",
                "Kick up into a handstand with your back to the wall, hands about 20 cm from the wall, shoulder-width apart."
            ),
            steps = listOf(
                "Bend your elbows and lower yourself slowly, taking 3 to 5 seconds.",
                "Keep your elbows pointing back, not out to the sides.",
                "Touch your head gently to the cushion, in front of your hands (head and hands make a triangle).",
                "Bring your feet down from the wall to reset. Kick up again for the next rep."
            ),
            breathing = "Breathe in at the top, breathe out slowly while lowering.",
            mistakes = listOf(
                "Dropping fast in the last part. Stay slow all the way down.",
                "Head landing in line with the hands instead of in front."
            ),
            easier = "Lower to a higher stack of cushions.",
            harder = "Lower more slowly, up to 8 seconds.",
            safety = "Use a cushion under your head. Stop if you feel any neck pain."
        ),

        "handstand.wall_hspu_partial" to Guide(
            muscles = "Shoulders, triceps, upper back",
            setup = listOf(
                "Stack cushions or books under where your head will land, about 10 to 15 cm high.",
                "Kick up into a handstand with your back to the wall, hands shoulder-width apart."
            ),
            steps = listOf(
                "Lower yourself under control until your head touches the stack.",
                "Push the floor away to press back up to straight arms.",
                "Make the stack lower as you get stronger."
            ),
            breathing = "Breathe in on the way down, out as you press up.",
            mistakes = listOf(
                "Kicking your legs to get up. Press with your arms only.",
                "Arching your back to make it easier. Keep your stomach tight."
            ),
            easier = "Use a higher stack.",
            harder = "Use a lower stack until you reach the floor.",
            safety = "Stop if you feel neck pain."
        ),

        "handstand.wall_hspu" to Guide(
            muscles = "Shoulders, triceps, upper back, core",
            setup = listOf(
                "Place a thin cushion on the floor for your head.",
                "Kick up into a handstand with your back to the wall, hands shoulder-width apart, about 20 cm from the wall."
            ),
            steps = listOf(
                "Lower under control until your head lightly touches the floor in front of your hands.",
                "Push the floor away until your arms are straight.",
                "Keep your legs together and your body tight throughout."
            ),
            breathing = "Breathe in on the way down, out as you press.",
            mistakes = listOf(
                "Crashing onto your head on the way down.",
                "Elbows flaring out to the sides."
            ),
            easier = "Go back to partial range.",
            harder = "Use parallettes to go deeper, or work towards freestanding.",
            safety = "Stop if you feel neck pain."
        ),

        "handstand.free_hspu" to Guide(
            muscles = "Shoulders, triceps, core, balance",
            setup = listOf(
                "Only try this when you can hold a freestanding handstand for at least 30 seconds.",
                "Kick up into a freestanding handstand in an open space with a soft landing area."
            ),
            steps = listOf(
                "Lower slowly, keeping your balance through your fingers.",
                "Lightly touch your head to the floor in front of your hands.",
                "Press back up to straight arms without losing balance."
            ),
            breathing = "Steady breathing; breathe out as you press.",
            mistakes = listOf(
                "Rushing before you have a solid freestanding handstand.",
                "Arching the back into a banana shape. Keep ribs down and glutes tight.",
                "Dropping the head fast to the floor. Lower under control."
            ),
            easier = "Wall handstand push-ups.",
            harder = "Deeper range on parallettes.",
            safety = "Learn to cartwheel out of a handstand before training this."
        ),

        // ---------- DIPS PATH ----------

        "dips.bench_bent" to Guide(
            muscles = "Triceps, chest, front of shoulders",
            setup = listOf(
                "Sit on the edge of a sturdy bench or chair. Put your hands on the edge beside your hips, fingers pointing forward.",
                "Slide your bottom off the bench. Feet flat on the floor, knees bent at about 90 degrees."
            ),
            steps = listOf(
                "Bend your elbows straight back and lower your body until your upper arms are about level with the floor.",
                "Keep your back close to the bench.",
                "Push through your hands to straighten your arms."
            ),
            breathing = "Breathe in as you lower, out as you push up.",
            mistakes = listOf(
                "Going too deep, which strains the front of the shoulder. Stop when upper arms are level.",
                "Shrugging your shoulders up to your ears. Keep them down."
            ),
            easier = "Move your feet closer to the bench.",
            harder = "Straighten your legs (next rung).",
            safety = "Stop if you feel pain at the front of the shoulder."
        ),

        "dips.bench_straight" to Guide(
            muscles = "Triceps, chest, front of shoulders",
            setup = listOf("Same as bench dips, but with your legs straight out in front and heels on the floor."),
            steps = listOf(
                "Lower your body by bending your elbows straight back, until your upper arms are level with the floor.",
                "Keep your back close to the bench and shoulders down.",
                "Push back up to straight arms."
            ),
            breathing = "Breathe in down, out up.",
            mistakes = listOf(
                "Bouncing at the bottom.",
                "Shoulders creeping up to your ears."
            ),
            easier = "Bend your knees.",
            harder = "Put your heels on a second bench, or move to parallel bars.",
            safety = "Stop if you feel pain at the front of the shoulder."
        ),

        "dips.bar_neg" to Guide(
            muscles = "Triceps, chest, shoulders",
            setup = listOf(
                "Stand between parallel bars (or two sturdy chairs back to back).",
                "Jump or step up so you are supported on straight arms, shoulders pushed down away from your ears."
            ),
            steps = listOf(
                "Lower yourself slowly over 3 to 5 seconds by bending your elbows.",
                "Lean your chest slightly forward and keep elbows pointing back.",
                "Stop when your shoulders are just below your elbows, then step down.",
                "Jump back to the top for the next rep."
            ),
            breathing = "Breathe out slowly as you lower.",
            mistakes = listOf(
                "Dropping quickly in the bottom half.",
                "Elbows flaring wide."
            ),
            easier = "Lower less deep.",
            harder = "Lower more slowly, or try a full dip."
        ),

        "dips.bar" to Guide(
            muscles = "Triceps, chest, shoulders",
            setup = listOf(
                "Support yourself on straight arms between parallel bars.",
                "Push your shoulders down, away from your ears. Bend your knees and cross your ankles if your feet would touch the floor."
            ),
            steps = listOf(
                "Bend your elbows and lower your body, leaning slightly forward.",
                "Go down until your shoulders are just below your elbows.",
                "Push back up until your arms are fully straight."
            ),
            breathing = "Breathe in on the way down, out as you push up.",
            mistakes = listOf(
                "Half reps: not going deep enough or not locking out at the top.",
                "Swinging the legs to help.",
                "Shoulders rolling forward at the bottom. Keep your chest open."
            ),
            easier = "Slow negatives only.",
            harder = "Add weight with a backpack or dip belt."
        ),

        "dips.weighted" to Guide(
            muscles = "Triceps, chest, shoulders",
            setup = listOf(
                "Wear a dip belt with a plate, or a backpack with books or water bottles.",
                "Support yourself on straight arms between the bars."
            ),
            steps = listOf(
                "Lower under control until your shoulders are just below your elbows.",
                "Push back up to straight arms."
            ),
            breathing = "Breathe in down, out up.",
            mistakes = listOf(
                "Adding too much weight and losing depth.",
                "Letting the weight swing, which makes you lean and twist.",
                "Shrugging the shoulders up at the bottom."
            ),
            easier = "Less weight.",
            harder = "More weight, in small steps of 1 to 2.5 kg."
        ),

        // ---------- PULL-UPS PATH ----------

        "pull.assisted" to Guide(
            muscles = "Back (lats), biceps, grip",
            setup = listOf(
                "Loop a resistance band over the bar and put one knee or foot in it. Or use a chair under your feet.",
                "Grab the bar with palms facing you, hands shoulder-width apart."
            ),
            steps = listOf(
                "Start from straight arms.",
                "Pull your elbows down towards your ribs until your chin is over the bar.",
                "Lower slowly back to straight arms.",
                "Negatives option: jump to the top and lower yourself over 3 to 5 seconds."
            ),
            breathing = "Breathe out as you pull up, in as you lower.",
            mistakes = listOf(
                "Not lowering all the way.",
                "Kicking with the legs."
            ),
            easier = "Thicker band, or more help from the chair.",
            harder = "Thinner band, or full chin-ups."
        ),

        "pull.chinup" to Guide(
            muscles = "Back (lats), biceps, grip",
            setup = listOf(
                "Grab the bar with palms facing you, hands shoulder-width apart.",
                "Hang with straight arms, feet off the floor. Squeeze your legs together."
            ),
            steps = listOf(
                "Pull your shoulders down first, then pull your elbows down towards your ribs.",
                "Keep going until your chin is above the bar.",
                "Lower yourself slowly until your arms are straight again."
            ),
            breathing = "Breathe out as you pull up, in as you lower.",
            mistakes = listOf(
                "Swinging or kicking to get up.",
                "Stopping short: not straightening your arms at the bottom.",
                "Reaching with your chin instead of pulling your body up."
            ),
            easier = "Band-assisted chin-ups or negatives.",
            harder = "Pull-ups (palms facing away)."
        ),

        "pull.pullup" to Guide(
            muscles = "Back (lats), biceps, grip",
            setup = listOf(
                "Grab the bar with palms facing away, hands a little wider than shoulders.",
                "Hang with straight arms and legs together."
            ),
            steps = listOf(
                "Pull your shoulders down and back, then drive your elbows down to your sides.",
                "Pull until your chin is above the bar.",
                "Lower slowly to straight arms."
            ),
            breathing = "Out on the way up, in on the way down.",
            mistakes = listOf(
                "Swinging.",
                "Half reps.",
                "Shrugging the shoulders up at the top."
            ),
            easier = "Chin-ups (palms facing you).",
            harder = "Weighted chin-ups."
        ),

        "pull.weighted" to Guide(
            muscles = "Back (lats), biceps, grip",
            setup = listOf(
                "Wear a dip belt or a backpack with weight.",
                "Grab the bar with palms facing you and hang with straight arms."
            ),
            steps = listOf(
                "Pull until your chin is over the bar.",
                "Lower slowly to straight arms."
            ),
            breathing = "Out on the way up, in on the way down.",
            mistakes = listOf(
                "Adding weight before you can do clean reps.",
                "Kicking or swinging to get the chin over the bar.",
                "Stopping short of straight arms at the bottom."
            ),
            easier = "Less weight.",
            harder = "More weight in small steps."
        ),

        // ---------- ROW PATH ----------

        "row.incline" to Guide(
            muscles = "Upper back, biceps, rear shoulders",
            setup = listOf(
                "Use a bar at about chest height (a sturdy table edge or a low bar).",
                "Grab it with both hands, walk your feet forward and lean back with straight arms.",
                "Keep your body straight from head to heels, like a plank."
            ),
            steps = listOf(
                "Pull your chest towards the bar by bending your elbows and squeezing your shoulder blades together.",
                "Pause for a moment at the top.",
                "Lower slowly until your arms are straight."
            ),
            breathing = "Breathe out as you pull, in as you lower.",
            mistakes = listOf(
                "Hips sagging.",
                "Pulling with your neck or shrugging."
            ),
            easier = "Stand more upright.",
            harder = "Lower the bar so your body is more horizontal."
        ),

        "row.knees_bent" to Guide(
            muscles = "Upper back, biceps, rear shoulders",
            setup = listOf(
                "Lie under a sturdy table or low bar about hip height.",
                "Grab the edge with both hands, knees bent and feet flat on the floor.",
                "Lift your hips so your body is straight from shoulders to knees."
            ),
            steps = listOf(
                "Pull your chest up to the bar, squeezing your shoulder blades together.",
                "Lower under control until your arms are straight."
            ),
            breathing = "Out as you pull, in as you lower.",
            mistakes = listOf(
                "Hips dropping during the pull.",
                "Not straightening the arms at the bottom."
            ),
            easier = "Use a higher bar.",
            harder = "Straighten your legs.",
            safety = "Check the table can hold your weight before you start."
        ),

        "row.horizontal" to Guide(
            muscles = "Upper back, biceps, rear shoulders, core",
            setup = listOf(
                "Lie under a bar at about hip height. Grab it with hands shoulder-width apart.",
                "Straighten your legs, heels on the floor, and lift your hips so your body is one straight line."
            ),
            steps = listOf(
                "Pull your chest to the bar.",
                "Hold the top for 1 second, shoulder blades squeezed together.",
                "Lower slowly until your arms are straight."
            ),
            breathing = "Out on the pull, in on the way down.",
            mistakes = listOf(
                "Hips sagging.",
                "Elbows flaring straight out. Keep them at about 45 degrees."
            ),
            easier = "Bend your knees.",
            harder = "Put your feet on a box."
        ),

        "row.feet_elevated" to Guide(
            muscles = "Upper back, biceps, rear shoulders, core",
            setup = listOf(
                "Set up as for horizontal rows, but rest your heels on a box or chair at about bar height.",
                "Your body is straight and roughly level with the floor."
            ),
            steps = listOf(
                "Pull your chest to the bar.",
                "Pause, then lower slowly to straight arms."
            ),
            breathing = "Out on the pull, in on the way down.",
            mistakes = listOf(
                "Hips dropping.",
                "Rushing the lowering."
            ),
            easier = "Feet back on the floor.",
            harder = "Add a pause of 3 seconds at the top, or wear a weighted backpack."
        ),

        // ---------- PUSH-UPS PATH ----------

        "pushup.incline" to Guide(
            muscles = "Chest, triceps, front of shoulders, core",
            setup = listOf(
                "Put your hands on a bench, table or wall-mounted ledge, slightly wider than your shoulders.",
                "Step your feet back until your body is straight from head to heels."
            ),
            steps = listOf(
                "Bend your elbows to lower your chest to the edge.",
                "Keep elbows at about 45 degrees from your body.",
                "Push back up to straight arms."
            ),
            breathing = "In on the way down, out as you push up.",
            mistakes = listOf(
                "Hips sagging or sticking up.",
                "Head dropping forward."
            ),
            easier = "Use a higher surface.",
            harder = "Use a lower surface, or move to floor push-ups."
        ),

        "pushup.standard" to Guide(
            muscles = "Chest, triceps, front of shoulders, core",
            setup = listOf(
                "Hands on the floor slightly wider than your shoulders, fingers forward.",
                "Legs straight behind you, feet together. Body in one straight line.",
                "Tighten your stomach and bottom."
            ),
            steps = listOf(
                "Lower your chest towards the floor, elbows angled back at about 45 degrees.",
                "Go down until your chest is about a fist's height from the floor.",
                "Push the floor away until your arms are straight."
            ),
            breathing = "In on the way down, out as you push up.",
            mistakes = listOf(
                "Hips sagging towards the floor.",
                "Elbows flaring out to a T shape.",
                "Only going half way down."
            ),
            easier = "Incline push-ups, or do them from your knees.",
            harder = "Diamond push-ups."
        ),

        "pushup.diamond" to Guide(
            muscles = "Triceps, chest, shoulders",
            setup = listOf(
                "Get into a push-up position with your hands close together under your chest.",
                "Touch your thumbs and index fingers to make a diamond shape."
            ),
            steps = listOf(
                "Lower your chest towards your hands, keeping elbows close to your sides.",
                "Push back up to straight arms."
            ),
            breathing = "In down, out up.",
            mistakes = listOf(
                "Elbows flaring wide.",
                "Hips sagging."
            ),
            easier = "Hands a little wider apart.",
            harder = "Archer push-ups.",
            safety = "If your wrists hurt, turn your hands slightly outward or use push-up handles."
        ),

        "pushup.archer" to Guide(
            muscles = "Chest, triceps, shoulders, core",
            setup = listOf("Get into a push-up position with your hands about twice shoulder-width apart."),
            steps = listOf(
                "Shift your weight to one side and bend that arm, lowering your chest towards that hand.",
                "The other arm stays straight and helps a little.",
                "Push back up to the middle, then repeat to the other side. Each side counts as one rep."
            ),
            breathing = "In as you lower, out as you push.",
            mistakes = listOf(
                "Bending the straight arm.",
                "Twisting the hips."
            ),
            easier = "Smaller shift to the side.",
            harder = "Lift the fingers of the straight arm so it gives less help."
        ),

        // ---------- SQUATS PATH ----------

        "squat.bodyweight" to Guide(
            muscles = "Thighs (quads), bottom (glutes), core",
            setup = listOf(
                "Stand with feet shoulder-width apart, toes turned out slightly.",
                "Arms by your sides or held out in front for balance."
            ),
            steps = listOf(
                "Push your hips back and bend your knees as if sitting into a chair.",
                "Keep your chest up and heels on the floor. Knees follow the direction of your toes.",
                "Go down until your hips are at least level with your knees, or as low as you can with good form.",
                "Push through your whole foot to stand up."
            ),
            breathing = "Breathe in on the way down, out as you stand.",
            mistakes = listOf(
                "Knees caving inward. Push them out over your toes.",
                "Heels lifting off the floor.",
                "Rounding your back at the bottom."
            ),
            easier = "Squat to a chair and stand back up.",
            harder = "Jump squats."
        ),

        "squat.jump" to Guide(
            muscles = "Thighs, bottom, calves (power)",
            setup = listOf("Stand with feet shoulder-width apart."),
            steps = listOf(
                "Squat down until your thighs are about level with the floor.",
                "Jump up explosively, swinging your arms up.",
                "Land softly on the balls of your feet with bent knees, and go straight into the next squat."
            ),
            breathing = "Breathe in on the way down, out as you jump.",
            mistakes = listOf(
                "Landing with straight, stiff legs.",
                "Knees caving in on landing."
            ),
            easier = "Smaller jumps, or bodyweight squats with a calf raise at the top.",
            harder = "Split squats.",
            safety = "Land quietly. If your knees hurt, go back to regular squats."
        ),

        "squat.split" to Guide(
            muscles = "Thighs, bottom, balance",
            setup = listOf(
                "Take a long step forward with one foot. Back heel lifted, standing on the ball of the back foot.",
                "Feet hip-width apart side to side, like standing on train tracks rather than a tightrope."
            ),
            steps = listOf(
                "Bend both knees and lower straight down until the back knee lightly touches the floor.",
                "Keep your chest up and front heel on the floor.",
                "Push through the front foot to rise. Do all reps on one leg, then switch."
            ),
            breathing = "In on the way down, out on the way up.",
            mistakes = listOf(
                "Front knee caving inward.",
                "Leaning far forward.",
                "Feet in a straight line, which hurts balance."
            ),
            easier = "Hold a wall or chair for balance.",
            harder = "Rear foot on a bench (Bulgarian split squat)."
        ),

        "squat.bulgarian" to Guide(
            muscles = "Thighs, bottom, balance",
            setup = listOf("Stand about one long step in front of a bench. Place the top of your back foot on the bench."),
            steps = listOf(
                "Lower straight down by bending your front knee until your back knee nearly touches the floor.",
                "Keep your chest up and front heel down.",
                "Push through the front foot to stand. Finish one leg, then switch."
            ),
            breathing = "In down, out up.",
            mistakes = listOf(
                "Front foot too close to the bench.",
                "Pushing off the back foot."
            ),
            easier = "Regular split squats.",
            harder = "Hold a dumbbell in each hand."
        ),

        "squat.assisted_pistol" to Guide(
            muscles = "Thighs, bottom, balance, ankle mobility",
            setup = listOf(
                "Stand next to a door frame or pole and hold it with one hand.",
                "Stand on one leg and hold the other leg straight out in front."
            ),
            steps = listOf(
                "Sit back and down on the standing leg as low as you can, using the door frame only as much as you need.",
                "Keep the standing heel on the floor.",
                "Stand back up, pulling lightly on the frame if needed. Finish one leg, then switch."
            ),
            breathing = "In down, out up.",
            mistakes = listOf(
                "Heel lifting.",
                "Knee caving inward.",
                "Pulling mostly with the arm."
            ),
            easier = "Squat down to a chair on one leg.",
            harder = "Use less help from the frame, then none."
        ),

        "squat.pistol" to Guide(
            muscles = "Thighs, bottom, balance, core",
            setup = listOf("Stand on one leg, other leg straight out in front, arms forward for balance."),
            steps = listOf(
                "Sit down on the standing leg all the way to the bottom, keeping the other leg off the floor.",
                "Keep your heel down and chest forward.",
                "Stand back up without help. Finish one leg, then switch."
            ),
            breathing = "In down, out up.",
            mistakes = listOf(
                "Falling backwards: reach your arms further forward.",
                "Losing the heel."
            ),
            easier = "Assisted pistols.",
            harder = "Hold a light weight in front of you."
        ),

        // ---------- HINGE PATH ----------

        "hinge.drill" to Guide(
            muscles = "Hamstrings, bottom, lower back (teaches the movement)",
            setup = listOf(
                "Stand with feet hip-width apart, knees slightly bent.",
                "Put your hands on your hips, or hold a broomstick along your back touching head, upper back and tailbone."
            ),
            steps = listOf(
                "Push your hips straight back as if closing a car door with your bottom.",
                "Let your chest tip forward while your back stays flat.",
                "Stop when you feel a stretch at the back of your thighs.",
                "Squeeze your bottom to stand back up."
            ),
            breathing = "In as you hinge, out as you stand.",
            mistakes = listOf(
                "Bending the knees a lot, which turns it into a squat.",
                "Rounding the back."
            ),
            easier = "Smaller range.",
            harder = "Single-leg RDL."
        ),

        "hinge.sl_rdl" to Guide(
            muscles = "Hamstrings, bottom, balance",
            setup = listOf("Stand on one leg with a slight bend in the knee. Arms hang down in front."),
            steps = listOf(
                "Hinge forward at the hips while the free leg lifts straight behind you.",
                "Your body and back leg move together like a seesaw.",
                "Keep your hips level, facing the floor. Go until your body is nearly parallel to the floor.",
                "Return to standing by squeezing your bottom. Finish one leg, then switch."
            ),
            breathing = "In as you lower, out as you stand.",
            mistakes = listOf(
                "Hips twisting open towards the side.",
                "Rounding the back."
            ),
            easier = "Lightly touch a wall or chair for balance.",
            harder = "Hold a dumbbell."
        ),

        "hinge.sl_rdl_db" to Guide(
            muscles = "Hamstrings, bottom, balance",
            setup = listOf(
                "Hold a dumbbell in the hand opposite your standing leg.",
                "Stand on one leg, knee slightly bent."
            ),
            steps = listOf(
                "Hinge forward, letting the dumbbell lower towards the floor close to your leg.",
                "Back leg rises behind you. Keep hips level.",
                "Squeeze your bottom to stand. Finish one leg, then switch."
            ),
            breathing = "In down, out up.",
            mistakes = listOf(
                "Letting the dumbbell drift away from your leg.",
                "Twisting."
            ),
            easier = "Lighter dumbbell.",
            harder = "Heavier dumbbell, or two-leg RDL with more weight."
        ),

        "hinge.rdl" to Guide(
            muscles = "Hamstrings, bottom, lower back",
            setup = listOf(
                "Stand with feet hip-width apart holding dumbbells (or a barbell) in front of your thighs.",
                "Knees slightly bent, shoulders pulled back."
            ),
            steps = listOf(
                "Push your hips back and slide the weights down the front of your legs.",
                "Keep your back flat and the weights close to your legs.",
                "Stop when you feel a strong stretch in your hamstrings, usually around mid-shin.",
                "Squeeze your bottom and stand up tall."
            ),
            breathing = "In as you lower, out as you stand.",
            mistakes = listOf(
                "Rounding the back.",
                "Squatting down instead of hinging.",
                "Weights drifting forward."
            ),
            easier = "Lighter weight.",
            harder = "Heavier weight, or pause for 2 seconds at the bottom."
        ),

        // ---------- ABS PATH ----------

        "abs.crunch" to Guide(
            muscles = "Stomach (abs)",
            setup = listOf(
                "Lie on your back with knees bent and feet flat on the floor.",
                "Place fingertips lightly beside your head, or cross arms on your chest."
            ),
            steps = listOf(
                "Curl your head and shoulders off the floor by pulling your ribs towards your hips.",
                "Pause briefly at the top.",
                "Lower slowly back down.",
                "For sit-ups, keep curling up until you are sitting upright."
            ),
            breathing = "Breathe out as you curl up, in as you lower.",
            mistakes = listOf(
                "Pulling on your neck with your hands.",
                "Using momentum."
            ),
            easier = "Smaller range.",
            harder = "Hanging knee raises."
        ),

        "abs.knee_raise" to Guide(
            muscles = "Lower stomach, hip flexors, grip",
            setup = listOf("Hang from a bar with straight arms, legs together."),
            steps = listOf(
                "Bring your knees up towards your chest.",
                "At the top, curl your hips up slightly so your lower back rounds.",
                "Lower your legs slowly without swinging."
            ),
            breathing = "Out as you lift, in as you lower.",
            mistakes = listOf(
                "Swinging back and forth.",
                "Dropping the legs fast."
            ),
            easier = "Lying knee tucks on the floor.",
            harder = "Hanging leg raises."
        ),

        "abs.leg_raise" to Guide(
            muscles = "Lower stomach, hip flexors, grip",
            setup = listOf("Hang from a bar with straight arms, legs together and straight."),
            steps = listOf(
                "Keeping your legs straight, lift them until they are at least level with the floor.",
                "Pause for a moment.",
                "Lower slowly without swinging."
            ),
            breathing = "Out as you lift, in as you lower.",
            mistakes = listOf(
                "Bending the knees.",
                "Swinging to get the legs up."
            ),
            easier = "Hanging knee raises.",
            harder = "Toes to bar."
        ),

        "abs.toes_to_bar" to Guide(
            muscles = "Whole stomach, lats, grip",
            setup = listOf("Hang from the bar with straight arms."),
            steps = listOf(
                "Press the bar down slightly with straight arms and lift your straight legs.",
                "Keep going until your toes touch the bar.",
                "Lower under control without swinging."
            ),
            breathing = "Out as you lift.",
            mistakes = listOf(
                "Kipping (swinging) to get up.",
                "Bending the knees a lot."
            ),
            easier = "Hanging leg raises.",
            harder = "Slow the lowering to 3 seconds."
        )
    )

    /**
     * Tries each source in turn and returns the first non-null hit, in this order: this object's
     * map, then VarietyGuides, LibraryGuides, LibraryGuides2 and ToningGuides. For example,
     * "squat.pistol" is found in the first map and the other tables are never read. An id present
     * in none of the five tables returns null, so callers must handle a missing guide. The order
     * matters only when an id appears in more than one table; the earlier table wins. Changing the
     * order can silently change which text a caller shows for that id.
     */
    fun forExercise(id: String): Guide? =
        all[id] ?: VarietyGuides.all[id] ?: LibraryGuides.all[id] ?: LibraryGuides2.all[id] ?: ToningGuides.all[id]
}
