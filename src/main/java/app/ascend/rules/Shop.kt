/*
 * Prices catalog items by rarity and builds a weekly shop rotation. Only coin-shop items the
 * player doesn't own are eligible, and each group is ranked by a seeded hash of seed, week start
 * and item id, so the same inputs give the same picks.
 */
package app.ascend.rules

import app.ascend.engine.Seeded
import kotlinx.datetime.LocalDate

object Shop {
    fun price(r: Rarity): Int = when (r) {
        Rarity.COMMON -> 150
        Rarity.RARE -> 450
        Rarity.EPIC -> 1200
    }

    /** Weekly rotation: 2 common + 2 rare + 1 epic (deterministic) + at most 1 comeback special. */
    fun rotation(
        catalog: List<CatalogItem>,
        weekStart: LocalDate,
        seed: Long,
        owned: Set<String> = emptySet(),
    ): Rotation {
        val pool = catalog.filter { it.coinShop && it.id !in owned }
        // Takes the n highest hashes; fewer eligible items yield fewer picks, e.g. one rare gives
        // one.
        fun pick(items: List<CatalogItem>, n: Int) =
            items.sortedByDescending { Seeded.hash(seed, "shop", weekStart.toString(), it.id) }.take(n)

        val base = pick(pool.filter { !it.comebackSpecial && it.rarity == Rarity.COMMON }, 2) +
                pick(pool.filter { !it.comebackSpecial && it.rarity == Rarity.RARE }, 2) +
                pick(pool.filter { !it.comebackSpecial && it.rarity == Rarity.EPIC }, 1)
        // Null when no eligible comeback-special item exists.
        val comeback = pick(pool.filter { it.comebackSpecial }, 1).firstOrNull()?.id
        return Rotation(weekStart, base.map { it.id }, comeback)
    }
}
