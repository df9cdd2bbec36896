/*
 * Writes a RoutineSlot into routine_slots with OR REPLACE, so a slot that clashes on a unique key
 * replaces the stored one. bind fills the twelve placeholders in the column order of createQuery.
 * Numeric fields go through toLong for bindLong, and text fields are bound as they are.
 */
package app.ascend.data

import androidx.room.EntityInsertAdapter
import androidx.sqlite.SQLiteStatement

@Suppress("CAST_NEVER_SUCCEEDS", "UNCHECKED_CAST", "LocalVariableName", "REDUNDANT_PROJECTION", "RemoveRedundantQualifierName", "UNUSED_ANONYMOUS_PARAMETER")
public class RoutineSlotInsertAdapter : EntityInsertAdapter<RoutineSlot>() {
  protected override fun createQuery(): String =
      "INSERT OR REPLACE INTO `routine_slots` (`dayOfWeek`,`slot`,`focus`,`ladderId`,`altLadderId`,`note`,`sets`,`repLow`,`repHigh`,`rir`,`restSec`,`scheme`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?)"

  protected override fun bind(statement: SQLiteStatement, entity: RoutineSlot) {
    statement.bindLong(1, entity.dayOfWeek.toLong())
    statement.bindLong(2, entity.slot.toLong())
    statement.bindText(3, entity.focus)
    statement.bindText(4, entity.ladderId)
    // altLadderId is the only nullable field here and gets SQL NULL when absent. focus, ladderId,
    // note and scheme are always bound as text.
    val _tmpaltLadderId: String? = entity.altLadderId
    if (_tmpaltLadderId == null) {
      statement.bindNull(5)
    } else {
      statement.bindText(5, _tmpaltLadderId)
    }
    statement.bindText(6, entity.note)
    statement.bindLong(7, entity.sets.toLong())
    statement.bindLong(8, entity.repLow.toLong())
    statement.bindLong(9, entity.repHigh.toLong())
    statement.bindLong(10, entity.rir.toLong())
    statement.bindLong(11, entity.restSec.toLong())
    statement.bindText(12, entity.scheme)
  }
}
