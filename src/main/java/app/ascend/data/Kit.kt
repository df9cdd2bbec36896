/*
 * Holds a fixed catalogue of kit items and named packs, plus pure functions that work out what a
 * profile wears, apply a wardrobe tap and match a selection back to a pack name. Every function
 * resolves ids through the private id lookup built from items. Ids that are missing from items are
 * dropped by equipped, kept by wear and ignored by item. Pack "starter" serves as the fallback for
 * a profile with no kit and for any empty garment slot.
 */
package app.ascend.data

import app.ascend.data.KitSlot.ACC
import app.ascend.data.KitSlot.BOTTOM
import app.ascend.data.KitSlot.SHOES
import app.ascend.data.KitSlot.TOP
import app.ascend.rules.CatalogItem
import app.ascend.rules.Rarity.COMMON
import app.ascend.rules.Rarity.EPIC
import app.ascend.rules.Rarity.RARE

/** Kit-pack catalog + pure transforms. */
object Kit {
    /**
     * Ids should stay unique: the id lookup keeps only the last item for a repeated id. Items
     * without a rarity never reach catalog.
     */
    val items: List<KitItem> = listOf(
        KitItem("top.ascend", TOP, "ASCEND tee", "tee", 0xFF17191D, "ASCEND", free = true),
        KitItem("top.tank", TOP, "Training tank", "tank", 0xFF2B2F38, rarity = COMMON, femaleColor = 0xFF6E3561),
        KitItem("top.hoodie", TOP, "Hoodie", "hoodie", 0xFF2B2F38, rarity = RARE, femaleColor = 0xFF8C74B4),
        KitItem("top.track", TOP, "Track top", "trackTop", 0xFF1F2A44, rarity = EPIC, femaleColor = 0xFF4B2F63),
        KitItem("top.miles", TOP, "Light running tee", "tee", 0xFFC9CDD4, femaleColor = 0xFFF0C9D3),
        KitItem("top.floor", TOP, "Grey gym tee", "tee", 0xFF3A4150, femaleColor = 0xFF9C6A86),
        KitItem("top.backon", TOP, "BACK ON IT tee", "tee", 0xFF1C1F25, "BACK ON IT", "COMEBACK ISSUE · NOT FOR SALE", femaleColor = 0xFF3D2238),
        KitItem("bottom.shorts", BOTTOM, "Shorts", "shorts", 0xFF17191D, free = true),
        KitItem("bottom.charcoal", BOTTOM, "Charcoal shorts", "shorts", 0xFF2B2F38, femaleColor = 0xFF4A2545),
        KitItem("bottom.joggers", BOTTOM, "Joggers", "joggers", 0xFF17191D, rarity = COMMON, femaleColor = 0xFF2E2235),
        KitItem("bottom.leggings", BOTTOM, "Leggings", "leggings", 0xFF17191D, rarity = COMMON, femaleColor = 0xFF3A2440),
        KitItem("bottom.track", BOTTOM, "Track pants", "trackPants", 0xFF1F2A44, rarity = RARE, femaleColor = 0xFF4B2F63),
        KitItem("shoes.trainers", SHOES, "Trainers", "trainers", free = true),
        KitItem("shoes.flats", SHOES, "Flat lifting shoes", "flats", rarity = RARE),
        KitItem("acc.wraps", ACC, "Wrist wraps", "wraps", rarity = COMMON),
        KitItem("acc.sweatband", ACC, "Sweatband", "sweatband", rarity = COMMON),
        KitItem("acc.belt", ACC, "Lifting belt", "belt", rarity = RARE),
        KitItem("acc.headphones", ACC, "Headphones", "headphones", rarity = EPIC),
        KitItem("acc.watch", ACC, "Sports watch", "watch"),
        KitItem("acc.cap", ACC, "Cap", "capFwd"),
        KitItem("acc.towel", ACC, "Towel", "towel"),
        KitItem("acc.shaker", ACC, "Shaker", "shaker"),
        KitItem("acc.kneeSleeves", ACC, "Knee sleeves", "kneeSleeves"),
    )

    /**
     * Built from items, so adding an item here needs nothing else.
     */
    private val byId = items.associateBy { it.id }

    /**
     * Insertion order is kept, so packOf returns the earliest declared pack when two would match.
     * "starter" must stay, since equipped reads it with getValue, which throws on a missing key.
     */
    val packs: Map<String, List<String>> = linkedMapOf(
        "starter" to listOf("top.ascend", "bottom.shorts", "shoes.trainers"),
        "platform" to listOf("top.tank", "bottom.shorts", "shoes.flats", "acc.belt", "acc.wraps"),
        "cold" to listOf("top.hoodie", "bottom.joggers", "shoes.trainers", "acc.headphones"),
        "track" to listOf("top.track", "bottom.track", "shoes.trainers"),
        "miles" to listOf("top.miles", "bottom.charcoal", "shoes.trainers", "acc.sweatband", "acc.watch"),
        "floor" to listOf("top.floor", "bottom.joggers", "shoes.trainers", "acc.cap", "acc.towel", "acc.shaker"),
        "legday" to listOf("top.ascend", "bottom.charcoal", "shoes.flats", "acc.kneeSleeves", "acc.belt"),
        "backon" to listOf("top.backon", "bottom.shorts", "shoes.trainers"),
        "studio" to listOf("top.tank", "bottom.leggings", "shoes.trainers", "acc.sweatband"),
    )

    /**
     * Slot is passed as the enum name, e.g. "TOP".
     */
    val catalog: List<CatalogItem> = items.mapNotNull { item ->
        item.rarity?.let { CatalogItem(item.id, item.slot.name, it) }
    }

    fun item(id: String): KitItem? = byId[id]

    /** One garment per slot, falling back to the starter pack; accessories stack without duplicates. */
    fun equipped(p: Profile): List<String> {
        // An explicit kit wins. If it is empty, the profile's pack is used, and an unknown pack
        // name falls back to starter.
        val candidate = p.kit.ifEmpty { packs[p.kitPack] ?: packs.getValue("starter") }
        // Dropping unknown ids here means the getValue lookups below cannot throw.
        val owned = candidate.filter { it in byId }
        val starter = packs.getValue("starter")
        return buildList {
            // Output order follows the enum: tops, bottoms, shoes, then accessories.
            for (slot in KitSlot.entries) {
                val inSlot = owned.filter { byId.getValue(it).slot == slot }
                if (slot == KitSlot.ACC) {
                    addAll(inSlot.distinct())
                } else {
                    // The last garment listed wins, e.g. [top.tank, top.hoodie] gives top.hoodie.
                    // A slot with nothing, such as no shoes, takes starter's item, here
                    // shoes.trainers.
                    addAll(if (inSlot.isNotEmpty()) listOf(inSlot.last()) else starter.filter { byId.getValue(it).slot == slot })
                }
            }
        }
    }

    /** Wardrobe tap: accessories toggle individually, garments are one-of per slot. */
    fun wear(current: List<String>, id: String): List<String> {
        // An unknown id leaves the list unchanged.
        val item = byId[id] ?: return current
        return if (item.slot == KitSlot.ACC) {
            // List minus removes only the first occurrence of the id.
            if (id in current) current - id else current + id
        } else {
            // Drops every garment in the same slot, then appends the new one. Unknown ids have a
            // null slot, so they are kept.
            current.filter { byId[it]?.slot != item.slot } + id
        }
    }

    /**
     * Compares as sets, so order and duplicates are ignored, e.g. [shoes.trainers, top.ascend,
     * bottom.shorts] gives "starter".
     */
    fun packOf(ids: List<String>): String? =
        packs.entries.firstOrNull { it.value.toSet() == ids.toSet() }?.key
}
