/*
 * Writes a Session into sessions with OR REPLACE. When the row clashes on a unique or primary-key
 * constraint, SQLite deletes the old row and inserts this one. The binding is identical to
 * SessionInsertAbortAdapter, value for value. The booleans manual and calibration become 1 or 0,
 * and Int fields are converted with toLong.
 */
package app.ascend.data

import androidx.room.EntityInsertAdapter
import androidx.sqlite.SQLiteStatement

@Suppress("CAST_NEVER_SUCCEEDS", "UNCHECKED_CAST", "LocalVariableName", "REDUNDANT_PROJECTION", "RemoveRedundantQualifierName", "UNUSED_ANONYMOUS_PARAMETER")
public class SessionInsertReplaceAdapter : EntityInsertAdapter<Session>() {
  /**
   * If id is an integer primary key, an entity with id 0 passes through nullif as NULL and is
   * added as a new row rather than replacing one. A nonzero id such as 7 replaces the stored row 7
   * when it exists.
   */
  protected override fun createQuery(): String =
      "INSERT OR REPLACE INTO `sessions` (`id`,`epochDay`,`dayOfWeek`,`startedAt`,`finishedAt`,`manual`,`sleep`,`soreness`,`energy`,`note`,`openedAt`,`rating`,`painAnswer`,`prescription`,`calibration`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?,?,?,?,?)"

  protected override fun bind(statement: SQLiteStatement, entity: Session) {
    statement.bindLong(1, entity.id)
    statement.bindLong(2, entity.epochDay.toLong())
    statement.bindLong(3, entity.dayOfWeek.toLong())
    statement.bindLong(4, entity.startedAt)
    val _tmpfinishedAt: Long? = entity.finishedAt
    if (_tmpfinishedAt == null) {
      statement.bindNull(5)
    } else {
      statement.bindLong(5, _tmpfinishedAt)
    }
    // manual and calibration land at indices 6 and 15. Reordering either here without changing the
    // column list would store the flags in the wrong columns.
    val _tmp: Int = if (entity.manual) 1 else 0
    statement.bindLong(6, _tmp.toLong())
    val _tmpsleep: Int? = entity.sleep
    if (_tmpsleep == null) {
      statement.bindNull(7)
    } else {
      statement.bindLong(7, _tmpsleep.toLong())
    }
    val _tmpsoreness: Int? = entity.soreness
    if (_tmpsoreness == null) {
      statement.bindNull(8)
    } else {
      statement.bindLong(8, _tmpsoreness.toLong())
    }
    val _tmpenergy: Int? = entity.energy
    if (_tmpenergy == null) {
      statement.bindNull(9)
    } else {
      statement.bindLong(9, _tmpenergy.toLong())
    }
    statement.bindText(10, entity.note)
    val _tmpopenedAt: Long? = entity.openedAt
    if (_tmpopenedAt == null) {
      statement.bindNull(11)
    } else {
      statement.bindLong(11, _tmpopenedAt)
    }
    val _tmprating: Int? = entity.rating
    if (_tmprating == null) {
      statement.bindNull(12)
    } else {
      statement.bindLong(12, _tmprating.toLong())
    }
    val _tmppainAnswer: String? = entity.painAnswer
    if (_tmppainAnswer == null) {
      statement.bindNull(13)
    } else {
      statement.bindText(13, _tmppainAnswer)
    }
    val _tmpprescription: String? = entity.prescription
    if (_tmpprescription == null) {
      statement.bindNull(14)
    } else {
      statement.bindText(14, _tmpprescription)
    }
    val _tmp_1: Int = if (entity.calibration) 1 else 0
    statement.bindLong(15, _tmp_1.toLong())
  }
}
