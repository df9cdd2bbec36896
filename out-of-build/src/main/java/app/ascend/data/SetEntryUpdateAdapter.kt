/*
 * Rewrites the sets row whose id matches the SetEntry and overwrites all twelve columns. Unlike
 * the insert, id is bound as is, without nullif, so an id of 0 targets a row whose id is 0.
 */
package app.ascend.data

import androidx.room.EntityDeleteOrUpdateAdapter
import androidx.sqlite.SQLiteStatement

@Suppress(names = ["UNCHECKED_CAST", "DEPRECATION", "REDUNDANT_PROJECTION", "REMOVAL"])
class SetEntryUpdateAdapter internal constructor() : EntityDeleteOrUpdateAdapter<SetEntry>() {
  protected override fun createQuery(): String =
      "UPDATE `sets` SET `id` = ?,`sessionId` = ?,`exerciseId` = ?,`ladderId` = ?,`slot` = ?,`setIndex` = ?,`reps` = ?,`holdSec` = ?,`loadKg` = ?,`rpe` = ?,`completedAt` = ?,`variant` = ? WHERE `id` = ?"

  protected override fun bind(statement: SQLiteStatement, entity: SetEntry) {
    statement.bindLong(1, entity.id)
    statement.bindLong(2, entity.sessionId)
    statement.bindText(3, entity.exerciseId)
    statement.bindText(4, entity.ladderId)
    statement.bindLong(5, entity.slot.toLong())
    statement.bindLong(6, entity.setIndex.toLong())
    // The optional measures bind NULL when absent, so passing null clears a value stored earlier.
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
    // Placeholder 13 is the WHERE key and equals placeholder 1, so the update never changes id. If
    // no row has that id, nothing is written.
    statement.bindLong(13, entity.id)
  }
}
