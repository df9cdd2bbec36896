/*
 * Validates a batch of requested plan changes and turns each valid one into a coach suggestion.
 * check walks the items in order and applies the count limit and the id checks first. It then
 * hands each item to action, which chooses a ReviewAction by its type string. The shared helpers
 * (need, inPlan, suits, weekday) all report a problem by calling fail, which throws. check catches
 * that exception per item, so one bad item never stops the others.
 */
package app.ascend.data

import app.ascend.engine.BodyArea
import app.ascend.engine.FillContext
import app.ascend.engine.Library
import app.ascend.engine.ReviewAction
import app.ascend.engine.ReviewEvidence
import app.ascend.engine.ReviewKind
import app.ascend.engine.SlotFiller
import app.ascend.engine.Suggestion
import app.ascend.engine.Variations

/**
 * Checks a batch of requested changes against the current plan. Every
 * change becomes a coach ReviewAction only after passing the same checks
 * on ids, ranges, plan contents and exercise suitability; anything that
 * fails is reported by item instead.
 */
object AdjustmentRules {

    /** Most changes accepted in one week; later items are refused. */
    const val MAX_ITEMS = 8

    /** Longest reason text kept per change. */
    const val MAX_TEXT = 400

    /** Facts the rules check against: the library, the fill context and
     *  what the current plan holds. */
    data class PlanFacts(
        val library: Library,
        val fill: FillContext,
        val planned: Set<String>,
        val dayKeys: Set<String>,
        val weekdays: Set<Int>,
    )

    /**
     * Turns each item into a coach suggestion, in the file's order. Any
     * failing item lands in the second list instead, prefixed with its id.
     */
    fun check(
        file: AdjustmentsFile,
        facts: PlanFacts,
    ): Pair<List<Suggestion>, List<String>> {
        val actions = mutableListOf<Suggestion>()
        val problems = mutableListOf<String>()
        val seenIds = mutableSetOf<String>()
        /**
         * The label falls back to the 1-based position, so a blank id in the third item is
         * reported as "item 3".
         */
        file.items.forEachIndexed { i, item ->
            val label = item.id.ifBlank { "item ${i + 1}" }
            // This limit is checked before the id, so the ninth item and every item after it are
            // refused even if valid, and their ids are never recorded.
            if (i >= MAX_ITEMS) {
                problems += "$label: more than 8 changes in one week"
                return@forEachIndexed
            }
            // Set.add returns false for an id already seen, so the first item with that id is kept
            // and later duplicates are refused.
            if (item.id.isBlank() || !seenIds.add(item.id)) {
                problems += "$label: missing or repeated id"
                return@forEachIndexed
            }
            // runCatching catches any exception here, not only AdjustmentsException, and turns its
            // message into a problem for this item.
            runCatching { action(item.action, facts) }
                .onSuccess { a ->
                    actions += Suggestion(
                        id = "coach-${item.id}",
                        kind = ReviewKind.COACH,
                        action = a,
                        evidence = ReviewEvidence(
                            exerciseId = subject(a),
                            note = item.why.take(MAX_TEXT),
                        ),
                    )
                }
                .onFailure { problems += "$label: ${it.message}" }
        }
        return actions to problems
    }

    /**
     * Supplies the exercise the evidence points at; actions with no single exercise give null.
     */
    private fun subject(action: ReviewAction): String? = when (action) {
        is ReviewAction.Swap -> action.fromId
        is ReviewAction.Promote -> action.fromId
        is ReviewAction.AddExercise -> action.exerciseId
        is ReviewAction.AddExtraSets -> action.exerciseId
        else -> null
    }

    // ---- one item ----------------------------------------------------

    private fun action(a: AdjustmentAction, f: PlanFacts): ReviewAction = when (a.type) {
        "lighter_week" -> {
            val days = a.days
            // fail returns Nothing, so after this line days is smart-cast to a non-null Int.
            if (days == null || days !in 1..7) fail("days must be 1 to 7")
            ReviewAction.LighterWeek(days)
        }
        "move_day" -> {
            val from = weekday(a.fromWeekday, "fromWeekday")
            val to = weekday(a.toWeekday, "toWeekday")
            // Only the source weekday must hold a planned day; the target only has to be a weekday
            // from 1 to 7.
            if (from !in f.weekdays) fail("nothing is planned on weekday $from")
            ReviewAction.MoveDay(from, to)
        }
        "swap" -> {
            val from = need(a.fromId, "fromId")
            val to = need(a.toId, "toId")
            // The checks run in this order, so a source missing from the plan is reported before
            // any problem with the target.
            inPlan(f, from)
            suits(f, to)
            if (from == to) fail("swaps an exercise for itself")
            ReviewAction.Swap(from, to)
        }
        "add_exercise" -> {
            val id = need(a.exerciseId, "exerciseId")
            suits(f, id)
            if (a.dayKeys.isEmpty()) fail("needs dayKeys")
            // Every listed day must exist in the plan, and only the first missing one is named.
            a.dayKeys.firstOrNull { it !in f.dayKeys }?.let { fail("day $it isn't in the plan") }
            ReviewAction.AddExercise(id, a.dayKeys)
        }
        "promote", "regress" -> {
            val from = need(a.fromId, "fromId")
            val to = need(a.toId, "toId")
            inPlan(f, from)
            suits(f, to)
            val dir = if (a.type == "promote") 1 else -1
            val exercise = f.library.exercise(from)
            val rungs = exercise?.let { f.library.ladder(it.ladderId)?.rungs }.orEmpty()
            // This is -1 when from is not on its ladder or the exercise is unknown, which the
            // check below always refuses.
            val i = rungs.indexOf(from)
            // the nearest rung in that direction that passes suits()
            val expected = (if (dir > 0) rungs.drop(i + 1) else rungs.take(i.coerceAtLeast(0)).reversed())
                .firstOrNull { runCatching { suits(f, it) }.isSuccess }
            // If no rung in that direction passes suits, expected is null, so every target is
            // refused.
            if (i < 0 || to != expected) {
                fail("$to isn't the next rung ${if (dir > 0) "above" else "below"} $from")
            }
            // A regress is expressed as a plain Swap, not as a separate action.
            if (dir > 0) ReviewAction.Promote(from, to) else ReviewAction.Swap(from, to)
        }
        "add_extra_sets" -> {
            val id = need(a.exerciseId, "exerciseId")
            inPlan(f, id)
            val variant = need(a.variant, "variant")
            if (Variations.find(id, variant) == null) fail("$variant isn't a variation of $id")
            val sets = a.sets
            // Like days above, sets is smart-cast to non-null once this check passes.
            if (sets == null || sets !in 1..3) fail("sets must be 1 to 3")
            ReviewAction.AddExtraSets(id, variant, sets)
        }
        "note" -> ReviewAction.Note
        "report_pain", "clear_pain" -> {
            // The input is upper-cased so it can match enum constant names regardless of the case
            // it was written in.
            val areaName = need(a.area, "area").uppercase()
            val area = BodyArea.entries.find { it.name == areaName } ?: fail("unknown area $areaName")
            if (a.type == "report_pain") ReviewAction.ReportPain(area) else ReviewAction.ClearPain(area)
        }
        "daily10_when_low" -> ReviewAction.Daily10WhenLow
        "weigh_in" -> ReviewAction.WeighIn
        else -> fail("unknown change \"${a.type}\" (update the app?)")
    }

    // ---- shared checks -----------------------------------------------

    private fun need(s: String?, name: String): String =
        s?.takeIf { it.isNotBlank() } ?: fail("needs $name")

    private fun inPlan(f: PlanFacts, id: String) {
        if (id !in f.planned) fail("$id isn't in the plan")
    }

    /** The exercise must exist, be usable and pass SlotFiller's hard
     *  filters for the current fill context. */
    private fun suits(f: PlanFacts, id: String) {
        val exercise = f.library.exercise(id) ?: fail("unknown exercise $id")
        // Whether proposed exercises count as usable depends on the fill context.
        if (exercise !in f.library.usable(f.fill.includeProposed)) fail("$id isn't available yet")
        if (!SlotFiller.passesHardFilters(exercise, f.fill)) {
            fail("$id doesn't suit this kit, safety answers or current pain")
        }
    }

    private fun weekday(v: Int?, name: String): Int {
        if (v == null || v !in 1..7) fail("needs $name (1 = Monday to 7)")
        return v
    }

    /**
     * The return type Nothing lets callers use fail after ?: and lets the compiler smart-cast
     * values once a check has passed.
     */
    private fun fail(why: String): Nothing = throw AdjustmentsException(why)
}
