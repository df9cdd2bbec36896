/*
 * Builds player totals in two ways. fromLedger sums each LedgerEntry's xp, coins, neglect score,
 * shields and per-region GP, then adds the config's starting shields. The other way, of, copies
 * the totals straight from a GameState. Neither shares state or needs calls in any order.
 */
package app.ascend.rules

import app.ascend.engine.Region
import kotlinx.serialization.Serializable

/**
 * The player's totals, folded from the ledger or built from live state.
 */
@Serializable
data class Projection(
    val xp: Int,
    val coins: Int,
    val gp: Map<Region, Double>,
    val neglectScore: Int,
    val shields: Int
) {
    companion object {

        fun fromLedger(entries: List<LedgerEntry>, config: GameConfig = GameConfig()): Projection {
            // Fold ledger entries into a Projection, summing GP per region.
            val gp = mutableMapOf<Region, Double>()
            // Each region starts at 0.0, so entries giving 2.5 and 1.0 for one region sum to 3.5.
            // A region whose sum is zero is still kept, unlike in of.
            entries.forEach { e ->
                e.gp.forEach { (r, v) ->
                    gp[r] = (gp[r] ?: 0.0) + v
                }
            }

            // An empty list gives zero xp, coins and neglect, an empty GP map, and
            // config.startShields shields.
            return Projection(
                xp = entries.sumOf { it.xp },
                coins = entries.sumOf { it.coins },
                gp = gp,
                neglectScore = entries.sumOf { it.ns },
                shields = config.startShields + entries.sumOf { it.shields }
            )
        }

        // Only regions with nonzero GP are kept.
        fun of(state: GameState): Projection {
            val gp = mutableMapOf<Region, Double>()
            state.regions.forEach { (region, rs) ->
                val v = rs.totalGp
                if (v != 0.0) {
                    gp[region] = v
                }
            }
            return Projection(
                xp = state.xp,
                coins = state.coins,
                gp = gp,
                neglectScore = state.neglectScore,
                shields = state.shields
            )
        }
    }
}
