/*
 * Updates an existing daily_log row from a DailyLog entity. createQuery gives an UPDATE that sets
 * all twenty-one columns and picks the row by epochDay. bind then fills the 22 one-based
 * placeholders in that same order. Nullable fields are bound as SQL NULL and booleans as 1 or 0,
 * and Int fields are converted to Long for bindLong.
 */
package app.ascend.data

import androidx.room.EntityDeleteOrUpdateAdapter
import androidx.sqlite.SQLiteStatement

@Suppress("CAST_NEVER_SUCCEEDS", "UNCHECKED_CAST", "LocalVariableName", "REDUNDANT_PROJECTION", "RemoveRedundantQualifierName", "UNUSED_ANONYMOUS_PARAMETER")
public class DailyLogUpdateAdapter : EntityDeleteOrUpdateAdapter<DailyLog>() {
  protected override fun createQuery(): String =
      "UPDATE `daily_log` SET `epochDay` = ?,`waterMl` = ?,`firstWaterAt` = ?,`sleepHours` = ?,`bedtimeMin` = ?,`wakeMin` = ?,`sleepSource` = ?,`steps` = ?,`stepsSource` = ?,`mobilityMin` = ?,`mobilityAt` = ?,`breathingMin` = ?,`readiness` = ?,`sleepChecklist` = ?,`reflection` = ?,`weeklyReviewOpened` = ?,`nextSessionPreviewed` = ?,`warmupDoneAt` = ?,`nextSessionAt` = ?,`ifThenPlan` = ?,`copingPlan` = ? WHERE `epochDay` = ?"

  /**
   * The bind calls must follow the column list in createQuery exactly. Adding or moving a column
   * means renumbering every later index, or values land in the wrong columns.
   */
  protected override fun bind(statement: SQLiteStatement, entity: DailyLog) {
    statement.bindLong(1, entity.epochDay)
    statement.bindLong(2, entity.waterMl.toLong())
    // Each nullable property is read once into a local so it can be checked and then bound as a
    // non-null value. A null here clears the column rather than keeping its old value.
    val _tmpfirstWaterAt: Long? = entity.firstWaterAt
    if (_tmpfirstWaterAt == null) {
      statement.bindNull(3)
    } else {
      statement.bindLong(3, _tmpfirstWaterAt)
    }
    val _tmpsleepHours: Double? = entity.sleepHours
    if (_tmpsleepHours == null) {
      statement.bindNull(4)
    } else {
      statement.bindDouble(4, _tmpsleepHours)
    }
    val _tmpbedtimeMin: Int? = entity.bedtimeMin
    if (_tmpbedtimeMin == null) {
      statement.bindNull(5)
    } else {
      statement.bindLong(5, _tmpbedtimeMin.toLong())
    }
    val _tmpwakeMin: Int? = entity.wakeMin
    if (_tmpwakeMin == null) {
      statement.bindNull(6)
    } else {
      statement.bindLong(6, _tmpwakeMin.toLong())
    }
    val _tmpsleepSource: String? = entity.sleepSource
    if (_tmpsleepSource == null) {
      statement.bindNull(7)
    } else {
      statement.bindText(7, _tmpsleepSource)
    }
    val _tmpsteps: Int? = entity.steps
    if (_tmpsteps == null) {
      statement.bindNull(8)
    } else {
      statement.bindLong(8, _tmpsteps.toLong())
    }
    val _tmpstepsSource: String? = entity.stepsSource
    if (_tmpstepsSource == null) {
      statement.bindNull(9)
    } else {
      statement.bindText(9, _tmpstepsSource)
    }
    statement.bindLong(10, entity.mobilityMin.toLong())
    val _tmpmobilityAt: Long? = entity.mobilityAt
    if (_tmpmobilityAt == null) {
      statement.bindNull(11)
    } else {
      statement.bindLong(11, _tmpmobilityAt)
    }
    statement.bindLong(12, entity.breathingMin.toLong())
    val _tmpreadiness: Int? = entity.readiness
    if (_tmpreadiness == null) {
      statement.bindNull(13)
    } else {
      statement.bindLong(13, _tmpreadiness.toLong())
    }
    // The boolean flags sleepChecklist, weeklyReviewOpened and nextSessionPreviewed are stored as
    // integer 1 for true and 0 for false.
    val _tmp: Int = if (entity.sleepChecklist) 1 else 0
    statement.bindLong(14, _tmp.toLong())
    statement.bindText(15, entity.reflection)
    val _tmp_1: Int = if (entity.weeklyReviewOpened) 1 else 0
    statement.bindLong(16, _tmp_1.toLong())
    val _tmp_2: Int = if (entity.nextSessionPreviewed) 1 else 0
    statement.bindLong(17, _tmp_2.toLong())
    val _tmpwarmupDoneAt: Long? = entity.warmupDoneAt
    if (_tmpwarmupDoneAt == null) {
      statement.bindNull(18)
    } else {
      statement.bindLong(18, _tmpwarmupDoneAt)
    }
    val _tmpnextSessionAt: Long? = entity.nextSessionAt
    if (_tmpnextSessionAt == null) {
      statement.bindNull(19)
    } else {
      statement.bindLong(19, _tmpnextSessionAt)
    }
    statement.bindText(20, entity.ifThenPlan)
    statement.bindText(21, entity.copingPlan)
    // Placeholder 22 feeds the WHERE clause with the same epochDay, so only the row whose key
    // equals the entity's is changed. If no row has that epochDay, nothing is written. Index 1
    // sets the key to its own value.
    statement.bindLong(22, entity.epochDay)
  }
}
