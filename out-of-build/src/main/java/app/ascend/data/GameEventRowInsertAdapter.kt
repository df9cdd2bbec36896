/*
 * Stores a GameEventRow in game_events with INSERT OR REPLACE, so writing an event that clashes
 * with an existing row on a unique key replaces that row. bind fills id, type, epochDay and json
 * in column order.
 */
package app.ascend.data

import androidx.room.EntityInsertAdapter
import androidx.sqlite.SQLiteStatement

@Suppress(names = ["UNCHECKED_CAST", "DEPRECATION", "REDUNDANT_PROJECTION", "REMOVAL"])
class GameEventRowInsertAdapter internal constructor() : EntityInsertAdapter<GameEventRow>() {
  protected override fun createQuery(): String =
      "INSERT OR REPLACE INTO `game_events` (`id`,`type`,`epochDay`,`json`) VALUES (?,?,?,?)"

  protected override fun bind(statement: SQLiteStatement, entity: GameEventRow) {
    statement.bindText(1, entity.id)
    statement.bindText(2, entity.type)
    statement.bindLong(3, entity.epochDay)
    statement.bindText(4, entity.json)
  }
}
