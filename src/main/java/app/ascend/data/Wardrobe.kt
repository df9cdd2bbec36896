package app.ascend.data

import app.ascend.engine.Content
import app.ascend.engine.Pattern
import app.ascend.engine.Region
import app.ascend.rules.GameState
import app.ascend.rules.Growth
import app.ascend.rules.ItemPurchased
import app.ascend.rules.Shop

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map
import kotlinx.datetime.LocalDate
import kotlinx.datetime.isoDayNumber

/**
 * Decides which gear is owned: a pack is free from the start, sold through the
 * weekly shop, or earned by meeting a progress condition. Purchases and earned
 * unlocks are stored as ItemPurchased events.
 */
class Wardrobe(
    private val dao: AppDao,
    private val clock: AppClock,
    private val resync: suspend () -> Unit,
) {
    sealed interface Unlock {
        /** Sold in the weekly rotation. */
        data object Shop : Unlock
        /** Unlocked once the progress condition holds. */
        data class Earned(val why: String, val met: (Progress) -> Boolean) : Unlock
        /** Owned from the start. */
        data object Free : Unlock
    }

    data class Pack(val id: String, val unlock: Unlock)

    /** Everything the earn conditions can look at; cardio sessions are counted
        from the logged sets. */
    data class Progress(val game: GameState, val cardioSessions: Int = 0)

    val packs: List<Pack> = listOf(
        Pack("starter", Unlock.Free),
        Pack("platform", Unlock.Shop),
        Pack("cold", Unlock.Shop),
        Pack("studio", Unlock.Shop),
        Pack("miles", Unlock.Earned("Log 5 cardio sessions") {
            it.cardioSessions >= CARDIO_FOR_MILES
        }),
        Pack("track", Unlock.Shop),
        Pack("floor", Unlock.Earned("Reach a 12-week streak") { it.game.bestStreakWeeks >= 12 }),
        Pack("legday", Unlock.Earned("Get your legs to Athletic") {
            Growth.tier(it.game.size(Region.LEGS)) >= 2
        }),
        Pack("backon", Unlock.Earned("Come back after a break") {
            it.game.counters.comebacks > 0
        }),
    )

    /** Ids of every item bought so far. */
    fun observeBought(): Flow<Set<String>> =
        dao.observeGameEvents().map { rows ->
            rows.filter { it.type == PURCHASE_EVENT }
                .mapNotNull { (GameStore.decodeEvent(it.json) as? ItemPurchased)?.itemId }.toSet()
        }

    fun observeCardioSessions(): Flow<Int> =
        dao.allSetsFlow().map { cardioSessions(it) }

    fun itemOwned(id: String, bought: Set<String>, packsOwned: Set<String>): Boolean {
        // Unknown ids are never owned.
        val item = Kit.item(id) ?: return false
        if (item.free || id in bought) return true
        return Kit.packs.any { (pack, items) ->
            id in items && (pack in bought || pack in packsOwned)
        }
    }

    /** Everything that walks out of the wardrobe with you. */
    fun ownedItems(bought: Set<String>, gs: GameState?, cardioSessions: Int = 0): Set<String> {
        // Only earned packs go in here; shop packs reach their items through the pack id in
        // bought.
        val packsOwned = packs.filter { it.unlock is Unlock.Earned && owned(it, bought, gs, cardioSessions) }
            .map { it.id }.toSet()
        return Kit.items.map { it.id }
            .filter { itemOwned(it, bought, packsOwned) }.toSet()
    }

    fun owned(pack: Pack, bought: Set<String>, gs: GameState?, cardioSessions: Int = 0): Boolean = when (val u = pack.unlock) {
        Unlock.Free -> true
        // A shop pack also counts as owned once every item in it is owned on its own; earned packs
        // are not passed in here.
        Unlock.Shop -> pack.id in bought || Kit.packs.getValue(pack.id).all {
            itemOwned(it, bought, emptySet())
        }
        is Unlock.Earned -> pack.id in bought || (gs != null && u.met(Progress(gs, cardioSessions)))
    }

    companion object {
        const val PURCHASE_EVENT = "ItemPurchased"
        const val CARDIO_FOR_MILES = 5
        fun eventId(itemOrPack: String) = "buy-$itemOrPack"
        fun earnId(pack: String) = "earn-$pack"

        /** Number of distinct sessions that contain a conditioning exercise. */
        fun cardioSessions(sets: List<SetEntry>): Int =
            sets.filter {
                // Sets whose exercise is not in the library do not count; several conditioning
                // sets in one session count once.
                Content.library.exercise(it.exerciseId)?.pattern == Pattern.CONDITIONING
            }.map { it.sessionId }.toSet().size
    }

    /**
     * Records an earned unlock for every pack whose condition is met and that has
     * not been claimed yet. Returns the ids of the packs it just claimed.
     */
    suspend fun claimEarned(): List<String> {
        // Without a stored projection no condition can be checked, so nothing is claimed.
        val gs = dao.gameMeta("projection")?.let(GameStore::decodeState) ?: return emptyList()
        val claimed = dao.gameEvents().map { it.id }.toSet()
        val progress = Progress(gs, cardioSessions(dao.allSets()))
        val due = packs.filter {
            val u = it.unlock
            u is Unlock.Earned && u.met(progress) && earnId(it.id) !in claimed
        }
        if (due.isEmpty()) return emptyList()
        dao.upsertGameEvents(due.map {
            // Earn events use the "earn-" id prefix, distinct from "buy-", and cost 0; the claimed
            // check below relies on these ids being stable.
            GameStore.row(ItemPurchased(earnId(it.id), clock.today(), it.id, 0))
        })
        return due.map { it.id }
    }

    data class ShopWeek(val weekStart: LocalDate, val items: List<KitItem>, val comebackSpecial: KitItem?)
    /** The current week's rotation, resolved to kit items. */
    suspend fun shopWeek(): ShopWeek {
        val todayReal = clock.today()
        /**
         * isoDayNumber runs 1 for Monday to 7 for Sunday, so a Wednesday steps back 2 days and a
         * Monday stays put.
         */
        val monday = LocalDate.fromEpochDays(
            todayReal.toEpochDays() - (todayReal.dayOfWeek.isoDayNumber - 1)
        )
        val start = dao.gameMeta("startDay")?.toLongOrNull() ?: 0L
        val bought = dao.gameEvents().filter { it.type == PURCHASE_EVENT }
            .mapNotNull { GameStore.decodeEvent(it.json) as? ItemPurchased }
            .filter { it.date < monday }.map { it.itemId }.toSet()
        val gs = dao.gameMeta("projection")?.let(GameStore::decodeState)
        val owned = Kit.items.map { it.id }.filter { itemOwned(it, bought, emptySet()) }.toSet()
        val rotation = Shop.rotation(Kit.catalog, monday, start, owned)
        // The comeback special only appears when the last comeback falls in this week.
        val comeback = if (gs != null && gs.lastComeback != null && gs.lastComeback!! >= monday)
            Shop.rotation(
                Kit.catalog.filterNot { it.id in rotation.itemIds }.map { it.copy(comebackSpecial = true) },
                monday, start, owned,
            ).comebackSpecialId else null
        return ShopWeek(monday, rotation.itemIds.mapNotNull { Kit.item(it) },
            comeback?.let { Kit.item(it) })
    }

    /** Buys an item from this week's shop; false if it is not on sale, already
        owned or not affordable. */
    suspend fun buyItem(id: String): Boolean {
        val shop = shopWeek()
        val item = (shop.items + listOfNotNull(shop.comebackSpecial)).firstOrNull { it.id == id }
            ?: return false                     // not sold this week
        // An item with no rarity has no price and cannot be bought.
        val price = Shop.price(item.rarity ?: return false)
        val bought = dao.gameEvents().filter { it.type == PURCHASE_EVENT }
            .mapNotNull { (GameStore.decodeEvent(it.json) as? ItemPurchased)?.itemId }.toSet()
        val gs = dao.gameMeta("projection")?.let(GameStore::decodeState)
        // Ownership includes earned packs, so an item already unlocked by progress is refused.
        val owned = ownedItems(bought, gs, cardioSessions(dao.allSets()))
        if (id in owned) return false
        // With no projection, coins count as 0 and any priced item is refused.
        if ((gs?.coins ?: 0) < price) return false
        dao.upsertGameEvents(listOf(GameStore.row(ItemPurchased(eventId(id), clock.today(), id, price))))
        // The purchase is only written as an event; resync runs afterwards.
        resync()
        return true
    }

}
