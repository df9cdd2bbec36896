/*
 * Saves an ExerciseStateRow into exercise_state with INSERT OR REPLACE, so a row that clashes on a
 * unique or primary key is deleted and the new one takes its place. bind fills the three columns
 * in the listed order.
 */
package app.ascend.data

import androidx.room.EntityInsertAdapter
import androidx.sqlite.SQLiteStatement

@Suppress(names = ["UNCHECKED_CAST", "DEPRECATION", "REDUNDANT_PROJECTION", "REMOVAL"])
class ExerciseStateRowInsertAdapter internal constructor() : EntityInsertAdapter<ExerciseStateRow>() {
  protected override fun createQuery(): String =
      "INSERT OR REPLACE INTO `exercise_state` (`exerciseId`,`json`,`updatedAt`) VALUES (?,?,?)"

  protected override fun bind(statement: SQLiteStatement, entity: ExerciseStateRow) {
    statement.bindText(1, entity.exerciseId)
    statement.bindText(2, entity.json)
    statement.bindLong(3, entity.updatedAt)
  }
}
