package app.ascend.ui.figure

import androidx.compose.ui.geometry.CornerRadius
import androidx.compose.ui.geometry.Rect
import androidx.compose.ui.geometry.RoundRect
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Path
import androidx.compose.ui.graphics.luminance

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
     * bottoms, top, head, hair, beard, each accessory), coloured from the look — skin tone, top and
     * bottom colours (the look's own tints over its outfit's), hair colour — so looks and outfits
     * read apart. The outfit's top and bottom styles give their own outlines, its print is the
     * text on the top, and each region's size in the state widens the part it names. [headOnly]
     * gives the head alone; [turned] and [profile] move the hair to the back of a turned or
     * side-on head.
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
        private val size = state.size

        /** 1 for a new hero, up to 1.25 at the region's full size of 100. */
        private fun grow(region: String): Float =
            1f + 0.25f * (size[region]?.takeIf { it > 0.0 }?.coerceAtMost(100.0) ?: 0.0).toFloat() / 100f

        /** A rectangle as a polygon, wound the same way as the other polygons so they add up. */
        private fun box(l: Float, t: Float, r: Float, b: Float) = polygon(l, t, r, t, r, b, l, b)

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
            val worn = ArrayList<Pair<Path, Color>>()
            if (body) {
                if (poster) {
                    solid(Path().apply { addRoundRect(RoundRect(Rect(8f, 8f, 232f, 392f), CornerRadius(16f))) }, Color(0xFF14161A))
                    solid(polygon(146f, 8f, 186f, 8f, 76f, 392f, 36f, 392f), LIME, alpha = 0.16f)
                }
                // Build widens the frame, height tier lowers the floor; the head stays put.
                val w = when (look.build) { 0 -> 0.88f; 2 -> 1.12f; else -> 1f }
                val floor = 352f + 12f * look.height.coerceIn(0, 2)
                // Shoulders, arms, chest, back, core, glutes and legs each widen their own part.
                val sw = 40f * w * grow("shoulders")
                val ww = 28f * w
                val ax = sw + 2f * w
                val aw = 10f * w * grow("arms")
                val cw = 37f * w * grow("chest")
                val bw = 33f * w * grow("back")
                val waist = ww * grow("core")
                val hip = ww * grow("glutes")
                val lw = 11f * w * grow("legs")
                val legOut = 14f * w + lw
                val knee = (262f + floor - 14f) / 2f
                // Shoes: light trainers, dark flats.
                solid(Path().apply {
                    addRoundRect(RoundRect(Rect(120f - ww - 4f, floor - 16f, 118f, floor), CornerRadius(8f)))
                    addRoundRect(RoundRect(Rect(122f, floor - 16f, 120f + ww + 4f, floor), CornerRadius(8f)))
                }, if (outfit.shoes == "flats") Color(0xFF2B2F38) else Color(0xFFF2F3F5), rim = true)
                // Skin: neck, both arms and both legs.
                solid(Path().apply {
                    addRect(Rect(110f, 80f, 130f, 104f))
                    addRoundRect(RoundRect(Rect(120f - ax - aw, 100f, 120f - ax + aw, 236f), CornerRadius(10f)))
                    addRoundRect(RoundRect(Rect(120f + ax - aw, 100f, 120f + ax + aw, 236f), CornerRadius(10f)))
                    addRoundRect(RoundRect(Rect(120f - 14f * w - lw, 216f, 120f - 14f * w + lw, floor - 14f), CornerRadius(8f)))
                    addRoundRect(RoundRect(Rect(120f + 14f * w - lw, 216f, 120f + 14f * w + lw, floor - 14f), CornerRadius(8f)))
                }, skin, rim = true)
                // Bottoms, split between the legs: shorts end above the knee; leggings hug the leg
                // to the ankle, joggers are loose at the knee and gathered at the ankle, track
                // pants flare out at the ankle.
                val hem = if (outfit.bottom == "shorts") 284f else floor - 14f
                val out = when (outfit.bottom) { "shorts" -> legOut + 3f; "leggings" -> legOut + 1f; "trackPants" -> legOut + 6f; else -> legOut }
                val bag = if (outfit.bottom == "joggers") legOut + 6f else (hip + out) / 2f
                val gap = (14f * w - lw - 1f).coerceAtLeast(0f)
                val bagY = if (outfit.bottom == "joggers") knee else (216f + hem) / 2f
                solid(polygon(
                    120f - hip, 216f, 120f + hip, 216f, 120f + bag, bagY, 120f + out, hem, 120f + gap, hem,
                    121f, 262f, 119f, 262f, 120f - gap, hem, 120f - out, hem, 120f - bag, bagY,
                ), bottom, rim = true)
                // Top: shoulders to waist through the chest and back lines; a tee adds short
                // sleeves, a hoodie long sleeves, a hood round the neck and a lower hem, a track
                // top long sleeves and a stand-up collar, a tank nothing.
                val long = outfit.top == "hoodie" || outfit.top == "trackTop"
                val topHem = if (outfit.top == "hoodie") 232f else 222f
                solid(Path().apply {
                    addPath(polygon(
                        120f - sw, 96f, 120f + sw, 96f, 120f + cw, 128f, 120f + bw, 168f, 120f + waist, topHem,
                        120f - waist, topHem, 120f - bw, 168f, 120f - cw, 128f,
                    ))
                    if (outfit.top != "tank") {
                        val end = if (long) 226f else 140f
                        addPath(box(120f - ax - aw - 2f, 96f, 120f - ax + aw + 2f, end))
                        addPath(box(120f + ax - aw - 2f, 96f, 120f + ax + aw + 2f, end))
                    }
                    if (outfit.top == "hoodie") addPath(polygon(96f, 100f, 100f, 76f, 140f, 76f, 144f, 100f))
                    if (outfit.top == "trackTop") addPath(polygon(108f, 84f, 132f, 84f, 134f, 100f, 106f, 100f))
                }, top, rim = true)
                // Print: the text across the chest, ink on a light top and lime on a dark one.
                outfit.print?.let {
                    val ink = if (top.luminance() > 0.5f) INK else LIME
                    ops += HeroOp.Label(it, 120f, 150f, 10f, 0.5f, ink, false)
                    outfit.printSub?.let { sub -> ops += HeroOp.Label(sub, 120f, 160f, 4f, 0f, ink, false) }
                }
                // Accessories: one solid shape each, where it is worn, in a colour of its own; an
                // unknown one shows nothing.
                for (a in outfit.acc) when (a) {
                    "wraps" -> Path().apply {
                        addPath(box(120f - ax - aw - 3f, 218f, 120f - ax + aw + 3f, 230f))
                        addPath(box(120f + ax - aw - 3f, 218f, 120f + ax + aw + 3f, 230f))
                    } to Color(0xFFE0463C)
                    "watch" -> box(120f - ax - aw - 3f, 204f, 120f - ax + aw + 3f, 214f) to Color(0xFFFFB020)
                    "sweatband" -> box(98f, 44f, 142f, 51f) to Color(0xFF2EC4F0)
                    "capFwd" -> Path().apply {
                        arcTo(Rect(97f, 34f, 143f, 66f), 180f, 180f, true)
                        close()
                        addPath(box(96f, 46f, 150f, 52f))
                    } to Color(0xFF2F6FE0)
                    "headphones" -> Path().apply {
                        addPath(polygon(97f, 58f, 99f, 40f, 108f, 31f, 132f, 31f, 141f, 40f, 143f, 58f, 139f, 58f, 137f, 42f, 130f, 35f, 110f, 35f, 103f, 42f, 101f, 58f))
                        addPath(box(93f, 54f, 103f, 72f))
                        addPath(box(137f, 54f, 147f, 72f))
                    } to Color(0xFFB14CE0)
                    "belt" -> box(120f - waist - 3f, 204f, 120f + waist + 3f, 220f) to Color(0xFF7A5230)
                    "towel" -> polygon(120f - ax - 4f, 92f, 120f - ax + 12f, 92f, 120f - ax + 18f, 150f, 120f - ax + 2f, 150f) to Color(0xFFF4F1E8)
                    "shaker" -> box(120f + ax - 8f, 222f, 120f + ax + 8f, 260f) to Color(0xFF35C27A)
                    "kneeSleeves" -> Path().apply {
                        addPath(box(120f - 14f * w - lw - 2f, knee - 10f, 120f - 14f * w + lw + 2f, knee + 10f))
                        addPath(box(120f + 14f * w - lw - 2f, knee - 10f, 120f + 14f * w + lw + 2f, knee + 10f))
                    } to Color(0xFFFF7A2E)
                    else -> null
                }?.let(worn::add)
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
            // Accessories go on last, over the head and hair.
            for ((path, color) in worn) solid(path, color)
            return ops
        }
    }
}
