/*
 * Holds a fixed, in-memory table of 32 written exercise guides and exposes it as the read-only map
 * LibraryGuides2.all. Each guide is a Guide built only from plain strings and string lists. The
 * map is filled once by buildMap when the object is first accessed, and nothing in this file
 * changes it afterwards. Comment lines group the entries into arms, shoulders, chest, back,
 * mobility and cardio blocks. The two private constants at the end supply shared band and cardio
 * safety text, and several entries pass them in. Nothing here takes input, so callers get a guide
 * only by looking up its ID.
 */
package app.ascend.data

// Exercise guides, keyed by library exercise ID.
object LibraryGuides2 {

    /**
     * Each key is a library exercise ID, written as a family and a variant joined by a dot, such
     * as "curl.band". The family is shared by the equipment options for one movement, and the
     * variant names the equipment. buildMap keeps entries in the order they are put, so iterating
     * this map gives the order written below. If a key is put twice, the later put silently
     * replaces the earlier one. There is no check for that, so a new ID must not already appear in
     * this file. The result is a read-only Map. Looking up an ID that is not listed returns null,
     * so callers must handle a missing guide. Inside each Guide, the order of setup, steps and
     * mistakes is the order of the lists written here, so steps must stay in the order they
     * should be done.
     */
    val all: Map<String, Guide> = buildMap {
        // ---- UPPER BODY: arms ----
        put("curl.band", Guide(
            muscles = "Biceps, forearms",
            setup = listOf("Stand on the middle of a band, feet hip-width apart.", "Hold an end in each hand, palms facing forward, arms straight."),
            steps = listOf(
                "Keep your elbows pinned to your sides.",
                "Curl your hands up towards your shoulders.",
                "Squeeze at the top, then lower slowly to straight arms.",
            ),
            breathing = "Breathe out as you curl, in as you lower.",
            mistakes = listOf("Elbows drifting forward.", "Swinging the body back.", "Letting the band snap the arms down."),
            easier = "A lighter band, or stand with your feet closer together.",
            harder = "A stronger band, a wider stance, or move to dumbbell curls.",
            safety = BAND_SAFETY,
        ))
        // "curl.db" shares the family "curl" with the band and cable entries on either side, so
        // the three stay together when the map is iterated. This entry passes no safety argument.
        // It compiles only because Guide gives that parameter a default, and what that default
        // holds is set in Guide, not here.
        put("curl.db", Guide(
            muscles = "Biceps, forearms",
            setup = listOf("Stand tall with a dumbbell in each hand, arms by your sides, palms facing forward."),
            steps = listOf(
                "Keep your elbows by your sides and curl the dumbbells up to your shoulders.",
                "Squeeze at the top.",
                "Lower slowly (about 2 seconds) to straight arms.",
            ),
            breathing = "Breathe out as you curl, in as you lower.",
            mistakes = listOf("Swinging the weight with the hips.", "Elbows moving forward to lift the weight.", "Stopping short of straight arms at the bottom."),
            easier = "Lighter dumbbells, or curl one arm at a time.",
            harder = "Heavier dumbbells, or a 3-second lowering.",
        ))
        // The key's variant is "cable", but the first setup line also allows a barbell, so a
        // guide's text can cover more equipment than its ID names. A separate barbell guide would
        // need its own key with a different variant after the dot. Its steps would then be written
        // out in full, because entries share no text except the two constants at the end.
        put("curl.cable", Guide(
            muscles = "Biceps, forearms",
            setup = listOf("Attach a straight bar to a low cable, or hold a barbell.", "Stand tall, hands shoulder-width apart, palms facing forward."),
            steps = listOf(
                "Keep your elbows by your sides and curl the bar up to your shoulders.",
                "Squeeze at the top.",
                "Lower slowly to straight arms.",
            ),
            breathing = "Breathe out as you curl, in as you lower.",
            mistakes = listOf("Leaning back to swing the weight up.", "Elbows drifting forward.", "Wrists bending back."),
            easier = "A lighter weight, or dumbbell curls.",
            harder = "A heavier weight, or a 3-second lowering.",
        ))

        // Five entries pass BAND_SAFETY: the band variants of curl, triceps, lateral, fly and
        // rear_delt. Changing that constant changes the safety text of all five at once. The setup
        // here has two items because the band must be anchored before it is gripped. The list
        // order is kept, so the anchoring line must stay first.
        put("triceps.band", Guide(
            muscles = "Triceps",
            setup = listOf("Anchor a band high, over a door or a bar.", "Hold an end in each hand, elbows bent and tucked at your sides."),
            steps = listOf(
                "Keep your elbows still and push your hands down until your arms are straight.",
                "Squeeze the backs of your arms at the bottom.",
                "Let your hands come back up slowly to about chest height.",
            ),
            breathing = "Breathe out as you push down, in as you return.",
            mistakes = listOf("Elbows moving forward and back.", "Leaning over the hands to push with bodyweight.", "Letting the band snap back up."),
            easier = "A lighter band.",
            harder = "A stronger band, or step back from the anchor.",
            safety = BAND_SAFETY,
        ))
        // This entry passes its own safety sentence as a literal, so edits to BAND_SAFETY or
        // CARDIO_SAFETY never reach it. Its muscles text names the long head, which the other two
        // triceps entries do not. Each entry's muscles string is free text and is not checked
        // against any list of names.
        put("triceps.db", Guide(
            muscles = "Triceps, especially the long head",
            setup = listOf("Sit or stand tall holding one dumbbell with both hands, by one end.", "Lift it straight overhead."),
            steps = listOf(
                "Keep your upper arms close to your head and lower the dumbbell behind your head by bending your elbows.",
                "Go as low as is comfortable.",
                "Straighten your arms to lift it back overhead.",
            ),
            breathing = "Breathe in as you lower, out as you straighten.",
            mistakes = listOf("Elbows flaring wide.", "Arching the lower back.", "Lowering fast and bouncing at the bottom."),
            easier = "A lighter dumbbell, or do it seated with back support.",
            harder = "A heavier dumbbell, or a 3-second lowering.",
            safety = "Skip it if reaching overhead hurts the shoulder or elbow.",
        ))
        // The second step applies only when a rope is attached, which is one of the two handles
        // the first setup line offers. A step list can hold such a conditional line. Here it sits
        // between the push and the return because the spreading happens at the bottom of the push.
        put("triceps.cable", Guide(
            muscles = "Triceps",
            setup = listOf("Attach a rope or bar to a high cable.", "Stand tall, elbows bent and tucked at your sides."),
            steps = listOf(
                "Keep your elbows still and push down until your arms are straight.",
                "With a rope, spread the ends apart at the bottom.",
                "Let your hands rise slowly to about chest height.",
            ),
            breathing = "Breathe out as you push down, in as you return.",
            mistakes = listOf("Elbows drifting forward.", "Leaning over to push with bodyweight.", "Letting the weight stack crash."),
            easier = "A lighter weight.",
            harder = "A heavier weight, or a 2-second squeeze at the bottom.",
        ))

        // ---- UPPER BODY: shoulders ----
        put("lateral.band", Guide(
            muscles = "Side of the shoulders",
            setup = listOf("Stand on the middle of a band.", "Hold an end in each hand by your sides, elbows slightly bent."),
            steps = listOf(
                "Raise your arms out to the sides up to shoulder height.",
                "Lead with the elbows, thumbs level with or slightly below the little fingers.",
                "Lower slowly.",
            ),
            breathing = "Breathe out as you lift, in as you lower.",
            mistakes = listOf("Shrugging the shoulders up.", "Lifting above shoulder height.", "Swinging the body."),
            easier = "A lighter band, or one arm at a time.",
            harder = "A stronger band, or pause at the top.",
            safety = BAND_SAFETY,
        ))
        // Each lateral entry writes out its own breathing, mistakes, easier and harder text, even
        // where the wording matches a neighbour. Editing one entry therefore never changes
        // another, and the same wording must be changed in each entry that uses it. This entry has
        // no safety argument, so Guide's default applies.
        put("lateral.db", Guide(
            muscles = "Side of the shoulders",
            setup = listOf("Stand tall with a light dumbbell in each hand by your sides, elbows slightly bent."),
            steps = listOf(
                "Raise your arms out to the sides up to shoulder height.",
                "Lead with the elbows, as if pouring water from a jug.",
                "Lower slowly (about 2 seconds).",
            ),
            breathing = "Breathe out as you lift, in as you lower.",
            mistakes = listOf("Using weights so heavy you swing them.", "Shrugging the shoulders up.", "Lifting above shoulder height."),
            easier = "Lighter dumbbells.",
            harder = "Slightly heavier dumbbells, or pause for a second at the top.",
        ))
        // For this one-sided move, the last step holds two instructions in one string: lower
        // slowly, then switch sides after all the reps. The mobility.open_book and
        // mobility.worlds_greatest entries do the same. Switching sides is written into the steps,
        // not into a separate field.
        put("lateral.cable", Guide(
            muscles = "Side of the shoulders",
            setup = listOf("Set a cable at the lowest point with a single handle.", "Stand side-on, holding the handle in the far hand across your body."),
            steps = listOf(
                "Raise your arm out to the side up to shoulder height.",
                "Keep the elbow slightly bent and the body still.",
                "Lower slowly. Do all the reps, then switch sides.",
            ),
            breathing = "Breathe out as you lift, in as you lower.",
            mistakes = listOf("Leaning away to swing the weight.", "Shrugging.", "Lifting above shoulder height."),
            easier = "A lighter weight.",
            harder = "A heavier weight, or pause at the top.",
        ))

        // ---- UPPER BODY: chest ----
        put("fly.towel", Guide(
            muscles = "Chest, front of the shoulders, core",
            setup = listOf("On a smooth floor (wood or tiles), kneel in a push-up position with a small towel under each hand.", "Start on your knees until you are confident."),
            steps = listOf(
                "Keep your arms nearly straight and slide your hands slowly out to the sides.",
                "Go only as wide as you can control.",
                "Squeeze your chest to slide your hands back together.",
            ),
            breathing = "Breathe in as you slide out, out as you pull back in.",
            mistakes = listOf("Sliding too wide and collapsing to the floor.", "Hips sagging.", "Bending the elbows a lot so it turns into a push-up."),
            easier = "A shorter slide, on your knees.",
            harder = "From your toes, with a wider slide.",
            safety = "Skip it if you feel a strain in the front of the shoulder.",
        ))
        // The fly family has four variants in this map: towel, band, db and cable. The harder
        // option repeats the setup's idea of stepping forward to tension the band. Easier and
        // harder are single strings, not lists, so several options go into one sentence joined by
        // "or".
        put("fly.band", Guide(
            muscles = "Chest, front of the shoulders",
            setup = listOf("Anchor a band behind you at chest height.", "Hold an end in each hand, arms out wide, elbows slightly bent. Step forward until the band is tight."),
            steps = listOf(
                "Bring your hands together in front of your chest in a hugging arc.",
                "Squeeze your chest for a second.",
                "Open your arms slowly back to the start.",
            ),
            breathing = "Breathe out as you bring the hands together, in as you open.",
            mistakes = listOf("Bending the elbows so it turns into a press.", "Opening the arms too far behind the body.", "Letting the band pull you back."),
            easier = "A lighter band, or stand closer to the anchor.",
            harder = "A stronger band, or step further forward.",
            safety = BAND_SAFETY,
        ))
        // This safety string has the same text as the one in fly.towel, but it is written out
        // twice rather than shared, so changing one leaves the other as it was. The parenthesis in
        // the second step covers the floor option, which the easier text also offers as a way to
        // limit the range.
        put("fly.db", Guide(
            muscles = "Chest, front of the shoulders",
            setup = listOf("Lie on a bench or the floor with a light dumbbell in each hand, arms straight above your chest, palms facing.", "Keep a slight bend in the elbows."),
            steps = listOf(
                "Open your arms slowly out to the sides in a wide arc.",
                "Stop when you feel a stretch across the chest (on the floor, when your upper arms touch down).",
                "Bring the dumbbells back up in the same arc, as if hugging a tree.",
            ),
            breathing = "Breathe in as you open, out as you close.",
            mistakes = listOf("Going too heavy and bending the elbows into a press.", "Dropping the arms below the body on a bench.", "Clanking the dumbbells at the top."),
            easier = "Lighter dumbbells, or do it on the floor to limit the range.",
            harder = "Slightly heavier dumbbells, or a 3-second lowering.",
            safety = "Skip it if you feel a strain in the front of the shoulder.",
        ))
        // This is the last entry of the chest block; the next put starts the back block. Iteration
        // follows the order of the puts, so moving a put also moves that guide in any list built
        // by walking the map. This entry has no safety argument.
        put("fly.cable", Guide(
            muscles = "Chest, front of the shoulders",
            setup = listOf("Set two cables at about shoulder height with single handles.", "Stand in the middle, one handle in each hand, one foot forward."),
            steps = listOf(
                "With a slight bend in the elbows, bring your hands together in front of your chest.",
                "Squeeze for a second.",
                "Open your arms slowly until you feel a stretch across the chest.",
            ),
            breathing = "Breathe out as you bring the hands together, in as you open.",
            mistakes = listOf("Bending the elbows into a press.", "Leaning far forward to use bodyweight.", "Letting the weights pull the arms back too far."),
            easier = "A lighter weight.",
            harder = "A heavier weight, or pause for 2 seconds with the hands together.",
        ))

        // ---- UPPER BODY: back ----
        put("rear_delt.ytw", Guide(
            muscles = "Rear shoulders, upper back, lower traps",
            setup = listOf("Lie face down on the floor or an incline bench, arms hanging or resting overhead.", "Thumbs pointing up."),
            steps = listOf(
                "Y: lift your arms up and out in a Y shape, then lower.",
                "T: lift your arms straight out to the sides, then lower.",
                "W: bend your elbows and squeeze them down and back into a W, then lower.",
                "One Y, one T and one W count as one rep.",
            ),
            breathing = "Breathe out as you lift, in as you lower.",
            mistakes = listOf("Lifting the chest high off the floor with the lower back.", "Shrugging the shoulders.", "Rushing the shapes."),
            easier = "Fewer reps, or only the T.",
            harder = "Hold each shape for 2 seconds, or hold very light weights.",
        ))
        // The easier and harder options are opposite grip widths: a wider grip is easier and a
        // narrower grip is harder. The ytw entry just above puts its rep-counting rule as the last
        // step, so a steps item is not always a movement. This entry passes BAND_SAFETY like the
        // other band variants.
        put("rear_delt.band", Guide(
            muscles = "Rear shoulders, upper back",
            setup = listOf("Stand tall and hold a light band in front of your chest with straight arms, hands shoulder-width apart."),
            steps = listOf(
                "Pull the band apart by moving your hands out to the sides until it touches your chest.",
                "Squeeze your shoulder blades together.",
                "Bring your hands back slowly.",
            ),
            breathing = "Breathe out as you pull apart, in as you return.",
            mistakes = listOf("Bending the elbows a lot.", "Shrugging the shoulders.", "Arching the lower back."),
            easier = "A lighter band, or a wider grip.",
            harder = "A stronger band, or a narrower grip.",
            safety = BAND_SAFETY,
        ))
        // The setup is a one-element list whose single string holds two sentences, gripping the
        // dumbbells and hinging forward. Splitting them into two items would change how many setup
        // lines the guide has, but not their order. The easier text offers an incline bench as
        // chest support.
        put("rear_delt.db", Guide(
            muscles = "Rear shoulders, upper back",
            setup = listOf("Hold a light dumbbell in each hand. Hinge forward at the hips until your chest is nearly level with the floor, back flat."),
            steps = listOf(
                "With a slight bend in the elbows, raise your arms out to the sides.",
                "Squeeze your shoulder blades together at the top.",
                "Lower slowly.",
            ),
            breathing = "Breathe out as you lift, in as you lower.",
            mistakes = listOf("Standing up as you lift.", "Swinging the weights.", "Rounding the back."),
            easier = "Lighter dumbbells, or rest your chest on an incline bench.",
            harder = "Slightly heavier dumbbells, or pause at the top.",
        ))
        // The ID splits at the dot into family "rear_delt" and variant "cable". The underscore
        // belongs to the family name and is not a separator. This is the only one of the four
        // rear_delt entries whose muscles text names the rotator cuff. The first mistake names
        // what the move turns into when the elbows drop: a row.
        put("rear_delt.cable", Guide(
            muscles = "Rear shoulders, upper back, rotator cuff",
            setup = listOf("Attach a rope to a cable at head height.", "Hold an end in each hand, thumbs towards you, and step back until your arms are straight."),
            steps = listOf(
                "Pull the rope towards your face, elbows high and wide.",
                "Pull the ends apart so your hands finish beside your ears.",
                "Pause, then return slowly.",
            ),
            breathing = "Breathe out as you pull, in as you return.",
            mistakes = listOf("Elbows dropping so it turns into a row.", "Leaning back.", "Going too heavy."),
            easier = "A lighter weight.",
            harder = "A heavier weight, or pause for 2 seconds at the face.",
        ))

        // The door_row family has only this one variant. Its setup list is written one item per
        // line, which is only formatting and changes nothing in the stored list. The safety string
        // holds two sentences in one value, and it is a literal rather than either shared
        // constant.
        put("door_row.frame", Guide(
            muscles = "Upper back, lats, biceps",
            setup = listOf(
                "Stand in an open doorway and grip both sides of a solid frame at chest height.",
                "Walk your feet forward a little and lean back with straight arms, body straight.",
            ),
            steps = listOf(
                "Pull your chest towards the frame, squeezing your shoulder blades together.",
                "Pause for a second.",
                "Lower back slowly to straight arms.",
            ),
            breathing = "Breathe out as you pull, in as you lower.",
            mistakes = listOf("Hips sagging back.", "Using a frame or grip that is not solid.", "Jerking with the arms instead of pulling the shoulder blades back."),
            easier = "Stand more upright, with your feet further back.",
            harder = "Walk your feet further forward so you lean back more.",
            safety = "Use only a solid frame and keep a firm grip. Stop if the frame flexes or your grip slips.",
        ))

        // ---- MOBILITY ----
        put("mobility.cat_cow", Guide(
            muscles = "Spine, upper back, hips",
            setup = listOf("Kneel on all fours, hands under shoulders, knees under hips."),
            steps = listOf(
                "Breathe in and let your belly drop, lifting your chest and tailbone (cow).",
                "Breathe out and round your back up towards the ceiling, tucking your chin and tailbone (cat).",
                "Move slowly between the two for the target time.",
            ),
            breathing = "Slow breaths: about 5 seconds in through the nose and 5 seconds out.",
            mistakes = listOf("Moving fast without control.", "Forcing the neck back.", "Moving only the lower back. Let the whole spine join in."),
            easier = "Make the movement smaller.",
            harder = "Slow it down, pausing for a breath at each end.",
            safety = "Mobility should feel like a gentle stretch, never pain. Ease off if anything pinches.",
        ))
        // All six mobility entries pass the same breathing sentence and the same safety sentence
        // as literals, not constants, so a change to that wording must be made in each of the six.
        // The steps here describe the right side first, and the last step says to switch.
        put("mobility.worlds_greatest", Guide(
            muscles = "Hips, hamstrings, upper back",
            setup = listOf("Start in a push-up position. Step your right foot outside your right hand into a deep lunge."),
            steps = listOf(
                "Drop your left knee to the floor if you need to.",
                "Put your right elbow towards the inside of your right foot.",
                "Rotate and reach your right arm up to the ceiling, following it with your eyes.",
                "Bring it back down and switch sides.",
            ),
            breathing = "Slow breaths: about 5 seconds in through the nose and 5 seconds out.",
            mistakes = listOf("Rushing through the positions.", "Letting the front knee fall inwards.", "Holding the breath."),
            easier = "Keep the back knee on the floor and skip the elbow drop.",
            harder = "Keep the back knee off the floor and hold each position for 2 breaths.",
            safety = "Mobility should feel like a gentle stretch, never pain. Ease off if anything pinches.",
        ))
        // The last step refers to a target time, but no argument passed here holds a duration. The
        // Guide text speaks only in words about how long to keep going. The setup gives a fixed
        // angle, 90 degrees, as plain text, which matches the variant part of the ID after the
        // dot.
        put("mobility.hip_90_90", Guide(
            muscles = "Hips, glutes",
            setup = listOf("Sit on the floor with both knees bent to 90 degrees, one leg in front and one to the side."),
            steps = listOf(
                "Sit tall and lean gently over the front shin.",
                "Lift your knees and rotate both legs to the other side, so the other leg is in front.",
                "Lean over the new front shin.",
                "Keep switching slowly for the target time.",
            ),
            breathing = "Slow breaths: about 5 seconds in through the nose and 5 seconds out.",
            mistakes = listOf("Slumping the back.", "Forcing the knees down to the floor.", "Using momentum to swing the legs over."),
            easier = "Put your hands behind you for support.",
            harder = "Switch without hands and sit tall the whole time.",
            safety = "Mobility should feel like a gentle stretch, never pain. Ease off if anything pinches.",
        ))
        // Every mobility ID shares the family "mobility". The part after the dot names the
        // movement, not a piece of equipment, so for "mobility.open_book" the family is "mobility"
        // and the variant is "open_book". The last step again ties switching sides to finishing
        // all the reps on one side first.
        put("mobility.open_book", Guide(
            muscles = "Upper back, chest",
            setup = listOf("Lie on your side with your knees bent to 90 degrees and arms straight out in front, palms together."),
            steps = listOf(
                "Keep your knees together on the floor.",
                "Lift the top arm and open it like a book, rotating your chest to the ceiling.",
                "Follow your hand with your eyes and let it reach towards the floor behind you.",
                "Return slowly. Do all the reps, then switch sides.",
            ),
            breathing = "Slow breaths: about 5 seconds in through the nose and 5 seconds out.",
            mistakes = listOf("The knees lifting apart.", "Forcing the arm to the floor.", "Moving fast."),
            easier = "Put a pillow under the hand that is behind you.",
            harder = "Hold the open position for 3 breaths each time.",
            safety = "Mobility should feel like a gentle stretch, never pain. Ease off if anything pinches.",
        ))
        // Setup needs a support to hold, and the last step uses that same support to stand up, so
        // those two lines depend on each other. The harder option removes the support step by
        // step, moving from lighter hand support to none.
        put("mobility.deep_squat", Guide(
            muscles = "Hips, ankles, lower back",
            setup = listOf("Stand facing a door frame, post or sturdy rail, holding it with both hands."),
            steps = listOf(
                "Sit down into the deepest squat you can with heels down.",
                "Use your hands to stay balanced and keep your chest up.",
                "Gently push your knees out with your elbows.",
                "Hold for the target time, then stand up using the support.",
            ),
            breathing = "Slow breaths: about 5 seconds in through the nose and 5 seconds out.",
            mistakes = listOf("Heels lifting off the floor.", "Rounding the back hard at the bottom.", "Bouncing."),
            easier = "Put a small plate or book under your heels.",
            harder = "Hold with lighter hand support, then no support.",
            safety = "Mobility should feel like a gentle stretch, never pain. Ease off if anything pinches.",
        ))
        // This is the last mobility entry; the next put starts the cardio block. Three of its four
        // steps are actions and the last is a hold for the target time. As with the other mobility
        // entries, that time is not stored in any argument here.
        put("mobility.child_pose", Guide(
            muscles = "Lower back, hips, lats",
            setup = listOf("Kneel with your big toes together and knees apart."),
            steps = listOf(
                "Sit back towards your heels and reach your arms forward along the floor.",
                "Rest your forehead on the floor or a cushion.",
                "Breathe slowly into your back and let it widen.",
                "Hold for the target time.",
            ),
            breathing = "Slow breaths: about 5 seconds in through the nose and 5 seconds out.",
            mistakes = listOf("Forcing the hips down.", "Holding tension in the shoulders.", "Rushing the breathing."),
            easier = "Put a cushion between your heels and bottom.",
            harder = "Walk your hands to one side, then the other, to stretch along the sides.",
            safety = "Mobility should feel like a gentle stretch, never pain. Ease off if anything pinches.",
        ))

        // ---- CARDIO ----
        put("aerobic.walk", Guide(
            muscles = "Heart and lungs, legs",
            setup = listOf("Wear comfortable shoes. Pick a safe route or a treadmill."),
            steps = listOf(
                "Start at an easy pace for 2 to 3 minutes.",
                "Speed up to a brisk pace: breathing faster but still able to talk.",
                "Swing your arms naturally and stand tall.",
                "Slow down for the last 2 minutes.",
            ),
            breathing = "Breathe in a steady rhythm. On easy work you should still be able to talk in full sentences.",
            mistakes = listOf("Going so fast you cannot talk.", "Looking down at your phone with your head forward.", "Skipping the slower start and finish."),
            easier = "A slower pace, or shorter walks.",
            harder = "Walk longer, faster, or move to hill walking.",
            safety = CARDIO_SAFETY,
        ))
        // Eight cardio entries, the four aerobic and the four intervals, pass the same breathing
        // sentence as a literal. The setup's incline range of 5 to 10% is plain text and is not
        // used in any calculation. The harder text of aerobic.walk points users here by name only,
        // not by ID.
        put("aerobic.hill_walk", Guide(
            muscles = "Heart and lungs, glutes, calves",
            setup = listOf("Find a hilly route or set a treadmill to an incline of 5 to 10%."),
            steps = listOf(
                "Warm up on the flat for 3 minutes.",
                "Walk uphill at a pace where you are working but can still talk.",
                "Take shorter steps on steeper parts and stand tall.",
                "Finish with easy walking on the flat.",
            ),
            breathing = "Breathe in a steady rhythm. On easy work you should still be able to talk in full sentences.",
            mistakes = listOf("Holding the treadmill rails, which takes the work away.", "Leaning far forward.", "Starting too steep."),
            easier = "A lower incline, or shorter hills.",
            harder = "A steeper incline, or a longer walk.",
            safety = CARDIO_SAFETY,
        ))
        // One entry covers both a bike and a rower. The muscles text puts the rower-only muscles
        // in parentheses, and the setup and mistakes lists mix bike-specific and rower-specific
        // lines. Nothing in Guide selects a machine, so every line is shown whichever machine is
        // used.
        put("aerobic.machine", Guide(
            muscles = "Heart and lungs, legs (and back and arms on a rower)",
            setup = listOf("Set the machine up for you: saddle at hip height on a bike, feet strapped in on a rower.", "Start the timer."),
            steps = listOf(
                "Warm up easily for 3 minutes.",
                "Settle into a steady pace where you can still talk in full sentences.",
                "Keep good posture: tall back, relaxed shoulders.",
                "Ease off for the last 2 minutes.",
            ),
            breathing = "Breathe in a steady rhythm. On easy work you should still be able to talk in full sentences.",
            mistakes = listOf("Going too hard early and fading.", "Rowing with the arms first. Push with the legs, then lean back, then pull.", "A bike saddle set too low."),
            easier = "Lower resistance, or a shorter session.",
            harder = "A longer session at the same easy effort.",
            safety = CARDIO_SAFETY,
        ))
        // The safety text here is not CARDIO_SAFETY. It begins with the same sentence and adds a
        // second about impact, so it is a separate literal and edits to the constant do not reach
        // it. The harder rule caps growth at about 10% a week, for example from 20 minutes of
        // running one week to about 22 the next.
        put("aerobic.run", Guide(
            muscles = "Heart and lungs, legs",
            setup = listOf("Wear running shoes. Pick a flat route or a treadmill."),
            steps = listOf(
                "Walk briskly for 3 minutes to warm up.",
                "Run at an easy pace where you could still talk.",
                "Take short, light steps and land under your body.",
                "Walk for the last 2 minutes.",
            ),
            breathing = "Breathe in a steady rhythm. On easy work you should still be able to talk in full sentences.",
            mistakes = listOf("Running too fast. Easy runs should feel easy.", "Long, heavy strides landing on the heel far in front.", "Adding distance too quickly from week to week."),
            easier = "Mix running and walking, such as 1 minute each.",
            harder = "Run for longer, adding no more than about 10% a week.",
            safety = "Stop and get medical advice if you feel chest pain, dizziness or unusual breathlessness. Running is high impact; skip it if your knees or ankles hurt.",
        ))

        // The steps speak of work intervals, rest intervals and a set number of rounds, but no
        // argument here holds those values, and the setup only says to have the interval timer
        // ready. This entry passes CARDIO_SAFETY, as do four others: aerobic.walk,
        // aerobic.hill_walk, aerobic.machine and intervals.machine.
        put("intervals.step", Guide(
            muscles = "Heart and lungs, legs, glutes",
            setup = listOf("Use a sturdy step or the bottom stair. Have the interval timer ready."),
            steps = listOf(
                "Warm up with 2 minutes of easy stepping.",
                "In each work interval, step up and down quickly, or march fast on the spot with high knees.",
                "In each rest interval, step or march slowly.",
                "Repeat for the set number of rounds.",
            ),
            breathing = "Breathe in a steady rhythm. On easy work you should still be able to talk in full sentences.",
            mistakes = listOf("Only the toes on the step. Put the whole foot on.", "Going so hard you cannot finish the rounds.", "Looking down at your feet the whole time."),
            easier = "A lower step, or slower work intervals.",
            harder = "Faster stepping, or a higher step.",
            safety = CARDIO_SAFETY,
        ))
        // The warm-up of 3 to 5 minutes and the 3-minute cool-down add 6 to 8 minutes of easy work
        // around the rounds. For example, 8 rounds of 30 seconds of work and 30 seconds of rest
        // take 8 minutes, so the session runs 14 to 16 minutes.
        put("intervals.machine", Guide(
            muscles = "Heart and lungs, legs",
            setup = listOf("Set up the bike or rower. Have the interval timer ready."),
            steps = listOf(
                "Warm up easily for 3 to 5 minutes.",
                "In each work interval, go hard: breathing heavily, talking difficult.",
                "In each rest interval, keep moving very easily.",
                "Cool down easily for 3 minutes.",
            ),
            breathing = "Breathe in a steady rhythm. On easy work you should still be able to talk in full sentences.",
            mistakes = listOf("Going all-out in the first round and fading.", "Stopping completely in the rest.", "Skipping the warm-up."),
            easier = "Lower resistance, or fewer rounds.",
            harder = "More rounds, or a little harder in each work interval.",
            safety = CARDIO_SAFETY,
        ))
        // The setup sizes the rope: standing on its middle, the handles should reach the armpits.
        // The safety text starts with the CARDIO_SAFETY sentence and adds an impact warning, so it
        // is a separate literal that changes to the constant do not affect.
        put("intervals.rope", Guide(
            muscles = "Heart and lungs, calves, shoulders",
            setup = listOf("Stand on the middle of the rope: the handles should reach your armpits.", "Clear space above and around you. Have the interval timer ready."),
            steps = listOf(
                "Turn the rope with your wrists, elbows close to your sides.",
                "Jump just high enough to clear it, landing softly on the balls of your feet.",
                "Skip through the work interval, rest through the rest interval.",
            ),
            breathing = "Breathe in a steady rhythm. On easy work you should still be able to talk in full sentences.",
            mistakes = listOf("Jumping too high.", "Turning the rope with the whole arm.", "Landing flat-footed and heavy."),
            easier = "Skip without the rope, or slow down.",
            harder = "Faster skipping, or alternate feet like running.",
            safety = "Stop and get medical advice if you feel chest pain, dizziness or unusual breathlessness. Skipping is high impact; skip it if your ankles, knees or pelvic floor are a problem.",
        ))
        // This is the last put, so it comes last when the map is iterated, and any ID added after
        // it will follow it. Effort is given as about 8 out of 10, not flat-out. Its safety text
        // again extends the cardio sentence in a literal of its own.
        put("intervals.sprint", Guide(
            muscles = "Heart and lungs, legs, glutes",
            setup = listOf("Pick a safe flat path or a hill. Warm up with 5 minutes of easy jogging and a few faster strides."),
            steps = listOf(
                "In each work interval, run fast, about 8 out of 10 effort, not a flat-out sprint.",
                "On a hill, drive the arms and lean slightly into the slope.",
                "Walk back or walk slowly during the rest.",
                "Repeat for the set number of rounds, then cool down.",
            ),
            breathing = "Breathe in a steady rhythm. On easy work you should still be able to talk in full sentences.",
            mistakes = listOf("Skipping the warm-up.", "Going flat-out on the first one.", "Overstriding and landing on the heels."),
            easier = "Fewer rounds, shorter work intervals, or bike intervals instead.",
            harder = "More rounds, or a steeper hill.",
            safety = "Stop and get medical advice if you feel chest pain, dizziness or unusual breathlessness. Sprinting is high impact and risks hamstring strains; build up gradually.",
        ))
    }
}

/**
 * BAND_SAFETY is a private top-level constant, so it is visible only within this file, yet the
 * object above reads it before this line. That works because a const val is a compile-time
 * constant inlined at each use, so its place in the file does not matter. Renaming it means
 * updating the five band entries that pass it.
 */
private const val BAND_SAFETY = "Check the band and anchor for wear before every session."
/**
 * CARDIO_SAFETY is passed by exactly five entries: aerobic.walk, aerobic.hill_walk,
 * aerobic.machine, intervals.step and intervals.machine. The other three cardio entries write out
 * its sentence and then add more, so changes made here reach only those five.
 */
private const val CARDIO_SAFETY =
    "Stop and get medical advice if you feel chest pain, dizziness or unusual breathlessness."
