package app.ascend.data

/**
 * Singleton holding the exercise guides for the handstand, dips, pull-up, row, push-up, squat,
 * hinge and abs paths. The table is built once, the first time Guides is used, and is never
 * changed after that, so every caller reads the same Guide objects. Guides for any other exercise
 * id are found through the other tables that forExercise falls back to, not here.
 */
object Guides {
    private val all: Map<String, Guide> = mapOf(

        // ---------- HANDSTAND PATH ----------

        "handstand.db_press" to Guide(
            musclesWorked = "Shoulders, triceps, upper chest, core",
            setup = listOf(
                "Sit on a bench or sturdy chair with your back upright and feet flat on the floor, hip-width apart.",
                "Hold a dumbbell in each hand at shoulder height, palms facing forward, elbows pointing down and slightly forward.",
                "Brace your stomach as if someone is about to poke it."
            ),
            movement = listOf(
                "Press both dumbbells straight up until your arms are straight above your head.",
                "At the top the dumbbells are over your shoulders, not in front of your face.",
                "Lower them slowly (about 2 seconds) back to shoulder height.",
                "Pause for a moment, then press again."
            ),
            breathing = "Breathe in at the bottom, breathe out as you press up.",
            commonMistakes = listOf(
                "Arching your lower back to push the weight up. Keep your ribs down.",
                "Letting the dumbbells drift forward.",
                "Dropping the weights quickly instead of lowering them under control."
            ),
            regression = "Lighter dumbbells, or press one arm at a time.",
            progression = "Stand up to press, or move to pike push-ups (next rung)."
        ),

        "handstand.pike" to Guide(
            musclesWorked = "Shoulders, triceps, upper back",
            setup = listOf(
                "Start in a push-up position, then walk your feet towards your hands so your hips rise high.",
                "Your body makes an upside-down V. Hands shoulder-width apart, fingers spread.",
                "Look at the floor between your hands, not forward."
            ),
            movement = listOf(
                "Bend your elbows and lower the top of your head towards a spot just in front of your hands.",
                "Your head, hands and that spot make a small triangle on the floor.",
                "Lightly touch your head to the floor (or come as close as you can).",
                "Push the floor away until your arms are straight again."
            ),
            breathing = "Breathe in on the way down, out as you push up.",
            commonMistakes = listOf(
                "Hips dropping so it turns into a normal push-up. Keep hips high.",
                "Elbows flaring straight out to the sides. Point them back at about 45 degrees.",
                "Lowering your face to the floor in line with your hands instead of in front of them."
            ),
            regression = "Do a smaller range: lower only halfway.",
            progression = "Put your feet on a box or bench (elevated pike push-up)."
        ),

        "handstand.elevated_pike" to Guide(
            musclesWorked = "Shoulders, triceps, upper back",
            setup = listOf(
                "Place your feet on a box, bench or step about knee height.",
                "Walk your hands back towards the box until your hips are roughly over your shoulders.",
                "Hands shoulder-width apart, arms straight, looking at the floor."
            ),
            movement = listOf(
                "Bend your elbows and lower the top of your head to just in front of your hands.",
                "Keep your hips high and stacked over your shoulders the whole time.",
                "Touch your head lightly to the floor.",
                "Press back up until your arms are straight."
            ),
            breathing = "Breathe in as you lower, out as you press.",
            commonMistakes = listOf(
                "Hands too far from the box, which turns it into a push-up.",
                "Collapsing quickly onto your head. Lower slowly."
            ),
            regression = "Use a lower box.",
            progression = "Use a higher box, or move to wall handstand holds."
        ),

        "handstand.wall_hold" to Guide(
            musclesWorked = "Shoulders, arms, core, balance",
            setup = listOf(
                "Stand with your back to a wall. Bend over and place your hands on the floor about one hand-length from the wall, shoulder-width apart.",
                "Walk your feet up the wall while walking your hands closer to the wall.",
                "Stop when your chest is close to the wall and your body is almost straight."
            ),
            movement = listOf(
                "Push the floor away so your shoulders reach towards your ears.",
                "Squeeze your legs together and tighten your stomach and bottom.",
                "Keep your ribs tucked in so your back doesn't arch.",
                "Hold the position for the time, breathing steadily.",
                "Come down by walking your feet down the wall and your hands away from it."
            ),
            breathing = "Breathe slowly and steadily. Don't hold your breath.",
            commonMistakes = listOf(
                "Banana back: ribs and belly pushed out. Pull the ribs in.",
                "Sinking into the shoulders. Keep pushing tall through your arms.",
                "Hands too far from the wall."
            ),
            regression = "Walk up only part way, so your body is at about 45 degrees.",
            progression = "Hold longer, or bring your hands closer to the wall.",
            safetyNotes = "Practise on a soft surface. If you feel dizzy or lose control, walk down straight away. Avoid if you have high blood pressure or eye problems without checking with a doctor."
        ),

        "handstand.wall_hspu_neg" to Guide(
            musclesWorked = "Shoulders, triceps, upper back",
            setup = listOf(
                "Place a folded towel or cushion on the floor for your head.",
                "Kick up into a handstand with your back to the wall, hands about 20 cm from the wall, shoulder-width apart."
            ),
            movement = listOf(
                "Bend your elbows and lower yourself slowly, taking 3 to 5 seconds.",
                "Keep your elbows pointing back, not out to the sides.",
                "Touch your head gently to the cushion, in front of your hands (head and hands make a triangle).",
                "Bring your feet down from the wall to reset. Kick up again for the next rep."
            ),
            breathing = "Breathe in at the top, breathe out slowly while lowering.",
            commonMistakes = listOf(
                "Dropping fast in the last part. Stay slow all the way down.",
                "Head landing in line with the hands instead of in front."
            ),
            regression = "Lower to a higher stack of cushions.",
            progression = "Lower more slowly, up to 8 seconds.",
            safetyNotes = "Use a cushion under your head. Stop if you feel any neck pain."
        ),

        "handstand.wall_hspu_partial" to Guide(
            musclesWorked = "Shoulders, triceps, upper back",
            setup = listOf(
                "Stack cushions or books under where your head will land, about 10 to 15 cm high.",
                "Kick up into a handstand with your back to the wall, hands shoulder-width apart."
            ),
            movement = listOf(
                "Lower yourself under control until your head touches the stack.",
                "Push the floor away to press back up to straight arms.",
                "Make the stack lower as you get stronger."
            ),
            breathing = "Breathe in on the way down, out as you press up.",
            commonMistakes = listOf(
                "Kicking your legs to get up. Press with your arms only.",
                "Arching your back to make it easier. Keep your stomach tight."
            ),
            regression = "Use a higher stack.",
            progression = "Use a lower stack until you reach the floor.",
            safetyNotes = "Stop if you feel neck pain."
        ),

        "handstand.wall_hspu" to Guide(
            musclesWorked = "Shoulders, triceps, upper back, core",
            setup = listOf(
                "Place a thin cushion on the floor for your head.",
                "Kick up into a handstand with your back to the wall, hands shoulder-width apart, about 20 cm from the wall."
            ),
            movement = listOf(
                "Lower under control until your head lightly touches the floor in front of your hands.",
                "Push the floor away until your arms are straight.",
                "Keep your legs together and your body tight throughout."
            ),
            breathing = "Breathe in on the way down, out as you press.",
            commonMistakes = listOf(
                "Crashing onto your head on the way down.",
                "Elbows flaring out to the sides."
            ),
            regression = "Go back to partial range.",
            progression = "Use parallettes to go deeper, or work towards freestanding.",
            safetyNotes = "Stop if you feel neck pain."
        ),

        "handstand.free_hspu" to Guide(
            musclesWorked = "Shoulders, triceps, core, balance",
            setup = listOf(
                "Only try this when you can hold a freestanding handstand for at least 30 seconds.",
                "Kick up into a freestanding handstand in an open space with a soft landing area."
            ),
            movement = listOf(
                "Lower slowly, keeping your balance through your fingers.",
                "Lightly touch your head to the floor in front of your hands.",
                "Press back up to straight arms without losing balance."
            ),
            breathing = "Steady breathing; breathe out as you press.",
            commonMistakes = listOf(
                "Rushing before you have a solid freestanding handstand.",
                "Arching the back into a banana shape. Keep ribs down and glutes tight.",
                "Dropping the head fast to the floor. Lower under control."
            ),
            regression = "Wall handstand push-ups.",
            progression = "Deeper range on parallettes.",
            safetyNotes = "Learn to cartwheel out of a handstand before training this."
        ),

        // ---------- DIPS PATH ----------

        "dips.bench_bent" to Guide(
            musclesWorked = "Triceps, chest, front of shoulders",
            setup = listOf(
                "Sit on the edge of a sturdy bench or chair. Put your hands on the edge beside your hips, fingers pointing forward.",
                "Slide your bottom off the bench. Feet flat on the floor, knees bent at about 90 degrees."
            ),
            movement = listOf(
                "Bend your elbows straight back and lower your body until your upper arms are about level with the floor.",
                "Keep your back close to the bench.",
                "Push through your hands to straighten your arms."
            ),
            breathing = "Breathe in as you lower, out as you push up.",
            commonMistakes = listOf(
                "Going too deep, which strains the front of the shoulder. Stop when upper arms are level.",
                "Shrugging your shoulders up to your ears. Keep them down."
            ),
            regression = "Move your feet closer to the bench.",
            progression = "Straighten your legs (next rung).",
            safetyNotes = "Stop if you feel pain at the front of the shoulder."
        ),

        "dips.bench_straight" to Guide(
            musclesWorked = "Triceps, chest, front of shoulders",
            setup = listOf("Same as bench dips, but with your legs straight out in front and heels on the floor."),
            movement = listOf(
                "Lower your body by bending your elbows straight back, until your upper arms are level with the floor.",
                "Keep your back close to the bench and shoulders down.",
                "Push back up to straight arms."
            ),
            breathing = "Breathe in down, out up.",
            commonMistakes = listOf(
                "Bouncing at the bottom.",
                "Shoulders creeping up to your ears."
            ),
            regression = "Bend your knees.",
            progression = "Put your heels on a second bench, or move to parallel bars.",
            safetyNotes = "Stop if you feel pain at the front of the shoulder."
        ),

        "dips.bar_neg" to Guide(
            musclesWorked = "Triceps, chest, shoulders",
            setup = listOf(
                "Stand between parallel bars (or two sturdy chairs back to back).",
                "Jump or step up so you are supported on straight arms, shoulders pushed down away from your ears."
            ),
            movement = listOf(
                "Lower yourself slowly over 3 to 5 seconds by bending your elbows.",
                "Lean your chest slightly forward and keep elbows pointing back.",
                "Stop when your shoulders are just below your elbows, then step down.",
                "Jump back to the top for the next rep."
            ),
            breathing = "Breathe out slowly as you lower.",
            commonMistakes = listOf(
                "Dropping quickly in the bottom half.",
                "Elbows flaring wide."
            ),
            regression = "Lower less deep.",
            progression = "Lower more slowly, or try a full dip."
        ),

        "dips.bar" to Guide(
            musclesWorked = "Triceps, chest, shoulders",
            setup = listOf(
                "Support yourself on straight arms between parallel bars.",
                "Push your shoulders down, away from your ears. Bend your knees and cross your ankles if your feet would touch the floor."
            ),
            movement = listOf(
                "Bend your elbows and lower your body, leaning slightly forward.",
                "Go down until your shoulders are just below your elbows.",
                "Push back up until your arms are fully straight."
            ),
            breathing = "Breathe in on the way down, out as you push up.",
            commonMistakes = listOf(
                "Half reps: not going deep enough or not locking out at the top.",
                "Swinging the legs to help.",
                "Shoulders rolling forward at the bottom. Keep your chest open."
            ),
            regression = "Slow negatives only.",
            progression = "Add weight with a backpack or dip belt."
        ),

        "dips.weighted" to Guide(
            musclesWorked = "Triceps, chest, shoulders",
            setup = listOf(
                "Wear a dip belt with a plate, or a backpack with books or water bottles.",
                "Support yourself on straight arms between the bars."
            ),
            movement = listOf(
                "Lower under control until your shoulders are just below your elbows.",
                "Push back up to straight arms."
            ),
            breathing = "Breathe in down, out up.",
            commonMistakes = listOf(
                "Adding too much weight and losing depth.",
                "Letting the weight swing, which makes you lean and twist.",
                "Shrugging the shoulders up at the bottom."
            ),
            regression = "Less weight.",
            progression = "More weight, in small steps of 1 to 2.5 kg."
        ),

        // ---------- PULL-UPS PATH ----------

        "pull.assisted" to Guide(
            musclesWorked = "Back (lats), biceps, grip",
            setup = listOf(
                "Loop a resistance band over the bar and put one knee or foot in it. Or use a chair under your feet.",
                "Grab the bar with palms facing you, hands shoulder-width apart."
            ),
            movement = listOf(
                "Start from straight arms.",
                "Pull your elbows down towards your ribs until your chin is over the bar.",
                "Lower slowly back to straight arms.",
                "Negatives option: jump to the top and lower yourself over 3 to 5 seconds."
            ),
            breathing = "Breathe out as you pull up, in as you lower.",
            commonMistakes = listOf(
                "Not lowering all the way.",
                "Kicking with the legs."
            ),
            regression = "Thicker band, or more help from the chair.",
            progression = "Thinner band, or full chin-ups."
        ),

        "pull.chinup" to Guide(
            musclesWorked = "Back (lats), biceps, grip",
            setup = listOf(
                "Grab the bar with palms facing you, hands shoulder-width apart.",
                "Hang with straight arms, feet off the floor. Squeeze your legs together."
            ),
            movement = listOf(
                "Pull your shoulders down first, then pull your elbows down towards your ribs.",
                "Keep going until your chin is above the bar.",
                "Lower yourself slowly until your arms are straight again."
            ),
            breathing = "Breathe out as you pull up, in as you lower.",
            commonMistakes = listOf(
                "Swinging or kicking to get up.",
                "Stopping short: not straightening your arms at the bottom.",
                "Reaching with your chin instead of pulling your body up."
            ),
            regression = "Band-assisted chin-ups or negatives.",
            progression = "Pull-ups (palms facing away)."
        ),

        "pull.pullup" to Guide(
            musclesWorked = "Back (lats), biceps, grip",
            setup = listOf(
                "Grab the bar with palms facing away, hands a little wider than shoulders.",
                "Hang with straight arms and legs together."
            ),
            movement = listOf(
                "Pull your shoulders down and back, then drive your elbows down to your sides.",
                "Pull until your chin is above the bar.",
                "Lower slowly to straight arms."
            ),
            breathing = "Out on the way up, in on the way down.",
            commonMistakes = listOf(
                "Swinging.",
                "Half reps.",
                "Shrugging the shoulders up at the top."
            ),
            regression = "Chin-ups (palms facing you).",
            progression = "Weighted chin-ups."
        ),

        "pull.weighted" to Guide(
            musclesWorked = "Back (lats), biceps, grip",
            setup = listOf(
                "Wear a dip belt or a backpack with weight.",
                "Grab the bar with palms facing you and hang with straight arms."
            ),
            movement = listOf(
                "Pull until your chin is over the bar.",
                "Lower slowly to straight arms."
            ),
            breathing = "Out on the way up, in on the way down.",
            commonMistakes = listOf(
                "Adding weight before you can do clean reps.",
                "Kicking or swinging to get the chin over the bar.",
                "Stopping short of straight arms at the bottom."
            ),
            regression = "Less weight.",
            progression = "More weight in small steps."
        ),

        // ---------- ROW PATH ----------

        "row.incline" to Guide(
            musclesWorked = "Upper back, biceps, rear shoulders",
            setup = listOf(
                "Use a bar at about chest height (a sturdy table edge or a low bar).",
                "Grab it with both hands, walk your feet forward and lean back with straight arms.",
                "Keep your body straight from head to heels, like a plank."
            ),
            movement = listOf(
                "Pull your chest towards the bar by bending your elbows and squeezing your shoulder blades together.",
                "Pause for a moment at the top.",
                "Lower slowly until your arms are straight."
            ),
            breathing = "Breathe out as you pull, in as you lower.",
            commonMistakes = listOf(
                "Hips sagging.",
                "Pulling with your neck or shrugging."
            ),
            regression = "Stand more upright.",
            progression = "Lower the bar so your body is more horizontal."
        ),

        "row.knees_bent" to Guide(
            musclesWorked = "Upper back, biceps, rear shoulders",
            setup = listOf(
                "Lie under a sturdy table or low bar about hip height.",
                "Grab the edge with both hands, knees bent and feet flat on the floor.",
                "Lift your hips so your body is straight from shoulders to knees."
            ),
            movement = listOf(
                "Pull your chest up to the bar, squeezing your shoulder blades together.",
                "Lower under control until your arms are straight."
            ),
            breathing = "Out as you pull, in as you lower.",
            commonMistakes = listOf(
                "Hips dropping during the pull.",
                "Not straightening the arms at the bottom."
            ),
            regression = "Use a higher bar.",
            progression = "Straighten your legs.",
            safetyNotes = "Check the table can hold your weight before you start."
        ),

        "row.horizontal" to Guide(
            musclesWorked = "Upper back, biceps, rear shoulders, core",
            setup = listOf(
                "Lie under a bar at about hip height. Grab it with hands shoulder-width apart.",
                "Straighten your legs, heels on the floor, and lift your hips so your body is one straight line."
            ),
            movement = listOf(
                "Pull your chest to the bar.",
                "Hold the top for 1 second, shoulder blades squeezed together.",
                "Lower slowly until your arms are straight."
            ),
            breathing = "Out on the pull, in on the way down.",
            commonMistakes = listOf(
                "Hips sagging.",
                "Elbows flaring straight out. Keep them at about 45 degrees."
            ),
            regression = "Bend your knees.",
            progression = "Put your feet on a box."
        ),

        "row.feet_elevated" to Guide(
            musclesWorked = "Upper back, biceps, rear shoulders, core",
            setup = listOf(
                "Set up as for horizontal rows, but rest your heels on a box or chair at about bar height.",
                "Your body is straight and roughly level with the floor."
            ),
            movement = listOf(
                "Pull your chest to the bar.",
                "Pause, then lower slowly to straight arms."
            ),
            breathing = "Out on the pull, in on the way down.",
            commonMistakes = listOf(
                "Hips dropping.",
                "Rushing the lowering."
            ),
            regression = "Feet back on the floor.",
            progression = "Add a pause of 3 seconds at the top, or wear a weighted backpack."
        ),

        // ---------- PUSH-UPS PATH ----------

        "pushup.incline" to Guide(
            musclesWorked = "Chest, triceps, front of shoulders, core",
            setup = listOf(
                "Put your hands on a bench, table or wall-mounted ledge, slightly wider than your shoulders.",
                "Step your feet back until your body is straight from head to heels."
            ),
            movement = listOf(
                "Bend your elbows to lower your chest to the edge.",
                "Keep elbows at about 45 degrees from your body.",
                "Push back up to straight arms."
            ),
            breathing = "In on the way down, out as you push up.",
            commonMistakes = listOf(
                "Hips sagging or sticking up.",
                "Head dropping forward."
            ),
            regression = "Use a higher surface.",
            progression = "Use a lower surface, or move to floor push-ups."
        ),

        "pushup.standard" to Guide(
            musclesWorked = "Chest, triceps, front of shoulders, core",
            setup = listOf(
                "Hands on the floor slightly wider than your shoulders, fingers forward.",
                "Legs straight behind you, feet together. Body in one straight line.",
                "Tighten your stomach and bottom."
            ),
            movement = listOf(
                "Lower your chest towards the floor, elbows angled back at about 45 degrees.",
                "Go down until your chest is about a fist's height from the floor.",
                "Push the floor away until your arms are straight."
            ),
            breathing = "In on the way down, out as you push up.",
            commonMistakes = listOf(
                "Hips sagging towards the floor.",
                "Elbows flaring out to a T shape.",
                "Only going half way down."
            ),
            regression = "Incline push-ups, or do them from your knees.",
            progression = "Diamond push-ups."
        ),

        "pushup.diamond" to Guide(
            musclesWorked = "Triceps, chest, shoulders",
            setup = listOf(
                "Get into a push-up position with your hands close together under your chest.",
                "Touch your thumbs and index fingers to make a diamond shape."
            ),
            movement = listOf(
                "Lower your chest towards your hands, keeping elbows close to your sides.",
                "Push back up to straight arms."
            ),
            breathing = "In down, out up.",
            commonMistakes = listOf(
                "Elbows flaring wide.",
                "Hips sagging."
            ),
            regression = "Hands a little wider apart.",
            progression = "Archer push-ups.",
            safetyNotes = "If your wrists hurt, turn your hands slightly outward or use push-up handles."
        ),

        "pushup.archer" to Guide(
            musclesWorked = "Chest, triceps, shoulders, core",
            setup = listOf("Get into a push-up position with your hands about twice shoulder-width apart."),
            movement = listOf(
                "Shift your weight to one side and bend that arm, lowering your chest towards that hand.",
                "The other arm stays straight and helps a little.",
                "Push back up to the middle, then repeat to the other side. Each side counts as one rep."
            ),
            breathing = "In as you lower, out as you push.",
            commonMistakes = listOf(
                "Bending the straight arm.",
                "Twisting the hips."
            ),
            regression = "Smaller shift to the side.",
            progression = "Lift the fingers of the straight arm so it gives less help."
        ),

        // ---------- SQUATS PATH ----------

        "squat.bodyweight" to Guide(
            musclesWorked = "Thighs (quads), bottom (glutes), core",
            setup = listOf(
                "Stand with feet shoulder-width apart, toes turned out slightly.",
                "Arms by your sides or held out in front for balance."
            ),
            movement = listOf(
                "Push your hips back and bend your knees as if sitting into a chair.",
                "Keep your chest up and heels on the floor. Knees follow the direction of your toes.",
                "Go down until your hips are at least level with your knees, or as low as you can with good form.",
                "Push through your whole foot to stand up."
            ),
            breathing = "Breathe in on the way down, out as you stand.",
            commonMistakes = listOf(
                "Knees caving inward. Push them out over your toes.",
                "Heels lifting off the floor.",
                "Rounding your back at the bottom."
            ),
            regression = "Squat to a chair and stand back up.",
            progression = "Jump squats."
        ),

        "squat.jump" to Guide(
            musclesWorked = "Thighs, bottom, calves (power)",
            setup = listOf("Stand with feet shoulder-width apart."),
            movement = listOf(
                "Squat down until your thighs are about level with the floor.",
                "Jump up explosively, swinging your arms up.",
                "Land softly on the balls of your feet with bent knees, and go straight into the next squat."
            ),
            breathing = "Breathe in on the way down, out as you jump.",
            commonMistakes = listOf(
                "Landing with straight, stiff legs.",
                "Knees caving in on landing."
            ),
            regression = "Smaller jumps, or bodyweight squats with a calf raise at the top.",
            progression = "Split squats.",
            safetyNotes = "Land quietly. If your knees hurt, go back to regular squats."
        ),

        "squat.split" to Guide(
            musclesWorked = "Thighs, bottom, balance",
            setup = listOf(
                "Take a long step forward with one foot. Back heel lifted, standing on the ball of the back foot.",
                "Feet hip-width apart side to side, like standing on train tracks rather than a tightrope."
            ),
            movement = listOf(
                "Bend both knees and lower straight down until the back knee lightly touches the floor.",
                "Keep your chest up and front heel on the floor.",
                "Push through the front foot to rise. Do all reps on one leg, then switch."
            ),
            breathing = "In on the way down, out on the way up.",
            commonMistakes = listOf(
                "Front knee caving inward.",
                "Leaning far forward.",
                "Feet in a straight line, which hurts balance."
            ),
            regression = "Hold a wall or chair for balance.",
            progression = "Rear foot on a bench (Bulgarian split squat)."
        ),

        "squat.bulgarian" to Guide(
            musclesWorked = "Thighs, bottom, balance",
            setup = listOf("Stand about one long step in front of a bench. Place the top of your back foot on the bench."),
            movement = listOf(
                "Lower straight down by bending your front knee until your back knee nearly touches the floor.",
                "Keep your chest up and front heel down.",
                "Push through the front foot to stand. Finish one leg, then switch."
            ),
            breathing = "In down, out up.",
            commonMistakes = listOf(
                "Front foot too close to the bench.",
                "Pushing off the back foot."
            ),
            regression = "Regular split squats.",
            progression = "Hold a dumbbell in each hand."
        ),

        "squat.assisted_pistol" to Guide(
            musclesWorked = "Thighs, bottom, balance, ankle mobility",
            setup = listOf(
                "Stand next to a door frame or pole and hold it with one hand.",
                "Stand on one leg and hold the other leg straight out in front."
            ),
            movement = listOf(
                "Sit back and down on the standing leg as low as you can, using the door frame only as much as you need.",
                "Keep the standing heel on the floor.",
                "Stand back up, pulling lightly on the frame if needed. Finish one leg, then switch."
            ),
            breathing = "In down, out up.",
            commonMistakes = listOf(
                "Heel lifting.",
                "Knee caving inward.",
                "Pulling mostly with the arm."
            ),
            regression = "Squat down to a chair on one leg.",
            progression = "Use less help from the frame, then none."
        ),

        "squat.pistol" to Guide(
            musclesWorked = "Thighs, bottom, balance, core",
            setup = listOf("Stand on one leg, other leg straight out in front, arms forward for balance."),
            movement = listOf(
                "Sit down on the standing leg all the way to the bottom, keeping the other leg off the floor.",
                "Keep your heel down and chest forward.",
                "Stand back up without help. Finish one leg, then switch."
            ),
            breathing = "In down, out up.",
            commonMistakes = listOf(
                "Falling backwards: reach your arms further forward.",
                "Losing the heel."
            ),
            regression = "Assisted pistols.",
            progression = "Hold a light weight in front of you."
        ),

        // ---------- HINGE PATH ----------

        "hinge.drill" to Guide(
            musclesWorked = "Hamstrings, bottom, lower back (teaches the movement)",
            setup = listOf(
                "Stand with feet hip-width apart, knees slightly bent.",
                "Put your hands on your hips, or hold a broomstick along your back touching head, upper back and tailbone."
            ),
            movement = listOf(
                "Push your hips straight back as if closing a car door with your bottom.",
                "Let your chest tip forward while your back stays flat.",
                "Stop when you feel a stretch at the back of your thighs.",
                "Squeeze your bottom to stand back up."
            ),
            breathing = "In as you hinge, out as you stand.",
            commonMistakes = listOf(
                "Bending the knees a lot, which turns it into a squat.",
                "Rounding the back."
            ),
            regression = "Smaller range.",
            progression = "Single-leg RDL."
        ),

        "hinge.sl_rdl" to Guide(
            musclesWorked = "Hamstrings, bottom, balance",
            setup = listOf("Stand on one leg with a slight bend in the knee. Arms hang down in front."),
            movement = listOf(
                "Hinge forward at the hips while the free leg lifts straight behind you.",
                "Your body and back leg move together like a seesaw.",
                "Keep your hips level, facing the floor. Go until your body is nearly parallel to the floor.",
                "Return to standing by squeezing your bottom. Finish one leg, then switch."
            ),
            breathing = "In as you lower, out as you stand.",
            commonMistakes = listOf(
                "Hips twisting open towards the side.",
                "Rounding the back."
            ),
            regression = "Lightly touch a wall or chair for balance.",
            progression = "Hold a dumbbell."
        ),

        "hinge.sl_rdl_db" to Guide(
            musclesWorked = "Hamstrings, bottom, balance",
            setup = listOf(
                "Hold a dumbbell in the hand opposite your standing leg.",
                "Stand on one leg, knee slightly bent."
            ),
            movement = listOf(
                "Hinge forward, letting the dumbbell lower towards the floor close to your leg.",
                "Back leg rises behind you. Keep hips level.",
                "Squeeze your bottom to stand. Finish one leg, then switch."
            ),
            breathing = "In down, out up.",
            commonMistakes = listOf(
                "Letting the dumbbell drift away from your leg.",
                "Twisting."
            ),
            regression = "Lighter dumbbell.",
            progression = "Heavier dumbbell, or two-leg RDL with more weight."
        ),

        "hinge.rdl" to Guide(
            musclesWorked = "Hamstrings, bottom, lower back",
            setup = listOf(
                "Stand with feet hip-width apart holding dumbbells (or a barbell) in front of your thighs.",
                "Knees slightly bent, shoulders pulled back."
            ),
            movement = listOf(
                "Push your hips back and slide the weights down the front of your legs.",
                "Keep your back flat and the weights close to your legs.",
                "Stop when you feel a strong stretch in your hamstrings, usually around mid-shin.",
                "Squeeze your bottom and stand up tall."
            ),
            breathing = "In as you lower, out as you stand.",
            commonMistakes = listOf(
                "Rounding the back.",
                "Squatting down instead of hinging.",
                "Weights drifting forward."
            ),
            regression = "Lighter weight.",
            progression = "Heavier weight, or pause for 2 seconds at the bottom."
        ),

        // ---------- ABS PATH ----------

        "abs.crunch" to Guide(
            musclesWorked = "Stomach (abs)",
            setup = listOf(
                "Lie on your back with knees bent and feet flat on the floor.",
                "Place fingertips lightly beside your head, or cross arms on your chest."
            ),
            movement = listOf(
                "Curl your head and shoulders off the floor by pulling your ribs towards your hips.",
                "Pause briefly at the top.",
                "Lower slowly back down.",
                "For sit-ups, keep curling up until you are sitting upright."
            ),
            breathing = "Breathe out as you curl up, in as you lower.",
            commonMistakes = listOf(
                "Pulling on your neck with your hands.",
                "Using momentum."
            ),
            regression = "Smaller range.",
            progression = "Hanging knee raises."
        ),

        "abs.knee_raise" to Guide(
            musclesWorked = "Lower stomach, hip flexors, grip",
            setup = listOf("Hang from a bar with straight arms, legs together."),
            movement = listOf(
                "Bring your knees up towards your chest.",
                "At the top, curl your hips up slightly so your lower back rounds.",
                "Lower your legs slowly without swinging."
            ),
            breathing = "Out as you lift, in as you lower.",
            commonMistakes = listOf(
                "Swinging back and forth.",
                "Dropping the legs fast."
            ),
            regression = "Lying knee tucks on the floor.",
            progression = "Hanging leg raises."
        ),

        "abs.leg_raise" to Guide(
            musclesWorked = "Lower stomach, hip flexors, grip",
            setup = listOf("Hang from a bar with straight arms, legs together and straight."),
            movement = listOf(
                "Keeping your legs straight, lift them until they are at least level with the floor.",
                "Pause for a moment.",
                "Lower slowly without swinging."
            ),
            breathing = "Out as you lift, in as you lower.",
            commonMistakes = listOf(
                "Bending the knees.",
                "Swinging to get the legs up."
            ),
            regression = "Hanging knee raises.",
            progression = "Toes to bar."
        ),

        "abs.toes_to_bar" to Guide(
            musclesWorked = "Whole stomach, lats, grip",
            setup = listOf("Hang from the bar with straight arms."),
            movement = listOf(
                "Press the bar down slightly with straight arms and lift your straight legs.",
                "Keep going until your toes touch the bar.",
                "Lower under control without swinging."
            ),
            breathing = "Out as you lift.",
            commonMistakes = listOf(
                "Kipping (swinging) to get up.",
                "Bending the knees a lot."
            ),
            regression = "Hanging leg raises.",
            progression = "Slow the lowering to 3 seconds."
        )
    )

    /**
     * Looks the id up in five tables in a fixed order: this one first, then VarietyGuides,
     * LibraryGuides, LibraryGuides2 and ToningGuides. The first table that has the id wins. If the
     * same id is defined in more than one table, the earlier table shadows the later ones, and the
     * later guide is never returned. Changing the order of this chain can therefore change which
     * guide a shared id shows. Each step uses the elvis operator, so a lookup that gives null is
     * treated as a miss and the search moves on to the next table. The values in this map are
     * non-null, so a null from it only ever means the id is absent. Once a table returns a guide,
     * the tables after it are not read at all. For example, "dips.bar" is answered from this map
     * and never touches ToningGuides. An id found in none of the five returns null, and so does an
     * empty or misspelled id. Callers must handle that case, because no fallback guide is
     * produced. An unknown id costs five lookups before null comes back.
     */
    fun forExercise(id: String): Guide? =
        all[id] ?: VarietyGuides.all[id] ?: LibraryGuides.all[id] ?: LibraryGuides2.all[id] ?: ToningGuides.all[id]
}
