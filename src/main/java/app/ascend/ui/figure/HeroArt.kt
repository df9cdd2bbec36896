package app.ascend.ui.figure

import androidx.compose.ui.graphics.Color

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
}
