/*
 * Inserts one DailyLog as a new daily_log row. createQuery lists 21 columns with 21 placeholders,
 * and bind fills placeholder n with the value for the nth column, so the column list and the bind
 * order must always change together. Nullable fields become SQL NULL, Booleans become 0 or 1, and
 * Int fields are widened to Long before binding.
 */
package app.ascend.data

import androidx.room.EntityInsertAdapter
import androidx.sqlite.SQLiteStatement

@Suppress(names = ["UNCHECKED_CAST", "DEPRECATION", "REDUNDANT_PROJECTION", "REMOVAL"])
class DailyLogInsertAdapter internal constructor() : EntityInsertAdapter<DailyLog>() {
  protected override fun createQuery(): String =
      "INSERT INTO `daily_log` (`epochDay`,`waterMl`,`firstWaterAt`,`sleepHours`,`bedtimeMin`,`wakeMin`,`sleepSource`,`steps`,`stepsSource`,`mobilityMin`,`mobilityAt`,`breathingMin`,`readiness`,`sleepChecklist`,`reflection`,`weeklyReviewOpened`,`nextSessionPreviewed`,`warmupDoneAt`,`nextSessionAt`,`ifThenPlan`,`copingPlan`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)"

  protected override fun bind(statement: SQLiteStatement, entity: DailyLog) {
    statement.bindLong(1, entity.epochDay)
    // waterMl, mobilityMin and breathingMin are non-null Ints and are always bound as numbers, so
    // this adapter never writes NULL to those columns.
    statement.bindLong(2, entity.waterMl.toLong())
    // Each nullable field is copied to a local first so it can be smart-cast to non-null after the
    // check. A null binds SQL NULL, never a zero.
    val _tmpFirstWaterAt: Long? = entity.firstWaterAt
    if (_tmpFirstWaterAt == null) {
      statement.bindNull(3)
    } else {
      statement.bindLong(3, _tmpFirstWaterAt)
    }
    val _tmpSleepHours: Double? = entity.sleepHours
    if (_tmpSleepHours == null) {
      statement.bindNull(4)
    } else {
      statement.bindDouble(4, _tmpSleepHours)
    }
    val _tmpBedtimeMin: Int? = entity.bedtimeMin
    if (_tmpBedtimeMin == null) {
      statement.bindNull(5)
    } else {
      statement.bindLong(5, _tmpBedtimeMin.toLong())
    }
    val _tmpWakeMin: Int? = entity.wakeMin
    if (_tmpWakeMin == null) {
      statement.bindNull(6)
    } else {
      statement.bindLong(6, _tmpWakeMin.toLong())
    }
    val _tmpSleepSource: String? = entity.sleepSource
    if (_tmpSleepSource == null) {
      statement.bindNull(7)
    } else {
      statement.bindText(7, _tmpSleepSource)
    }
    val _tmpSteps: Int? = entity.steps
    if (_tmpSteps == null) {
      statement.bindNull(8)
    } else {
      statement.bindLong(8, _tmpSteps.toLong())
    }
    val _tmpStepsSource: String? = entity.stepsSource
    if (_tmpStepsSource == null) {
      statement.bindNull(9)
    } else {
      statement.bindText(9, _tmpStepsSource)
    }
    statement.bindLong(10, entity.mobilityMin.toLong())
    val _tmpMobilityAt: Long? = entity.mobilityAt
    if (_tmpMobilityAt == null) {
      statement.bindNull(11)
    } else {
      statement.bindLong(11, _tmpMobilityAt)
    }
    statement.bindLong(12, entity.breathingMin.toLong())
    val _tmpReadiness: Int? = entity.readiness
    if (_tmpReadiness == null) {
      statement.bindNull(13)
    } else {
      statement.bindLong(13, _tmpReadiness.toLong())
    }
    // Booleans are stored as integers: true binds 1 and false binds 0, so sleepChecklist = true
    // puts 1 in column 14.
    statement.bindLong(14, if (entity.sleepChecklist) 1L else 0L)
    // reflection, ifThenPlan and copingPlan are non-null Strings, so they are always bound as
    // text, possibly empty, and never as NULL.
    statement.bindText(15, entity.reflection)
    statement.bindLong(16, if (entity.weeklyReviewOpened) 1L else 0L)
    statement.bindLong(17, if (entity.nextSessionPreviewed) 1L else 0L)
    val _tmpWarmupDoneAt: Long? = entity.warmupDoneAt
    if (_tmpWarmupDoneAt == null) {
      statement.bindNull(18)
    } else {
      statement.bindLong(18, _tmpWarmupDoneAt)
    }
    val _tmpNextSessionAt: Long? = entity.nextSessionAt
    if (_tmpNextSessionAt == null) {
      statement.bindNull(19)
    } else {
      statement.bindLong(19, _tmpNextSessionAt)
    }
    statement.bindText(20, entity.ifThenPlan)
    statement.bindText(21, entity.copingPlan)
  }
}
