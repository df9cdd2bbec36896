package app.ascend.data

import app.ascend.engine.DayTemplate
import app.ascend.engine.FillContext
import app.ascend.engine.FilledSlot
import app.ascend.engine.Item
import app.ascend.engine.Library
import app.ascend.engine.PlannedDay
import app.ascend.engine.Reason
import app.ascend.engine.SlotFiller
import app.ascend.engine.Templates

class Training(private val library: Library) {

    /**
     * Stores the new equipment on the profile and, if a programme is running, refills every
     * slot whose exercise no longer passes the hard filters. Returns how many exercises changed.
     */
    suspend fun changeEquipment(items: Set<Item>, dumbbellPairsKg: List<Double>, preset: String): Int {
        val current = profile() ?: FitnessProfile()
        saveProfile(current.copy(preset = preset, equipment = items, dumbbellPairsKg = dumbbellPairsKg))
        val active = programme() ?: return 0
        val updated = active.copy(equipment = items, dumbbellPairsKg = dumbbellPairsKg)
        // Level and goal come from the running programme, not the saved profile.
        val context = fillContext(updated).copy(
            level = active.programme.level,
            goal = active.programme.goal,
        )
        // The cycle repeats days across weeks, so each distinct dayKey is refilled once and the
        // result is applied to every occurrence.
        val days = active.programme.cycle.flatten().distinctBy { it.dayKey }
        // Ids in use anywhere in the programme are avoided, so a refill does not repeat an
        // exercise from another day.
        val used = days.flatMap { day -> (day.slots + day.reserve).mapNotNull { it.exerciseId } }.toMutableSet()
        val refilled = LinkedHashMap<String, PlannedDay>()
        var changed = 0

        fun fits(ctx: FillContext, template: DayTemplate, exerciseId: String?): Boolean {
            // A null id or an exercise unknown to the library counts as not fitting, so its slot
            // is refilled.
            val exercise = exerciseId?.let { library.exercise(it) } ?: return false
            return SlotFiller.passesHardFilters(exercise, ctx) && (!template.circuit || SlotFiller.circuitSafe(exercise))
        }

        for (day in days) {
            var template = Templates.byKey(day.dayKey) ?: continue
            // Non-EMOM circuits are rebuilt from the goal's circuit template.
            if (template.circuit && !template.emom) template = Templates.circuitFor(active.programme.goal)
            val dayContext = context.copy(family = template.family)
            val all = day.slots + day.reserve
            // Days where everything still fits are left out of refilled and stay unchanged.
            if (all.all { fits(dayContext, template, it.exerciseId) }) continue
            val taken = all.filter { fits(dayContext, template, it.exerciseId) }
                .mapNotNull { it.exerciseId }
                .toMutableSet()
            val replaced = all.map { slot ->
                if (fits(dayContext, template, slot.exerciseId)) return@map slot
                val index = template.slots.indexOfFirst { it.key == slot.key }
                // A slot whose key is missing from the template is kept as it is, even if it fails
                // the filters.
                if (index < 0) return@map slot
                used.removeAll(setOfNotNull(slot.exerciseId))
                val filled = SlotFiller.fill(template, template.slots[index], index, taken, dayContext.copy(avoid = used.toSet()))
                filled.exerciseId?.let {
                    taken += it
                    used += it
                }
                // Only counted when the filler returns a different id.
                if (filled.exerciseId != slot.exerciseId) changed++
                filled
            }
            // The first slots.size entries are the day's slots, the rest its reserve.
            refilled[day.dayKey] = day.copy(slots = replaced.take(day.slots.size), reserve = replaced.drop(day.slots.size))
        }

        saveProgramme(updated.copy(programme = active.programme.mapDays { d ->
            refilled[d.dayKey]?.copy(weekday = d.weekday) ?: d
        }))
        return changed
    }

    /** Puts the chosen exercise into the given slot of the given day for good. */
    suspend fun swapForGood(dayKey: String, slotKey: String, exerciseId: String) {
        val active = programme() ?: return

        fun swap(slots: List<FilledSlot>): List<FilledSlot> = slots.map {
            if (it.key == slotKey) it.copy(exerciseId = exerciseId, reason = Reason.SLOT_USER_CHOICE) else it
        }

        saveProgramme(active.copy(programme = active.programme.mapDays { d ->
            if (d.dayKey == dayKey) d.copy(slots = swap(d.slots), reserve = swap(d.reserve)) else d
        }))
    }
}
