package app.ascend.engine

/**
 * The pure progression waterfall. A total function of its inputs: same inputs always
 * yield the same decision. The engine itself touches no I/O.
 */
object Progression {

    fun evaluate(
        input: ProgressionInput,
        config: EngineConfig = EngineConfig(),
    ): ProgressionResult {
        val s = input.state
        // A logged amount of zero or less counts as no Set 3, so it takes the hold path below.
        val amount = input.set3?.let(::amountOf)?.takeIf { it > 0 }
        // Without a Set 3 no decision is possible: hold, flagging low confidence
        // when a real best set was logged, and leave the state untouched.
        if (amount == null) {
            val bestAmount = input.best?.let(::amountOf)
            // The hint needs a best set with a positive amount; a best set holding only zeros
            // gives NO_DATA.
            val plantingHint = input.best != null && bestAmount != null && bestAmount > 0
            return ProgressionResult(
                decision = Decision.Hold(
                    if (plantingHint) Reason.LOW_CONFIDENCE_NO_SET_3 else Reason.NO_DATA,
                ),
                state = s,
                lowConfidence = plantingHint,
            )
        }

        // A top session zeroes the below counter and a bottom session zeroes the top counter, so
        // each counter only counts an unbroken run.
        val atTop = amount >= s.top
        // The comparison is strict: hitting guide.min exactly is in range, not below it.
        val atBottom = amount < s.guide.min
        val updated = s.copy(
            consecutiveTop = if (atTop) s.consecutiveTop + 1 else 0,
            consecutiveBelow = if (atBottom) s.consecutiveBelow + 1 else 0,
            sessionsOnRung = s.sessionsOnRung + 1,
        )

        return when (input.kind) {
            ExerciseKind.LOADED -> loaded(input, updated, config)
            ExerciseKind.BODYWEIGHT_REPS, ExerciseKind.BODYWEIGHT_HOLD, ExerciseKind.DURATION ->
                ladder(input, updated, config)
        }
    }

    /** Loaded ladder — the set+rep+load waterfall. */
    private fun loaded(input: ProgressionInput, s: ExerciseState, config: EngineConfig): ProgressionResult {
        // The load stored in state wins over the load logged on Set 3.
        val load = s.loadKg ?: input.set3?.loadKg
        val kit = input.kit
        // A level missing from the config map falls back to two top sessions.
        val needed = config.loadIncreaseAfterTop[input.level] ?: 2 // level-scaled trigger

        return when {
            // At the top of the range for `needed` consecutive sessions.
            s.consecutiveTop > 0 -> {
                if (s.consecutiveTop < needed) {
                    ProgressionResult(Decision.Hold(Reason.TOP_OF_RANGE_ONCE_MORE_NEEDED), s)
                } else {
                    val next = if (load != null && kit != null) kit.next(load, input.level, config) else null
                    val rung = s.rung
                    val rungCount = input.rungCount
                    // More rungs remain: offer the promotion rather than switching automatically.
                    if (rung != null && rungCount != null && rung + 1 < rungCount) {
                        // A promotion with a heavier kit load also moves to that load and clears
                        // the extension.
                        val promoted = if (load != null && next != null) {
                            s.copy(loadKg = next, extendedTopBy = 0)
                        } else s
                        ProgressionResult(
                            decision = Decision.OfferPromotion(
                                toRung = rung + 1,
                                needsConfidence = input.nextRungNeedsConfidence,
                            ),
                            state = promoted.copy(consecutiveTop = 0, consecutiveBelow = 0),
                        )
                    } else if (load == null || next == null) {
                        ProgressionResult(Decision.Hold(Reason.NO_HEAVIER_LOAD_AVAILABLE), s)
                    } else {
                        // The jump is a fraction of the current load, e.g. 20 kg to 22.5 kg gives
                        // 0.125.
                        val jump = (next - load) / load
                        // The 1e-9 margin keeps a jump equal to the limit from failing on float
                        // error. The range is extended only while extendedTopBy is 0, so the next
                        // trigger takes the big jump anyway.
                        if (jump > config.maxLoadJumpFraction + 1e-9 && s.extendedTopBy == 0) {
                            val ext = config.extendRepsBeforeBigJump
                            ProgressionResult(
                                decision = Decision.ExtendRange(ext),
                                state = s.copy(consecutiveTop = 0, extendedTopBy = ext),
                            )
                        } else {
                            ProgressionResult(
                                decision = Decision.IncreaseLoad(next),
                                state = s.copy(loadKg = next, consecutiveTop = 0, extendedTopBy = 0,
                                    consecutiveBelow = 0),
                            )
                        }
                    }
                }
            }
            // Below the range for `regressAfterBelow` sessions → lighter load from this kit.
            s.consecutiveBelow > 0 -> {
                if (s.consecutiveBelow < config.regressAfterBelow) {
                    ProgressionResult(Decision.Hold(Reason.BELOW_RANGE_ONCE_MORE_NEEDED), s)
                } else {
                    val lighter = if (load != null && kit != null) {
                        // The target is a fixed fraction lighter, e.g. 20 kg with a fraction of
                        // 0.1 aims at 18 kg.
                        kit.atOrBelow(load * (1 - config.regressLoadFraction))
                    } else null
                    // The lighter load must be strictly lighter, or the result is a hold.
                    if (lighter == null || load == null || lighter >= load) {
                        ProgressionResult(Decision.Hold(Reason.NO_LIGHTER_LOAD_AVAILABLE), s)
                    } else {
                        ProgressionResult(
                            decision = Decision.DecreaseLoad(lighter),
                            state = s.copy(loadKg = lighter, consecutiveBelow = 0, consecutiveTop = 0,
                                extendedTopBy = 0),
                        )
                    }
                }
            }
            else -> ProgressionResult(Decision.Hold(Reason.IN_RANGE), s)
        }
    }

    /** Bodyweight / duration ladder with rung promotion + demotion. */
    private fun ladder(input: ProgressionInput, s: ExerciseState, config: EngineConfig): ProgressionResult {
        // A missing rung is treated as the first rung.
        val rung = s.rung ?: 0
        // Without a ladder length the current rung counts as the top, so promotion turns into
        // TOP_RUNG.
        val count = input.rungCount ?: (rung + 1)

        return when {
            // Top band for a configured number of sessions.
            s.consecutiveTop > 0 -> if (s.consecutiveTop < config.promoteAfterTop) {
                ProgressionResult(Decision.Hold(Reason.TOP_OF_RANGE_ONCE_MORE_NEEDED), s)
            } else if (rung + 1 >= count) {
                ProgressionResult(Decision.Hold(Reason.TOP_RUNG), s)
            } else {
                // The counters are not reset here, so the offer repeats each session until it is
                // accepted or declined.
                ProgressionResult(
                    decision = Decision.OfferPromotion(rung + 1, input.nextRungNeedsConfidence),
                    state = s, // reset happens in acceptPromotion / declinePromotion
                )
            }
            // Below the bottom band for a configured number of sessions.
            s.consecutiveBelow > 0 -> if (s.consecutiveBelow < config.regressAfterBelow) {
                ProgressionResult(Decision.Hold(Reason.BELOW_RANGE_ONCE_MORE_NEEDED), s)
            } else if (rung == 0) {
                ProgressionResult(Decision.Hold(Reason.BOTTOM_RUNG), s)
            } else {
                // The state is unchanged until acceptRegression builds a fresh one.
                ProgressionResult(Decision.OfferPreviousRung(rung - 1), s)
            }
            else -> ProgressionResult(Decision.Hold(Reason.IN_RANGE), s)
        }
    }

    /** Accept a rung promotion: a fresh state on the new rung with the new guide. */
    fun acceptPromotion(s: ExerciseState, toRung: Int, newGuide: GuideRange): ExerciseState =
        ExerciseState(guide = newGuide, rung = toRung)

    /**
     * Decline a rung promotion: stay put and reset the top counter. The first decline
     * marks notYetUsed and, for non-loaded exercises, extends the top of the range.
     */
    fun declinePromotion(
        s: ExerciseState,
        kind: ExerciseKind,
        config: EngineConfig = EngineConfig(),
    ): ExerciseState {
        // Only the first decline adds a bonus; later declines just restart the top count.
        if (s.notYetUsed) return s.copy(consecutiveTop = 0)
        val bonus = when (kind) {
            // Loaded exercises get no range extension on decline.
            ExerciseKind.LOADED -> return s.copy(consecutiveTop = 0, notYetUsed = true)
            ExerciseKind.BODYWEIGHT_HOLD -> config.notYetHoldBonusSec
            ExerciseKind.DURATION -> config.notYetDurationBonusSec
            else -> config.notYetRepBonus
        }
        return s.copy(
            extendedTopBy = s.extendedTopBy + bonus,
            notYetUsed = true,
            consecutiveTop = 0,
        )
    }

    /** Accept a rung demotion: a fresh state on the lower rung with the new guide. */
    fun acceptRegression(s: ExerciseState, toRung: Int, newGuide: GuideRange): ExerciseState =
        ExerciseState(guide = newGuide, rung = toRung)

    /**
     * When both are set, reps take precedence over holdSec.
     */
    private fun amountOf(v: SetValue): Int? = when {
        v.reps != null -> v.reps
        v.holdSec != null -> v.holdSec
        else -> null
    }
}
