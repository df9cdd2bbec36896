/*
 * Writes a BodyMetric as one row of body_metrics: createQuery supplies the SQL and bind fills its
 * two placeholders in column order. OR REPLACE makes a row that clashes on a unique key be
 * replaced by this one.
 */
package app.ascend.data

import androidx.room.EntityInsertAdapter
import androidx.sqlite.SQLiteStatement

@Suppress("CAST_NEVER_SUCCEEDS", "UNCHECKED_CAST", "LocalVariableName", "REDUNDANT_PROJECTION", "RemoveRedundantQualifierName", "UNUSED_ANONYMOUS_PARAMETER")
public class BodyMetricInsertAdapter : EntityInsertAdapter<BodyMetric>() {
  protected override fun createQuery(): String =
      "INSERT OR REPLACE INTO `body_metrics` (`epochDay`,`weightKg`) VALUES (?,?)"

  protected override fun bind(statement: SQLiteStatement, entity: BodyMetric) {
    statement.bindLong(1, entity.epochDay)
    statement.bindDouble(2, entity.weightKg.toDouble())
  }
}
