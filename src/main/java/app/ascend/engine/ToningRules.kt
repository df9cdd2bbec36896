package app.ascend.engine

/**
 * Rules for the toning track over [ToningSettings]. Most of them fall back to
 * the engine's standard behaviour, or return null, when the toning overrides
 * are off.
 */
object ToningRules {

    /** Lower-body patterns that take the compound reps and rest. */
    private val LOWER_BODY = setOf(Pattern.SQUAT, Pattern.HINGE, Pattern.SINGLE_LEG)

    /**
     * The working sets: the engine's standard scheme when the toning guides
     * are off or in a deload week; otherwise a groove set, a moderate set and
     * a failure set carrying the toning cap plus the engine's failure caps.
     */
    fun prescribe(
        ctx: CapContext,
        s: ToningSettings,
        cfg: ToningConfig = ToningConfig(),
        engine: EngineConfig = EngineConfig(),
    ): List<PrescribedSet> {
        // Deload weeks keep the standard scheme, so the toning failure set is never prescribed in
        // them. Turning the overrides off falls back the same way.
        if (!s.overridesActive || ctx.deloadWeek) return SetScheme.prescribe(ctx, engine)
        // The engine's failure caps come from the same context and go after the toning cap, so the
        // third set carries both reasons.
        val caps = SetScheme.failureCaps(ctx, engine)
        return listOf(
            PrescribedSet(1, SetRole.GROOVE, cfg.grooveRpe),
            PrescribedSet(2, SetRole.HARD, cfg.moderateRpe),
            PrescribedSet(3, SetRole.FAILURE, cfg.capRpe, listOf(Reason.CAP_TONING_TRACK) + caps),
        )
    }

    /** The rep/hold guide for an exercise, or null when the toning guides are off. */
    fun guide(
        e: LibraryExercise,
        primarySlot: Boolean,
        s: ToningSettings,
        cfg: ToningConfig = ToningConfig(),
    ): GuideRange? {
        // Null tells the caller to keep the engine's standard guide.
        if (!s.overridesActive) return null
        return when {
            // Order matters here. Duration work gets no guide, and holds are matched before the
            // compound test, so a hold in a primary slot still gets hold seconds rather than
            // compound reps.
            e.kind == ExerciseKind.DURATION -> null
            e.kind == ExerciseKind.BODYWEIGHT_HOLD -> cfg.accessoryHoldSec
            // Lower-body patterns count as compound even outside a primary slot, so the HINGE
            // glute kickback and ring bridge take compound reps.
            primarySlot || e.pattern in LOWER_BODY -> cfg.compoundReps
            else -> cfg.accessoryReps
        }
    }

    /**
     * Rest override for the working sets: compound rest for primary slots and
     * lower-body patterns, accessory rest otherwise; null when the toning
     * guides are off.
     */
    fun restSec(
        e: LibraryExercise,
        primarySlot: Boolean,
        s: ToningSettings,
        cfg: ToningConfig = ToningConfig(),
    ): Int? {
        if (!s.overridesActive) return null
        // Unlike guide, this never checks the exercise kind, so a hold or duration entry in a
        // primary slot or lower-body pattern still gets compound rest.
        return if (primarySlot || e.pattern in LOWER_BODY) cfg.compoundRestSec
        else cfg.accessoryRestSec
    }

    /**
     * Sessions at the top of the range before adding load:
     * [ToningConfig.loadIncreaseAfterTop] on the track, otherwise the
     * engine's per-level rule.
     */
    fun sessionsAtTopBeforeLoad(
        level: Level,
        s: ToningSettings,
        cfg: ToningConfig = ToningConfig(),
        engine: EngineConfig = EngineConfig(),
    ): Int =
        if (s.overridesActive) cfg.loadIncreaseAfterTop
        else engine.loadIncreaseAfterTop.getValue(level)

    /**
     * The slot-scoring tilt: a kit boost, back- and hip-support boosts, and a
     * penalty for spinal-loading lifts when spinal loading is not allowed.
     */
    fun slotScore(
        e: LibraryExercise,
        s: ToningSettings,
        goal: Goal?,
        cfg: ToningConfig = ToningConfig(),
    ): Double {
        // This gate uses the track and hypertrophy flags rather than overridesActive. With both
        // flags off, the tilt is exactly zero.
        if (!s.femaleToningTrack && !s.avoidHypertrophy) return 0.0
        var score = 0.0
        // Kit prior: any alternative that uses one of the boosted kit items.
        if (s.femaleToningTrack && goal == Goal.LOSE_FAT) {
            // The boost is added once, however many alternatives or boosted items match.
            if (e.equipment.any { alt -> alt.any { it in cfg.kitBoostItems } })
                score += cfg.kitBoost
        }
        val lower = e.id in cfg.backSupportIds || e.pattern in cfg.backSupportPatterns
        if (lower) score += cfg.backSupportBoost
        // Hip support never stacks on back support. An entry that matched the back lists takes
        // only the back boost.
        if (SupportArea.HIP_SUPPORT in s.supportAreas &&
            (e.id in cfg.hipSupportIds || e.pattern in cfg.hipSupportPatterns) && !lower)
            score += cfg.hipSupportBoost
        // The penalty is added rather than subtracted, so its sign in the config sets the
        // direction. It can stack with the kit and support boosts above.
        if (!s.allowSpinalLoading && e.id in cfg.spinalLoadIds) score += cfg.spinalLoadPenalty
        return score
    }

    /** Whether high-impact conditioning is left out: by age, BMI or lower-back support. */
    fun noHighImpact(s: ToningSettings, cfg: ToningConfig = ToningConfig()): Boolean =
        s.overridesActive && (
            (s.age ?: 0) >= cfg.noImpactFromAge ||
                (s.bmi ?: 0.0) >= cfg.noImpactFromBmi ||
                SupportArea.LOWER_BACK in s.supportAreas)

    /**
     * Whether spinal-loading lifts are filtered: with lower-back support and
     * spinal loading not allowed, until [ToningConfig.spinalFilterBlocks]
     * blocks have been completed on the track.
     */
    fun filtersSpinalLoading(s: ToningSettings, cfg: ToningConfig = ToningConfig()): Boolean =
        s.overridesActive && SupportArea.LOWER_BACK in s.supportAreas &&
            !s.allowSpinalLoading && s.blocksOnTrack < cfg.spinalFilterBlocks

    /** The weekly hard-set band per region, or null when the toning guides are off. */
    fun weeklySetCap(s: ToningSettings, cfg: ToningConfig = ToningConfig()): GuideRange? =
        if (s.overridesActive) cfg.weeklyHardSetsPerRegion else null
}
