/*
 * Holds a fixed, read-only catalogue of exercise instructions in a single object, built once and
 * then only read. Each entry pairs a dotted id with a Guide. The part before the dot groups the
 * ids into four sets: toning, ring, studio_cardio and stretch. A caller looks a guide up by its id
 * in the map and reads the guide's text fields. The only state the entries share is the private
 * back-pain warning, which three entries reuse as their safety text.
 */
package app.ascend.data

/**
 * The form guides for the body-toning work, keyed by exercise id. Each names a regression and a
 * progression alongside the setup, steps, breathing and common mistakes.
 *
 * The adductor squeeze, bridge-with-squeeze and chest press use the Pilates ring.
 */
object ToningGuides {
    /**
     * A compile-time string constant, joined from two literals with +, which a const val allows.
     * Bird dog and glute kickback use it as their whole safety text. The row entry adds it after
     * its own rowing sentence, so any edit here changes all three warnings at once. Because it is
     * private, it can only be used inside this object.
     */
    private const val BACK_NOTE =
        "If an exercise brings on back pain that spreads into a leg, numbness or pins and needles," +
            " stop and speak to a physio or GP."

    /**
     * Sixteen entries: six toning, three ring, three studio_cardio and four stretch. Every entry
     * has two setup lines, three steps and two mistakes. Only bird_dog, glute_kickback and row set
     * safety, so the other thirteen leave safety to Guide's default value. mapOf keeps the order
     * the pairs are written in, so iterating the map gives that order. If an id appeared twice,
     * the later pair would quietly replace the earlier one. Looking up an id that is not here
     * returns null rather than throwing.
     */
    val all: Map<String, Guide> = mapOf(
        "toning.bird_dog" to Guide(
            muscles = "Deep core, glutes, back extensors, shoulders",
            setup = listOf(
                "Kneel on all fours on a mat: hands under shoulders, knees under hips.",
                "Flatten your back so a glass of water could sit on it.",
            ),
            steps = listOf(
                "Brace your stomach gently and slide one arm forward and the opposite leg back until both are level with your body.",
                "Hold for 2 seconds without letting the hips tip or the lower back sag.",
                "Bring them back under you slowly and swap sides.",
            ),
            breathing = "Breathe out as you reach, in as you return.",
            mistakes = listOf(
                "Lifting the leg too high so the lower back arches.",
                "Rushing, so the hips rock side to side.",
            ),
            easier = "Reach only the leg (hands stay down), or only the arm.",
            harder = "Hold each reach for 5 seconds, or draw a small square with the hand and foot.",
            safety = BACK_NOTE,
        ),

        "toning.pallof" to Guide(
            muscles = "Obliques, deep core, shoulders",
            setup = listOf(
                "Anchor a long band at chest height in a door or round a post.",
                "Stand side-on to the anchor, feet hip-width, holding the band at your chest with both hands.",
            ),
            steps = listOf(
                "Step away until the band pulls gently towards the anchor.",
                "Press your hands straight out from the chest and hold for 2 seconds. Do not let the band turn you.",
                "Bring the hands back to the chest slowly. Finish the side, then turn round.",
            ),
            breathing = "Breathe out as you press, in as you return.",
            mistakes = listOf(
                "Letting the shoulders or hips rotate towards the anchor.",
                "Leaning away from the band instead of standing tall.",
            ),
            easier = "Stand closer to the anchor, or kneel tall.",
            harder = "Step further away, or hold the pressed-out position for 10 seconds.",
        ),

        "toning.side_plank" to Guide(
            muscles = "Obliques, side glutes, shoulder stabilisers",
            setup = listOf(
                "Lie on your side on a mat with your elbow directly under your shoulder.",
                "Stack your knees (easier) or feet (harder).",
            ),
            steps = listOf(
                "Lift your hips so your body makes a straight line from head to knees or feet.",
                "Hold, breathing steadily, without letting the hips sink.",
                "Lower gently and swap sides.",
            ),
            breathing = "Slow, even breaths throughout.",
            mistakes = listOf(
                "Hips dropping or drifting back.",
                "Shrugging the shoulder up to the ear.",
            ),
            easier = "Knees bent and on the floor.",
            harder = "Feet stacked, or lift the top leg slightly.",
        ),

        "toning.clamshell" to Guide(
            muscles = "Side glutes (gluteus medius)",
            setup = listOf(
                "Lie on your side with knees bent about 45°, head resting on your arm.",
                "Put a mini-band just above the knees. Stack the hips.",
            ),
            steps = listOf(
                "Keep your feet touching and open the top knee as far as you can without rolling the hips back.",
                "Pause for a second at the top.",
                "Close slowly against the band.",
            ),
            breathing = "Breathe out as you open, in as you close.",
            mistakes = listOf(
                "Rolling the top hip backwards to get more range.",
                "Going fast and letting the band snap the knee shut.",
            ),
            easier = "No band.",
            harder = "Heavier band, or a 3-second hold at the top.",
        ),

        "toning.band_walk" to Guide(
            muscles = "Side glutes, outer thighs",
            setup = listOf(
                "Put a mini-band just above the knees (or round the ankles for harder).",
                "Stand in a quarter squat with feet hip-width and chest up.",
            ),
            steps = listOf(
                "Step sideways with one foot, keeping tension on the band.",
                "Follow with the other foot without letting the feet touch.",
                "Take the set's steps one way, then come back.",
            ),
            breathing = "Breathe normally; do not hold your breath.",
            mistakes = listOf(
                "Knees collapsing inwards.",
                "Standing up tall so the glutes switch off.",
            ),
            easier = "Lighter band, or a smaller squat.",
            harder = "Band round the ankles, or a deeper squat.",
        ),

        "toning.glute_kickback" to Guide(
            muscles = "Glutes, hamstrings",
            setup = listOf(
                "Kneel on all fours on a mat.",
                "Loop a mini-band round both feet, or a long band round one foot with the ends under your hands.",
            ),
            steps = listOf(
                "Keeping the knee bent at 90°, push one heel back and up until the thigh is level with your body.",
                "Squeeze the glute for a second.",
                "Lower under control and repeat. Finish the side, then swap.",
            ),
            breathing = "Breathe out as you push, in as you lower.",
            mistakes = listOf(
                "Arching the lower back to lift the leg higher.",
                "Swinging the leg.",
            ),
            easier = "No band.",
            harder = "Heavier band, or a 2-second pause at the top.",
            safety = BACK_NOTE,
        ),

        "ring.adductor_squeeze" to Guide(
            muscles = "Inner thighs, deep core, pelvic floor (gently)",
            setup = listOf(
                "Lie on your back on a mat, knees bent, feet flat.",
                "Put the Pilates ring between your knees.",
            ),
            steps = listOf(
                "Breathe in, then as you breathe out squeeze the ring with your knees.",
                "Hold the squeeze while breathing slowly; keep the lower back resting on the mat.",
                "Release slowly.",
            ),
            breathing = "Out as you squeeze; slow breaths during the hold.",
            mistakes = listOf(
                "Holding your breath.",
                "Pushing the lower back into an arch.",
            ),
            easier = "Shorter holds, softer squeeze, or a cushion instead of a ring.",
            harder = "Longer holds, or add a glute bridge (glute bridge with ring squeeze).",
        ),

        "ring.bridge_squeeze" to Guide(
            muscles = "Glutes, hamstrings, inner thighs",
            setup = listOf(
                "Lie on your back on a mat, knees bent, feet flat and hip-width.",
                "Place the ring between your knees.",
            ),
            steps = listOf(
                "Squeeze the ring gently and press through your heels to lift your hips.",
                "Stop when your body makes a line from shoulders to knees; pause and squeeze the glutes.",
                "Lower one section of the spine at a time.",
            ),
            breathing = "Out as you lift, in as you lower.",
            mistakes = listOf(
                "Pushing the hips too high so the lower back arches.",
                "Letting the ring drop as you lift.",
            ),
            easier = "Glute bridge without the ring.",
            harder = "3-second lowering, or a single-leg bridge.",
        ),

        "ring.chest_press" to Guide(
            muscles = "Chest, front shoulders, triceps",
            setup = listOf(
                "Sit or stand tall.",
                "Hold the ring at chest height with the pads in your flat palms, elbows soft and slightly lifted.",
            ),
            steps = listOf(
                "Press the pads towards each other and hold the squeeze.",
                "Keep the shoulders down away from the ears.",
                "Release slowly. For variety, hold the ring overhead or in front of the stomach.",
            ),
            breathing = "Breathe out as you squeeze; slow breaths during the hold.",
            mistakes = listOf(
                "Shrugging.",
                "Holding your breath.",
            ),
            easier = "Shorter holds.",
            harder = "Longer holds, or small pulses at the end of each hold.",
        ),

        "studio_cardio.incline_walk" to Guide(
            muscles = "Heart and lungs, calves, glutes",
            setup = listOf(
                "Start the treadmill flat at an easy pace for 2 minutes.",
                "Raise the incline to 3–8%.",
            ),
            steps = listOf(
                "Walk briskly at a pace where you can talk but not sing.",
                "Stand tall and let go of the handrails if you safely can.",
                "Lower the incline for the last 2 minutes to cool down.",
            ),
            breathing = "Steady and rhythmic.",
            mistakes = listOf(
                "Holding the handrails and leaning back.",
                "Starting too steep and too fast.",
            ),
            easier = "Lower incline or slower pace.",
            harder = "Higher incline before higher speed.",
        ),

        "studio_cardio.bike" to Guide(
            muscles = "Heart and lungs, quads, glutes",
            setup = listOf(
                "Set the seat so your knee is just slightly bent at the bottom of the pedal stroke.",
                "Start with low resistance.",
            ),
            steps = listOf(
                "Pedal at a steady effort where you can talk but not sing.",
                "Keep a tall chest and relaxed shoulders.",
                "Ease off for the last 2 minutes.",
            ),
            breathing = "Steady and rhythmic.",
            mistakes = listOf(
                "Seat too low, so the knees ache.",
                "Resistance so high you rock side to side.",
            ),
            easier = "Lower resistance; a recumbent bike if your back prefers it.",
            harder = "More resistance or a longer ride.",
        ),

        "studio_cardio.row" to Guide(
            muscles = "Heart and lungs, legs, glutes, back, arms",
            setup = listOf(
                "Strap your feet in with the strap across the widest part of the foot.",
                "Set the damper low (about 3–5).",
            ),
            steps = listOf(
                "Drive with the legs first, then lean back slightly, then pull the handle to the lower ribs.",
                "Return in reverse: arms, then body, then knees.",
                "Keep a steady 18–22 strokes a minute.",
            ),
            breathing = "Out on the drive, in on the return.",
            mistakes = listOf(
                "Pulling with the arms first.",
                "Rounding the lower back at the front of the stroke.",
            ),
            easier = "Shorter pieces with rests, or use the bike.",
            harder = "Longer pieces at the same easy pace.",
            safety = "Leave rowing out if it brings on back pain; the bike is the low-back-friendly option. " +
                BACK_NOTE,
        ),

        "stretch.hip_flexor" to Guide(
            muscles = "Front of the hip (hip flexors), quads",
            setup = listOf(
                "Kneel on one knee on a mat, other foot flat in front.",
                "Hands on the front knee or hips.",
            ),
            steps = listOf(
                "Tuck your tail under slightly and squeeze the back glute.",
                "Shift your weight forward until you feel a stretch at the front of the back hip.",
                "Hold, breathing slowly, then swap sides.",
            ),
            breathing = "Slow breaths; relax a little more on each breath out.",
            mistakes = listOf(
                "Arching the lower back instead of tucking the tail.",
                "Lunging too far so the front knee hurts.",
            ),
            easier = "Smaller shift forward.",
            harder = "Raise the arm on the kneeling side overhead.",
        ),

        "stretch.chest_doorway" to Guide(
            muscles = "Chest, front shoulders",
            setup = listOf(
                "Stand in a doorway.",
                "Place a forearm on the frame with the elbow at shoulder height.",
            ),
            steps = listOf(
                "Step forward with the same-side foot until you feel a stretch across the chest.",
                "Keep the shoulder down and relaxed.",
                "Hold, then swap sides.",
            ),
            breathing = "Slow and relaxed.",
            mistakes = listOf(
                "Forcing it so the front of the shoulder pinches.",
                "Shrugging.",
            ),
            easier = "Elbow lower than the shoulder.",
            harder = "Elbow slightly higher, or a small turn away from the arm.",
        ),

        "stretch.lat_child" to Guide(
            muscles = "Lats, side of the body, lower back",
            setup = listOf(
                "Kneel on a mat and sit back towards your heels.",
                "Reach both arms forward on the floor.",
            ),
            steps = listOf(
                "Walk both hands to the right and sink your hips back to the left.",
                "Hold, breathing into the left side of the ribs.",
                "Walk the hands back to the middle and swap.",
            ),
            breathing = "Big slow breaths into the stretched side.",
            mistakes = listOf(
                "Lifting the hips off the heels.",
                "Holding your breath.",
            ),
            easier = "Cushion between the heels and hips.",
            harder = "Hands further to the side.",
        ),

        "stretch.hamstring_supine" to Guide(
            muscles = "Hamstrings, calves",
            setup = listOf(
                "Lie on your back on a mat.",
                "Loop a band or towel round the sole of one foot.",
            ),
            steps = listOf(
                "Raise that leg with the knee straight (or nearly) until you feel the back of the thigh stretch.",
                "Keep the other leg long on the floor.",
                "Hold, then swap sides.",
            ),
            breathing = "Slow breaths; ease further on each breath out.",
            mistakes = listOf(
                "Lifting the hips or bending the floor leg.",
                "Pulling into pain.",
            ),
            easier = "Bend the floor leg and plant the foot.",
            harder = "Pull the toes gently towards you.",
        ),
    )
}
