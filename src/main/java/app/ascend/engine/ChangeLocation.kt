package app.ascend.engine

/**
 * "Change location": re-fill one day's slots against a new set of items,
 * using the day template's equipment family. The day's structure is kept;
 * slots whose key has no spec in the template are kept as they are.
 */
object ChangeLocation {

    fun refill(day: PlannedDay, items: Set<Item>, fill: FillContext): PlannedDay {
        // With no template for the day key, the day comes back unchanged.
        val template = Templates.byKey(day.dayKey) ?: return day
        val ctx = fill.copy(items = items, family = template.family)
        // Shared across slots in order, so each exercise already filled is in used for later
        // slots.
        val used = mutableSetOf<String>()
        val specs = template.slots.associateBy { it.key }
        val newSlots = day.slots.mapIndexed { idx, slot ->
            val spec = specs[slot.key] ?: return@mapIndexed slot
            SlotFiller.fill(template, spec, idx, used, ctx).also { filled ->
                filled.exerciseId?.let { used.add(it) }
            }
        }
        return day.copy(slots = newSlots)
    }
}
