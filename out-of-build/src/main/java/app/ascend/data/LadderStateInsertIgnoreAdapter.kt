/*
 * Inserts a LadderState into ladder_state with OR IGNORE. When the new row would violate a unique
 * or primary-key constraint, it is silently skipped and the stored row is kept. It binds the same
 * five columns as LadderStateInsertReplaceAdapter and differs only in that conflict rule.
 */
package app.ascend.data

import androidx.room.EntityInsertAdapter
import androidx.sqlite.SQLiteStatement

@Suppress("CAST_NEVER_SUCCEEDS", "UNCHECKED_CAST", "LocalVariableName", "REDUNDANT_PROJECTION", "RemoveRedundantQualifierName", "UNUSED_ANONYMOUS_PARAMETER")
public class LadderStateInsertIgnoreAdapter : EntityInsertAdapter<LadderState>() {
  protected override fun createQuery(): String =
      "INSERT OR IGNORE INTO `ladder_state` (`ladderId`,`rung`,`blockStartDay`,`baseline`,`goal`) VALUES (?,?,?,?,?)"

  protected override fun bind(statement: SQLiteStatement, entity: LadderState) {
    statement.bindText(1, entity.ladderId)
    statement.bindLong(2, entity.rung.toLong())
    // blockStartDay, baseline and goal may each be null and are then stored as SQL NULL, while
    // ladderId and rung are always bound.
    val _tmpblockStartDay: Long? = entity.blockStartDay
    if (_tmpblockStartDay == null) {
      statement.bindNull(3)
    } else {
      statement.bindLong(3, _tmpblockStartDay)
    }
    val _tmpbaseline: Double? = entity.baseline
    if (_tmpbaseline == null) {
      statement.bindNull(4)
    } else {
      statement.bindDouble(4, _tmpbaseline)
    }
    val _tmpgoal: Double? = entity.goal
    if (_tmpgoal == null) {
      statement.bindNull(5)
    } else {
      statement.bindDouble(5, _tmpgoal)
    }
  }
}
