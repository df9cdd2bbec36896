/*
 * Writes a SetEntry into sets with OR REPLACE, binding twelve values in the column order of
 * createQuery. An id of 0 passes through nullif as NULL, so for an integer primary key it becomes
 * a new row, while a nonzero id replaces the matching row.
 */
package app.ascend.data

import androidx.room.EntityInsertAdapter
import androidx.sqlite.SQLiteStatement

@Suppress("CAST_NEVER_SUCCEEDS", "UNCHECKED_CAST", "LocalVariableName", "REDUNDANT_PROJECTION", "RemoveRedundantQualifierName", "UNUSED_ANONYMOUS_PARAMETER")
public class SetEntryInsertAdapter : EntityInsertAdapter<SetEntry>() {
  protected override fun createQuery(): String =
      "INSERT OR REPLACE INTO `sets` (`id`,`sessionId`,`exerciseId`,`ladderId`,`slot`,`setIndex`,`reps`,`holdSec`,`loadKg`,`rpe`,`completedAt`,`variant`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?,?)"

  protected override fun bind(statement: SQLiteStatement, entity: SetEntry) {
    statement.bindLong(1, entity.id)
    statement.bindLong(2, entity.sessionId)
    statement.bindText(3, entity.exerciseId)
    statement.bindText(4, entity.ladderId)
    statement.bindLong(5, entity.slot.toLong())
    statement.bindLong(6, entity.setIndex.toLong())
    // reps and holdSec are separate nullable columns, as are loadKg and rpe, and each is written
    // as SQL NULL when absent. completedAt is always bound.
    val _tmpreps: Int? = entity.reps
    if (_tmpreps == null) {
      statement.bindNull(7)
    } else {
      statement.bindLong(7, _tmpreps.toLong())
    }
    val _tmpholdSec: Int? = entity.holdSec
    if (_tmpholdSec == null) {
      statement.bindNull(8)
    } else {
      statement.bindLong(8, _tmpholdSec.toLong())
    }
    val _tmploadKg: Double? = entity.loadKg
    if (_tmploadKg == null) {
      statement.bindNull(9)
    } else {
      statement.bindDouble(9, _tmploadKg)
    }
    val _tmprpe: Double? = entity.rpe
    if (_tmprpe == null) {
      statement.bindNull(10)
    } else {
      statement.bindDouble(10, _tmprpe)
    }
    statement.bindLong(11, entity.completedAt)
    // variant fills the last placeholder and is stored as NULL when absent.
    val _tmpvariant: String? = entity.variant
    if (_tmpvariant == null) {
      statement.bindNull(12)
    } else {
      statement.bindText(12, _tmpvariant)
    }
  }
}
