/*
 * Writes a LedgerRow into reward_ledger with INSERT OR REPLACE, so a row that clashes on a unique
 * key is replaced rather than rejected. bind fills the ten columns in order. Every field here is
 * non-null, so no placeholder is ever bound to NULL, and xp, coins, ns and shields are widened
 * from Int to Long.
 */
package app.ascend.data

import androidx.room.EntityInsertAdapter
import androidx.sqlite.SQLiteStatement

@Suppress(names = ["UNCHECKED_CAST", "DEPRECATION", "REDUNDANT_PROJECTION", "REMOVAL"])
class LedgerRowInsertAdapter internal constructor() : EntityInsertAdapter<LedgerRow>() {
  protected override fun createQuery(): String =
      "INSERT OR REPLACE INTO `reward_ledger` (`id`,`seq`,`eventId`,`rulesVersion`,`reason`,`xp`,`coins`,`gpJson`,`ns`,`shields`) VALUES (?,?,?,?,?,?,?,?,?,?)"

  protected override fun bind(statement: SQLiteStatement, entity: LedgerRow) {
    statement.bindText(1, entity.id)
    statement.bindLong(2, entity.seq)
    statement.bindText(3, entity.eventId)
    statement.bindText(4, entity.rulesVersion)
    statement.bindText(5, entity.reason)
    statement.bindLong(6, entity.xp.toLong())
    statement.bindLong(7, entity.coins.toLong())
    statement.bindText(8, entity.gpJson)
    statement.bindLong(9, entity.ns.toLong())
    statement.bindLong(10, entity.shields.toLong())
  }
}
