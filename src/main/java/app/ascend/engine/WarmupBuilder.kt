/*
 * Turns a session's exercises into a Warmup. Drills come from WarmupLibrary through each
 * exercise's ladder, the ramp-up set from the first exercise's load, and the duration from config
 * minutes.
 */
package app.ascend.engine

object WarmupBuilder {

    fun build(
        exercises: List<LibraryExercise>,
        firstPrimaryLoadKg: Double?,
        sessionMinutes: Int,
        kit: LoadKit? = null,
        config: EngineConfig = EngineConfig(),
    ): Warmup {
        // A session of exactly shortSessionMinutes counts as short, which lowers both the drill
        // cap and the duration.
        val short = sessionMinutes <= config.shortSessionMinutes
        val ladders = exercises.map { it.ladderId }
        val drills = WarmupLibrary.forLadders(
            ladders,
            maxDrills = if (short) config.shortWarmupDrills else config.warmupDrills,
        )

        // A ramp-up set is added only for a loaded primary exercise with a known load.
        val primary = exercises.firstOrNull()
        val rampUp = if (primary != null && primary.kind == ExerciseKind.LOADED &&
            firstPrimaryLoadKg != null && firstPrimaryLoadKg > 0
        ) {
            // With a fraction of 0.5, a 100 kg load gives 50 kg raw. A missing kit, or a null from
            // atOrBelow, keeps that raw value.
            val raw = firstPrimaryLoadKg * config.rampUpLoadFraction
            RampUpSet(primary.id, kit?.atOrBelow(raw) ?: raw)
        } else null

        // Converted to seconds so the result matches estimateSec.
        val minutes = if (short) config.shortWarmupMin else config.warmupMin
        return Warmup(drills, rampUp, minutes * 60)
    }
}
