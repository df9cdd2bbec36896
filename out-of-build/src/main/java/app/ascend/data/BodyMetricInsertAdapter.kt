/*
 * Writes one BodyMetric as a new body_metrics row. createQuery supplies the INSERT with two
 * placeholders, and bind fills them from the entity in the order the columns are listed.
 */
package app.ascend.data

import androidx.room.EntityInsertAdapter
import androidx.sqlite.SQLiteStatement

@Suppress(names = ["UNCHECKED_CAST", "DEPRECATION", "REDUNDANT_PROJECTION", "REMOVAL"])
class BodyMetricInsertAdapter internal constructor() : EntityInsertAdapter<BodyMetric>() {
  protected override fun createQuery(): String =
      "INSERT INTO `body_metrics` (`epochDay`,`weightKg`) VALUES (?,?)"

  protected override fun bind(statement: SQLiteStatement, entity: BodyMetric) {
    statement.bindLong(1, entity.epochDay)
    statement.bindDouble(2, entity.weightKg)
  }
}
