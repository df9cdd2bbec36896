/*
 * Turns a Suggestion into the strings a review card shows. The title and the accept-button label
 * are picked by the action type, and the one-sentence reason is picked by the review kind and
 * filled from the evidence fields. These three public entry points do not depend on each other.
 * They share only the private helpers, which look exercise names up in the content library and
 * fall back to generic wording.
 */
package app.ascend.ui

import app.ascend.engine.Content
import app.ascend.engine.ReviewAction
import app.ascend.engine.ReviewKind
import app.ascend.engine.Suggestion

/** User-facing wording for [Suggestion]s, built from the structured [app.ascend.engine.ReviewEvidence] numbers. */
object ReviewText {

    /**
     * A null id, or an id the library does not know, yields "this exercise", so every title still
     * reads as a sentence.
     */
    private fun name(id: String?): String = id?.let { Content.library.exercise(it)?.name } ?: "this exercise"
    /**
     * Only the first character is lowered so the name can sit mid-sentence while any later
     * capitals stay.
     */
    private fun lower(id: String?): String = name(id).replaceFirstChar { it.lowercase() }

    /**
     * Unmatched keys are formatted generically: "wide_grip" becomes "wide grip" and then "Wide
     * grip".
     */
    fun variant(key: String): String = when (key) {
        "standing" -> "Standing"; "knees" -> "On knees"; "neutral_grip" -> "Neutral grip"
        "paused" -> "Paused reps"; "negative" -> "Slow negatives (5 s down)"
        else -> key.replace('_', ' ').replaceFirstChar { it.uppercase() }
    }

    /**
     * Every separator is " and ", so three days read "A and B and C", and an empty list gives an
     * empty string.
     */
    private fun days(keys: List<String>): String = keys.joinToString(" and ") { EngineText.day(it) }

    /** The short, actionable title for a suggestion. */
    fun title(s: Suggestion): String = when (val a = s.action) {
        is ReviewAction.Swap -> if (s.kind == ReviewKind.PAIN) "Swap ${lower(a.fromId)} for ${lower(a.toId)}" else "Try ${lower(a.toId)} instead of ${lower(a.fromId)}"
        is ReviewAction.Promote -> "Move up to ${lower(a.toId)}"
        is ReviewAction.AddExercise -> "Add ${lower(a.exerciseId)} to ${days(a.dayKeys)}"
        is ReviewAction.AddExtraSets -> "Finish ${lower(a.exerciseId)} with ${a.sets} sets of ${variant(a.variant).lowercase()}"
        is ReviewAction.LighterWeek -> "Take a lighter week"
        is ReviewAction.MoveDay -> "Move ${dayName(a.fromWeekday)}'s session to ${dayName(a.toWeekday)}"
        // These three actions are matched as objects without `is`, so they carry no data to
        // format.
        ReviewAction.Daily10WhenLow -> "Use the Daily 10 on low-energy days"
        ReviewAction.WeighIn -> "Weigh in this week"
        ReviewAction.Note -> "A note from your weekly review"
        is ReviewAction.ReportPain -> "Go easy on your ${EngineText.area(a.area).lowercase()} for 2 weeks"
        is ReviewAction.ClearPain -> "Train your ${EngineText.area(a.area).lowercase()} normally again"
    }

    /** One plain sentence grounding the suggestion in the numbers that produced it. */
    fun why(s: Suggestion): String {
        val e = s.evidence
        // The when is an exhaustive expression, so each new ReviewKind must get a sentence here.
        return when (s.kind) {
            ReviewKind.MISSING_PATTERN -> "Your goal needs ${e.patterns.joinToString(" or ") { EngineText.pattern(it) }} each week. Your plan has none, or it wasn't reached in the last ${e.days} days."
            // Values are positional: index 0 is pulling sets and index 1 is pushing sets, and
            // getOrNull keeps a short list from throwing.
            ReviewKind.PULL_BALANCE -> "Last ${e.days} days: ${e.values.getOrNull(0)} pulling sets to ${e.values.getOrNull(1)} pushing. More pulling keeps shoulders healthy and strong."
            ReviewKind.LOW_ENERGY_FALLBACK -> "${e.values.firstOrNull()} low-energy days in the last ${e.days}. A 10-minute session keeps the habit without draining you."
            // The area is optional and is lowercased only when present.
            ReviewKind.PAIN -> "You reported ${e.area?.let { EngineText.area(it).lowercase() } ?: ""} pain on ${lower(e.exerciseId)} on ${e.values.firstOrNull()} days in ${e.days} days."
            ReviewKind.LIGHTER_WEEK -> "Energy or readiness was 2 or lower on ${e.values.firstOrNull()} of the last 7 days. Same exercises, fewer hard sets."
            // The session count is the length of values, so [8, 8, 8] reads "Your last 3 sessions
            // … 8, 8, 8", with the load added only when loadKg is set.
            ReviewKind.STALLED -> "Your last ${e.values.size} sessions of ${lower(e.exerciseId)}: ${e.values.joinToString(", ")} on the measured set${e.loadKg?.let { " at ${clean(it)} kg" } ?: ""}, no gain yet."
            ReviewKind.MISSED_DAY -> {
                // Index 2 is optional and defaults to 0, and the new-day sentence is appended only
                // when it is positive.
                val nw = e.values.getOrElse(2) { 0 }
                "Missed in ${e.values.getOrNull(0)} of the last ${e.values.getOrNull(1)} weeks.${if (nw > 0) " You trained on the new day $nw times in that time." else ""}"
            }
            ReviewKind.READY_TO_PROGRESS -> {
                val n = e.values.getOrNull(0); val win = e.values.getOrNull(1); val extra = e.values.getOrElse(2) { 0 }
                // Variant "paused" with extra 2 gives "paused reps (harder than planned) and 2
                // extra sets", and with neither present the list is empty.
                val what = listOfNotNull(e.variant?.let { "${variant(it).lowercase()} (harder than planned)" }, if (extra > 0) "$extra extra sets" else null).joinToString(" and ")
                "$n of your last $win sessions went beyond the plan: $what."
            }
            // A missing or blank coach note falls back to the generic line.
            ReviewKind.COACH -> e.note?.takeIf { it.isNotBlank() } ?: "From your weekly review."
            // A null since means no weight has ever been logged.
            ReviewKind.WEIGH_IN -> e.since?.let { "Last weigh-in $it days ago. A weekly weight shows whether you're eating enough to build muscle." }
                ?: "No weight logged yet. A weekly weight shows whether you're eating enough to build muscle."
        }
    }

    /** The button label for accepting. */
    fun accept(s: Suggestion): String = when (s.action) {
        is ReviewAction.Promote -> "Move up"
        is ReviewAction.AddExercise, is ReviewAction.AddExtraSets -> "Add it"
        is ReviewAction.Swap -> "Swap"
        is ReviewAction.LighterWeek -> "Lighter week"
        is ReviewAction.MoveDay -> "Move it"
        // ReportPain and ClearPain share the "Apply" label below.
        ReviewAction.Daily10WhenLow -> "Turn on"
        ReviewAction.WeighIn -> "Log weight"
        ReviewAction.Note -> "Got it"
        is ReviewAction.ReportPain, is ReviewAction.ClearPain -> "Apply"
    }
}
