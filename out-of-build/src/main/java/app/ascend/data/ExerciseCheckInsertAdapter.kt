/*
 * Inserts an ExerciseCheck as a row of exercise_checks, binding sessionId and exerciseId as they
 * are and tempoKept and fullRange as 1 or 0. The plain INSERT uses SQLite's default ABORT conflict
 * rule, so a row that breaks a unique constraint fails rather than replacing.
 */
package app.ascend.data

import androidx.room.EntityInsertAdapter
import androidx.sqlite.SQLiteStatement

@Suppress("CAST_NEVER_SUCCEEDS", "UNCHECKED_CAST", "LocalVariableName", "REDUNDANT_PROJECTION", "RemoveRedundantQualifierName", "UNUSED_ANONYMOUS_PARAMETER")
public class ExerciseCheckInsertAdapter : EntityInsertAdapter<ExerciseCheck>() {
  protected override fun createQuery(): String =
      "INSERT INTO `exercise_checks` (`sessionId`,`exerciseId`,`tempoKept`,`fullRange`) VALUES (?,?,?,?)"

  protected override fun bind(statement: SQLiteStatement, entity: ExerciseCheck) {
    statement.bindLong(1, entity.sessionId)
    statement.bindText(2, entity.exerciseId)
    val _tmp: Int = if (entity.tempoKept) 1 else 0
    statement.bindLong(3, _tmp.toLong())
    val _tmp_1: Int = if (entity.fullRange) 1 else 0
    statement.bindLong(4, _tmp_1.toLong())
  }
}
