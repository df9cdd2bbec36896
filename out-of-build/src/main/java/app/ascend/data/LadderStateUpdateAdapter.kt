/*
 * Rewrites the ladder_state row whose ladderId matches the entity's and sets all five columns.
 * bind fills six placeholders: the five SET values, then ladderId again for the WHERE clause.
 */
package app.ascend.data

import androidx.room.EntityDeleteOrUpdateAdapter
import androidx.sqlite.SQLiteStatement

@Suppress(names = ["UNCHECKED_CAST", "DEPRECATION", "REDUNDANT_PROJECTION", "REMOVAL"])
class LadderStateUpdateAdapter internal constructor() : EntityDeleteOrUpdateAdapter<LadderState>() {
  protected override fun createQuery(): String =
      "UPDATE `ladder_state` SET `ladderId` = ?,`rung` = ?,`blockStartDay` = ?,`baseline` = ?,`goal` = ? WHERE `ladderId` = ?"

  protected override fun bind(statement: SQLiteStatement, entity: LadderState) {
    statement.bindText(1, entity.ladderId)
    statement.bindLong(2, entity.rung.toLong())
    // Passing null here clears any value stored earlier, because the column is set to NULL rather
    // than left untouched.
    val _tmpBlockStartDay: Long? = entity.blockStartDay
    if (_tmpBlockStartDay == null) {
      statement.bindNull(3)
    } else {
      statement.bindLong(3, _tmpBlockStartDay)
    }
    val _tmpBaseline: Double? = entity.baseline
    if (_tmpBaseline == null) {
      statement.bindNull(4)
    } else {
      statement.bindDouble(4, _tmpBaseline)
    }
    val _tmpGoal: Double? = entity.goal
    if (_tmpGoal == null) {
      statement.bindNull(5)
    } else {
      statement.bindDouble(5, _tmpGoal)
    }
    // Placeholder 6 is the WHERE key. Placeholder 1 binds the same ladderId, so the row keeps its
    // key, and an entity with no matching row updates nothing.
    statement.bindText(6, entity.ladderId)
  }
}
