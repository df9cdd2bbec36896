/*
 * Writes a LadderState into ladder_state with OR REPLACE, so a row clashing on a unique or
 * primary-key constraint is deleted and this one is inserted in its place. The binding matches
 * LadderStateInsertIgnoreAdapter column for column; only the conflict rule differs.
 */
package app.ascend.data

import androidx.room.EntityInsertAdapter
import androidx.sqlite.SQLiteStatement

@Suppress("CAST_NEVER_SUCCEEDS", "UNCHECKED_CAST", "LocalVariableName", "REDUNDANT_PROJECTION", "RemoveRedundantQualifierName", "UNUSED_ANONYMOUS_PARAMETER")
public class LadderStateInsertReplaceAdapter : EntityInsertAdapter<LadderState>() {
  protected override fun createQuery(): String =
      "INSERT OR REPLACE INTO `ladder_state` (`ladderId`,`rung`,`blockStartDay`,`baseline`,`goal`) VALUES (?,?,?,?,?)"

  /**
   * ladderId goes to placeholder 1 as text and rung is converted with toLong for bindLong. The
   * three nullable fields follow, each bound as NULL when absent.
   */
  protected override fun bind(statement: SQLiteStatement, entity: LadderState) {
    statement.bindText(1, entity.ladderId)
    statement.bindLong(2, entity.rung.toLong())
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
