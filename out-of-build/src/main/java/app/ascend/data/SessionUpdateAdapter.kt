/*
 * Rewrites an existing sessions row from a Session, matching on id. The statement uses UPDATE OR
 * ABORT, so a constraint violation stops the statement and leaves the row as it was. bind fills
 * fifteen SET placeholders in column order, then a sixteenth with id for the WHERE clause.
 * Nullable fields bind SQL NULL and Booleans bind 1 or 0.
 */
package app.ascend.data

import androidx.room.EntityDeleteOrUpdateAdapter
import androidx.sqlite.SQLiteStatement

@Suppress(names = ["UNCHECKED_CAST", "DEPRECATION", "REDUNDANT_PROJECTION", "REMOVAL"])
class SessionUpdateAdapter internal constructor() : EntityDeleteOrUpdateAdapter<Session>() {
  protected override fun createQuery(): String =
      "UPDATE OR ABORT `sessions` SET `id` = ?,`epochDay` = ?,`dayOfWeek` = ?,`startedAt` = ?,`finishedAt` = ?,`manual` = ?,`sleep` = ?,`soreness` = ?,`energy` = ?,`note` = ?,`openedAt` = ?,`rating` = ?,`painAnswer` = ?,`prescription` = ?,`calibration` = ? WHERE `id` = ?"

  protected override fun bind(statement: SQLiteStatement, entity: Session) {
    statement.bindLong(1, entity.id)
    statement.bindLong(2, entity.epochDay)
    statement.bindLong(3, entity.dayOfWeek.toLong())
    statement.bindLong(4, entity.startedAt)
    // finishedAt, sleep, soreness, energy, openedAt, rating, painAnswer and prescription are
    // optional. A null value overwrites the stored column with NULL.
    val _tmpFinishedAt: Long? = entity.finishedAt
    if (_tmpFinishedAt == null) {
      statement.bindNull(5)
    } else {
      statement.bindLong(5, _tmpFinishedAt)
    }
    // manual and calibration are stored as integer flags: true binds 1 and false binds 0.
    statement.bindLong(6, if (entity.manual) 1L else 0L)
    val _tmpSleep: Int? = entity.sleep
    if (_tmpSleep == null) {
      statement.bindNull(7)
    } else {
      statement.bindLong(7, _tmpSleep.toLong())
    }
    val _tmpSoreness: Int? = entity.soreness
    if (_tmpSoreness == null) {
      statement.bindNull(8)
    } else {
      statement.bindLong(8, _tmpSoreness.toLong())
    }
    val _tmpEnergy: Int? = entity.energy
    if (_tmpEnergy == null) {
      statement.bindNull(9)
    } else {
      statement.bindLong(9, _tmpEnergy.toLong())
    }
    statement.bindText(10, entity.note)
    val _tmpOpenedAt: Long? = entity.openedAt
    if (_tmpOpenedAt == null) {
      statement.bindNull(11)
    } else {
      statement.bindLong(11, _tmpOpenedAt)
    }
    val _tmpRating: Int? = entity.rating
    if (_tmpRating == null) {
      statement.bindNull(12)
    } else {
      statement.bindLong(12, _tmpRating.toLong())
    }
    val _tmpPainAnswer: String? = entity.painAnswer
    if (_tmpPainAnswer == null) {
      statement.bindNull(13)
    } else {
      statement.bindText(13, _tmpPainAnswer)
    }
    val _tmpPrescription: String? = entity.prescription
    if (_tmpPrescription == null) {
      statement.bindNull(14)
    } else {
      statement.bindText(14, _tmpPrescription)
    }
    statement.bindLong(15, if (entity.calibration) 1L else 0L)
    // Placeholder 16 repeats id for the WHERE clause. Placeholder 1 sets id to that same value, so
    // the key never changes, and an id with no row updates nothing.
    statement.bindLong(16, entity.id)
  }
}
