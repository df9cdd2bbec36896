package app.ascend.rules

import kotlin.math.exp
import kotlin.math.ln

/**
 * A region's growth: growth points (GP) map to a size on a 0..100 curve that flattens as it
 * rises ([GameConfig.sizeK] GP for about 63), and sizes fall into tiers at [GameConfig.tierFloors].
 */
object Growth {
    private const val MAX_SIZE = 100.0

    fun size(gp: Double, config: GameConfig = GameConfig()): Double =
        if (gp <= 0.0) 0.0 else MAX_SIZE * (1 - exp(-gp / config.sizeK))

    /** The highest tier whose floor the size reaches. */
    fun tier(size: Double, config: GameConfig = GameConfig()): Int =
        config.tierFloors.indexOfLast { size >= it }.coerceAtLeast(0)

    /** The GP that give this size; the inverse of [size]. */
    fun gpFor(size: Double, config: GameConfig = GameConfig()): Double =
        if (size <= 0.0) 0.0 else -config.sizeK * ln(1 - size.coerceAtMost(MAX_SIZE - 1e-9) / MAX_SIZE)

    fun gpFor(size: Int, config: GameConfig = GameConfig()): Double = gpFor(size.toDouble(), config)

    /**
     * New GP after detraining count [GameConfig.regainMultiplier] times until the total is back at
     * the peak; the rest counts once.
     */
    fun withRegain(gp: Double, totalGp: Double, peakGp: Double, config: GameConfig = GameConfig()): Double {
        val gap = peakGp - totalGp
        if (gp <= 0.0 || gap <= 0.0) return gp
        val boosted = gp * config.regainMultiplier
        if (boosted <= gap) return boosted
        return gap + (gp - gap / config.regainMultiplier)
    }
}
