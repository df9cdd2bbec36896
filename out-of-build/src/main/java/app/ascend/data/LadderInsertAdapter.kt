/*
 * Writes a Ladder into ladders with INSERT OR REPLACE, which replaces any row that clashes on a
 * unique key. bind fills the five columns in the order they are listed.
 */
package app.ascend.data

import androidx.room.EntityInsertAdapter
import androidx.sqlite.SQLiteStatement

@Suppress(names = ["UNCHECKED_CAST", "DEPRECATION", "REDUNDANT_PROJECTION", "REMOVAL"])
class LadderInsertAdapter internal constructor() : EntityInsertAdapter<Ladder>() {
  protected override fun createQuery(): String =
      "INSERT OR REPLACE INTO `ladders` (`id`,`name`,`needsConfidence`,`blockWeeks`,`sortOrder`) VALUES (?,?,?,?,?)"

  protected override fun bind(statement: SQLiteStatement, entity: Ladder) {
    statement.bindText(1, entity.id)
    statement.bindText(2, entity.name)
    // needsConfidence is stored as an integer flag: true binds 1 and false binds 0.
    statement.bindLong(3, if(entity.needsConfidence) 1L else 0L)
    statement.bindLong(4, entity.blockWeeks.toLong())
    statement.bindLong(5, entity.sortOrder.toLong())
  }
}
