/*
 * Builds a session's set prescription from a cap context and engine config. In a deload week,
 * prescribe returns two sets at once. Otherwise it asks failureCaps for reasons, and any non-empty
 * list pins set 3's RPE to the single capped value and attaches those reasons to it.
 */
package app.ascend.engine

import kotlin.math.min

object SetScheme {

    fun prescribe(ctx: CapContext, config: EngineConfig = EngineConfig()): List<PrescribedSet> {
        if (ctx.deloadWeek) {
            // Deload week: only a groove set and a hard set capped at the deload limit.
            val hardClose = min(config.hardRpe.min, config.deloadSet2Cap)
            return listOf(
                PrescribedSet(1, SetRole.GROOVE, config.grooveRpe, listOf(Reason.DELOAD_WEEK)),
                PrescribedSet(
                    2, SetRole.HARD,
                    RpeRange(hardClose, config.deloadSet2Cap),
                    listOf(Reason.DELOAD_WEEK),
                ),
            )
        }

        val caps = failureCaps(ctx, config)
        val failureRpe = if (caps.isEmpty()) config.failureRpe
            else RpeRange(config.cappedFailureRpe, config.cappedFailureRpe)

        return listOf(
            PrescribedSet(1, SetRole.GROOVE, config.grooveRpe),
            PrescribedSet(2, SetRole.HARD, config.hardRpe),
            PrescribedSet(3, SetRole.FAILURE, failureRpe, caps),
        )
    }

    /** The stacked failure caps that pull set 3 down to the capped failure RPE. */
    fun failureCaps(ctx: CapContext, config: EngineConfig = EngineConfig()): List<Reason> {
        // Several caps can stack, and they are listed in the order of the checks below.
        val caps = mutableListOf<Reason>()

        if (ctx.noFailureTag) caps.add(Reason.CAP_NO_FAILURE_TAG)

        val sessions = ctx.sessionsOnRung
        // A null sessionsOnRung adds no new-rung cap.
        if (sessions != null && sessions < config.newRungCapSessions) {
            caps.add(Reason.CAP_NEW_RUNG)
        }

        if (ctx.painInArea) caps.add(Reason.CAP_PAIN_AREA)

        if (ctx.daysSinceStart < ctx.safety.failureCapDays) {
            caps.add(Reason.CAP_SAFETY_SCREEN)
        }

        if (ctx.level == Level.BEGINNER && ctx.daysSinceStart < config.beginnerCapDays) {
            caps.add(Reason.CAP_BEGINNER_FIRST_WEEKS)
        }

        return caps
    }
}
