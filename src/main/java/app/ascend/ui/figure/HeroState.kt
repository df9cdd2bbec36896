package app.ascend.ui.figure

import app.ascend.rules.MorphParams

/**
 * What the hero figure shows: part sizes, condition, grime, mood, pose, pumped and glowing parts,
 * and an optional [morph].
 */
data class HeroState(
    val size: Map<String, Double> = emptyMap(),
    val condition: Int = 0,
    val grime: Int = 0,
    val mood: String = "idle",
    val pose: String = "stand",
    val pump: Set<String> = emptySet(),
    val glow: Set<String> = emptySet(),
    val bouncy: Boolean = false,
    val morph: MorphParams? = null,
)
