/*
 * Inserts a SetEntry as a new sets row with a plain INSERT. bind fills twelve placeholders in
 * column order, and each absent optional measure is bound as SQL NULL.
 */
package app.ascend.data

import androidx.room.EntityInsertAdapter
import androidx.sqlite.SQLiteStatement

@Suppress(names = ["UNCHECKED_CAST", "DEPRECATION", "REDUNDANT_PROJECTION", "REMOVAL"])
class SetEntryInsertAdapter internal constructor() : EntityInsertAdapter<SetEntry>() {
  /**
   * The id placeholder is wrapped in nullif(?, 0). An id of 0 becomes NULL, which lets SQLite
   * assign a fresh rowid when id is an INTEGER PRIMARY KEY; any other id, such as 42, is inserted
   * exactly as given.
   */
  protected override fun createQuery(): String =
      "INSERT INTO `sets` (`id`,`sessionId`,`exerciseId`,`ladderId`,`slot`,`setIndex`,`reps`,`holdSec`,`loadKg`,`rpe`,`completedAt`,`variant`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?,?)"

  protected override fun bind(statement: SQLiteStatement, entity: SetEntry) {
    statement.bindLong(1, entity.id)
    statement.bindLong(2, entity.sessionId)
    statement.bindText(3, entity.exerciseId)
    statement.bindText(4, entity.ladderId)
    statement.bindLong(5, entity.slot.toLong())
    statement.bindLong(6, entity.setIndex.toLong())
    // reps, holdSec, loadKg, rpe and variant are optional, and each absent value is stored as NULL
    // instead of zero or an empty string.
    val _tmpReps: Int? = entity.reps
    if (_tmpReps == null) {
      statement.bindNull(7)
    } else {
      statement.bindLong(7, _tmpReps.toLong())
    }
    val _tmpHoldSec: Int? = entity.holdSec
    if (_tmpHoldSec == null) {
      statement.bindNull(8)
    } else {
      statement.bindLong(8, _tmpHoldSec.toLong())
    }
    val _tmpLoadKg: Double? = entity.loadKg
    if (_tmpLoadKg == null) {
      statement.bindNull(9)
    } else {
      statement.bindDouble(9, _tmpLoadKg)
    }
    val _tmpRpe: Double? = entity.rpe
    if (_tmpRpe == null) {
      statement.bindNull(10)
    } else {
      statement.bindDouble(10, _tmpRpe)
    }
    statement.bindLong(11, entity.completedAt)
    val _tmpVariant: String? = entity.variant
    if (_tmpVariant == null) {
      statement.bindNull(12)
    } else {
      statement.bindText(12, _tmpVariant)
    }
  }
}
