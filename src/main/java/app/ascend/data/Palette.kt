/*
 * Holds fixed option lists for avatar appearance: Long values for skins, hair and clothing, plus
 * display names paired by index with string keys. The functions pick the female or male list from
 * one flag, so callers can store an index and read the matching name, key or value.
 */
package app.ascend.data

object Palette {
    val skins = listOf(
        0xFFF3D2BC,
        0xFFE6B896,
        0xFFD49B72,
        0xFFB97F58,
        0xFF99643F,
        0xFF7A4B2E,
        0xFF5B3621,
        0xFF3E2416
    )

    val hairColors = listOf(
        0xFF1E1A17,
        0xFF4A2F1F,
        0xFF8A5A33,
        0xFFD2A65F,
        0xFFB0442E,
        0xFF9A9A9A
    )

    /**
     * Names and keys pair by index, so both lists must keep the same length and order; index 2
     * gives "Long" and "long".
     */
    val hairStyles = listOf("Taper", "Buzzed", "Long", "Mop", "Shaven", "Mullet")
    val hairKeys = listOf("taper", "buzzed", "long", "mop", "shaven", "mullet")

    val beards = listOf("Clean", "5 o'clock", "Short", "Mid", "Full")
    val beardKeys = listOf("clean", "fiveoclock", "short", "mid", "full")

    /**
     * Labels need not match keys: index 2 shows "Long" but its key is "flowing".
     */
    val femaleHairStyles = listOf("Ponytail", "Bob", "Long", "Bun", "Pixie", "Braid")
    val femaleHairKeys = listOf("ponytail", "bob", "flowing", "bun", "pixie", "braid")

    /** Base outfits (male tops and bottoms). */
    val outfits = listOf(
        0xFF17191D,
        0xFF2B2F38,
        0xFF3A4150,
        0xFF1F2A44,
        0xFFC9CDD4,
        0xFF4A2A2E,
        0xFF253D33,
        0xFF6B5A3E
    )

    /** Female tops. */
    val femaleTops = listOf(
        0xFFD27A92,
        0xFFA48BD0,
        0xFFB23A68,
        0xFFF0B8C6,
        0xFF2F8F8C,
        0xFFE57C68,
        0xFF9C6A86,
        0xFF5E2D55
    )

    /** Female bottoms. */
    val femaleBottoms = listOf(
        0xFF4A2545,
        0xFF17191D,
        0xFF2E2235,
        0xFF1F2A44,
        0xFFB23A68,
        0xFFA48BD0,
        0xFFF0B8C6,
        0xFF2F8F8C
    )

    fun hairStylesFor(female: Boolean): List<String> = if (female) femaleHairStyles else hairStyles
    fun hairKeysFor(female: Boolean): List<String> = if (female) femaleHairKeys else hairKeys
    /**
     * Male tops and bottoms both read from outfits, so for male avatars the two lists are the
     * same.
     */
    fun topsFor(female: Boolean): List<Long> = if (female) femaleTops else outfits
    fun bottomsFor(female: Boolean): List<Long> = if (female) femaleBottoms else outfits

    /** Level for each outfit, parallel to [outfits]. */
    val outfitLevel = listOf(1, 1, 1, 3, 5, 7, 9, 12)
}
