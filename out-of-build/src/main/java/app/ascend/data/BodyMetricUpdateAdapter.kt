/*
 * Rewrites an existing body_metrics row from a BodyMetric, finding the row by epochDay. bind fills
 * three placeholders, and the last one is the key the WHERE clause looks up.
 */
package app.ascend.data

import androidx.room.EntityDeleteOrUpdateAdapter
import androidx.sqlite.SQLiteStatement

@Suppress(names = ["UNCHECKED_CAST", "DEPRECATION", "REDUNDANT_PROJECTION", "REMOVAL"])
class BodyMetricUpdateAdapter internal constructor() : EntityDeleteOrUpdateAdapter<BodyMetric>() {
  protected override fun createQuery(): String =
      "UPDATE `body_metrics` SET `epochDay` = ?,`weightKg` = ? WHERE `epochDay` = ?"

  protected override fun bind(statement: SQLiteStatement, entity: BodyMetric) {
    statement.bindLong(1, entity.epochDay)
    statement.bindDouble(2, entity.weightKg)
    // Placeholder 3 is the WHERE key. Placeholder 1 binds the same epochDay, so the row keeps its
    // key and only weightKg actually changes.
    statement.bindLong(3, entity.epochDay)
  }
}
