/*
 * Inserts a Session into sessions with OR ABORT. A conflict on a unique or primary-key constraint
 * makes the statement fail with an error and undoes its own changes. It binds the same fifteen
 * values as SessionInsertReplaceAdapter, and the two differ only in that conflict rule. Booleans
 * are stored as 1 or 0 and absent nullable fields as SQL NULL.
 */
package app.ascend.data

import androidx.room.EntityInsertAdapter
import androidx.sqlite.SQLiteStatement

@Suppress("CAST_NEVER_SUCCEEDS", "UNCHECKED_CAST", "LocalVariableName", "REDUNDANT_PROJECTION", "RemoveRedundantQualifierName", "UNUSED_ANONYMOUS_PARAMETER")
public class SessionInsertAbortAdapter : EntityInsertAdapter<Session>() {
  /**
   * nullif(?, 0) turns an id of 0 into NULL, which for an integer primary key lets SQLite choose a
   * new rowid. For example, id 0 is stored under a fresh id, while id 42 is stored as 42 and
   * aborts if 42 already exists.
   */
  protected override fun createQuery(): String =
      "INSERT OR ABORT INTO `sessions` (`id`,`epochDay`,`dayOfWeek`,`startedAt`,`finishedAt`,`manual`,`sleep`,`soreness`,`energy`,`note`,`openedAt`,`rating`,`painAnswer`,`prescription`,`calibration`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?,?,?,?,?)"

  protected override fun bind(statement: SQLiteStatement, entity: Session) {
    statement.bindLong(1, entity.id)
    statement.bindLong(2, entity.epochDay.toLong())
    statement.bindLong(3, entity.dayOfWeek.toLong())
    statement.bindLong(4, entity.startedAt)
    // finishedAt, sleep, soreness, energy, openedAt, rating, painAnswer and prescription are each
    // bound as NULL when absent; note is always bound as text.
    val _tmpfinishedAt: Long? = entity.finishedAt
    if (_tmpfinishedAt == null) {
      statement.bindNull(5)
    } else {
      statement.bindLong(5, _tmpfinishedAt)
    }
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
