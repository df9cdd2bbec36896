/*
 * Updates the exercise_checks row identified by the pair sessionId and exerciseId from an
 * ExerciseCheck. bind fills the four SET values first, with booleans as 1 or 0, then repeats both
 * key values for the WHERE clause.
 */
package app.ascend.data

import androidx.room.EntityDeleteOrUpdateAdapter
import androidx.sqlite.SQLiteStatement

@Suppress("CAST_NEVER_SUCCEEDS", "UNCHECKED_CAST", "LocalVariableName", "REDUNDANT_PROJECTION", "RemoveRedundantQualifierName", "UNUSED_ANONYMOUS_PARAMETER")
public class ExerciseCheckUpdateAdapter : EntityDeleteOrUpdateAdapter<ExerciseCheck>() {
  protected override fun createQuery(): String =
      "UPDATE `exercise_checks` SET `sessionId` = ?,`exerciseId` = ?,`tempoKept` = ?,`fullRange` = ? WHERE `sessionId` = ? AND `exerciseId` = ?"

  protected override fun bind(statement: SQLiteStatement, entity: ExerciseCheck) {
    statement.bindLong(1, entity.sessionId)
    statement.bindText(2, entity.exerciseId)
    val _tmp: Int = if (entity.tempoKept) 1 else 0
    statement.bindLong(3, _tmp.toLong())
    val _tmp_1: Int = if (entity.fullRange) 1 else 0
    statement.bindLong(4, _tmp_1.toLong())
    // Indices 5 and 6 must carry the same pair as indices 1 and 2. A row is matched only when both
    // parts agree, and no match means no change.
    statement.bindLong(5, entity.sessionId)
    statement.bindText(6, entity.exerciseId)
  }
}
