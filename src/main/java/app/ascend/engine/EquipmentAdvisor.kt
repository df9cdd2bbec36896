package app.ascend.engine

/**
 * Equipment gap advice: which trained patterns the current equipment cannot
 * cover, and which extra item would open the most of them.
 */
object EquipmentAdvisor {
    /** Rough cost tier used to rank suggestions that open equally many regions:
     * a cable stack or machine is expensive, a mat or bands is cheap. */
    val costTier: Map<Item, Int> = mapOf(
        Item.STURDY_TABLE to 0, Item.WALL to 0,
        Item.BANDS to 1, Item.PULLUP_BAR to 1, Item.ROPE to 1,
        Item.DUMBBELLS to 2, Item.KETTLEBELL to 2, Item.DIP_BARS to 2, Item.RINGS to 2,
        Item.BENCH to 2,
        Item.CABLE to 4, Item.BARBELL to 4, Item.CARDIO_MACHINE to 4,
        Item.MEDICINE_BALL to 1, Item.SANDBAG to 1,
        Item.PLYO_BOX to 2,
        Item.SLED to 4, Item.TRAP_BAR to 4, Item.LEG_PRESS to 4, Item.LEG_CURL to 4,
        Item.YOGA_MAT to 1, Item.PILATES_RING to 1,
        Item.ROWING_MACHINE to 4, Item.TREADMILL to 4, Item.EXERCISE_BIKE to 4,
    )

    /** Patterns the app builds routines around — everything a
     * `DayTemplate` slot references, minus `CONDITIONING`. */
    val trainedPatterns: Set<Pattern> = Templates.all
        .flatMap { t -> t.slots.map { it.pattern } }
        .toSet() - Pattern.CONDITIONING

    /**
     * A pattern is a gap when no usable exercise in it is rated at or below one
     * level above [level] and clears `SlotFiller.passesHardFilters`. With
     * [wanted] non-empty, only patterns whose exercises hit a wanted region
     * (or MOBILITY when CORE is wanted) are considered.
     */
    fun gaps(
        library: Library,
        items: Set<Item>,
        level: Level,
        wanted: Set<Region> = emptySet(),
        safety: SafetyFlags = SafetyFlags(),
    ): Set<Pattern> {
        // One level of headroom, so a slightly harder exercise still covers a pattern; at the last
        // Level entry getOrNull gives null and the level itself is used.
        val effective = Level.entries.getOrNull(level.ordinal + 1) ?: level
        // Context built from the given item set only.
        val context = FillContext(library, items, level, safety)
        val usable = library.usable(includeProposed = false)
        return trainedPatterns.filter { pattern ->
            val candidates = usable.filter { it.pattern == pattern }
            // With wanted regions given, a pattern none of whose candidates hits one is never
            // reported; MOBILITY stays in whenever CORE is wanted.
            if (wanted.isNotEmpty() &&
                candidates.none { it.primary.any { region -> region in wanted } } &&
                !(pattern == Pattern.MOBILITY && Region.CORE in wanted)
            ) return@filter false
            // A pattern with no usable exercises at all counts as a gap, since none() on an empty
            // list is true.
            candidates.none { it.level <= effective && SlotFiller.passesHardFilters(it, context) }
        }.toSet()
    }

    /**
     * Ranks by marginal `opens` SIZE (then cheaper tier, then enum ordinal for
     * determinism). A suggestion must OPEN at least one pattern currently
     * closed — an item whose every pattern already passes is not a suggestion.
     */
    fun advise(
        library: Library,
        items: Set<Item>,
        level: Level,
        wanted: Set<Region> = emptySet(),
        safety: SafetyFlags = SafetyFlags(),
        limit: Int = 3,
    ): List<EquipmentSuggestion> {
        val gapSet = gaps(library, items, level, wanted, safety)
        if (gapSet.isEmpty()) return emptyList()
        val usable = library.usable(includeProposed = false)
        // Only items not already owned are tried, each with a full gaps pass.
        return (Item.entries - items)
            .mapNotNull { item ->
                val newlyOpenable = gapSet - gaps(library, items + item, level, wanted, safety)
                // Items that close no current gap are dropped, so every suggestion opens at least
                // one pattern.
                if (newlyOpenable.isEmpty()) {
                    null
                } else {
                    // opens takes the primary regions of every usable exercise in the opened
                    // patterns, not only those passing the filters; items missing from costTier
                    // rank as tier 4.
                    EquipmentSuggestion(
                        item = item,
                        opens = newlyOpenable.sortedBy { it.ordinal },
                        regions = newlyOpenable.flatMap { p ->
                            usable.filter { it.pattern == p }.flatMap { it.primary }
                        }.toSet(),
                        costTier = costTier[item] ?: 4,
                    )
                }
            }
            .sortedWith(
                compareByDescending<EquipmentSuggestion> { it.opens.size }
                    .thenBy { it.costTier }
                    .thenBy { it.item.ordinal }
            )
            .take(limit)
    }
}
