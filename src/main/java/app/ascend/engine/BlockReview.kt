package app.ascend.engine

/**
 * Block-boundary review — a pure function from BlockStats summaries to the
 * result shown at the boundary: the adherence-gated beginner -> intermediate
 * graduation [levelsUp] (beginner-only), plus review-screen summaries.
 *
 * Also builds the fill context for the next block via [nextBlockFill].
 */
object BlockReview {

    /**
     * Adherence-gated graduation: beginner -> intermediate after [EngineConfig.levelUpBlocks]
     * blocks each at >= [EngineConfig.levelUpAdherence], with every primary slot
     * progressing in at least one of those blocks. Beginner-only: any other
     * input level is returned unchanged (`levelsUp=false`).
     */
    fun review(level: Level, blocks: List<BlockStats>, config: EngineConfig = EngineConfig()): BlockReviewResult {
        // blocks.last() throws on an empty list, so at least one block is required.
        val latest = blocks.last()

        val levelsUp = if (level != Level.BEGINNER) {
            false
        } else if (blocks.size < config.levelUpBlocks) {
            false
        } else {
            val window = blocks.takeLast(config.levelUpBlocks)
            val allAdherent = window.all { it.adherence >= config.levelUpAdherence }
            // Every primary slot seen across the window must have progressed
            // in at least one block of it.
            val anyPrimaryProgressed =
                window.flatMap { it.primarySlots }.toSet()
                    .let { allPrimary ->
                        allPrimary.isNotEmpty() && allPrimary.all { slot ->
                            window.any { it.primarySlotsProgressed.contains(slot) }
                        }
                    }
            // A window with no primary slots never graduates, because the set must be non-empty.
            allAdherent && anyPrimaryProgressed
        }

        // Zero-volume regions are dropped, so they never rank in topVolumeMuscles.
        val tally = latest.regionSets.filterValues { it > 0.0 }
        return BlockReviewResult(
            levelChanged = levelsUp,
            level = if (levelsUp) Level.INTERMEDIATE else level,
            sessionsDone = latest.sessionsDone,
            sessionsPlanned = latest.sessionsPlanned,
            personalBests = latest.personalBests,
            regionsGrown = tally.entries.sortedByDescending { it.value }.map { it.key },
        )
    }

    /**
     * The FillContext for the NEXT block: [last]'s exercise per slot as
     * `lastBlock` override, keyed "dayKey/slotKey", and a seed freshly
     * derived from the block index.
     */
    fun nextBlockFill(fill: FillContext, last: Programme, blockIndex: Int): FillContext {
        // Slots without an exerciseId are left unlocked; on duplicate keys toMap keeps the last.
        val locked = last.cycle.flatten().flatMap { day ->
            day.slots.mapNotNull { slot ->
                slot.exerciseId?.let { "${day.dayKey}/${slot.key}" to it }
            }
        }.toMap()
        // copy replaces lastBlock wholesale, dropping earlier overrides; the seed also chains
        // from the previous seed.
        return fill.copy(
            lastBlock = locked,
            seed = Seeded.hash(fill.seed, "block", blockIndex.toString()),
        )
    }
}
