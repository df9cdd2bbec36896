package app.ascend.engine

import kotlinx.serialization.Serializable

/**
 * weekAt uses floorMod, so negative indexes wrap too: with three variants, index -1 gives variant
 * 2 and index 4 gives variant 1.
 */
@Serializable
data class Programme(
    val family: Family,
    val level: Level,
    val goal: Goal,
    val blockWeeks: Int,
    val seed: Long,
    val configVersion: String,
    /** A single week of planned days. */
    val week: List<PlannedDay>,
    /**
     * The distinct weekly variants the block cycles through.
     * Empty means a single static week ([week]), read as a one-element cycle.
     */
    val weeks: List<List<PlannedDay>> = emptyList(),
) {
    /** The cycle of week variants this block rotates through. */
    val cycle: List<List<PlannedDay>> get() = if (weeks.isEmpty()) listOf(week) else weeks

    /** The week variant that runs in calendar week [index] of the block (wraps around the cycle). */
    fun weekAt(index: Int): List<PlannedDay> =
        cycle[Math.floorMod(index, cycle.size)]

    /**
     * Applies f to the static week and to every variant, so cycle yields mapped days whichever
     * form is set.
     */
    fun mapDays(f: (PlannedDay) -> PlannedDay): Programme =
        copy(week = week.map(f), weeks = weeks.map { variant -> variant.map(f) })

    /**
     * Days sharing a dayKey across variants are reported once, using the first variant's slots for
     * that key.
     */
    val unfilled: List<Pair<String, FilledSlot>> get() =
        cycle.flatten().distinctBy { it.dayKey }
            .flatMap { day -> day.slots.filter { it.exerciseId == null }.map { day.dayKey to it } }
}
