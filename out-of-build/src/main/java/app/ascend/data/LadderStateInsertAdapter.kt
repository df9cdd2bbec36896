/*
 * Inserts a LadderState as a new ladder_state row with a plain INSERT, so a constraint clash makes
 * the statement fail rather than replace the existing row. bind fills the five columns in order
 * and widens rung to Long.
 */
package app.ascend.data

import androidx.room.EntityInsertAdapter
import androidx.sqlite.SQLiteStatement

@Suppress(names = ["UNCHECKED_CAST", "DEPRECATION", "REDUNDANT_PROJECTION", "REMOVAL"])
class LadderStateInsertAdapter internal constructor() : EntityInsertAdapter<LadderState>() {
  protected override fun createQuery(): String =
      "INSERT INTO `ladder_state` (`ladderId`,`rung`,`blockStartDay`,`baseline`,`goal`) VALUES (?,?,?,?,?)"

  protected override fun bind(statement: SQLiteStatement, entity: LadderState) {
    statement.bindText(1, entity.ladderId)
    statement.bindLong(2, entity.rung.toLong())
    // blockStartDay, baseline and goal are optional. A null binds SQL NULL; otherwise the value
    // binds as an integer (blockStartDay) or a real (baseline, goal).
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
  }
}
