/*
 * Upserts a key/value pair into game_meta. INSERT OR REPLACE replaces any row that clashes on a
 * unique key, and bind fills key first, then value.
 */
package app.ascend.data

import androidx.room.EntityInsertAdapter
import androidx.sqlite.SQLiteStatement

@Suppress(names = ["UNCHECKED_CAST", "DEPRECATION", "REDUNDANT_PROJECTION", "REMOVAL"])
class GameMetaInsertAdapter internal constructor() : EntityInsertAdapter<GameMeta>() {
  protected override fun createQuery(): String =
      "INSERT OR REPLACE INTO `game_meta` (`key`,`value`) VALUES (?,?)"

  protected override fun bind(statement: SQLiteStatement, entity: GameMeta) {
    statement.bindText(1, entity.key)
    statement.bindText(2, entity.`value`)
  }
}
