package app.ascend.ui.figure

import androidx.compose.ui.geometry.CornerRadius
import androidx.compose.ui.geometry.Rect
import androidx.compose.ui.geometry.RoundRect
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Path

/**
 * HeroArt — palettes, outfit packs and style lists for the hero figure, plus
 * entry points that build its paint ops.
 */
object HeroArt {

    /** Skin palette — 8 tones, each a pair of ARGB longs. */
    val SKIN = listOf(
        0xFFF3D2BC to 0xFFC99A80,
        0xFFE6B896 to 0xFFB5866A,
        0xFFD49B72 to 0xFF9F6A4A,
        0xFFB97F58 to 0xFF86553A,
        0xFF99643F to 0xFF6B4128,
        0xFF7A4B2E to 0xFF53301C,
        0xFF5B3621 to 0xFF3C2213,
        0xFF3E2416 to 0xFF28160C,
    )

    val LIME = Color(0xFFC8FF2E)

    val INK = Color(0xFF0E0F12)

    /**
     * Colours are ARGB longs, the same form as SKIN. print and printSub stay null unless set, and
     * in PACKS printSub only appears together with print.
     */
    data class Pack(
        val name: String,
        val top: String,
        val topColor: Long,
        val bottom: String,
        val bottomColor: Long,
        val shoes: String,
        val acc: Set<String>,
        val print: String? = null,
        val printSub: String? = null,
    )

    /** The 9 outfit packs, keyed by id. */
    val PACKS = linkedMapOf(
        "starter" to Pack("Day One", "tee", 0xFF17191D, "shorts", 0xFF17191D, "trainers", emptySet(), print = "ASCEND"),
        "platform" to Pack("Platform", "tank", 0xFF2B2F38, "shorts", 0xFF17191D, "flats", setOf("belt", "wraps")),
        "cold" to Pack("Cold Start", "hoodie", 0xFF2B2F38, "joggers", 0xFF17191D, "trainers", setOf("headphones")),
        "track" to Pack("Track Session", "trackTop", 0xFF1F2A44, "trackPants", 0xFF1F2A44, "trainers", emptySet()),
        "miles" to Pack("Early Miles", "tee", 0xFFC9CDD4, "shorts", 0xFF2B2F38, "trainers", setOf("sweatband", "watch")),
        "floor" to Pack("Gym Floor", "tee", 0xFF3A4150, "joggers", 0xFF17191D, "trainers", setOf("capFwd", "towel", "shaker")),
        "legday" to Pack("Leg Day", "tee", 0xFF17191D, "shorts", 0xFF2B2F38, "flats", setOf("kneeSleeves", "belt"), print = "ASCEND"),
        "backon" to Pack("Back On It", "tee", 0xFF1C1F25, "shorts", 0xFF17191D, "trainers", emptySet(), print = "BACK ON IT", printSub = "COMEBACK ISSUE · NOT FOR SALE"),
        "studio" to Pack("Studio", "tank", 0xFF2B2F38, "leggings", 0xFF17191D, "trainers", setOf("sweatband")),
    )

    val HAIR = listOf("shaven", "buzzed", "taper", "mullet", "long", "mop")

    val FEMALE_HAIR = listOf("ponytail", "bob", "flowing", "bun", "pixie", "braid")
    val BEARD = listOf("clean", "fiveoclock", "short", "mid", "full")

    /** The 14 moods. */
    val MOODS = listOf(
        "idle", "smirk", "sneer", "shout", "hyped", "sulk", "tired", "focus",
        "strain", "guilty", "sleep", "amazed", "wink", "deadpan",
    )

    /**
     * The defaults draw the figure at time zero with poster on. head() below calls the same
     * Builder with poster off and its extra flags set.
     */
    fun build(look: HeroLook, state: HeroState, timeSec: Double = 0.0, poster: Boolean = true): List<HeroOp> =
        Builder(look, state, timeSec, poster).run()

    /** Builds the head alone, with the given mood. */
    fun head(look: HeroLook, mood: String = "focus", turned: Boolean = false, profile: Boolean = false): List<HeroOp> =
        Builder(look, HeroState(mood = mood), 0.0, false, true, turned, profile).run()

    /** Buckets a value into tiers 0..4 at the thresholds 10, 30, 55 and 80. */
    fun tier(v: Double): Int {
        // Each bound is exclusive, so 10.0 gives 1 and 9.99 gives 0. Negative values give 0. NaN
        // fails every test and gives 4.
        if (v < 10.0) return 0
        if (v < 30.0) return 1
        if (v < 55.0) return 2
        if (v < 80.0) return 3
        return 4
    }

    /**
     * Builds the paint ops in the 240×400 figure space, head centred at (120, 62). The drawn art
     * is missing, so this is a plain placeholder: one solid shape per part (poster, shoes, skin,
     * bottoms, top, head, hair, beard), coloured from the look — skin tone, top and bottom
     * colours (the look's own tints over its outfit's), hair colour — so looks and outfits read
     * apart. [headOnly] gives the head alone; [turned] and [profile] move the hair to the back of
     * a turned or side-on head.
     */
    internal class Builder(
        private val look: HeroLook,
        state: HeroState,
        timeSec: Double,
        private val poster: Boolean,
        private val headOnly: Boolean = false,
        private val turned: Boolean = false,
        private val profile: Boolean = false,
    ) {
        private val ops = ArrayList<HeroOp>()

        private fun solid(path: Path, color: Color, alpha: Float = 1f, rim: Boolean = false) {
            ops += HeroOp.Shape(path, Ink.Solid(color), alpha = alpha, rim = rim)
        }

        private fun polygon(vararg xy: Float) = Path().apply {
            moveTo(xy[0], xy[1])
            for (i in 2 until xy.size step 2) lineTo(xy[i], xy[i + 1])
            close()
        }

        fun run(): List<HeroOp> {
            val skin = Color(SKIN.getOrElse(look.skin) { SKIN[3] }.first)
            val outfit = look.outfit ?: PACKS[look.pack] ?: PACKS.getValue("starter")
            val top = look.topColor ?: Color(outfit.topColor)
            val bottom = look.bottomColor ?: Color(outfit.bottomColor)
            val body = !headOnly
            if (body) {
                if (poster) {
                    solid(Path().apply { addRoundRect(RoundRect(Rect(8f, 8f, 232f, 392f), CornerRadius(16f))) }, Color(0xFF14161A))
                    solid(polygon(146f, 8f, 186f, 8f, 76f, 392f, 36f, 392f), LIME, alpha = 0.16f)
                }
                // Build widens the frame, height tier lowers the floor; the head stays put.
                val w = when (look.build) { 0 -> 0.88f; 2 -> 1.12f; else -> 1f }
                val floor = 352f + 12f * look.height.coerceIn(0, 2)
                val sw = 40f * w
                val ww = 28f * w
                // Shoes: light trainers, dark flats.
                solid(Path().apply {
                    addRoundRect(RoundRect(Rect(120f - ww - 4f, floor - 16f, 118f, floor), CornerRadius(8f)))
                    addRoundRect(RoundRect(Rect(122f, floor - 16f, 120f + ww + 4f, floor), CornerRadius(8f)))
                }, if (outfit.shoes == "flats") Color(0xFF2B2F38) else Color(0xFFF2F3F5), rim = true)
                // Skin: neck and both arms.
                solid(Path().apply {
                    addRect(Rect(110f, 80f, 130f, 104f))
                    addRoundRect(RoundRect(Rect(120f - sw - 12f * w, 100f, 120f - sw + 8f * w, 236f), CornerRadius(10f)))
                    addRoundRect(RoundRect(Rect(120f + sw - 8f * w, 100f, 120f + sw + 12f * w, 236f), CornerRadius(10f)))
                }, skin, rim = true)
                // Bottoms: hips to ankles, split between the legs.
                solid(polygon(
                    120f - ww, 216f, 120f + ww, 216f, 120f + ww - 2f, floor - 14f, 123f, floor - 14f,
                    121f, 262f, 119f, 262f, 117f, floor - 14f, 120f - ww + 2f, floor - 14f,
                ), bottom, rim = true)
                // Top: shoulders to waist.
                solid(polygon(120f - sw, 96f, 120f + sw, 96f, 120f + ww, 222f, 120f - ww, 222f), top, rim = true)
            }
            // Head, narrower side-on.
            val rx = if (profile) 18f else 21f
            val head = Rect(120f - rx, 37f, 120f + rx, 87f)
            solid(Path().apply { addOval(head) }, skin, rim = body)
            // Hair and beard sit toward the back of a turned or side-on head.
            val back = if (profile) -4f else if (turned) -2f else 0f
            if (look.hair != "shaven") {
                solid(Path().apply {
                    arcTo(head.inflate(2f).translate(back, -1f), 200f, 140f, true)
                    close()
                }, look.hairColor)
            }
            if (!look.female && look.beard != "clean") {
                val alpha = when (look.beard) { "fiveoclock" -> 0.35f; "short" -> 0.7f; else -> 1f }
                solid(Path().apply {
                    arcTo(head.inflate(1f).translate(-back, 0f), 20f, 140f, true)
                    close()
                }, look.hairColor, alpha = alpha)
            }
            return ops
        }
    }
}
