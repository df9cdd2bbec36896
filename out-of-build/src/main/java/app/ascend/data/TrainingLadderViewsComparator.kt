package app.ascend.data

import kotlin.comparisons.compareValues

/** Orders rows by their update time, oldest first. */
internal class TrainingLadderViewsComparator : Comparator<ExerciseStateRow> {
    /**
     * Equal updatedAt values return 0; no secondary key breaks the tie.
     */
    override fun compare(a: ExerciseStateRow, b: ExerciseStateRow) = compareValues(a.updatedAt, b.updatedAt)
}
