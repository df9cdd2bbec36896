/*
 * Maps the AppDao interface onto a RoomDatabase by running SQL over the ladder, exercise, routine,
 * session, set, body, daily log, check, game event, ledger, meta and exercise state tables.
 * Inserts, updates and upserts go through private adapter fields, each holding one SQL string and
 * a bind function that copies entity fields into numbered placeholders. Deletes and clears prepare
 * their statement inline. Every write method gets a connection from performSuspending in writable
 * mode inside a transaction. Suspend reads run read-only without a transaction and return a
 * snapshot, while the Flow readers pass the same kind of query to createFlow, which runs it again
 * whenever one of the named tables changes.
 */
package app.ascend.data

import androidx.room.EntityDeleteOrUpdateAdapter
import androidx.room.EntityInsertAdapter
import androidx.room.EntityUpsertAdapter
import androidx.room.RoomDatabase
import androidx.room.coroutines.createFlow
import androidx.room.util.appendPlaceholders
import androidx.room.util.getColumnIndexOrThrow
import androidx.room.util.performSuspending
import androidx.sqlite.SQLiteStatement
import kotlin.reflect.KClass
import kotlinx.coroutines.flow.Flow

/**
 * The class holds only the database and the adapters, and builds each adapter once when the class
 * is constructed, so every later write reuses the same SQL text and bind code. Each method
 * receives its connection from performSuspending or createFlow and does not keep it after the
 * call. The UNCHECKED_CAST suppression applies to the whole class body.
 */
@Suppress("UNCHECKED_CAST")
public class AppDao_Impl(
  private val db: RoomDatabase,
) : AppDao {
  /**
   * Used by insertLadders. OR REPLACE means a ladder whose key clashes with a stored row takes
   * that row's place, so re-seeding with the same ids overwrites names and settings instead of
   * failing. The Int fields are widened with toLong() to fit bindLong. A Boolean has no SQLite
   * type of its own and goes in as an integer.
   */
  private val insertAdapterOfLadder: EntityInsertAdapter<Ladder> = object : EntityInsertAdapter<Ladder>() {
    // The order of the column list sets the bind indexes: id is 1 and sortOrder is 5. Adding a
    // column means adding a placeholder here and a bind at the matching position in bind, or
    // values land in the wrong columns.
    protected override fun createQuery(): String = "INSERT OR REPLACE INTO `ladders` (`id`,`name`,`needsConfidence`,`blockWeeks`,`sortOrder`) VALUES (?,?,?,?,?)"

    // The bind indexes are 1-based and follow the column list exactly. The statement is reused for
    // each item in a batch, and each item is bound again before its step.
    protected override fun bind(statement: SQLiteStatement, entity: Ladder) {
      statement.bindText(1, entity.id)
      statement.bindText(2, entity.name)
      // needsConfidence is written as 1 for true and 0 for false. The readers below treat any
      // non-zero value as true, so a stored 2 also reads back as true.
      val _tmp: Int = if (entity.needsConfidence) 1 else 0
      statement.bindLong(3, _tmp.toLong())
      // blockWeeks and sortOrder are Kotlin Ints, widened here and narrowed again with toInt()
      // when read. laddersFlow and ladders order their results by sortOrder.
      statement.bindLong(4, entity.blockWeeks.toLong())
      statement.bindLong(5, entity.sortOrder.toLong())
    }
  }

  /**
   * Used by insertExercises, with replace-on-clash like the ladder adapter. The rung is stored as
   * an integer and cues as non-null text. Each row names its ladder through ladderId, and the
   * readers group exercises by that value.
   */
  private val insertAdapterOfExercise: EntityInsertAdapter<Exercise> = object : EntityInsertAdapter<Exercise>() {
    // Six placeholders in column order, so tracking is index 5 and cues is index 6. The bind calls
    // below must keep this order when a column is added.
    protected override fun createQuery(): String = "INSERT OR REPLACE INTO `exercises` (`id`,`ladderId`,`rung`,`name`,`tracking`,`cues`) VALUES (?,?,?,?,?,?)"

    protected override fun bind(statement: SQLiteStatement, entity: Exercise) {
      statement.bindText(1, entity.id)
      statement.bindText(2, entity.ladderId)
      statement.bindLong(3, entity.rung.toLong())
      statement.bindText(4, entity.name)
      // tracking is stored as the constant's name text through __Tracking_enumToString, for
      // example REPS_LOAD. Stored rows therefore do not depend on the order of the Tracking
      // constants, but the string must match __Tracking_stringToEnum exactly or reading the row
      // throws.
      statement.bindText(5, __Tracking_enumToString(entity.tracking))
      statement.bindText(6, entity.cues)
    }
  }

  /**
   * Used by insertStatesIfMissing. With OR IGNORE, a row whose key is already stored is skipped
   * without error and the stored rung, blockStartDay, baseline and goal stay as they were. Only
   * missing rows are added.
   */
  private val insertAdapterOfLadderState: EntityInsertAdapter<LadderState> = object : EntityInsertAdapter<LadderState>() {
    // The column list matches insertAdapterOfLadderState_1 and the upsert insert half. The three
    // copies differ only in their conflict clause, so a schema change must be made in all three.
    protected override fun createQuery(): String = "INSERT OR IGNORE INTO `ladder_state` (`ladderId`,`rung`,`blockStartDay`,`baseline`,`goal`) VALUES (?,?,?,?,?)"

    protected override fun bind(statement: SQLiteStatement, entity: LadderState) {
      statement.bindText(1, entity.ladderId)
      statement.bindLong(2, entity.rung.toLong())
      // blockStartDay, baseline and goal are nullable. Each binds SQL NULL when absent, and the
      // readers map NULL back to null through isNull, so a null blockStartDay reads back as null
      // rather than as 0.
      val _tmpBlockStartDay: Long? = entity.blockStartDay
      if (_tmpBlockStartDay == null) {
        statement.bindNull(3)
      } else {
        statement.bindLong(3, _tmpBlockStartDay)
      }
      val _tmpBaseline: Double? = entity.baseline
      if (_tmpBaseline == null) {
        statement.bindNull(4)
      } else {
        statement.bindDouble(4, _tmpBaseline)
      }
      val _tmpGoal: Double? = entity.goal
      if (_tmpGoal == null) {
        statement.bindNull(5)
      } else {
        statement.bindDouble(5, _tmpGoal)
      }
    }
  }

  /**
   * Used by insertStates. The binding is the same as the OR IGNORE adapter above, but OR REPLACE
   * deletes a clashing row and writes the new one in full. Passing a state with a null baseline
   * therefore clears a baseline that was stored before.
   */
  private val insertAdapterOfLadderState_1: EntityInsertAdapter<LadderState> = object : EntityInsertAdapter<LadderState>() {
    protected override fun createQuery(): String = "INSERT OR REPLACE INTO `ladder_state` (`ladderId`,`rung`,`blockStartDay`,`baseline`,`goal`) VALUES (?,?,?,?,?)"

    // The bind order matches insertAdapterOfLadderState. The two adapters must be kept in step
    // whenever LadderState gains or loses a field.
    protected override fun bind(statement: SQLiteStatement, entity: LadderState) {
      statement.bindText(1, entity.ladderId)
      statement.bindLong(2, entity.rung.toLong())
      val _tmpBlockStartDay: Long? = entity.blockStartDay
      if (_tmpBlockStartDay == null) {
        statement.bindNull(3)
      } else {
        statement.bindLong(3, _tmpBlockStartDay)
      }
      val _tmpBaseline: Double? = entity.baseline
      if (_tmpBaseline == null) {
        statement.bindNull(4)
      } else {
        statement.bindDouble(4, _tmpBaseline)
      }
      val _tmpGoal: Double? = entity.goal
      if (_tmpGoal == null) {
        statement.bindNull(5)
      } else {
        statement.bindDouble(5, _tmpGoal)
      }
    }
  }

  /**
   * Used by insertSlots. One row per routine slot, written with OR REPLACE. This adapter never
   * deletes anything, so slots that are missing from a new list stay in the table unless
   * clearRoutine runs first.
   */
  private val insertAdapterOfRoutineSlot: EntityInsertAdapter<RoutineSlot> = object : EntityInsertAdapter<RoutineSlot>() {
    // Twelve placeholders in column order. dayOfWeek and slot come first, and routineFlow and
    // routine sort by those two columns.
    protected override fun createQuery(): String = "INSERT OR REPLACE INTO `routine_slots` (`dayOfWeek`,`slot`,`focus`,`ladderId`,`altLadderId`,`note`,`sets`,`repLow`,`repHigh`,`rir`,`restSec`,`scheme`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?)"

    protected override fun bind(statement: SQLiteStatement, entity: RoutineSlot) {
      statement.bindLong(1, entity.dayOfWeek.toLong())
      statement.bindLong(2, entity.slot.toLong())
      statement.bindText(3, entity.focus)
      statement.bindText(4, entity.ladderId)
      // altLadderId is the only nullable field of a slot. Absence is stored as NULL, and the
      // reader checks isNull so that an absent alternative comes back as null and not as an empty
      // string.
      val _tmpAltLadderId: String? = entity.altLadderId
      if (_tmpAltLadderId == null) {
        statement.bindNull(5)
      } else {
        statement.bindText(5, _tmpAltLadderId)
      }
      statement.bindText(6, entity.note)
      // sets, repLow, repHigh, rir and restSec are required Ints, each widened to Long for
      // binding. They are narrowed back with toInt() on read.
      statement.bindLong(7, entity.sets.toLong())
      statement.bindLong(8, entity.repLow.toLong())
      statement.bindLong(9, entity.repHigh.toLong())
      statement.bindLong(10, entity.rir.toLong())
      statement.bindLong(11, entity.restSec.toLong())
      statement.bindText(12, entity.scheme)
    }
  }

  /**
   * Used by insertSession. The id passes through nullif(?, 0), so a Session with id 0 inserts NULL
   * into id and SQLite picks a new row id, which insertAndReturnId returns. A non-zero id instead
   * replaces the stored session that has that id.
   */
  private val insertAdapterOfSession: EntityInsertAdapter<Session> = object : EntityInsertAdapter<Session>() {
    // Fifteen columns. Only the first placeholder is wrapped in nullif, and the remaining fourteen
    // bind exactly what the entity holds.
    protected override fun createQuery(): String = "INSERT OR REPLACE INTO `sessions` (`id`,`epochDay`,`dayOfWeek`,`startedAt`,`finishedAt`,`manual`,`sleep`,`soreness`,`energy`,`note`,`openedAt`,`rating`,`painAnswer`,`prescription`,`calibration`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?,?,?,?,?)"

    protected override fun bind(statement: SQLiteStatement, entity: Session) {
      // The raw id is bound here. The SQL turns 0 into NULL before SQLite uses it, so the Kotlin
      // side does not need to test for 0.
      statement.bindLong(1, entity.id)
      statement.bindLong(2, entity.epochDay)
      statement.bindLong(3, entity.dayOfWeek.toLong())
      statement.bindLong(4, entity.startedAt)
      val _tmpFinishedAt: Long? = entity.finishedAt
      if (_tmpFinishedAt == null) {
        statement.bindNull(5)
      } else {
        statement.bindLong(5, _tmpFinishedAt)
      }
      // manual is written as 1 or 0. liveSessionOnDay and fixStartTimes filter on manual = 0 in
      // SQL, so this encoding must stay numeric.
      val _tmp: Int = if (entity.manual) 1 else 0
      statement.bindLong(6, _tmp.toLong())
      // sleep, soreness and energy are nullable Ints. Binding NULL rather than 0 keeps an absent
      // value apart from a real zero when the readers check isNull.
      if (entity.sleep == null) {
        statement.bindNull(7)
      } else {
        statement.bindLong(7, entity.sleep.toLong())
      }
      if (entity.soreness == null) {
        statement.bindNull(8)
      } else {
        statement.bindLong(8, entity.soreness.toLong())
      }
      if (entity.energy == null) {
        statement.bindNull(9)
      } else {
        statement.bindLong(9, entity.energy.toLong())
      }
      // note is required text. prescription and painAnswer further down are optional, and
      // liveEngineSessionOnDay selects sessions by prescription IS NOT NULL.
      statement.bindText(10, entity.note)
      val _tmpOpenedAt: Long? = entity.openedAt
      if (_tmpOpenedAt == null) {
        statement.bindNull(11)
      } else {
        statement.bindLong(11, _tmpOpenedAt)
      }
      if (entity.rating == null) {
        statement.bindNull(12)
      } else {
        statement.bindLong(12, entity.rating.toLong())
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
      // calibration is stored as 1 or 0 and read back with != 0, in the same way as manual.
      val _tmp_1: Int = if (entity.calibration) 1 else 0
      statement.bindLong(15, _tmp_1.toLong())
    }
  }

  /**
   * Used by insertSessions. The bind code is the same as insertAdapterOfSession, but the SQL has
   * no nullif, so each id is stored exactly as given. A batch keeps its ids. A Session with id 0
   * is stored under id 0 instead of getting a fresh id, and a second id-0 Session in the same
   * batch replaces the first.
   */
  private val insertAdapterOfSession_1: EntityInsertAdapter<Session> = object : EntityInsertAdapter<Session>() {
    protected override fun createQuery(): String = "INSERT OR REPLACE INTO `sessions` (`id`,`epochDay`,`dayOfWeek`,`startedAt`,`finishedAt`,`manual`,`sleep`,`soreness`,`energy`,`note`,`openedAt`,`rating`,`painAnswer`,`prescription`,`calibration`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)"

    protected override fun bind(statement: SQLiteStatement, entity: Session) {
      // Because no nullif wraps this placeholder, the id value itself becomes the stored key.
      statement.bindLong(1, entity.id)
      statement.bindLong(2, entity.epochDay)
      statement.bindLong(3, entity.dayOfWeek.toLong())
      statement.bindLong(4, entity.startedAt)
      val _tmpFinishedAt: Long? = entity.finishedAt
      if (_tmpFinishedAt == null) {
        statement.bindNull(5)
      } else {
        statement.bindLong(5, _tmpFinishedAt)
      }
      val _tmp: Int = if (entity.manual) 1 else 0
      statement.bindLong(6, _tmp.toLong())
      if (entity.sleep == null) {
        statement.bindNull(7)
      } else {
        statement.bindLong(7, entity.sleep.toLong())
      }
      if (entity.soreness == null) {
        statement.bindNull(8)
      } else {
        statement.bindLong(8, entity.soreness.toLong())
      }
      if (entity.energy == null) {
        statement.bindNull(9)
      } else {
        statement.bindLong(9, entity.energy.toLong())
      }
      statement.bindText(10, entity.note)
      val _tmpOpenedAt: Long? = entity.openedAt
      if (_tmpOpenedAt == null) {
        statement.bindNull(11)
      } else {
        statement.bindLong(11, _tmpOpenedAt)
      }
      if (entity.rating == null) {
        statement.bindNull(12)
      } else {
        statement.bindLong(12, entity.rating.toLong())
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
      val _tmp_1: Int = if (entity.calibration) 1 else 0
      statement.bindLong(15, _tmp_1.toLong())
    }
  }

  /**
   * Used by insertSets. nullif(?, 0) gives a SetEntry with id 0 a new row id. A non-zero id
   * replaces the stored set with that id, which includes its session, slot and values.
   */
  private val insertAdapterOfSetEntry: EntityInsertAdapter<SetEntry> = object : EntityInsertAdapter<SetEntry>() {
    protected override fun createQuery(): String = "INSERT OR REPLACE INTO `sets` (`id`,`sessionId`,`exerciseId`,`ladderId`,`slot`,`setIndex`,`reps`,`holdSec`,`loadKg`,`rpe`,`completedAt`,`variant`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?,?)"

    protected override fun bind(statement: SQLiteStatement, entity: SetEntry) {
      // The raw id is bound, and the SQL decides between a new id and an existing one.
      statement.bindLong(1, entity.id)
      statement.bindLong(2, entity.sessionId)
      statement.bindText(3, entity.exerciseId)
      statement.bindText(4, entity.ladderId)
      statement.bindLong(5, entity.slot.toLong())
      statement.bindLong(6, entity.setIndex.toLong())
      // reps, holdSec, loadKg and rpe are each optional. A set may carry reps without load, or a
      // hold time without reps. Every missing value is stored as NULL so that readers can tell it
      // apart from 0.
      if (entity.reps == null) {
        statement.bindNull(7)
      } else {
        statement.bindLong(7, entity.reps.toLong())
      }
      if (entity.holdSec == null) {
        statement.bindNull(8)
      } else {
        statement.bindLong(8, entity.holdSec.toLong())
      }
      if (entity.loadKg == null) {
        statement.bindNull(9)
      } else {
        statement.bindDouble(9, entity.loadKg)
      }
      if (entity.rpe == null) {
        statement.bindNull(10)
      } else {
        statement.bindDouble(10, entity.rpe)
      }
      // completedAt is required. lastSetsFor picks a session through the latest completedAt, and
      // firstSetTime and fixStartTimes take its minimum, so this value affects several reads.
      statement.bindLong(11, entity.completedAt)
      // variant is optional text. It is stored as NULL when absent and returned as null by every
      // set reader.
      val _tmpVariant: String? = entity.variant
      if (_tmpVariant == null) {
        statement.bindNull(12)
      } else {
        statement.bindText(12, _tmpVariant)
      }
    }
  }

  /**
   * Used by insertBody. One weight per epochDay. With OR REPLACE, a day that already exists has
   * its weight overwritten, so a batch with a day listed twice keeps the later entry.
   */
  private val insertAdapterOfBodyMetric: EntityInsertAdapter<BodyMetric> = object : EntityInsertAdapter<BodyMetric>() {
    protected override fun createQuery(): String = "INSERT OR REPLACE INTO `body_metrics` (`epochDay`,`weightKg`) VALUES (?,?)"

    protected override fun bind(statement: SQLiteStatement, entity: BodyMetric) {
      statement.bindLong(1, entity.epochDay)
      statement.bindDouble(2, entity.weightKg)
    }
  }

  /**
   * Used by upsertGameEvents. This is an insert adapter, but OR REPLACE makes a repeated event id
   * overwrite the stored type, epochDay and JSON, which is how the upsert behaviour comes about.
   */
  private val insertAdapterOfGameEventRow: EntityInsertAdapter<GameEventRow> = object : EntityInsertAdapter<GameEventRow>() {
    protected override fun createQuery(): String = "INSERT OR REPLACE INTO `game_events` (`id`,`type`,`epochDay`,`json`) VALUES (?,?,?,?)"

    protected override fun bind(statement: SQLiteStatement, entity: GameEventRow) {
      statement.bindText(1, entity.id)
      statement.bindText(2, entity.type)
      statement.bindLong(3, entity.epochDay)
      statement.bindText(4, entity.json)
    }
  }

  /**
   * Used by insertLedger, with replace-on-clash keyed by the text id. ledger() orders rows by seq,
   * so seq decides the order in which they are read back, not the time they were inserted.
   */
  private val insertAdapterOfLedgerRow: EntityInsertAdapter<LedgerRow> = object : EntityInsertAdapter<LedgerRow>() {
    protected override fun createQuery(): String = "INSERT OR REPLACE INTO `reward_ledger` (`id`,`seq`,`eventId`,`rulesVersion`,`reason`,`xp`,`coins`,`gpJson`,`ns`,`shields`) VALUES (?,?,?,?,?,?,?,?,?,?)"

    protected override fun bind(statement: SQLiteStatement, entity: LedgerRow) {
      statement.bindText(1, entity.id)
      // seq and the numeric amounts xp, coins, ns and shields are Ints widened for binding. gpJson
      // is stored as opaque text.
      statement.bindLong(2, entity.seq.toLong())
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

  /**
   * Used by putGameMeta. A key-value row. Writing an existing key replaces its value, so the table
   * holds at most one value per key for gameMeta to read.
   */
  private val insertAdapterOfGameMeta: EntityInsertAdapter<GameMeta> = object : EntityInsertAdapter<GameMeta>() {
    protected override fun createQuery(): String = "INSERT OR REPLACE INTO `game_meta` (`key`,`value`) VALUES (?,?)"

    protected override fun bind(statement: SQLiteStatement, entity: GameMeta) {
      statement.bindText(1, entity.key)
      statement.bindText(2, entity.value)
    }
  }

  /**
   * Used by upsertExerciseStates. Each row holds one JSON text per exerciseId together with an
   * updatedAt number. OR REPLACE overwrites the JSON and time for an exerciseId that is already
   * present.
   */
  private val insertAdapterOfExerciseStateRow: EntityInsertAdapter<ExerciseStateRow> = object : EntityInsertAdapter<ExerciseStateRow>() {
    protected override fun createQuery(): String = "INSERT OR REPLACE INTO `exercise_state` (`exerciseId`,`json`,`updatedAt`) VALUES (?,?,?)"

    protected override fun bind(statement: SQLiteStatement, entity: ExerciseStateRow) {
      statement.bindText(1, entity.exerciseId)
      statement.bindText(2, entity.json)
      statement.bindLong(3, entity.updatedAt)
    }
  }

  /**
   * Used by updateSession. Every column of the row whose id equals entity.id is rewritten from the
   * entity. If no row has that id, nothing changes and no error is raised. OR ABORT only comes
   * into play when the new values break a table constraint, and the statement is then rolled back.
   */
  private val updateAdapterOfSession: EntityDeleteOrUpdateAdapter<Session> = object : EntityDeleteOrUpdateAdapter<Session>() {
    protected override fun createQuery(): String = "UPDATE OR ABORT `sessions` SET `id` = ?,`epochDay` = ?,`dayOfWeek` = ?,`startedAt` = ?,`finishedAt` = ?,`manual` = ?,`sleep` = ?,`soreness` = ?,`energy` = ?,`note` = ?,`openedAt` = ?,`rating` = ?,`painAnswer` = ?,`prescription` = ?,`calibration` = ? WHERE `id` = ?"

    // The same fifteen binds as the insert adapters, followed by one more for the WHERE clause.
    protected override fun bind(statement: SQLiteStatement, entity: Session) {
      statement.bindLong(1, entity.id)
      statement.bindLong(2, entity.epochDay)
      statement.bindLong(3, entity.dayOfWeek.toLong())
      statement.bindLong(4, entity.startedAt)
      val _tmpFinishedAt: Long? = entity.finishedAt
      if (_tmpFinishedAt == null) {
        statement.bindNull(5)
      } else {
        statement.bindLong(5, _tmpFinishedAt)
      }
      val _tmp: Int = if (entity.manual) 1 else 0
      statement.bindLong(6, _tmp.toLong())
      if (entity.sleep == null) {
        statement.bindNull(7)
      } else {
        statement.bindLong(7, entity.sleep.toLong())
      }
      if (entity.soreness == null) {
        statement.bindNull(8)
      } else {
        statement.bindLong(8, entity.soreness.toLong())
      }
      if (entity.energy == null) {
        statement.bindNull(9)
      } else {
        statement.bindLong(9, entity.energy.toLong())
      }
      statement.bindText(10, entity.note)
      val _tmpOpenedAt: Long? = entity.openedAt
      if (_tmpOpenedAt == null) {
        statement.bindNull(11)
      } else {
        statement.bindLong(11, _tmpOpenedAt)
      }
      if (entity.rating == null) {
        statement.bindNull(12)
      } else {
        statement.bindLong(12, entity.rating.toLong())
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
      val _tmp_1: Int = if (entity.calibration) 1 else 0
      statement.bindLong(15, _tmp_1.toLong())
      // Index 16 is the id in the WHERE clause. It comes from the same entity.id as index 1, so
      // the SET id = ? part leaves the key unchanged.
      statement.bindLong(16, entity.id)
    }
  }

  /**
   * Used by upsertState. The insert half is a plain INSERT, so it fails on a ladderId that is
   * already stored. Room's EntityUpsertAdapter catches that uniqueness error and runs the UPDATE
   * half, which changes the existing row in place rather than deleting it and inserting it again.
   */
  private val upsertAdapterOfLadderState: EntityUpsertAdapter<LadderState> = EntityUpsertAdapter<LadderState>(object : EntityInsertAdapter<LadderState>() {
      // No conflict clause here. The constraint error this insert raises is what makes the upsert
      // fall back to the update below.
      protected override fun createQuery(): String = "INSERT INTO `ladder_state` (`ladderId`,`rung`,`blockStartDay`,`baseline`,`goal`) VALUES (?,?,?,?,?)"

      protected override fun bind(statement: SQLiteStatement, entity: LadderState) {
        statement.bindText(1, entity.ladderId)
        statement.bindLong(2, entity.rung.toLong())
        val _tmpBlockStartDay: Long? = entity.blockStartDay
        if (_tmpBlockStartDay == null) {
          statement.bindNull(3)
        } else {
          statement.bindLong(3, _tmpBlockStartDay)
        }
        val _tmpBaseline: Double? = entity.baseline
        if (_tmpBaseline == null) {
          statement.bindNull(4)
        } else {
          statement.bindDouble(4, _tmpBaseline)
        }
        val _tmpGoal: Double? = entity.goal
        if (_tmpGoal == null) {
          statement.bindNull(5)
        } else {
          statement.bindDouble(5, _tmpGoal)
        }
      }
    }, object : EntityDeleteOrUpdateAdapter<LadderState>() {
      // The row is matched by ladderId alone, and all five columns are rewritten, including nulls.
      // An upsert with a null goal therefore clears the stored goal.
      protected override fun createQuery(): String = "UPDATE `ladder_state` SET `ladderId` = ?,`rung` = ?,`blockStartDay` = ?,`baseline` = ?,`goal` = ? WHERE `ladderId` = ?"

      protected override fun bind(statement: SQLiteStatement, entity: LadderState) {
        statement.bindText(1, entity.ladderId)
        statement.bindLong(2, entity.rung.toLong())
        val _tmpBlockStartDay: Long? = entity.blockStartDay
        if (_tmpBlockStartDay == null) {
          statement.bindNull(3)
        } else {
          statement.bindLong(3, _tmpBlockStartDay)
        }
        val _tmpBaseline: Double? = entity.baseline
        if (_tmpBaseline == null) {
          statement.bindNull(4)
        } else {
          statement.bindDouble(4, _tmpBaseline)
        }
        val _tmpGoal: Double? = entity.goal
        if (_tmpGoal == null) {
          statement.bindNull(5)
        } else {
          statement.bindDouble(5, _tmpGoal)
        }
        // Index 6 repeats ladderId for the WHERE clause and must be the same value as index 1.
        statement.bindText(6, entity.ladderId)
      }
    })

  /**
   * Used by upsertSet. A SetEntry with id 0 becomes NULL through nullif and is inserted as a new
   * row. A non-zero id that already exists triggers a uniqueness error, and the update half then
   * rewrites the row with that id.
   */
  private val upsertAdapterOfSetEntry: EntityUpsertAdapter<SetEntry> = EntityUpsertAdapter<SetEntry>(object : EntityInsertAdapter<SetEntry>() {
      // nullif is kept here so that new sets with id 0 can use the upsert path without clashing on
      // a literal 0.
      protected override fun createQuery(): String = "INSERT INTO `sets` (`id`,`sessionId`,`exerciseId`,`ladderId`,`slot`,`setIndex`,`reps`,`holdSec`,`loadKg`,`rpe`,`completedAt`,`variant`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?,?)"

      protected override fun bind(statement: SQLiteStatement, entity: SetEntry) {
        statement.bindLong(1, entity.id)
        statement.bindLong(2, entity.sessionId)
        statement.bindText(3, entity.exerciseId)
        statement.bindText(4, entity.ladderId)
        statement.bindLong(5, entity.slot.toLong())
        statement.bindLong(6, entity.setIndex.toLong())
        if (entity.reps == null) {
          statement.bindNull(7)
        } else {
          statement.bindLong(7, entity.reps.toLong())
        }
        if (entity.holdSec == null) {
          statement.bindNull(8)
        } else {
          statement.bindLong(8, entity.holdSec.toLong())
        }
        if (entity.loadKg == null) {
          statement.bindNull(9)
        } else {
          statement.bindDouble(9, entity.loadKg)
        }
        if (entity.rpe == null) {
          statement.bindNull(10)
        } else {
          statement.bindDouble(10, entity.rpe)
        }
        statement.bindLong(11, entity.completedAt)
        val _tmpVariant: String? = entity.variant
        if (_tmpVariant == null) {
          statement.bindNull(12)
        } else {
          statement.bindText(12, _tmpVariant)
        }
      }
    }, object : EntityDeleteOrUpdateAdapter<SetEntry>() {
      // The update matches by id and rewrites every column, so moving a set to another slot or
      // session is done by changing those fields and upserting again.
      protected override fun createQuery(): String = "UPDATE `sets` SET `id` = ?,`sessionId` = ?,`exerciseId` = ?,`ladderId` = ?,`slot` = ?,`setIndex` = ?,`reps` = ?,`holdSec` = ?,`loadKg` = ?,`rpe` = ?,`completedAt` = ?,`variant` = ? WHERE `id` = ?"

      protected override fun bind(statement: SQLiteStatement, entity: SetEntry) {
        statement.bindLong(1, entity.id)
        statement.bindLong(2, entity.sessionId)
        statement.bindText(3, entity.exerciseId)
        statement.bindText(4, entity.ladderId)
        statement.bindLong(5, entity.slot.toLong())
        statement.bindLong(6, entity.setIndex.toLong())
        if (entity.reps == null) {
          statement.bindNull(7)
        } else {
          statement.bindLong(7, entity.reps.toLong())
        }
        if (entity.holdSec == null) {
          statement.bindNull(8)
        } else {
          statement.bindLong(8, entity.holdSec.toLong())
        }
        if (entity.loadKg == null) {
          statement.bindNull(9)
        } else {
          statement.bindDouble(9, entity.loadKg)
        }
        if (entity.rpe == null) {
          statement.bindNull(10)
        } else {
          statement.bindDouble(10, entity.rpe)
        }
        statement.bindLong(11, entity.completedAt)
        val _tmpVariant: String? = entity.variant
        if (_tmpVariant == null) {
          statement.bindNull(12)
        } else {
          statement.bindText(12, _tmpVariant)
        }
        // Index 13 is the id used in the WHERE clause, taken from the same entity.id as index 1.
        statement.bindLong(13, entity.id)
      }
    })

  /**
   * Used by upsertBody. Inserting a day that already has a weight hits the key clash, and the
   * update half then replaces weightKg for that epochDay.
   */
  private val upsertAdapterOfBodyMetric: EntityUpsertAdapter<BodyMetric> = EntityUpsertAdapter<BodyMetric>(object : EntityInsertAdapter<BodyMetric>() {
      protected override fun createQuery(): String = "INSERT INTO `body_metrics` (`epochDay`,`weightKg`) VALUES (?,?)"

      protected override fun bind(statement: SQLiteStatement, entity: BodyMetric) {
        statement.bindLong(1, entity.epochDay)
        statement.bindDouble(2, entity.weightKg)
      }
    }, object : EntityDeleteOrUpdateAdapter<BodyMetric>() {
      // The row is matched by epochDay, so epochDay is the key the body table depends on.
      protected override fun createQuery(): String = "UPDATE `body_metrics` SET `epochDay` = ?,`weightKg` = ? WHERE `epochDay` = ?"

      protected override fun bind(statement: SQLiteStatement, entity: BodyMetric) {
        statement.bindLong(1, entity.epochDay)
        statement.bindDouble(2, entity.weightKg)
        statement.bindLong(3, entity.epochDay)
      }
    })

  /**
   * Used by upsertDailyLog and upsertDailyLogs. The insert half carries OR REPLACE, so SQLite
   * replaces a row with the same epochDay during the insert itself. Every column is written from
   * the entity, so a caller must pass the whole DailyLog, and a field left null clears what was
   * stored before.
   */
  private val upsertAdapterOfDailyLog: EntityUpsertAdapter<DailyLog> = EntityUpsertAdapter<DailyLog>(object : EntityInsertAdapter<DailyLog>() {
      // Twenty-one columns in this order. The readers look columns up by name, but these bind
      // indexes depend on this exact list.
      protected override fun createQuery(): String = "INSERT OR REPLACE INTO `daily_log` (`epochDay`,`waterMl`,`firstWaterAt`,`sleepHours`,`bedtimeMin`,`wakeMin`,`sleepSource`,`steps`,`stepsSource`,`mobilityMin`,`mobilityAt`,`breathingMin`,`readiness`,`sleepChecklist`,`reflection`,`weeklyReviewOpened`,`nextSessionPreviewed`,`warmupDoneAt`,`nextSessionAt`,`ifThenPlan`,`copingPlan`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)"

      protected override fun bind(statement: SQLiteStatement, entity: DailyLog) {
        statement.bindLong(1, entity.epochDay)
        statement.bindLong(2, entity.waterMl.toLong())
        val _tmpFirstWaterAt: Long? = entity.firstWaterAt
        if (_tmpFirstWaterAt == null) {
          statement.bindNull(3)
        } else {
          statement.bindLong(3, _tmpFirstWaterAt)
        }
        // sleepHours is a nullable Double bound with bindDouble. bedtimeMin and wakeMin are
        // nullable Ints. An absent value is stored as NULL rather than 0.
        if (entity.sleepHours == null) {
          statement.bindNull(4)
        } else {
          statement.bindDouble(4, entity.sleepHours)
        }
        if (entity.bedtimeMin == null) {
          statement.bindNull(5)
        } else {
          statement.bindLong(5, entity.bedtimeMin.toLong())
        }
        if (entity.wakeMin == null) {
          statement.bindNull(6)
        } else {
          statement.bindLong(6, entity.wakeMin.toLong())
        }
        val _tmpSleepSource: String? = entity.sleepSource
        if (_tmpSleepSource == null) {
          statement.bindNull(7)
        } else {
          statement.bindText(7, _tmpSleepSource)
        }
        if (entity.steps == null) {
          statement.bindNull(8)
        } else {
          statement.bindLong(8, entity.steps.toLong())
        }
        val _tmpStepsSource: String? = entity.stepsSource
        if (_tmpStepsSource == null) {
          statement.bindNull(9)
        } else {
          statement.bindText(9, _tmpStepsSource)
        }
        // mobilityMin and breathingMin are required and bound as plain numbers. mobilityAt is the
        // optional time that goes with mobilityMin.
        statement.bindLong(10, entity.mobilityMin.toLong())
        val _tmpMobilityAt: Long? = entity.mobilityAt
        if (_tmpMobilityAt == null) {
          statement.bindNull(11)
        } else {
          statement.bindLong(11, _tmpMobilityAt)
        }
        statement.bindLong(12, entity.breathingMin.toLong())
        if (entity.readiness == null) {
          statement.bindNull(13)
        } else {
          statement.bindLong(13, entity.readiness.toLong())
        }
        // sleepChecklist, weeklyReviewOpened and nextSessionPreviewed are each stored as 1 or 0
        // and read back as true for any non-zero value.
        val _tmp: Int = if (entity.sleepChecklist) 1 else 0
        statement.bindLong(14, _tmp.toLong())
        statement.bindText(15, entity.reflection)
        val _tmp_1: Int = if (entity.weeklyReviewOpened) 1 else 0
        statement.bindLong(16, _tmp_1.toLong())
        val _tmp_2: Int = if (entity.nextSessionPreviewed) 1 else 0
        statement.bindLong(17, _tmp_2.toLong())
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
        // ifThenPlan and copingPlan are required text, so absence has to be expressed with a value
        // of the caller's choosing rather than with null.
        statement.bindText(20, entity.ifThenPlan)
        statement.bindText(21, entity.copingPlan)
      }
    }, object : EntityDeleteOrUpdateAdapter<DailyLog>() {
      // Matches on epochDay, the same key the insert half replaces on, and binds it again at index
      // 22.
      protected override fun createQuery(): String = "UPDATE `daily_log` SET `epochDay` = ?,`waterMl` = ?,`firstWaterAt` = ?,`sleepHours` = ?,`bedtimeMin` = ?,`wakeMin` = ?,`sleepSource` = ?,`steps` = ?,`stepsSource` = ?,`mobilityMin` = ?,`mobilityAt` = ?,`breathingMin` = ?,`readiness` = ?,`sleepChecklist` = ?,`reflection` = ?,`weeklyReviewOpened` = ?,`nextSessionPreviewed` = ?,`warmupDoneAt` = ?,`nextSessionAt` = ?,`ifThenPlan` = ?,`copingPlan` = ? WHERE `epochDay` = ?"

      protected override fun bind(statement: SQLiteStatement, entity: DailyLog) {
        statement.bindLong(1, entity.epochDay)
        statement.bindLong(2, entity.waterMl.toLong())
        val _tmpFirstWaterAt: Long? = entity.firstWaterAt
        if (_tmpFirstWaterAt == null) {
          statement.bindNull(3)
        } else {
          statement.bindLong(3, _tmpFirstWaterAt)
        }
        if (entity.sleepHours == null) {
          statement.bindNull(4)
        } else {
          statement.bindDouble(4, entity.sleepHours)
        }
        if (entity.bedtimeMin == null) {
          statement.bindNull(5)
        } else {
          statement.bindLong(5, entity.bedtimeMin.toLong())
        }
        if (entity.wakeMin == null) {
          statement.bindNull(6)
        } else {
          statement.bindLong(6, entity.wakeMin.toLong())
        }
        val _tmpSleepSource: String? = entity.sleepSource
        if (_tmpSleepSource == null) {
          statement.bindNull(7)
        } else {
          statement.bindText(7, _tmpSleepSource)
        }
        if (entity.steps == null) {
          statement.bindNull(8)
        } else {
          statement.bindLong(8, entity.steps.toLong())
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
        if (entity.readiness == null) {
          statement.bindNull(13)
        } else {
          statement.bindLong(13, entity.readiness.toLong())
        }
        val _tmp: Int = if (entity.sleepChecklist) 1 else 0
        statement.bindLong(14, _tmp.toLong())
        statement.bindText(15, entity.reflection)
        val _tmp_1: Int = if (entity.weeklyReviewOpened) 1 else 0
        statement.bindLong(16, _tmp_1.toLong())
        val _tmp_2: Int = if (entity.nextSessionPreviewed) 1 else 0
        statement.bindLong(17, _tmp_2.toLong())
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
        // The WHERE value at index 22 is the entity's own epochDay, the same value as index 1.
        statement.bindLong(22, entity.epochDay)
      }
    })

  /**
   * Used by upsertExerciseCheck and upsertExerciseChecks. There is one row per pair of session and
   * exercise, holding two flags stored as 1 or 0. OR REPLACE on the insert half replaces a pair
   * that is already stored.
   */
  private val upsertAdapterOfExerciseCheck: EntityUpsertAdapter<ExerciseCheck> = EntityUpsertAdapter<ExerciseCheck>(object : EntityInsertAdapter<ExerciseCheck>() {
      protected override fun createQuery(): String = "INSERT OR REPLACE INTO `exercise_checks` (`sessionId`,`exerciseId`,`tempoKept`,`fullRange`) VALUES (?,?,?,?)"

      protected override fun bind(statement: SQLiteStatement, entity: ExerciseCheck) {
        statement.bindLong(1, entity.sessionId)
        statement.bindText(2, entity.exerciseId)
        val _tmp: Int = if (entity.tempoKept) 1 else 0
        statement.bindLong(3, _tmp.toLong())
        val _tmp_1: Int = if (entity.fullRange) 1 else 0
        statement.bindLong(4, _tmp_1.toLong())
      }
    }, object : EntityDeleteOrUpdateAdapter<ExerciseCheck>() {
      // The WHERE clause uses both sessionId and exerciseId and binds them again at indexes 5 and
      // 6, so the pair together identifies a row.
      protected override fun createQuery(): String = "UPDATE `exercise_checks` SET `sessionId` = ?,`exerciseId` = ?,`tempoKept` = ?,`fullRange` = ? WHERE `sessionId` = ? AND `exerciseId` = ?"

      protected override fun bind(statement: SQLiteStatement, entity: ExerciseCheck) {
        statement.bindLong(1, entity.sessionId)
        statement.bindText(2, entity.exerciseId)
        val _tmp: Int = if (entity.tempoKept) 1 else 0
        statement.bindLong(3, _tmp.toLong())
        val _tmp_1: Int = if (entity.fullRange) 1 else 0
        statement.bindLong(4, _tmp_1.toLong())
        statement.bindLong(5, entity.sessionId)
        statement.bindText(6, entity.exerciseId)
      }
    })

  /**
   * Runs the ladder adapter over the whole list inside one writable transaction. If any item
   * throws, the batch is rolled back, and an empty list writes nothing.
   */
  public override suspend fun insertLadders(items: List<Ladder>): Unit = performSuspending(db, false, true) { _connection ->
    insertAdapterOfLadder.insert(_connection, items)
  }

  /**
   * Batch write of exercises with replace-on-clash. The when in __Tracking_enumToString has no
   * else branch, so every Tracking constant has a string and binding cannot fail on the enum.
   */
  public override suspend fun insertExercises(items: List<Exercise>): Unit = performSuspending(db, false, true) { _connection ->
    insertAdapterOfExercise.insert(_connection, items)
  }

  /**
   * Adds ladder_state rows through the OR IGNORE adapter. For a list holding ladders A and B where
   * A is already stored, only B is added, and A keeps its rung, baseline and goal.
   */
  public override suspend fun insertStatesIfMissing(items: List<LadderState>): Unit = performSuspending(db, false, true) { _connection ->
    insertAdapterOfLadderState.insert(_connection, items)
  }

  /**
   * Takes the same list shape as insertStatesIfMissing, but goes through the OR REPLACE adapter,
   * so existing rows are overwritten in full with the given values.
   */
  public override suspend fun insertStates(items: List<LadderState>): Unit = performSuspending(db, false, true) { _connection ->
    insertAdapterOfLadderState_1.insert(_connection, items)
  }

  /**
   * Writes routine slots with replace-on-clash and never deletes. To drop slots that are not in
   * the new list, clearRoutine has to run first.
   */
  public override suspend fun insertSlots(items: List<RoutineSlot>): Unit = performSuspending(db, false, true) { _connection ->
    insertAdapterOfRoutineSlot.insert(_connection, items)
  }

  /**
   * Returns the row id SQLite reports for the insert. For a Session with id 0 this is the newly
   * assigned id, which later calls such as setsForSession, updateSession or deleteSession need.
   */
  public override suspend fun insertSession(s: Session): Long = performSuspending(db, false, true) { _connection ->
    insertAdapterOfSession.insertAndReturnId(_connection, s)
  }

  /**
   * Batch write that keeps the given ids, because its adapter has no nullif. It returns nothing,
   * so it fits rows whose ids are already known.
   */
  public override suspend fun insertSessions(items: List<Session>): Unit = performSuspending(db, false, true) { _connection ->
    insertAdapterOfSession_1.insert(_connection, items)
  }

  /**
   * Batch write of sets. Each set with id 0 gets a new row, and each non-zero id replaces the
   * stored set with that id.
   */
  public override suspend fun insertSets(items: List<SetEntry>): Unit = performSuspending(db, false, true) { _connection ->
    insertAdapterOfSetEntry.insert(_connection, items)
  }

  /**
   * Batch write of day weights. Any day in the list that is already stored has its weight
   * replaced.
   */
  public override suspend fun insertBody(items: List<BodyMetric>): Unit = performSuspending(db, false, true) { _connection ->
    insertAdapterOfBodyMetric.insert(_connection, items)
  }

  /**
   * Carried out as OR REPLACE inserts keyed by event id, all in one transaction, so a repeated id
   * overwrites the stored event.
   */
  public override suspend fun upsertGameEvents(items: List<GameEventRow>): Unit = performSuspending(db, false, true) { _connection ->
    insertAdapterOfGameEventRow.insert(_connection, items)
  }

  /**
   * Appends or replaces ledger rows in one transaction. Reading order is set by seq, not by the
   * order of the list.
   */
  public override suspend fun insertLedger(items: List<LedgerRow>): Unit = performSuspending(db, false, true) { _connection ->
    insertAdapterOfLedgerRow.insert(_connection, items)
  }

  /**
   * Stores or overwrites one key. gameMeta reads it back, and observeGameMeta re-emits after this
   * write because game_meta changed.
   */
  public override suspend fun putGameMeta(m: GameMeta): Unit = performSuspending(db, false, true) { _connection ->
    insertAdapterOfGameMeta.insert(_connection, m)
  }

  /**
   * Writes exercise state rows in one transaction. An exerciseId that is already stored has its
   * JSON and updatedAt replaced.
   */
  public override suspend fun upsertExerciseStates(rows: List<ExerciseStateRow>): Unit = performSuspending(db, false, true) { _connection ->
    insertAdapterOfExerciseStateRow.insert(_connection, rows)
  }

  /**
   * Rewrites the stored session matched by s.id. s must carry the id returned by insertSession,
   * because an id with no matching row changes nothing and raises no error.
   */
  public override suspend fun updateSession(s: Session): Unit = performSuspending(db, false, true) { _connection ->
    updateAdapterOfSession.handle(_connection, s)
  }

  /**
   * Inserts the ladder state, or, if its ladderId is already stored, updates that row in place
   * through the upsert adapter's fallback.
   */
  public override suspend fun upsertState(s: LadderState): Unit = performSuspending(db, false, true) { _connection ->
    upsertAdapterOfLadderState.upsert(_connection, s)
  }

  /**
   * Returns the new row id when the set was inserted and -1 when an existing row was updated
   * instead. A caller passing id 0 gets its new id back, while a caller editing a stored set
   * should keep the id it already has.
   */
  public override suspend fun upsertSet(s: SetEntry): Long = performSuspending(db, false, true) { _connection ->
    upsertAdapterOfSetEntry.upsertAndReturnId(_connection, s)
  }

  /**
   * Sets one day's weight, either inserting the day or updating its weightKg.
   */
  public override suspend fun upsertBody(b: BodyMetric): Unit = performSuspending(db, false, true) { _connection ->
    upsertAdapterOfBodyMetric.upsert(_connection, b)
  }

  /**
   * Writes one day's log in full. Any field left null in the DailyLog clears the stored value for
   * that day.
   */
  public override suspend fun upsertDailyLog(log: DailyLog): Unit = performSuspending(db, false, true) { _connection ->
    upsertAdapterOfDailyLog.upsert(_connection, log)
  }

  /**
   * Records the two flags for one pair of session and exercise, replacing a pair that is already
   * stored.
   */
  public override suspend fun upsertExerciseCheck(c: ExerciseCheck): Unit = performSuspending(db, false, true) { _connection ->
    upsertAdapterOfExerciseCheck.upsert(_connection, c)
  }

  /**
   * Batch form of upsertDailyLog, run in one transaction. A day listed twice ends with the later
   * entry.
   */
  public override suspend fun upsertDailyLogs(logs: List<DailyLog>): Unit = performSuspending(db, false, true) { _connection ->
    upsertAdapterOfDailyLog.upsert(_connection, logs)
  }

  /**
   * Batch form of upsertExerciseCheck, in one transaction. An empty list writes nothing.
   */
  public override suspend fun upsertExerciseChecks(c: List<ExerciseCheck>): Unit = performSuspending(db, false, true) { _connection ->
    upsertAdapterOfExerciseCheck.upsert(_connection, c)
  }

  /**
   * Emits the whole ladder list ordered by sortOrder, and emits again after every write to the
   * ladders table, because createFlow runs the query again when that table is invalidated.
   */
  public override fun laddersFlow(): Flow<List<Ladder>> {
    val _sql: String = "SELECT * FROM ladders ORDER BY sortOrder"
    // The array names the tables whose changes trigger a new emission. A query that started
    // reading another table would also need that table listed here, or the flow would go stale.
    return createFlow(db, false, arrayOf("ladders")) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        // Column positions are looked up by name each time the query runs, so SELECT * still maps
        // correctly if the table's column order differs. A missing column throws instead of
        // silently reading the wrong one.
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfName: Int = getColumnIndexOrThrow(_stmt, "name")
        val _columnIndexOfNeedsConfidence: Int = getColumnIndexOrThrow(_stmt, "needsConfidence")
        val _columnIndexOfBlockWeeks: Int = getColumnIndexOrThrow(_stmt, "blockWeeks")
        val _columnIndexOfSortOrder: Int = getColumnIndexOrThrow(_stmt, "sortOrder")
        // A fresh list is built on every run, so each emission is a new list and never a change to
        // a list emitted earlier.
        val _result: MutableList<Ladder> = mutableListOf()
        // step returns false once the rows are used up. An empty table therefore leaves the loop
        // at once and yields an empty list.
        while (_stmt.step()) {
          val _item: Ladder
          val _tmpId: String
          _tmpId = _stmt.getText(_columnIndexOfId)
          val _tmpName: String
          _tmpName = _stmt.getText(_columnIndexOfName)
          val _tmpNeedsConfidence: Boolean
          val _tmp: Int
          // The stored integer is read as a Long and narrowed. Any non-zero value becomes true.
          _tmp = _stmt.getLong(_columnIndexOfNeedsConfidence).toInt()
          _tmpNeedsConfidence = _tmp != 0
          val _tmpBlockWeeks: Int
          _tmpBlockWeeks = _stmt.getLong(_columnIndexOfBlockWeeks).toInt()
          val _tmpSortOrder: Int
          _tmpSortOrder = _stmt.getLong(_columnIndexOfSortOrder).toInt()
          _item = Ladder(id = _tmpId, name = _tmpName, needsConfidence = _tmpNeedsConfidence,
              blockWeeks = _tmpBlockWeeks, sortOrder = _tmpSortOrder)
          _result.add(_item)
        }
        // The last expression of the try block is the lambda's result, and createFlow emits it.
        _result
      } finally {
        // Closing in finally releases the statement even when mapping a row throws, for example on
        // an unknown enum string.
        _stmt.close()
      }
    }
  }

  /**
   * A one-time read of the same query as laddersFlow, run read-only and outside a transaction. It
   * returns an empty list when no ladders are stored.
   */
  public override suspend fun ladders(): List<Ladder> {
    val _sql: String = "SELECT * FROM ladders ORDER BY sortOrder"
    // The true, false pair means read-only with no transaction, so the read does not hold a write
    // lock.
    return performSuspending(db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfName: Int = getColumnIndexOrThrow(_stmt, "name")
        val _columnIndexOfNeedsConfidence: Int = getColumnIndexOrThrow(_stmt, "needsConfidence")
        val _columnIndexOfBlockWeeks: Int = getColumnIndexOrThrow(_stmt, "blockWeeks")
        val _columnIndexOfSortOrder: Int = getColumnIndexOrThrow(_stmt, "sortOrder")
        val _result: MutableList<Ladder> = mutableListOf()
        while (_stmt.step()) {
          val _item: Ladder
          val _tmpId: String
          _tmpId = _stmt.getText(_columnIndexOfId)
          val _tmpName: String
          _tmpName = _stmt.getText(_columnIndexOfName)
          val _tmpNeedsConfidence: Boolean
          val _tmp: Int
          _tmp = _stmt.getLong(_columnIndexOfNeedsConfidence).toInt()
          _tmpNeedsConfidence = _tmp != 0
          val _tmpBlockWeeks: Int
          _tmpBlockWeeks = _stmt.getLong(_columnIndexOfBlockWeeks).toInt()
          val _tmpSortOrder: Int
          _tmpSortOrder = _stmt.getLong(_columnIndexOfSortOrder).toInt()
          _item = Ladder(id = _tmpId, name = _tmpName, needsConfidence = _tmpNeedsConfidence,
              blockWeeks = _tmpBlockWeeks, sortOrder = _tmpSortOrder)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Ordered by ladderId and then rung, so exercises of one ladder arrive together in rung order.
   * For example, ladder a's rungs 1, 2 and 3 come before ladder b's rung 1. The list is emitted
   * again after every change to exercises.
   */
  public override fun exercisesFlow(): Flow<List<Exercise>> {
    val _sql: String = "SELECT * FROM exercises ORDER BY ladderId, rung"
    return createFlow(db, false, arrayOf("exercises")) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfLadderId: Int = getColumnIndexOrThrow(_stmt, "ladderId")
        val _columnIndexOfRung: Int = getColumnIndexOrThrow(_stmt, "rung")
        val _columnIndexOfName: Int = getColumnIndexOrThrow(_stmt, "name")
        val _columnIndexOfTracking: Int = getColumnIndexOrThrow(_stmt, "tracking")
        val _columnIndexOfCues: Int = getColumnIndexOrThrow(_stmt, "cues")
        val _result: MutableList<Exercise> = mutableListOf()
        while (_stmt.step()) {
          val _item: Exercise
          val _tmpId: String
          _tmpId = _stmt.getText(_columnIndexOfId)
          val _tmpLadderId: String
          _tmpLadderId = _stmt.getText(_columnIndexOfLadderId)
          val _tmpRung: Int
          // rung is narrowed from Long to Int, and a stored value outside the Int range would
          // wrap.
          _tmpRung = _stmt.getLong(_columnIndexOfRung).toInt()
          val _tmpName: String
          _tmpName = _stmt.getText(_columnIndexOfName)
          val _tmpTracking: Tracking
          // An unknown tracking string makes __Tracking_stringToEnum throw, which fails the whole
          // query run rather than skipping that row.
          _tmpTracking = __Tracking_stringToEnum(_stmt.getText(_columnIndexOfTracking))
          val _tmpCues: String
          _tmpCues = _stmt.getText(_columnIndexOfCues)
          _item = Exercise(id = _tmpId, ladderId = _tmpLadderId, rung = _tmpRung, name = _tmpName,
              tracking = _tmpTracking, cues = _tmpCues)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Snapshot read with the same ordering and the same enum conversion as exercisesFlow.
   */
  public override suspend fun exercises(): List<Exercise> {
    val _sql: String = "SELECT * FROM exercises ORDER BY ladderId, rung"
    // The query runs read-only without a transaction, so it sees whatever is committed when it
    // starts.
    return performSuspending(db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfLadderId: Int = getColumnIndexOrThrow(_stmt, "ladderId")
        val _columnIndexOfRung: Int = getColumnIndexOrThrow(_stmt, "rung")
        val _columnIndexOfName: Int = getColumnIndexOrThrow(_stmt, "name")
        val _columnIndexOfTracking: Int = getColumnIndexOrThrow(_stmt, "tracking")
        val _columnIndexOfCues: Int = getColumnIndexOrThrow(_stmt, "cues")
        val _result: MutableList<Exercise> = mutableListOf()
        while (_stmt.step()) {
          val _item: Exercise
          val _tmpId: String
          _tmpId = _stmt.getText(_columnIndexOfId)
          val _tmpLadderId: String
          _tmpLadderId = _stmt.getText(_columnIndexOfLadderId)
          val _tmpRung: Int
          _tmpRung = _stmt.getLong(_columnIndexOfRung).toInt()
          val _tmpName: String
          _tmpName = _stmt.getText(_columnIndexOfName)
          val _tmpTracking: Tracking
          _tmpTracking = __Tracking_stringToEnum(_stmt.getText(_columnIndexOfTracking))
          val _tmpCues: String
          _tmpCues = _stmt.getText(_columnIndexOfCues)
          _item = Exercise(id = _tmpId, ladderId = _tmpLadderId, rung = _tmpRung, name = _tmpName,
              tracking = _tmpTracking, cues = _tmpCues)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * There is no ORDER BY, so the order of the list is whatever SQLite returns. Callers needing a
   * stable order must sort it themselves. The flow emits again on every ladder_state write,
   * including clearStates.
   */
  public override fun statesFlow(): Flow<List<LadderState>> {
    val _sql: String = "SELECT * FROM ladder_state"
    // Only ladder_state is watched, so ladder or exercise changes do not trigger a new emission
    // here.
    return createFlow(db, false, arrayOf("ladder_state")) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        val _columnIndexOfLadderId: Int = getColumnIndexOrThrow(_stmt, "ladderId")
        val _columnIndexOfRung: Int = getColumnIndexOrThrow(_stmt, "rung")
        val _columnIndexOfBlockStartDay: Int = getColumnIndexOrThrow(_stmt, "blockStartDay")
        val _columnIndexOfBaseline: Int = getColumnIndexOrThrow(_stmt, "baseline")
        val _columnIndexOfGoal: Int = getColumnIndexOrThrow(_stmt, "goal")
        val _result: MutableList<LadderState> = mutableListOf()
        while (_stmt.step()) {
          val _item: LadderState
          val _tmpLadderId: String
          _tmpLadderId = _stmt.getText(_columnIndexOfLadderId)
          val _tmpRung: Int
          _tmpRung = _stmt.getLong(_columnIndexOfRung).toInt()
          // isNull is checked before reading because SQLite reads NULL as 0 through getLong, and
          // that would hide an unset blockStartDay.
          val _tmpBlockStartDay: Long?
          if (_stmt.isNull(_columnIndexOfBlockStartDay)) {
            _tmpBlockStartDay = null
          } else {
            _tmpBlockStartDay = _stmt.getLong(_columnIndexOfBlockStartDay)
          }
          val _tmpBaseline: Double?
          if (_stmt.isNull(_columnIndexOfBaseline)) {
            _tmpBaseline = null
          } else {
            _tmpBaseline = _stmt.getDouble(_columnIndexOfBaseline)
          }
          val _tmpGoal: Double?
          if (_stmt.isNull(_columnIndexOfGoal)) {
            _tmpGoal = null
          } else {
            _tmpGoal = _stmt.getDouble(_columnIndexOfGoal)
          }
          // Constructed with named arguments, so the order in which columns were read does not
          // matter. Only the names have to match LadderState.
          _item = LadderState(ladderId = _tmpLadderId, rung = _tmpRung, blockStartDay =
              _tmpBlockStartDay, baseline = _tmpBaseline, goal = _tmpGoal)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Snapshot form of statesFlow, with no order guarantee.
   */
  public override suspend fun states(): List<LadderState> {
    val _sql: String = "SELECT * FROM ladder_state"
    return performSuspending(db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        val _columnIndexOfLadderId: Int = getColumnIndexOrThrow(_stmt, "ladderId")
        val _columnIndexOfRung: Int = getColumnIndexOrThrow(_stmt, "rung")
        val _columnIndexOfBlockStartDay: Int = getColumnIndexOrThrow(_stmt, "blockStartDay")
        val _columnIndexOfBaseline: Int = getColumnIndexOrThrow(_stmt, "baseline")
        val _columnIndexOfGoal: Int = getColumnIndexOrThrow(_stmt, "goal")
        val _result: MutableList<LadderState> = mutableListOf()
        while (_stmt.step()) {
          val _item: LadderState
          val _tmpLadderId: String
          _tmpLadderId = _stmt.getText(_columnIndexOfLadderId)
          val _tmpRung: Int
          _tmpRung = _stmt.getLong(_columnIndexOfRung).toInt()
          val _tmpBlockStartDay: Long?
          if (_stmt.isNull(_columnIndexOfBlockStartDay)) {
            _tmpBlockStartDay = null
          } else {
            _tmpBlockStartDay = _stmt.getLong(_columnIndexOfBlockStartDay)
          }
          val _tmpBaseline: Double?
          if (_stmt.isNull(_columnIndexOfBaseline)) {
            _tmpBaseline = null
          } else {
            _tmpBaseline = _stmt.getDouble(_columnIndexOfBaseline)
          }
          val _tmpGoal: Double?
          if (_stmt.isNull(_columnIndexOfGoal)) {
            _tmpGoal = null
          } else {
            _tmpGoal = _stmt.getDouble(_columnIndexOfGoal)
          }
          _item = LadderState(ladderId = _tmpLadderId, rung = _tmpRung, blockStartDay =
              _tmpBlockStartDay, baseline = _tmpBaseline, goal = _tmpGoal)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Looks up one ladder's state by id and returns null when no row matches. Only the first row is
   * read, so at most one state comes back.
   */
  public override suspend fun state(id: String): LadderState? {
    val _sql: String = "SELECT * FROM ladder_state WHERE ladderId = ?"
    return performSuspending(db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        // The single placeholder takes the id as text, because ladderId is a text key.
        var _argIndex: Int = 1
        _stmt.bindText(_argIndex, id)
        val _columnIndexOfLadderId: Int = getColumnIndexOrThrow(_stmt, "ladderId")
        val _columnIndexOfRung: Int = getColumnIndexOrThrow(_stmt, "rung")
        val _columnIndexOfBlockStartDay: Int = getColumnIndexOrThrow(_stmt, "blockStartDay")
        val _columnIndexOfBaseline: Int = getColumnIndexOrThrow(_stmt, "baseline")
        val _columnIndexOfGoal: Int = getColumnIndexOrThrow(_stmt, "goal")
        // The result is either one mapped row or null, depending on whether step found a row.
        val _result: LadderState?
        if (_stmt.step()) {
          val _tmpLadderId: String
          _tmpLadderId = _stmt.getText(_columnIndexOfLadderId)
          val _tmpRung: Int
          _tmpRung = _stmt.getLong(_columnIndexOfRung).toInt()
          val _tmpBlockStartDay: Long?
          if (_stmt.isNull(_columnIndexOfBlockStartDay)) {
            _tmpBlockStartDay = null
          } else {
            _tmpBlockStartDay = _stmt.getLong(_columnIndexOfBlockStartDay)
          }
          val _tmpBaseline: Double?
          if (_stmt.isNull(_columnIndexOfBaseline)) {
            _tmpBaseline = null
          } else {
            _tmpBaseline = _stmt.getDouble(_columnIndexOfBaseline)
          }
          val _tmpGoal: Double?
          if (_stmt.isNull(_columnIndexOfGoal)) {
            _tmpGoal = null
          } else {
            _tmpGoal = _stmt.getDouble(_columnIndexOfGoal)
          }
          _result = LadderState(ladderId = _tmpLadderId, rung = _tmpRung, blockStartDay =
              _tmpBlockStartDay, baseline = _tmpBaseline, goal = _tmpGoal)
        } else {
          // Null means no ladder_state row exists for the id, for example before
          // insertStatesIfMissing has added it.
          _result = null
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Ordered by dayOfWeek and then slot, for example day 1 slot 0, day 1 slot 1, then day 2 slot 0.
   * The flow emits again on every routine_slots change, including insertSlots and clearRoutine.
   */
  public override fun routineFlow(): Flow<List<RoutineSlot>> {
    val _sql: String = "SELECT * FROM routine_slots ORDER BY dayOfWeek, slot"
    return createFlow(db, false, arrayOf("routine_slots")) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        val _columnIndexOfDayOfWeek: Int = getColumnIndexOrThrow(_stmt, "dayOfWeek")
        val _columnIndexOfSlot: Int = getColumnIndexOrThrow(_stmt, "slot")
        val _columnIndexOfFocus: Int = getColumnIndexOrThrow(_stmt, "focus")
        val _columnIndexOfLadderId: Int = getColumnIndexOrThrow(_stmt, "ladderId")
        val _columnIndexOfAltLadderId: Int = getColumnIndexOrThrow(_stmt, "altLadderId")
        val _columnIndexOfNote: Int = getColumnIndexOrThrow(_stmt, "note")
        val _columnIndexOfSets: Int = getColumnIndexOrThrow(_stmt, "sets")
        val _columnIndexOfRepLow: Int = getColumnIndexOrThrow(_stmt, "repLow")
        val _columnIndexOfRepHigh: Int = getColumnIndexOrThrow(_stmt, "repHigh")
        val _columnIndexOfRir: Int = getColumnIndexOrThrow(_stmt, "rir")
        val _columnIndexOfRestSec: Int = getColumnIndexOrThrow(_stmt, "restSec")
        val _columnIndexOfScheme: Int = getColumnIndexOrThrow(_stmt, "scheme")
        val _result: MutableList<RoutineSlot> = mutableListOf()
        while (_stmt.step()) {
          val _item: RoutineSlot
          val _tmpDayOfWeek: Int
          // dayOfWeek and slot are narrowed from Long. They are the ordering keys of this query.
          _tmpDayOfWeek = _stmt.getLong(_columnIndexOfDayOfWeek).toInt()
          val _tmpSlot: Int
          _tmpSlot = _stmt.getLong(_columnIndexOfSlot).toInt()
          val _tmpFocus: String
          _tmpFocus = _stmt.getText(_columnIndexOfFocus)
          val _tmpLadderId: String
          _tmpLadderId = _stmt.getText(_columnIndexOfLadderId)
          // altLadderId is the only optional column in a slot. A NULL becomes null here, and every
          // other text column is read as required.
          val _tmpAltLadderId: String?
          if (_stmt.isNull(_columnIndexOfAltLadderId)) {
            _tmpAltLadderId = null
          } else {
            _tmpAltLadderId = _stmt.getText(_columnIndexOfAltLadderId)
          }
          val _tmpNote: String
          _tmpNote = _stmt.getText(_columnIndexOfNote)
          val _tmpSets: Int
          _tmpSets = _stmt.getLong(_columnIndexOfSets).toInt()
          val _tmpRepLow: Int
          _tmpRepLow = _stmt.getLong(_columnIndexOfRepLow).toInt()
          val _tmpRepHigh: Int
          _tmpRepHigh = _stmt.getLong(_columnIndexOfRepHigh).toInt()
          val _tmpRir: Int
          _tmpRir = _stmt.getLong(_columnIndexOfRir).toInt()
          val _tmpRestSec: Int
          _tmpRestSec = _stmt.getLong(_columnIndexOfRestSec).toInt()
          val _tmpScheme: String
          _tmpScheme = _stmt.getText(_columnIndexOfScheme)
          _item = RoutineSlot(dayOfWeek = _tmpDayOfWeek, slot = _tmpSlot, focus = _tmpFocus,
              ladderId = _tmpLadderId, altLadderId = _tmpAltLadderId, note = _tmpNote, sets =
              _tmpSets, repLow = _tmpRepLow, repHigh = _tmpRepHigh, rir = _tmpRir, restSec =
              _tmpRestSec, scheme = _tmpScheme)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Snapshot form of routineFlow with the same ordering.
   */
  public override suspend fun routine(): List<RoutineSlot> {
    val _sql: String = "SELECT * FROM routine_slots ORDER BY dayOfWeek, slot"
    return performSuspending(db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        val _columnIndexOfDayOfWeek: Int = getColumnIndexOrThrow(_stmt, "dayOfWeek")
        val _columnIndexOfSlot: Int = getColumnIndexOrThrow(_stmt, "slot")
        val _columnIndexOfFocus: Int = getColumnIndexOrThrow(_stmt, "focus")
        val _columnIndexOfLadderId: Int = getColumnIndexOrThrow(_stmt, "ladderId")
        val _columnIndexOfAltLadderId: Int = getColumnIndexOrThrow(_stmt, "altLadderId")
        val _columnIndexOfNote: Int = getColumnIndexOrThrow(_stmt, "note")
        val _columnIndexOfSets: Int = getColumnIndexOrThrow(_stmt, "sets")
        val _columnIndexOfRepLow: Int = getColumnIndexOrThrow(_stmt, "repLow")
        val _columnIndexOfRepHigh: Int = getColumnIndexOrThrow(_stmt, "repHigh")
        val _columnIndexOfRir: Int = getColumnIndexOrThrow(_stmt, "rir")
        val _columnIndexOfRestSec: Int = getColumnIndexOrThrow(_stmt, "restSec")
        val _columnIndexOfScheme: Int = getColumnIndexOrThrow(_stmt, "scheme")
        val _result: MutableList<RoutineSlot> = mutableListOf()
        while (_stmt.step()) {
          val _item: RoutineSlot
          val _tmpDayOfWeek: Int
          _tmpDayOfWeek = _stmt.getLong(_columnIndexOfDayOfWeek).toInt()
          val _tmpSlot: Int
          _tmpSlot = _stmt.getLong(_columnIndexOfSlot).toInt()
          val _tmpFocus: String
          _tmpFocus = _stmt.getText(_columnIndexOfFocus)
          val _tmpLadderId: String
          _tmpLadderId = _stmt.getText(_columnIndexOfLadderId)
          val _tmpAltLadderId: String?
          if (_stmt.isNull(_columnIndexOfAltLadderId)) {
            _tmpAltLadderId = null
          } else {
            _tmpAltLadderId = _stmt.getText(_columnIndexOfAltLadderId)
          }
          val _tmpNote: String
          _tmpNote = _stmt.getText(_columnIndexOfNote)
          val _tmpSets: Int
          _tmpSets = _stmt.getLong(_columnIndexOfSets).toInt()
          val _tmpRepLow: Int
          _tmpRepLow = _stmt.getLong(_columnIndexOfRepLow).toInt()
          val _tmpRepHigh: Int
          _tmpRepHigh = _stmt.getLong(_columnIndexOfRepHigh).toInt()
          val _tmpRir: Int
          _tmpRir = _stmt.getLong(_columnIndexOfRir).toInt()
          val _tmpRestSec: Int
          _tmpRestSec = _stmt.getLong(_columnIndexOfRestSec).toInt()
          val _tmpScheme: String
          _tmpScheme = _stmt.getText(_columnIndexOfScheme)
          _item = RoutineSlot(dayOfWeek = _tmpDayOfWeek, slot = _tmpSlot, focus = _tmpFocus,
              ladderId = _tmpLadderId, altLadderId = _tmpAltLadderId, note = _tmpNote, sets =
              _tmpSets, repLow = _tmpRepLow, repHigh = _tmpRepHigh, rir = _tmpRir, restSec =
              _tmpRestSec, scheme = _tmpScheme)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Newest first. Sessions on a later epochDay come first, and two sessions on the same day are
   * ordered by the later startedAt first. The flow emits again on every change to sessions.
   */
  public override fun sessionsFlow(): Flow<List<Session>> {
    val _sql: String = "SELECT * FROM sessions ORDER BY epochDay DESC, startedAt DESC"
    // Only sessions is watched, so adding or deleting sets does not refresh this list, even though
    // startedAt may later change through fixStartTimes, which does write sessions.
    return createFlow(db, false, arrayOf("sessions")) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfEpochDay: Int = getColumnIndexOrThrow(_stmt, "epochDay")
        val _columnIndexOfDayOfWeek: Int = getColumnIndexOrThrow(_stmt, "dayOfWeek")
        val _columnIndexOfStartedAt: Int = getColumnIndexOrThrow(_stmt, "startedAt")
        val _columnIndexOfFinishedAt: Int = getColumnIndexOrThrow(_stmt, "finishedAt")
        val _columnIndexOfManual: Int = getColumnIndexOrThrow(_stmt, "manual")
        val _columnIndexOfSleep: Int = getColumnIndexOrThrow(_stmt, "sleep")
        val _columnIndexOfSoreness: Int = getColumnIndexOrThrow(_stmt, "soreness")
        val _columnIndexOfEnergy: Int = getColumnIndexOrThrow(_stmt, "energy")
        val _columnIndexOfNote: Int = getColumnIndexOrThrow(_stmt, "note")
        val _columnIndexOfOpenedAt: Int = getColumnIndexOrThrow(_stmt, "openedAt")
        val _columnIndexOfRating: Int = getColumnIndexOrThrow(_stmt, "rating")
        val _columnIndexOfPainAnswer: Int = getColumnIndexOrThrow(_stmt, "painAnswer")
        val _columnIndexOfPrescription: Int = getColumnIndexOrThrow(_stmt, "prescription")
        val _columnIndexOfCalibration: Int = getColumnIndexOrThrow(_stmt, "calibration")
        val _result: MutableList<Session> = mutableListOf()
        while (_stmt.step()) {
          val _item: Session
          val _tmpId: Long
          // id is read as a Long, which is the same value insertSession returned and updateSession
          // matches on.
          _tmpId = _stmt.getLong(_columnIndexOfId)
          val _tmpEpochDay: Long
          _tmpEpochDay = _stmt.getLong(_columnIndexOfEpochDay)
          val _tmpDayOfWeek: Int
          _tmpDayOfWeek = _stmt.getLong(_columnIndexOfDayOfWeek).toInt()
          val _tmpStartedAt: Long
          _tmpStartedAt = _stmt.getLong(_columnIndexOfStartedAt)
          val _tmpFinishedAt: Long?
          if (_stmt.isNull(_columnIndexOfFinishedAt)) {
            _tmpFinishedAt = null
          } else {
            _tmpFinishedAt = _stmt.getLong(_columnIndexOfFinishedAt)
          }
          // manual uses the 1 or 0 encoding. Any non-zero value counts as a manual session.
          val _tmpManual: Boolean
          val _tmp: Int
          _tmp = _stmt.getLong(_columnIndexOfManual).toInt()
          _tmpManual = _tmp != 0
          val _tmpSleep: Int?
          if (_stmt.isNull(_columnIndexOfSleep)) {
            _tmpSleep = null
          } else {
            _tmpSleep = _stmt.getLong(_columnIndexOfSleep).toInt()
          }
          val _tmpSoreness: Int?
          if (_stmt.isNull(_columnIndexOfSoreness)) {
            _tmpSoreness = null
          } else {
            _tmpSoreness = _stmt.getLong(_columnIndexOfSoreness).toInt()
          }
          val _tmpEnergy: Int?
          if (_stmt.isNull(_columnIndexOfEnergy)) {
            _tmpEnergy = null
          } else {
            _tmpEnergy = _stmt.getLong(_columnIndexOfEnergy).toInt()
          }
          val _tmpNote: String
          _tmpNote = _stmt.getText(_columnIndexOfNote)
          val _tmpOpenedAt: Long?
          if (_stmt.isNull(_columnIndexOfOpenedAt)) {
            _tmpOpenedAt = null
          } else {
            _tmpOpenedAt = _stmt.getLong(_columnIndexOfOpenedAt)
          }
          // rating, like sleep, soreness and energy, stays null when stored as NULL, so an absent
          // rating is not read back as 0.
          val _tmpRating: Int?
          if (_stmt.isNull(_columnIndexOfRating)) {
            _tmpRating = null
          } else {
            _tmpRating = _stmt.getLong(_columnIndexOfRating).toInt()
          }
          val _tmpPainAnswer: String?
          if (_stmt.isNull(_columnIndexOfPainAnswer)) {
            _tmpPainAnswer = null
          } else {
            _tmpPainAnswer = _stmt.getText(_columnIndexOfPainAnswer)
          }
          val _tmpPrescription: String?
          if (_stmt.isNull(_columnIndexOfPrescription)) {
            _tmpPrescription = null
          } else {
            _tmpPrescription = _stmt.getText(_columnIndexOfPrescription)
          }
          // calibration is decoded the same way as manual, as non-zero for true.
          val _tmpCalibration: Boolean
          val _tmp_1: Int
          _tmp_1 = _stmt.getLong(_columnIndexOfCalibration).toInt()
          _tmpCalibration = _tmp_1 != 0
          _item = Session(id = _tmpId, epochDay = _tmpEpochDay, dayOfWeek = _tmpDayOfWeek,
              startedAt = _tmpStartedAt, finishedAt = _tmpFinishedAt, manual = _tmpManual, sleep =
              _tmpSleep, soreness = _tmpSoreness, energy = _tmpEnergy, note = _tmpNote, openedAt =
              _tmpOpenedAt, rating = _tmpRating, painAnswer = _tmpPainAnswer, prescription =
              _tmpPrescription, calibration = _tmpCalibration)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Snapshot form of sessionsFlow, newest first.
   */
  public override suspend fun sessions(): List<Session> {
    val _sql: String = "SELECT * FROM sessions ORDER BY epochDay DESC, startedAt DESC"
    return performSuspending(db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfEpochDay: Int = getColumnIndexOrThrow(_stmt, "epochDay")
        val _columnIndexOfDayOfWeek: Int = getColumnIndexOrThrow(_stmt, "dayOfWeek")
        val _columnIndexOfStartedAt: Int = getColumnIndexOrThrow(_stmt, "startedAt")
        val _columnIndexOfFinishedAt: Int = getColumnIndexOrThrow(_stmt, "finishedAt")
        val _columnIndexOfManual: Int = getColumnIndexOrThrow(_stmt, "manual")
        val _columnIndexOfSleep: Int = getColumnIndexOrThrow(_stmt, "sleep")
        val _columnIndexOfSoreness: Int = getColumnIndexOrThrow(_stmt, "soreness")
        val _columnIndexOfEnergy: Int = getColumnIndexOrThrow(_stmt, "energy")
        val _columnIndexOfNote: Int = getColumnIndexOrThrow(_stmt, "note")
        val _columnIndexOfOpenedAt: Int = getColumnIndexOrThrow(_stmt, "openedAt")
        val _columnIndexOfRating: Int = getColumnIndexOrThrow(_stmt, "rating")
        val _columnIndexOfPainAnswer: Int = getColumnIndexOrThrow(_stmt, "painAnswer")
        val _columnIndexOfPrescription: Int = getColumnIndexOrThrow(_stmt, "prescription")
        val _columnIndexOfCalibration: Int = getColumnIndexOrThrow(_stmt, "calibration")
        val _result: MutableList<Session> = mutableListOf()
        while (_stmt.step()) {
          val _item: Session
          val _tmpId: Long
          _tmpId = _stmt.getLong(_columnIndexOfId)
          val _tmpEpochDay: Long
          _tmpEpochDay = _stmt.getLong(_columnIndexOfEpochDay)
          val _tmpDayOfWeek: Int
          _tmpDayOfWeek = _stmt.getLong(_columnIndexOfDayOfWeek).toInt()
          val _tmpStartedAt: Long
          _tmpStartedAt = _stmt.getLong(_columnIndexOfStartedAt)
          val _tmpFinishedAt: Long?
          if (_stmt.isNull(_columnIndexOfFinishedAt)) {
            _tmpFinishedAt = null
          } else {
            _tmpFinishedAt = _stmt.getLong(_columnIndexOfFinishedAt)
          }
          val _tmpManual: Boolean
          val _tmp: Int
          _tmp = _stmt.getLong(_columnIndexOfManual).toInt()
          _tmpManual = _tmp != 0
          val _tmpSleep: Int?
          if (_stmt.isNull(_columnIndexOfSleep)) {
            _tmpSleep = null
          } else {
            _tmpSleep = _stmt.getLong(_columnIndexOfSleep).toInt()
          }
          val _tmpSoreness: Int?
          if (_stmt.isNull(_columnIndexOfSoreness)) {
            _tmpSoreness = null
          } else {
            _tmpSoreness = _stmt.getLong(_columnIndexOfSoreness).toInt()
          }
          val _tmpEnergy: Int?
          if (_stmt.isNull(_columnIndexOfEnergy)) {
            _tmpEnergy = null
          } else {
            _tmpEnergy = _stmt.getLong(_columnIndexOfEnergy).toInt()
          }
          val _tmpNote: String
          _tmpNote = _stmt.getText(_columnIndexOfNote)
          val _tmpOpenedAt: Long?
          if (_stmt.isNull(_columnIndexOfOpenedAt)) {
            _tmpOpenedAt = null
          } else {
            _tmpOpenedAt = _stmt.getLong(_columnIndexOfOpenedAt)
          }
          val _tmpRating: Int?
          if (_stmt.isNull(_columnIndexOfRating)) {
            _tmpRating = null
          } else {
            _tmpRating = _stmt.getLong(_columnIndexOfRating).toInt()
          }
          val _tmpPainAnswer: String?
          if (_stmt.isNull(_columnIndexOfPainAnswer)) {
            _tmpPainAnswer = null
          } else {
            _tmpPainAnswer = _stmt.getText(_columnIndexOfPainAnswer)
          }
          val _tmpPrescription: String?
          if (_stmt.isNull(_columnIndexOfPrescription)) {
            _tmpPrescription = null
          } else {
            _tmpPrescription = _stmt.getText(_columnIndexOfPrescription)
          }
          val _tmpCalibration: Boolean
          val _tmp_1: Int
          _tmp_1 = _stmt.getLong(_columnIndexOfCalibration).toInt()
          _tmpCalibration = _tmp_1 != 0
          _item = Session(id = _tmpId, epochDay = _tmpEpochDay, dayOfWeek = _tmpDayOfWeek,
              startedAt = _tmpStartedAt, finishedAt = _tmpFinishedAt, manual = _tmpManual, sleep =
              _tmpSleep, soreness = _tmpSoreness, energy = _tmpEnergy, note = _tmpNote, openedAt =
              _tmpOpenedAt, rating = _tmpRating, painAnswer = _tmpPainAnswer, prescription =
              _tmpPrescription, calibration = _tmpCalibration)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Watches one session by id. The query runs again on any change to the sessions table, not only
   * on changes to this row, and emits null once the row is gone, for example after deleteSession
   * or clearSessions.
   */
  public override fun sessionFlow(id: Long): Flow<Session?> {
    val _sql: String = "SELECT * FROM sessions WHERE id = ?"
    return createFlow(db, false, arrayOf("sessions")) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        // The id is bound once per run, and createFlow binds it again each time the query runs.
        _stmt.bindLong(_argIndex, id)
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfEpochDay: Int = getColumnIndexOrThrow(_stmt, "epochDay")
        val _columnIndexOfDayOfWeek: Int = getColumnIndexOrThrow(_stmt, "dayOfWeek")
        val _columnIndexOfStartedAt: Int = getColumnIndexOrThrow(_stmt, "startedAt")
        val _columnIndexOfFinishedAt: Int = getColumnIndexOrThrow(_stmt, "finishedAt")
        val _columnIndexOfManual: Int = getColumnIndexOrThrow(_stmt, "manual")
        val _columnIndexOfSleep: Int = getColumnIndexOrThrow(_stmt, "sleep")
        val _columnIndexOfSoreness: Int = getColumnIndexOrThrow(_stmt, "soreness")
        val _columnIndexOfEnergy: Int = getColumnIndexOrThrow(_stmt, "energy")
        val _columnIndexOfNote: Int = getColumnIndexOrThrow(_stmt, "note")
        val _columnIndexOfOpenedAt: Int = getColumnIndexOrThrow(_stmt, "openedAt")
        val _columnIndexOfRating: Int = getColumnIndexOrThrow(_stmt, "rating")
        val _columnIndexOfPainAnswer: Int = getColumnIndexOrThrow(_stmt, "painAnswer")
        val _columnIndexOfPrescription: Int = getColumnIndexOrThrow(_stmt, "prescription")
        val _columnIndexOfCalibration: Int = getColumnIndexOrThrow(_stmt, "calibration")
        val _result: Session?
        if (_stmt.step()) {
          val _tmpId: Long
          _tmpId = _stmt.getLong(_columnIndexOfId)
          val _tmpEpochDay: Long
          _tmpEpochDay = _stmt.getLong(_columnIndexOfEpochDay)
          val _tmpDayOfWeek: Int
          _tmpDayOfWeek = _stmt.getLong(_columnIndexOfDayOfWeek).toInt()
          val _tmpStartedAt: Long
          _tmpStartedAt = _stmt.getLong(_columnIndexOfStartedAt)
          val _tmpFinishedAt: Long?
          if (_stmt.isNull(_columnIndexOfFinishedAt)) {
            _tmpFinishedAt = null
          } else {
            _tmpFinishedAt = _stmt.getLong(_columnIndexOfFinishedAt)
          }
          val _tmpManual: Boolean
          val _tmp: Int
          _tmp = _stmt.getLong(_columnIndexOfManual).toInt()
          _tmpManual = _tmp != 0
          val _tmpSleep: Int?
          if (_stmt.isNull(_columnIndexOfSleep)) {
            _tmpSleep = null
          } else {
            _tmpSleep = _stmt.getLong(_columnIndexOfSleep).toInt()
          }
          val _tmpSoreness: Int?
          if (_stmt.isNull(_columnIndexOfSoreness)) {
            _tmpSoreness = null
          } else {
            _tmpSoreness = _stmt.getLong(_columnIndexOfSoreness).toInt()
          }
          val _tmpEnergy: Int?
          if (_stmt.isNull(_columnIndexOfEnergy)) {
            _tmpEnergy = null
          } else {
            _tmpEnergy = _stmt.getLong(_columnIndexOfEnergy).toInt()
          }
          val _tmpNote: String
          _tmpNote = _stmt.getText(_columnIndexOfNote)
          val _tmpOpenedAt: Long?
          if (_stmt.isNull(_columnIndexOfOpenedAt)) {
            _tmpOpenedAt = null
          } else {
            _tmpOpenedAt = _stmt.getLong(_columnIndexOfOpenedAt)
          }
          val _tmpRating: Int?
          if (_stmt.isNull(_columnIndexOfRating)) {
            _tmpRating = null
          } else {
            _tmpRating = _stmt.getLong(_columnIndexOfRating).toInt()
          }
          val _tmpPainAnswer: String?
          if (_stmt.isNull(_columnIndexOfPainAnswer)) {
            _tmpPainAnswer = null
          } else {
            _tmpPainAnswer = _stmt.getText(_columnIndexOfPainAnswer)
          }
          val _tmpPrescription: String?
          if (_stmt.isNull(_columnIndexOfPrescription)) {
            _tmpPrescription = null
          } else {
            _tmpPrescription = _stmt.getText(_columnIndexOfPrescription)
          }
          val _tmpCalibration: Boolean
          val _tmp_1: Int
          _tmp_1 = _stmt.getLong(_columnIndexOfCalibration).toInt()
          _tmpCalibration = _tmp_1 != 0
          _result = Session(id = _tmpId, epochDay = _tmpEpochDay, dayOfWeek = _tmpDayOfWeek,
              startedAt = _tmpStartedAt, finishedAt = _tmpFinishedAt, manual = _tmpManual, sleep =
              _tmpSleep, soreness = _tmpSoreness, energy = _tmpEnergy, note = _tmpNote, openedAt =
              _tmpOpenedAt, rating = _tmpRating, painAnswer = _tmpPainAnswer, prescription =
              _tmpPrescription, calibration = _tmpCalibration)
        } else {
          // Null is emitted when no session has the id.
          _result = null
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * A one-time lookup by id that returns null when the session is not stored.
   */
  public override suspend fun session(id: Long): Session? {
    val _sql: String = "SELECT * FROM sessions WHERE id = ?"
    return performSuspending(db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindLong(_argIndex, id)
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfEpochDay: Int = getColumnIndexOrThrow(_stmt, "epochDay")
        val _columnIndexOfDayOfWeek: Int = getColumnIndexOrThrow(_stmt, "dayOfWeek")
        val _columnIndexOfStartedAt: Int = getColumnIndexOrThrow(_stmt, "startedAt")
        val _columnIndexOfFinishedAt: Int = getColumnIndexOrThrow(_stmt, "finishedAt")
        val _columnIndexOfManual: Int = getColumnIndexOrThrow(_stmt, "manual")
        val _columnIndexOfSleep: Int = getColumnIndexOrThrow(_stmt, "sleep")
        val _columnIndexOfSoreness: Int = getColumnIndexOrThrow(_stmt, "soreness")
        val _columnIndexOfEnergy: Int = getColumnIndexOrThrow(_stmt, "energy")
        val _columnIndexOfNote: Int = getColumnIndexOrThrow(_stmt, "note")
        val _columnIndexOfOpenedAt: Int = getColumnIndexOrThrow(_stmt, "openedAt")
        val _columnIndexOfRating: Int = getColumnIndexOrThrow(_stmt, "rating")
        val _columnIndexOfPainAnswer: Int = getColumnIndexOrThrow(_stmt, "painAnswer")
        val _columnIndexOfPrescription: Int = getColumnIndexOrThrow(_stmt, "prescription")
        val _columnIndexOfCalibration: Int = getColumnIndexOrThrow(_stmt, "calibration")
        val _result: Session?
        if (_stmt.step()) {
          val _tmpId: Long
          _tmpId = _stmt.getLong(_columnIndexOfId)
          val _tmpEpochDay: Long
          _tmpEpochDay = _stmt.getLong(_columnIndexOfEpochDay)
          val _tmpDayOfWeek: Int
          _tmpDayOfWeek = _stmt.getLong(_columnIndexOfDayOfWeek).toInt()
          val _tmpStartedAt: Long
          _tmpStartedAt = _stmt.getLong(_columnIndexOfStartedAt)
          val _tmpFinishedAt: Long?
          if (_stmt.isNull(_columnIndexOfFinishedAt)) {
            _tmpFinishedAt = null
          } else {
            _tmpFinishedAt = _stmt.getLong(_columnIndexOfFinishedAt)
          }
          val _tmpManual: Boolean
          val _tmp: Int
          _tmp = _stmt.getLong(_columnIndexOfManual).toInt()
          _tmpManual = _tmp != 0
          val _tmpSleep: Int?
          if (_stmt.isNull(_columnIndexOfSleep)) {
            _tmpSleep = null
          } else {
            _tmpSleep = _stmt.getLong(_columnIndexOfSleep).toInt()
          }
          val _tmpSoreness: Int?
          if (_stmt.isNull(_columnIndexOfSoreness)) {
            _tmpSoreness = null
          } else {
            _tmpSoreness = _stmt.getLong(_columnIndexOfSoreness).toInt()
          }
          val _tmpEnergy: Int?
          if (_stmt.isNull(_columnIndexOfEnergy)) {
            _tmpEnergy = null
          } else {
            _tmpEnergy = _stmt.getLong(_columnIndexOfEnergy).toInt()
          }
          val _tmpNote: String
          _tmpNote = _stmt.getText(_columnIndexOfNote)
          val _tmpOpenedAt: Long?
          if (_stmt.isNull(_columnIndexOfOpenedAt)) {
            _tmpOpenedAt = null
          } else {
            _tmpOpenedAt = _stmt.getLong(_columnIndexOfOpenedAt)
          }
          val _tmpRating: Int?
          if (_stmt.isNull(_columnIndexOfRating)) {
            _tmpRating = null
          } else {
            _tmpRating = _stmt.getLong(_columnIndexOfRating).toInt()
          }
          val _tmpPainAnswer: String?
          if (_stmt.isNull(_columnIndexOfPainAnswer)) {
            _tmpPainAnswer = null
          } else {
            _tmpPainAnswer = _stmt.getText(_columnIndexOfPainAnswer)
          }
          val _tmpPrescription: String?
          if (_stmt.isNull(_columnIndexOfPrescription)) {
            _tmpPrescription = null
          } else {
            _tmpPrescription = _stmt.getText(_columnIndexOfPrescription)
          }
          val _tmpCalibration: Boolean
          val _tmp_1: Int
          _tmp_1 = _stmt.getLong(_columnIndexOfCalibration).toInt()
          _tmpCalibration = _tmp_1 != 0
          _result = Session(id = _tmpId, epochDay = _tmpEpochDay, dayOfWeek = _tmpDayOfWeek,
              startedAt = _tmpStartedAt, finishedAt = _tmpFinishedAt, manual = _tmpManual, sleep =
              _tmpSleep, soreness = _tmpSoreness, energy = _tmpEnergy, note = _tmpNote, openedAt =
              _tmpOpenedAt, rating = _tmpRating, painAnswer = _tmpPainAnswer, prescription =
              _tmpPrescription, calibration = _tmpCalibration)
        } else {
          // Null here means no row matched the id.
          _result = null
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Picks the non-manual session with the latest startedAt on the given day. Manual sessions are
   * skipped even when they are newer, and the result is null when the day has none. finishedAt is
   * not checked, so a finished session can be returned.
   */
  public override suspend fun liveSessionOnDay(day: Long): Session? {
    // LIMIT 1 after ORDER BY startedAt DESC keeps the latest start. Two sessions with the same
    // startedAt leave the choice to SQLite.
    val _sql: String = "SELECT * FROM sessions WHERE epochDay = ? AND manual = 0 ORDER BY startedAt DESC LIMIT 1"
    return performSuspending(db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindLong(_argIndex, day)
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfEpochDay: Int = getColumnIndexOrThrow(_stmt, "epochDay")
        val _columnIndexOfDayOfWeek: Int = getColumnIndexOrThrow(_stmt, "dayOfWeek")
        val _columnIndexOfStartedAt: Int = getColumnIndexOrThrow(_stmt, "startedAt")
        val _columnIndexOfFinishedAt: Int = getColumnIndexOrThrow(_stmt, "finishedAt")
        val _columnIndexOfManual: Int = getColumnIndexOrThrow(_stmt, "manual")
        val _columnIndexOfSleep: Int = getColumnIndexOrThrow(_stmt, "sleep")
        val _columnIndexOfSoreness: Int = getColumnIndexOrThrow(_stmt, "soreness")
        val _columnIndexOfEnergy: Int = getColumnIndexOrThrow(_stmt, "energy")
        val _columnIndexOfNote: Int = getColumnIndexOrThrow(_stmt, "note")
        val _columnIndexOfOpenedAt: Int = getColumnIndexOrThrow(_stmt, "openedAt")
        val _columnIndexOfRating: Int = getColumnIndexOrThrow(_stmt, "rating")
        val _columnIndexOfPainAnswer: Int = getColumnIndexOrThrow(_stmt, "painAnswer")
        val _columnIndexOfPrescription: Int = getColumnIndexOrThrow(_stmt, "prescription")
        val _columnIndexOfCalibration: Int = getColumnIndexOrThrow(_stmt, "calibration")
        val _result: Session?
        if (_stmt.step()) {
          val _tmpId: Long
          _tmpId = _stmt.getLong(_columnIndexOfId)
          val _tmpEpochDay: Long
          _tmpEpochDay = _stmt.getLong(_columnIndexOfEpochDay)
          val _tmpDayOfWeek: Int
          _tmpDayOfWeek = _stmt.getLong(_columnIndexOfDayOfWeek).toInt()
          val _tmpStartedAt: Long
          _tmpStartedAt = _stmt.getLong(_columnIndexOfStartedAt)
          val _tmpFinishedAt: Long?
          if (_stmt.isNull(_columnIndexOfFinishedAt)) {
            _tmpFinishedAt = null
          } else {
            _tmpFinishedAt = _stmt.getLong(_columnIndexOfFinishedAt)
          }
          val _tmpManual: Boolean
          val _tmp: Int
          _tmp = _stmt.getLong(_columnIndexOfManual).toInt()
          _tmpManual = _tmp != 0
          val _tmpSleep: Int?
          if (_stmt.isNull(_columnIndexOfSleep)) {
            _tmpSleep = null
          } else {
            _tmpSleep = _stmt.getLong(_columnIndexOfSleep).toInt()
          }
          val _tmpSoreness: Int?
          if (_stmt.isNull(_columnIndexOfSoreness)) {
            _tmpSoreness = null
          } else {
            _tmpSoreness = _stmt.getLong(_columnIndexOfSoreness).toInt()
          }
          val _tmpEnergy: Int?
          if (_stmt.isNull(_columnIndexOfEnergy)) {
            _tmpEnergy = null
          } else {
            _tmpEnergy = _stmt.getLong(_columnIndexOfEnergy).toInt()
          }
          val _tmpNote: String
          _tmpNote = _stmt.getText(_columnIndexOfNote)
          val _tmpOpenedAt: Long?
          if (_stmt.isNull(_columnIndexOfOpenedAt)) {
            _tmpOpenedAt = null
          } else {
            _tmpOpenedAt = _stmt.getLong(_columnIndexOfOpenedAt)
          }
          val _tmpRating: Int?
          if (_stmt.isNull(_columnIndexOfRating)) {
            _tmpRating = null
          } else {
            _tmpRating = _stmt.getLong(_columnIndexOfRating).toInt()
          }
          val _tmpPainAnswer: String?
          if (_stmt.isNull(_columnIndexOfPainAnswer)) {
            _tmpPainAnswer = null
          } else {
            _tmpPainAnswer = _stmt.getText(_columnIndexOfPainAnswer)
          }
          val _tmpPrescription: String?
          if (_stmt.isNull(_columnIndexOfPrescription)) {
            _tmpPrescription = null
          } else {
            _tmpPrescription = _stmt.getText(_columnIndexOfPrescription)
          }
          val _tmpCalibration: Boolean
          val _tmp_1: Int
          _tmp_1 = _stmt.getLong(_columnIndexOfCalibration).toInt()
          _tmpCalibration = _tmp_1 != 0
          _result = Session(id = _tmpId, epochDay = _tmpEpochDay, dayOfWeek = _tmpDayOfWeek,
              startedAt = _tmpStartedAt, finishedAt = _tmpFinishedAt, manual = _tmpManual, sleep =
              _tmpSleep, soreness = _tmpSoreness, energy = _tmpEnergy, note = _tmpNote, openedAt =
              _tmpOpenedAt, rating = _tmpRating, painAnswer = _tmpPainAnswer, prescription =
              _tmpPrescription, calibration = _tmpCalibration)
        } else {
          // Null means the day has no non-manual session.
          _result = null
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Unlike liveSessionOnDay, manual sessions count here. The flow emits the latest-started session
   * of the day, or null, and emits again after any change to sessions.
   */
  public override fun sessionOnDayFlow(day: Long): Flow<Session?> {
    val _sql: String = "SELECT * FROM sessions WHERE epochDay = ? ORDER BY startedAt DESC LIMIT 1"
    return createFlow(db, false, arrayOf("sessions")) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindLong(_argIndex, day)
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfEpochDay: Int = getColumnIndexOrThrow(_stmt, "epochDay")
        val _columnIndexOfDayOfWeek: Int = getColumnIndexOrThrow(_stmt, "dayOfWeek")
        val _columnIndexOfStartedAt: Int = getColumnIndexOrThrow(_stmt, "startedAt")
        val _columnIndexOfFinishedAt: Int = getColumnIndexOrThrow(_stmt, "finishedAt")
        val _columnIndexOfManual: Int = getColumnIndexOrThrow(_stmt, "manual")
        val _columnIndexOfSleep: Int = getColumnIndexOrThrow(_stmt, "sleep")
        val _columnIndexOfSoreness: Int = getColumnIndexOrThrow(_stmt, "soreness")
        val _columnIndexOfEnergy: Int = getColumnIndexOrThrow(_stmt, "energy")
        val _columnIndexOfNote: Int = getColumnIndexOrThrow(_stmt, "note")
        val _columnIndexOfOpenedAt: Int = getColumnIndexOrThrow(_stmt, "openedAt")
        val _columnIndexOfRating: Int = getColumnIndexOrThrow(_stmt, "rating")
        val _columnIndexOfPainAnswer: Int = getColumnIndexOrThrow(_stmt, "painAnswer")
        val _columnIndexOfPrescription: Int = getColumnIndexOrThrow(_stmt, "prescription")
        val _columnIndexOfCalibration: Int = getColumnIndexOrThrow(_stmt, "calibration")
        val _result: Session?
        if (_stmt.step()) {
          val _tmpId: Long
          _tmpId = _stmt.getLong(_columnIndexOfId)
          val _tmpEpochDay: Long
          _tmpEpochDay = _stmt.getLong(_columnIndexOfEpochDay)
          val _tmpDayOfWeek: Int
          _tmpDayOfWeek = _stmt.getLong(_columnIndexOfDayOfWeek).toInt()
          val _tmpStartedAt: Long
          _tmpStartedAt = _stmt.getLong(_columnIndexOfStartedAt)
          val _tmpFinishedAt: Long?
          if (_stmt.isNull(_columnIndexOfFinishedAt)) {
            _tmpFinishedAt = null
          } else {
            _tmpFinishedAt = _stmt.getLong(_columnIndexOfFinishedAt)
          }
          val _tmpManual: Boolean
          val _tmp: Int
          _tmp = _stmt.getLong(_columnIndexOfManual).toInt()
          _tmpManual = _tmp != 0
          val _tmpSleep: Int?
          if (_stmt.isNull(_columnIndexOfSleep)) {
            _tmpSleep = null
          } else {
            _tmpSleep = _stmt.getLong(_columnIndexOfSleep).toInt()
          }
          val _tmpSoreness: Int?
          if (_stmt.isNull(_columnIndexOfSoreness)) {
            _tmpSoreness = null
          } else {
            _tmpSoreness = _stmt.getLong(_columnIndexOfSoreness).toInt()
          }
          val _tmpEnergy: Int?
          if (_stmt.isNull(_columnIndexOfEnergy)) {
            _tmpEnergy = null
          } else {
            _tmpEnergy = _stmt.getLong(_columnIndexOfEnergy).toInt()
          }
          val _tmpNote: String
          _tmpNote = _stmt.getText(_columnIndexOfNote)
          val _tmpOpenedAt: Long?
          if (_stmt.isNull(_columnIndexOfOpenedAt)) {
            _tmpOpenedAt = null
          } else {
            _tmpOpenedAt = _stmt.getLong(_columnIndexOfOpenedAt)
          }
          val _tmpRating: Int?
          if (_stmt.isNull(_columnIndexOfRating)) {
            _tmpRating = null
          } else {
            _tmpRating = _stmt.getLong(_columnIndexOfRating).toInt()
          }
          val _tmpPainAnswer: String?
          if (_stmt.isNull(_columnIndexOfPainAnswer)) {
            _tmpPainAnswer = null
          } else {
            _tmpPainAnswer = _stmt.getText(_columnIndexOfPainAnswer)
          }
          val _tmpPrescription: String?
          if (_stmt.isNull(_columnIndexOfPrescription)) {
            _tmpPrescription = null
          } else {
            _tmpPrescription = _stmt.getText(_columnIndexOfPrescription)
          }
          val _tmpCalibration: Boolean
          val _tmp_1: Int
          _tmp_1 = _stmt.getLong(_columnIndexOfCalibration).toInt()
          _tmpCalibration = _tmp_1 != 0
          _result = Session(id = _tmpId, epochDay = _tmpEpochDay, dayOfWeek = _tmpDayOfWeek,
              startedAt = _tmpStartedAt, finishedAt = _tmpFinishedAt, manual = _tmpManual, sleep =
              _tmpSleep, soreness = _tmpSoreness, energy = _tmpEnergy, note = _tmpNote, openedAt =
              _tmpOpenedAt, rating = _tmpRating, painAnswer = _tmpPainAnswer, prescription =
              _tmpPrescription, calibration = _tmpCalibration)
        } else {
          _result = null
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * BETWEEN includes both ends, so from 100 to 106 covers seven days. If from is greater than to,
   * no row matches and the list is empty. There is no ORDER BY, so callers should sort if order
   * matters.
   */
  public override fun sessionsBetweenFlow(from: Long, to: Long): Flow<List<Session>> {
    val _sql: String = "SELECT * FROM sessions WHERE epochDay BETWEEN ? AND ?"
    return createFlow(db, false, arrayOf("sessions")) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindLong(_argIndex, from)
        // Placeholders are bound by position: 1 is from and 2 is to. Swapping the arguments gives
        // an empty list rather than an error.
        _argIndex = 2
        _stmt.bindLong(_argIndex, to)
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfEpochDay: Int = getColumnIndexOrThrow(_stmt, "epochDay")
        val _columnIndexOfDayOfWeek: Int = getColumnIndexOrThrow(_stmt, "dayOfWeek")
        val _columnIndexOfStartedAt: Int = getColumnIndexOrThrow(_stmt, "startedAt")
        val _columnIndexOfFinishedAt: Int = getColumnIndexOrThrow(_stmt, "finishedAt")
        val _columnIndexOfManual: Int = getColumnIndexOrThrow(_stmt, "manual")
        val _columnIndexOfSleep: Int = getColumnIndexOrThrow(_stmt, "sleep")
        val _columnIndexOfSoreness: Int = getColumnIndexOrThrow(_stmt, "soreness")
        val _columnIndexOfEnergy: Int = getColumnIndexOrThrow(_stmt, "energy")
        val _columnIndexOfNote: Int = getColumnIndexOrThrow(_stmt, "note")
        val _columnIndexOfOpenedAt: Int = getColumnIndexOrThrow(_stmt, "openedAt")
        val _columnIndexOfRating: Int = getColumnIndexOrThrow(_stmt, "rating")
        val _columnIndexOfPainAnswer: Int = getColumnIndexOrThrow(_stmt, "painAnswer")
        val _columnIndexOfPrescription: Int = getColumnIndexOrThrow(_stmt, "prescription")
        val _columnIndexOfCalibration: Int = getColumnIndexOrThrow(_stmt, "calibration")
        val _result: MutableList<Session> = mutableListOf()
        while (_stmt.step()) {
          val _item: Session
          val _tmpId: Long
          _tmpId = _stmt.getLong(_columnIndexOfId)
          val _tmpEpochDay: Long
          _tmpEpochDay = _stmt.getLong(_columnIndexOfEpochDay)
          val _tmpDayOfWeek: Int
          _tmpDayOfWeek = _stmt.getLong(_columnIndexOfDayOfWeek).toInt()
          val _tmpStartedAt: Long
          _tmpStartedAt = _stmt.getLong(_columnIndexOfStartedAt)
          val _tmpFinishedAt: Long?
          if (_stmt.isNull(_columnIndexOfFinishedAt)) {
            _tmpFinishedAt = null
          } else {
            _tmpFinishedAt = _stmt.getLong(_columnIndexOfFinishedAt)
          }
          val _tmpManual: Boolean
          val _tmp: Int
          _tmp = _stmt.getLong(_columnIndexOfManual).toInt()
          _tmpManual = _tmp != 0
          val _tmpSleep: Int?
          if (_stmt.isNull(_columnIndexOfSleep)) {
            _tmpSleep = null
          } else {
            _tmpSleep = _stmt.getLong(_columnIndexOfSleep).toInt()
          }
          val _tmpSoreness: Int?
          if (_stmt.isNull(_columnIndexOfSoreness)) {
            _tmpSoreness = null
          } else {
            _tmpSoreness = _stmt.getLong(_columnIndexOfSoreness).toInt()
          }
          val _tmpEnergy: Int?
          if (_stmt.isNull(_columnIndexOfEnergy)) {
            _tmpEnergy = null
          } else {
            _tmpEnergy = _stmt.getLong(_columnIndexOfEnergy).toInt()
          }
          val _tmpNote: String
          _tmpNote = _stmt.getText(_columnIndexOfNote)
          val _tmpOpenedAt: Long?
          if (_stmt.isNull(_columnIndexOfOpenedAt)) {
            _tmpOpenedAt = null
          } else {
            _tmpOpenedAt = _stmt.getLong(_columnIndexOfOpenedAt)
          }
          val _tmpRating: Int?
          if (_stmt.isNull(_columnIndexOfRating)) {
            _tmpRating = null
          } else {
            _tmpRating = _stmt.getLong(_columnIndexOfRating).toInt()
          }
          val _tmpPainAnswer: String?
          if (_stmt.isNull(_columnIndexOfPainAnswer)) {
            _tmpPainAnswer = null
          } else {
            _tmpPainAnswer = _stmt.getText(_columnIndexOfPainAnswer)
          }
          val _tmpPrescription: String?
          if (_stmt.isNull(_columnIndexOfPrescription)) {
            _tmpPrescription = null
          } else {
            _tmpPrescription = _stmt.getText(_columnIndexOfPrescription)
          }
          val _tmpCalibration: Boolean
          val _tmp_1: Int
          _tmp_1 = _stmt.getLong(_columnIndexOfCalibration).toInt()
          _tmpCalibration = _tmp_1 != 0
          _item = Session(id = _tmpId, epochDay = _tmpEpochDay, dayOfWeek = _tmpDayOfWeek,
              startedAt = _tmpStartedAt, finishedAt = _tmpFinishedAt, manual = _tmpManual, sleep =
              _tmpSleep, soreness = _tmpSoreness, energy = _tmpEnergy, note = _tmpNote, openedAt =
              _tmpOpenedAt, rating = _tmpRating, painAnswer = _tmpPainAnswer, prescription =
              _tmpPrescription, calibration = _tmpCalibration)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Returns the earliest completedAt among a session's sets. MIN over no rows still yields one row
   * holding NULL, so a session without sets returns null through the isNull check rather than 0.
   */
  public override suspend fun firstSetTime(sessionId: Long): Long? {
    // An aggregate without GROUP BY always produces exactly one row, which is why the code reads
    // the value through isNull instead of counting on step to return false.
    val _sql: String = "SELECT MIN(completedAt) FROM sets WHERE sessionId = ?"
    return performSuspending(db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindLong(_argIndex, sessionId)
        // The else branch below is reached only if step finds no row, which this aggregate query
        // does not produce.
        val _result: Long?
        if (_stmt.step()) {
          // Column 0 is the only result column, the MIN value.
          val _tmp: Long?
          if (_stmt.isNull(0)) {
            _tmp = null
          } else {
            _tmp = _stmt.getLong(0)
          }
          _result = _tmp
        } else {
          // Kept for the case where step finds no row. In practice null comes from the isNull
          // check above.
          _result = null
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Sets of one session, ordered by slot and then setIndex, so each slot's sets come in sequence.
   * The flow emits again after every write to sets, including sets of other sessions.
   */
  public override fun setsForSessionFlow(id: Long): Flow<List<SetEntry>> {
    val _sql: String = "SELECT * FROM sets WHERE sessionId = ? ORDER BY slot, setIndex"
    return createFlow(db, false, arrayOf("sets")) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindLong(_argIndex, id)
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfSessionId: Int = getColumnIndexOrThrow(_stmt, "sessionId")
        val _columnIndexOfExerciseId: Int = getColumnIndexOrThrow(_stmt, "exerciseId")
        val _columnIndexOfLadderId: Int = getColumnIndexOrThrow(_stmt, "ladderId")
        val _columnIndexOfSlot: Int = getColumnIndexOrThrow(_stmt, "slot")
        val _columnIndexOfSetIndex: Int = getColumnIndexOrThrow(_stmt, "setIndex")
        val _columnIndexOfReps: Int = getColumnIndexOrThrow(_stmt, "reps")
        val _columnIndexOfHoldSec: Int = getColumnIndexOrThrow(_stmt, "holdSec")
        val _columnIndexOfLoadKg: Int = getColumnIndexOrThrow(_stmt, "loadKg")
        val _columnIndexOfRpe: Int = getColumnIndexOrThrow(_stmt, "rpe")
        val _columnIndexOfCompletedAt: Int = getColumnIndexOrThrow(_stmt, "completedAt")
        val _columnIndexOfVariant: Int = getColumnIndexOrThrow(_stmt, "variant")
        val _result: MutableList<SetEntry> = mutableListOf()
        while (_stmt.step()) {
          val _item: SetEntry
          val _tmpId: Long
          _tmpId = _stmt.getLong(_columnIndexOfId)
          val _tmpSessionId: Long
          _tmpSessionId = _stmt.getLong(_columnIndexOfSessionId)
          val _tmpExerciseId: String
          _tmpExerciseId = _stmt.getText(_columnIndexOfExerciseId)
          val _tmpLadderId: String
          _tmpLadderId = _stmt.getText(_columnIndexOfLadderId)
          val _tmpSlot: Int
          _tmpSlot = _stmt.getLong(_columnIndexOfSlot).toInt()
          val _tmpSetIndex: Int
          _tmpSetIndex = _stmt.getLong(_columnIndexOfSetIndex).toInt()
          // reps, holdSec, loadKg and rpe are each optional. A NULL stays null, so a hold set
          // reads with null reps and not 0.
          val _tmpReps: Int?
          if (_stmt.isNull(_columnIndexOfReps)) {
            _tmpReps = null
          } else {
            _tmpReps = _stmt.getLong(_columnIndexOfReps).toInt()
          }
          val _tmpHoldSec: Int?
          if (_stmt.isNull(_columnIndexOfHoldSec)) {
            _tmpHoldSec = null
          } else {
            _tmpHoldSec = _stmt.getLong(_columnIndexOfHoldSec).toInt()
          }
          val _tmpLoadKg: Double?
          if (_stmt.isNull(_columnIndexOfLoadKg)) {
            _tmpLoadKg = null
          } else {
            _tmpLoadKg = _stmt.getDouble(_columnIndexOfLoadKg)
          }
          val _tmpRpe: Double?
          if (_stmt.isNull(_columnIndexOfRpe)) {
            _tmpRpe = null
          } else {
            _tmpRpe = _stmt.getDouble(_columnIndexOfRpe)
          }
          val _tmpCompletedAt: Long
          _tmpCompletedAt = _stmt.getLong(_columnIndexOfCompletedAt)
          val _tmpVariant: String?
          if (_stmt.isNull(_columnIndexOfVariant)) {
            _tmpVariant = null
          } else {
            _tmpVariant = _stmt.getText(_columnIndexOfVariant)
          }
          // Constructed by name from the mapped values. Fields that are null in the database are
          // null in the SetEntry.
          _item = SetEntry(id = _tmpId, sessionId = _tmpSessionId, exerciseId = _tmpExerciseId,
              ladderId = _tmpLadderId, slot = _tmpSlot, setIndex = _tmpSetIndex, reps = _tmpReps,
              holdSec = _tmpHoldSec, loadKg = _tmpLoadKg, rpe = _tmpRpe, completedAt =
              _tmpCompletedAt, variant = _tmpVariant)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Snapshot form of setsForSessionFlow with the same slot and setIndex order. An unknown session
   * id gives an empty list.
   */
  public override suspend fun setsForSession(id: Long): List<SetEntry> {
    val _sql: String = "SELECT * FROM sets WHERE sessionId = ? ORDER BY slot, setIndex"
    return performSuspending(db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindLong(_argIndex, id)
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfSessionId: Int = getColumnIndexOrThrow(_stmt, "sessionId")
        val _columnIndexOfExerciseId: Int = getColumnIndexOrThrow(_stmt, "exerciseId")
        val _columnIndexOfLadderId: Int = getColumnIndexOrThrow(_stmt, "ladderId")
        val _columnIndexOfSlot: Int = getColumnIndexOrThrow(_stmt, "slot")
        val _columnIndexOfSetIndex: Int = getColumnIndexOrThrow(_stmt, "setIndex")
        val _columnIndexOfReps: Int = getColumnIndexOrThrow(_stmt, "reps")
        val _columnIndexOfHoldSec: Int = getColumnIndexOrThrow(_stmt, "holdSec")
        val _columnIndexOfLoadKg: Int = getColumnIndexOrThrow(_stmt, "loadKg")
        val _columnIndexOfRpe: Int = getColumnIndexOrThrow(_stmt, "rpe")
        val _columnIndexOfCompletedAt: Int = getColumnIndexOrThrow(_stmt, "completedAt")
        val _columnIndexOfVariant: Int = getColumnIndexOrThrow(_stmt, "variant")
        val _result: MutableList<SetEntry> = mutableListOf()
        while (_stmt.step()) {
          val _item: SetEntry
          val _tmpId: Long
          _tmpId = _stmt.getLong(_columnIndexOfId)
          val _tmpSessionId: Long
          _tmpSessionId = _stmt.getLong(_columnIndexOfSessionId)
          val _tmpExerciseId: String
          _tmpExerciseId = _stmt.getText(_columnIndexOfExerciseId)
          val _tmpLadderId: String
          _tmpLadderId = _stmt.getText(_columnIndexOfLadderId)
          val _tmpSlot: Int
          _tmpSlot = _stmt.getLong(_columnIndexOfSlot).toInt()
          val _tmpSetIndex: Int
          _tmpSetIndex = _stmt.getLong(_columnIndexOfSetIndex).toInt()
          val _tmpReps: Int?
          if (_stmt.isNull(_columnIndexOfReps)) {
            _tmpReps = null
          } else {
            _tmpReps = _stmt.getLong(_columnIndexOfReps).toInt()
          }
          val _tmpHoldSec: Int?
          if (_stmt.isNull(_columnIndexOfHoldSec)) {
            _tmpHoldSec = null
          } else {
            _tmpHoldSec = _stmt.getLong(_columnIndexOfHoldSec).toInt()
          }
          val _tmpLoadKg: Double?
          if (_stmt.isNull(_columnIndexOfLoadKg)) {
            _tmpLoadKg = null
          } else {
            _tmpLoadKg = _stmt.getDouble(_columnIndexOfLoadKg)
          }
          val _tmpRpe: Double?
          if (_stmt.isNull(_columnIndexOfRpe)) {
            _tmpRpe = null
          } else {
            _tmpRpe = _stmt.getDouble(_columnIndexOfRpe)
          }
          val _tmpCompletedAt: Long
          _tmpCompletedAt = _stmt.getLong(_columnIndexOfCompletedAt)
          val _tmpVariant: String?
          if (_stmt.isNull(_columnIndexOfVariant)) {
            _tmpVariant = null
          } else {
            _tmpVariant = _stmt.getText(_columnIndexOfVariant)
          }
          _item = SetEntry(id = _tmpId, sessionId = _tmpSessionId, exerciseId = _tmpExerciseId,
              ladderId = _tmpLadderId, slot = _tmpSlot, setIndex = _tmpSetIndex, reps = _tmpReps,
              holdSec = _tmpHoldSec, loadKg = _tmpLoadKg, rpe = _tmpRpe, completedAt =
              _tmpCompletedAt, variant = _tmpVariant)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Every stored set, ordered by sessionId, then slot, then setIndex, so each session's sets come
   * grouped together in routine order.
   */
  public override suspend fun allSets(): List<SetEntry> {
    val _sql: String = "SELECT * FROM sets ORDER BY sessionId, slot, setIndex"
    return performSuspending(db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfSessionId: Int = getColumnIndexOrThrow(_stmt, "sessionId")
        val _columnIndexOfExerciseId: Int = getColumnIndexOrThrow(_stmt, "exerciseId")
        val _columnIndexOfLadderId: Int = getColumnIndexOrThrow(_stmt, "ladderId")
        val _columnIndexOfSlot: Int = getColumnIndexOrThrow(_stmt, "slot")
        val _columnIndexOfSetIndex: Int = getColumnIndexOrThrow(_stmt, "setIndex")
        val _columnIndexOfReps: Int = getColumnIndexOrThrow(_stmt, "reps")
        val _columnIndexOfHoldSec: Int = getColumnIndexOrThrow(_stmt, "holdSec")
        val _columnIndexOfLoadKg: Int = getColumnIndexOrThrow(_stmt, "loadKg")
        val _columnIndexOfRpe: Int = getColumnIndexOrThrow(_stmt, "rpe")
        val _columnIndexOfCompletedAt: Int = getColumnIndexOrThrow(_stmt, "completedAt")
        val _columnIndexOfVariant: Int = getColumnIndexOrThrow(_stmt, "variant")
        val _result: MutableList<SetEntry> = mutableListOf()
        while (_stmt.step()) {
          val _item: SetEntry
          val _tmpId: Long
          _tmpId = _stmt.getLong(_columnIndexOfId)
          val _tmpSessionId: Long
          _tmpSessionId = _stmt.getLong(_columnIndexOfSessionId)
          val _tmpExerciseId: String
          _tmpExerciseId = _stmt.getText(_columnIndexOfExerciseId)
          val _tmpLadderId: String
          _tmpLadderId = _stmt.getText(_columnIndexOfLadderId)
          val _tmpSlot: Int
          _tmpSlot = _stmt.getLong(_columnIndexOfSlot).toInt()
          val _tmpSetIndex: Int
          _tmpSetIndex = _stmt.getLong(_columnIndexOfSetIndex).toInt()
          val _tmpReps: Int?
          if (_stmt.isNull(_columnIndexOfReps)) {
            _tmpReps = null
          } else {
            _tmpReps = _stmt.getLong(_columnIndexOfReps).toInt()
          }
          val _tmpHoldSec: Int?
          if (_stmt.isNull(_columnIndexOfHoldSec)) {
            _tmpHoldSec = null
          } else {
            _tmpHoldSec = _stmt.getLong(_columnIndexOfHoldSec).toInt()
          }
          val _tmpLoadKg: Double?
          if (_stmt.isNull(_columnIndexOfLoadKg)) {
            _tmpLoadKg = null
          } else {
            _tmpLoadKg = _stmt.getDouble(_columnIndexOfLoadKg)
          }
          val _tmpRpe: Double?
          if (_stmt.isNull(_columnIndexOfRpe)) {
            _tmpRpe = null
          } else {
            _tmpRpe = _stmt.getDouble(_columnIndexOfRpe)
          }
          val _tmpCompletedAt: Long
          _tmpCompletedAt = _stmt.getLong(_columnIndexOfCompletedAt)
          val _tmpVariant: String?
          if (_stmt.isNull(_columnIndexOfVariant)) {
            _tmpVariant = null
          } else {
            _tmpVariant = _stmt.getText(_columnIndexOfVariant)
          }
          _item = SetEntry(id = _tmpId, sessionId = _tmpSessionId, exerciseId = _tmpExerciseId,
              ladderId = _tmpLadderId, slot = _tmpSlot, setIndex = _tmpSetIndex, reps = _tmpReps,
              holdSec = _tmpHoldSec, loadKg = _tmpLoadKg, rpe = _tmpRpe, completedAt =
              _tmpCompletedAt, variant = _tmpVariant)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Unlike allSets, this query has no ORDER BY, so the list order should not be relied on. It
   * emits again after every write to sets.
   */
  public override fun allSetsFlow(): Flow<List<SetEntry>> {
    val _sql: String = "SELECT * FROM sets"
    return createFlow(db, false, arrayOf("sets")) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfSessionId: Int = getColumnIndexOrThrow(_stmt, "sessionId")
        val _columnIndexOfExerciseId: Int = getColumnIndexOrThrow(_stmt, "exerciseId")
        val _columnIndexOfLadderId: Int = getColumnIndexOrThrow(_stmt, "ladderId")
        val _columnIndexOfSlot: Int = getColumnIndexOrThrow(_stmt, "slot")
        val _columnIndexOfSetIndex: Int = getColumnIndexOrThrow(_stmt, "setIndex")
        val _columnIndexOfReps: Int = getColumnIndexOrThrow(_stmt, "reps")
        val _columnIndexOfHoldSec: Int = getColumnIndexOrThrow(_stmt, "holdSec")
        val _columnIndexOfLoadKg: Int = getColumnIndexOrThrow(_stmt, "loadKg")
        val _columnIndexOfRpe: Int = getColumnIndexOrThrow(_stmt, "rpe")
        val _columnIndexOfCompletedAt: Int = getColumnIndexOrThrow(_stmt, "completedAt")
        val _columnIndexOfVariant: Int = getColumnIndexOrThrow(_stmt, "variant")
        val _result: MutableList<SetEntry> = mutableListOf()
        while (_stmt.step()) {
          val _item: SetEntry
          val _tmpId: Long
          _tmpId = _stmt.getLong(_columnIndexOfId)
          val _tmpSessionId: Long
          _tmpSessionId = _stmt.getLong(_columnIndexOfSessionId)
          val _tmpExerciseId: String
          _tmpExerciseId = _stmt.getText(_columnIndexOfExerciseId)
          val _tmpLadderId: String
          _tmpLadderId = _stmt.getText(_columnIndexOfLadderId)
          val _tmpSlot: Int
          _tmpSlot = _stmt.getLong(_columnIndexOfSlot).toInt()
          val _tmpSetIndex: Int
          _tmpSetIndex = _stmt.getLong(_columnIndexOfSetIndex).toInt()
          val _tmpReps: Int?
          if (_stmt.isNull(_columnIndexOfReps)) {
            _tmpReps = null
          } else {
            _tmpReps = _stmt.getLong(_columnIndexOfReps).toInt()
          }
          val _tmpHoldSec: Int?
          if (_stmt.isNull(_columnIndexOfHoldSec)) {
            _tmpHoldSec = null
          } else {
            _tmpHoldSec = _stmt.getLong(_columnIndexOfHoldSec).toInt()
          }
          val _tmpLoadKg: Double?
          if (_stmt.isNull(_columnIndexOfLoadKg)) {
            _tmpLoadKg = null
          } else {
            _tmpLoadKg = _stmt.getDouble(_columnIndexOfLoadKg)
          }
          val _tmpRpe: Double?
          if (_stmt.isNull(_columnIndexOfRpe)) {
            _tmpRpe = null
          } else {
            _tmpRpe = _stmt.getDouble(_columnIndexOfRpe)
          }
          val _tmpCompletedAt: Long
          _tmpCompletedAt = _stmt.getLong(_columnIndexOfCompletedAt)
          val _tmpVariant: String?
          if (_stmt.isNull(_columnIndexOfVariant)) {
            _tmpVariant = null
          } else {
            _tmpVariant = _stmt.getText(_columnIndexOfVariant)
          }
          _item = SetEntry(id = _tmpId, sessionId = _tmpSessionId, exerciseId = _tmpExerciseId,
              ladderId = _tmpLadderId, slot = _tmpSlot, setIndex = _tmpSetIndex, reps = _tmpReps,
              holdSec = _tmpHoldSec, loadKg = _tmpLoadKg, rpe = _tmpRpe, completedAt =
              _tmpCompletedAt, variant = _tmpVariant)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Counts the sets per session. A session without any sets produces no row rather than a count of
   * 0, so callers should treat a missing sessionId as zero.
   */
  public override fun setCountsFlow(): Flow<List<SessionSetCount>> {
    val _sql: String = "SELECT sessionId, COUNT(*) AS n FROM sets GROUP BY sessionId"
    return createFlow(db, false, arrayOf("sets")) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        // No column lookup by name is done here. The two result columns are read by position.
        val _result: MutableList<SessionSetCount> = mutableListOf()
        while (_stmt.step()) {
          val _item: SessionSetCount
          val _tmpSessionId: Long
          _tmpSessionId = _stmt.getLong(0)
          val _tmpN: Int
          // Column 1 is the COUNT(*) value aliased n, narrowed to Int. Column 0 is sessionId.
          _tmpN = _stmt.getLong(1).toInt()
          _item = SessionSetCount(sessionId = _tmpSessionId, n = _tmpN)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Finds an exercise's sets from the most recent other session that logged it. The inner query
   * joins sets to sessions, drops excludeSession, sorts by epochDay and then startedAt, newest
   * first, and keeps one sessionId. The outer query returns that session's sets of the exercise by
   * setIndex. For example, if days 10 and 12 both logged the exercise and day 12's session is
   * excluded, day 10's sets come back.
   */
  public override suspend fun lastSets(exerciseId: String, excludeSession: Long): List<SetEntry> {
    // If no other session logged the exercise, the subquery yields NULL. sessionId = NULL is never
    // true in SQL, so the result is an empty list.
    val _sql: String = """
        |
        |        SELECT * FROM sets WHERE exerciseId = ? AND sessionId = (
        |            SELECT s2.sessionId FROM sets s2 JOIN sessions x ON s2.sessionId = x.id
        |            WHERE s2.exerciseId = ? AND s2.sessionId <> ?
        |            ORDER BY x.epochDay DESC, x.startedAt DESC LIMIT 1
        |        ) ORDER BY setIndex
        |        
        """.trimMargin()
    // Runs read-only without a transaction, so both queries see the same committed state because
    // they are one statement.
    return performSuspending(db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        // exerciseId is bound twice because it appears in both the outer and the inner WHERE. The
        // third placeholder is the session to exclude.
        var _argIndex: Int = 1
        _stmt.bindText(_argIndex, exerciseId)
        _argIndex = 2
        _stmt.bindText(_argIndex, exerciseId)
        _argIndex = 3
        _stmt.bindLong(_argIndex, excludeSession)
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfSessionId: Int = getColumnIndexOrThrow(_stmt, "sessionId")
        val _columnIndexOfExerciseId: Int = getColumnIndexOrThrow(_stmt, "exerciseId")
        val _columnIndexOfLadderId: Int = getColumnIndexOrThrow(_stmt, "ladderId")
        val _columnIndexOfSlot: Int = getColumnIndexOrThrow(_stmt, "slot")
        val _columnIndexOfSetIndex: Int = getColumnIndexOrThrow(_stmt, "setIndex")
        val _columnIndexOfReps: Int = getColumnIndexOrThrow(_stmt, "reps")
        val _columnIndexOfHoldSec: Int = getColumnIndexOrThrow(_stmt, "holdSec")
        val _columnIndexOfLoadKg: Int = getColumnIndexOrThrow(_stmt, "loadKg")
        val _columnIndexOfRpe: Int = getColumnIndexOrThrow(_stmt, "rpe")
        val _columnIndexOfCompletedAt: Int = getColumnIndexOrThrow(_stmt, "completedAt")
        val _columnIndexOfVariant: Int = getColumnIndexOrThrow(_stmt, "variant")
        // This method does not filter by slot or by finishedAt, unlike lastSetsFor, so an
        // unfinished session can be the one returned.
        val _result: MutableList<SetEntry> = mutableListOf()
        while (_stmt.step()) {
          val _item: SetEntry
          val _tmpId: Long
          _tmpId = _stmt.getLong(_columnIndexOfId)
          val _tmpSessionId: Long
          _tmpSessionId = _stmt.getLong(_columnIndexOfSessionId)
          val _tmpExerciseId: String
          _tmpExerciseId = _stmt.getText(_columnIndexOfExerciseId)
          val _tmpLadderId: String
          _tmpLadderId = _stmt.getText(_columnIndexOfLadderId)
          val _tmpSlot: Int
          _tmpSlot = _stmt.getLong(_columnIndexOfSlot).toInt()
          val _tmpSetIndex: Int
          _tmpSetIndex = _stmt.getLong(_columnIndexOfSetIndex).toInt()
          val _tmpReps: Int?
          if (_stmt.isNull(_columnIndexOfReps)) {
            _tmpReps = null
          } else {
            _tmpReps = _stmt.getLong(_columnIndexOfReps).toInt()
          }
          val _tmpHoldSec: Int?
          if (_stmt.isNull(_columnIndexOfHoldSec)) {
            _tmpHoldSec = null
          } else {
            _tmpHoldSec = _stmt.getLong(_columnIndexOfHoldSec).toInt()
          }
          val _tmpLoadKg: Double?
          if (_stmt.isNull(_columnIndexOfLoadKg)) {
            _tmpLoadKg = null
          } else {
            _tmpLoadKg = _stmt.getDouble(_columnIndexOfLoadKg)
          }
          val _tmpRpe: Double?
          if (_stmt.isNull(_columnIndexOfRpe)) {
            _tmpRpe = null
          } else {
            _tmpRpe = _stmt.getDouble(_columnIndexOfRpe)
          }
          val _tmpCompletedAt: Long
          _tmpCompletedAt = _stmt.getLong(_columnIndexOfCompletedAt)
          val _tmpVariant: String?
          if (_stmt.isNull(_columnIndexOfVariant)) {
            _tmpVariant = null
          } else {
            _tmpVariant = _stmt.getText(_columnIndexOfVariant)
          }
          _item = SetEntry(id = _tmpId, sessionId = _tmpSessionId, exerciseId = _tmpExerciseId,
              ladderId = _tmpLadderId, slot = _tmpSlot, setIndex = _tmpSetIndex, reps = _tmpReps,
              holdSec = _tmpHoldSec, loadKg = _tmpLoadKg, rpe = _tmpRpe, completedAt =
              _tmpCompletedAt, variant = _tmpVariant)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Returns every set of the exercise whose session falls on fromDay or later. The day is judged
   * by the session's epochDay, not by the set's completedAt. There is no ORDER BY. Sets whose
   * sessionId has no sessions row drop out of the inner join.
   */
  public override suspend fun setsSince(exerciseId: String, fromDay: Long): List<SetEntry> {
    // s.* limits the columns to the sets table, so the column lookups below find set fields and
    // not session fields of the same name such as id.
    val _sql: String = """
        |
        |        SELECT s.* FROM sets s JOIN sessions x ON s.sessionId = x.id
        |        WHERE s.exerciseId = ? AND x.epochDay >= ?
        |        
        """.trimMargin()
    return performSuspending(db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        // Placeholder 1 is the exercise id as text and placeholder 2 is the first day included.
        var _argIndex: Int = 1
        _stmt.bindText(_argIndex, exerciseId)
        _argIndex = 2
        _stmt.bindLong(_argIndex, fromDay)
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfSessionId: Int = getColumnIndexOrThrow(_stmt, "sessionId")
        val _columnIndexOfExerciseId: Int = getColumnIndexOrThrow(_stmt, "exerciseId")
        val _columnIndexOfLadderId: Int = getColumnIndexOrThrow(_stmt, "ladderId")
        val _columnIndexOfSlot: Int = getColumnIndexOrThrow(_stmt, "slot")
        val _columnIndexOfSetIndex: Int = getColumnIndexOrThrow(_stmt, "setIndex")
        val _columnIndexOfReps: Int = getColumnIndexOrThrow(_stmt, "reps")
        val _columnIndexOfHoldSec: Int = getColumnIndexOrThrow(_stmt, "holdSec")
        val _columnIndexOfLoadKg: Int = getColumnIndexOrThrow(_stmt, "loadKg")
        val _columnIndexOfRpe: Int = getColumnIndexOrThrow(_stmt, "rpe")
        val _columnIndexOfCompletedAt: Int = getColumnIndexOrThrow(_stmt, "completedAt")
        val _columnIndexOfVariant: Int = getColumnIndexOrThrow(_stmt, "variant")
        val _result: MutableList<SetEntry> = mutableListOf()
        while (_stmt.step()) {
          val _item: SetEntry
          val _tmpId: Long
          _tmpId = _stmt.getLong(_columnIndexOfId)
          val _tmpSessionId: Long
          _tmpSessionId = _stmt.getLong(_columnIndexOfSessionId)
          val _tmpExerciseId: String
          _tmpExerciseId = _stmt.getText(_columnIndexOfExerciseId)
          val _tmpLadderId: String
          _tmpLadderId = _stmt.getText(_columnIndexOfLadderId)
          val _tmpSlot: Int
          _tmpSlot = _stmt.getLong(_columnIndexOfSlot).toInt()
          val _tmpSetIndex: Int
          _tmpSetIndex = _stmt.getLong(_columnIndexOfSetIndex).toInt()
          val _tmpReps: Int?
          if (_stmt.isNull(_columnIndexOfReps)) {
            _tmpReps = null
          } else {
            _tmpReps = _stmt.getLong(_columnIndexOfReps).toInt()
          }
          val _tmpHoldSec: Int?
          if (_stmt.isNull(_columnIndexOfHoldSec)) {
            _tmpHoldSec = null
          } else {
            _tmpHoldSec = _stmt.getLong(_columnIndexOfHoldSec).toInt()
          }
          val _tmpLoadKg: Double?
          if (_stmt.isNull(_columnIndexOfLoadKg)) {
            _tmpLoadKg = null
          } else {
            _tmpLoadKg = _stmt.getDouble(_columnIndexOfLoadKg)
          }
          val _tmpRpe: Double?
          if (_stmt.isNull(_columnIndexOfRpe)) {
            _tmpRpe = null
          } else {
            _tmpRpe = _stmt.getDouble(_columnIndexOfRpe)
          }
          val _tmpCompletedAt: Long
          _tmpCompletedAt = _stmt.getLong(_columnIndexOfCompletedAt)
          val _tmpVariant: String?
          if (_stmt.isNull(_columnIndexOfVariant)) {
            _tmpVariant = null
          } else {
            _tmpVariant = _stmt.getText(_columnIndexOfVariant)
          }
          _item = SetEntry(id = _tmpId, sessionId = _tmpSessionId, exerciseId = _tmpExerciseId,
              ladderId = _tmpLadderId, slot = _tmpSlot, setIndex = _tmpSetIndex, reps = _tmpReps,
              holdSec = _tmpHoldSec, loadKg = _tmpLoadKg, rpe = _tmpRpe, completedAt =
              _tmpCompletedAt, variant = _tmpVariant)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Weights newest day first. The flow emits again after insertBody, upsertBody, deleteBody or
   * clearBody.
   */
  public override fun bodyFlow(): Flow<List<BodyMetric>> {
    val _sql: String = "SELECT * FROM body_metrics ORDER BY epochDay DESC"
    return createFlow(db, false, arrayOf("body_metrics")) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        val _columnIndexOfEpochDay: Int = getColumnIndexOrThrow(_stmt, "epochDay")
        val _columnIndexOfWeightKg: Int = getColumnIndexOrThrow(_stmt, "weightKg")
        val _result: MutableList<BodyMetric> = mutableListOf()
        while (_stmt.step()) {
          val _item: BodyMetric
          val _tmpEpochDay: Long
          _tmpEpochDay = _stmt.getLong(_columnIndexOfEpochDay)
          val _tmpWeightKg: Double
          _tmpWeightKg = _stmt.getDouble(_columnIndexOfWeightKg)
          _item = BodyMetric(epochDay = _tmpEpochDay, weightKg = _tmpWeightKg)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Snapshot form of bodyFlow with the same newest-first order.
   */
  public override suspend fun body(): List<BodyMetric> {
    val _sql: String = "SELECT * FROM body_metrics ORDER BY epochDay DESC"
    return performSuspending(db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        val _columnIndexOfEpochDay: Int = getColumnIndexOrThrow(_stmt, "epochDay")
        val _columnIndexOfWeightKg: Int = getColumnIndexOrThrow(_stmt, "weightKg")
        val _result: MutableList<BodyMetric> = mutableListOf()
        while (_stmt.step()) {
          val _item: BodyMetric
          val _tmpEpochDay: Long
          _tmpEpochDay = _stmt.getLong(_columnIndexOfEpochDay)
          val _tmpWeightKg: Double
          _tmpWeightKg = _stmt.getDouble(_columnIndexOfWeightKg)
          _item = BodyMetric(epochDay = _tmpEpochDay, weightKg = _tmpWeightKg)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Events ordered by epochDay and then id. id is text, so ties within a day sort as strings: e10
   * comes before e9.
   */
  public override suspend fun gameEvents(): List<GameEventRow> {
    val _sql: String = "SELECT * FROM game_events ORDER BY epochDay, id"
    return performSuspending(db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfType: Int = getColumnIndexOrThrow(_stmt, "type")
        val _columnIndexOfEpochDay: Int = getColumnIndexOrThrow(_stmt, "epochDay")
        val _columnIndexOfJson: Int = getColumnIndexOrThrow(_stmt, "json")
        val _result: MutableList<GameEventRow> = mutableListOf()
        while (_stmt.step()) {
          val _item: GameEventRow
          val _tmpId: String
          _tmpId = _stmt.getText(_columnIndexOfId)
          val _tmpType: String
          _tmpType = _stmt.getText(_columnIndexOfType)
          val _tmpEpochDay: Long
          _tmpEpochDay = _stmt.getLong(_columnIndexOfEpochDay)
          val _tmpJson: String
          _tmpJson = _stmt.getText(_columnIndexOfJson)
          _item = GameEventRow(id = _tmpId, type = _tmpType, epochDay = _tmpEpochDay, json =
              _tmpJson)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Flow form of gameEvents with the same order. It emits again after upsertGameEvents,
   * deleteGameEvents or clearGameEvents.
   */
  public override fun observeGameEvents(): Flow<List<GameEventRow>> {
    val _sql: String = "SELECT * FROM game_events ORDER BY epochDay, id"
    return createFlow(db, false, arrayOf("game_events")) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfType: Int = getColumnIndexOrThrow(_stmt, "type")
        val _columnIndexOfEpochDay: Int = getColumnIndexOrThrow(_stmt, "epochDay")
        val _columnIndexOfJson: Int = getColumnIndexOrThrow(_stmt, "json")
        val _result: MutableList<GameEventRow> = mutableListOf()
        while (_stmt.step()) {
          val _item: GameEventRow
          val _tmpId: String
          _tmpId = _stmt.getText(_columnIndexOfId)
          val _tmpType: String
          _tmpType = _stmt.getText(_columnIndexOfType)
          val _tmpEpochDay: Long
          _tmpEpochDay = _stmt.getLong(_columnIndexOfEpochDay)
          val _tmpJson: String
          _tmpJson = _stmt.getText(_columnIndexOfJson)
          _item = GameEventRow(id = _tmpId, type = _tmpType, epochDay = _tmpEpochDay, json =
              _tmpJson)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Ledger rows ordered by seq. Two rows with the same seq leave their relative order to SQLite.
   */
  public override suspend fun ledger(): List<LedgerRow> {
    val _sql: String = "SELECT * FROM reward_ledger ORDER BY seq"
    return performSuspending(db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfSeq: Int = getColumnIndexOrThrow(_stmt, "seq")
        val _columnIndexOfEventId: Int = getColumnIndexOrThrow(_stmt, "eventId")
        val _columnIndexOfRulesVersion: Int = getColumnIndexOrThrow(_stmt, "rulesVersion")
        val _columnIndexOfReason: Int = getColumnIndexOrThrow(_stmt, "reason")
        val _columnIndexOfXp: Int = getColumnIndexOrThrow(_stmt, "xp")
        val _columnIndexOfCoins: Int = getColumnIndexOrThrow(_stmt, "coins")
        val _columnIndexOfGpJson: Int = getColumnIndexOrThrow(_stmt, "gpJson")
        val _columnIndexOfNs: Int = getColumnIndexOrThrow(_stmt, "ns")
        val _columnIndexOfShields: Int = getColumnIndexOrThrow(_stmt, "shields")
        val _result: MutableList<LedgerRow> = mutableListOf()
        while (_stmt.step()) {
          val _item: LedgerRow
          val _tmpId: String
          _tmpId = _stmt.getText(_columnIndexOfId)
          val _tmpSeq: Int
          // seq is narrowed from Long to Int. It is the only ordering key of this read.
          _tmpSeq = _stmt.getLong(_columnIndexOfSeq).toInt()
          val _tmpEventId: String
          _tmpEventId = _stmt.getText(_columnIndexOfEventId)
          val _tmpRulesVersion: String
          _tmpRulesVersion = _stmt.getText(_columnIndexOfRulesVersion)
          val _tmpReason: String
          _tmpReason = _stmt.getText(_columnIndexOfReason)
          val _tmpXp: Int
          _tmpXp = _stmt.getLong(_columnIndexOfXp).toInt()
          val _tmpCoins: Int
          _tmpCoins = _stmt.getLong(_columnIndexOfCoins).toInt()
          val _tmpGpJson: String
          _tmpGpJson = _stmt.getText(_columnIndexOfGpJson)
          val _tmpNs: Int
          _tmpNs = _stmt.getLong(_columnIndexOfNs).toInt()
          val _tmpShields: Int
          _tmpShields = _stmt.getLong(_columnIndexOfShields).toInt()
          _item = LedgerRow(id = _tmpId, seq = _tmpSeq, eventId = _tmpEventId, rulesVersion =
              _tmpRulesVersion, reason = _tmpReason, xp = _tmpXp, coins = _tmpCoins, gpJson =
              _tmpGpJson, ns = _tmpNs, shields = _tmpShields)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Returns null both when the key is absent and when its stored value is NULL. This method does
   * not tell the two cases apart.
   */
  public override suspend fun gameMeta(key: String): String? {
    // key is quoted with backticks because KEY is an SQLite keyword. Only the value column is
    // selected, so it sits at position 0.
    val _sql: String = "SELECT value FROM game_meta WHERE `key` = ?"
    return performSuspending(db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindText(_argIndex, key)
        // A missing row and a NULL value both end as null in the result.
        val _result: String?
        if (_stmt.step()) {
          val _tmp: String?
          if (_stmt.isNull(0)) {
            _tmp = null
          } else {
            _tmp = _stmt.getText(0)
          }
          _result = _tmp
        } else {
          _result = null
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Flow form of gameMeta. It emits again whenever any key in game_meta changes, even when this
   * key's value stays the same, so consumers may see repeated values.
   */
  public override fun observeGameMeta(key: String): Flow<String?> {
    val _sql: String = "SELECT value FROM game_meta WHERE `key` = ?"
    return createFlow(db, false, arrayOf("game_meta")) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindText(_argIndex, key)
        val _result: String?
        if (_stmt.step()) {
          val _tmp: String?
          if (_stmt.isNull(0)) {
            _tmp = null
          } else {
            _tmp = _stmt.getText(0)
          }
          _result = _tmp
        } else {
          _result = null
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * One day's log, or null when the day has none. epochDay is the key, so at most one row matches.
   */
  public override suspend fun dailyLog(day: Long): DailyLog? {
    val _sql: String = "SELECT * FROM daily_log WHERE epochDay = ?"
    return performSuspending(db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindLong(_argIndex, day)
        val _columnIndexOfEpochDay: Int = getColumnIndexOrThrow(_stmt, "epochDay")
        val _columnIndexOfWaterMl: Int = getColumnIndexOrThrow(_stmt, "waterMl")
        val _columnIndexOfFirstWaterAt: Int = getColumnIndexOrThrow(_stmt, "firstWaterAt")
        val _columnIndexOfSleepHours: Int = getColumnIndexOrThrow(_stmt, "sleepHours")
        val _columnIndexOfBedtimeMin: Int = getColumnIndexOrThrow(_stmt, "bedtimeMin")
        val _columnIndexOfWakeMin: Int = getColumnIndexOrThrow(_stmt, "wakeMin")
        val _columnIndexOfSleepSource: Int = getColumnIndexOrThrow(_stmt, "sleepSource")
        val _columnIndexOfSteps: Int = getColumnIndexOrThrow(_stmt, "steps")
        val _columnIndexOfStepsSource: Int = getColumnIndexOrThrow(_stmt, "stepsSource")
        val _columnIndexOfMobilityMin: Int = getColumnIndexOrThrow(_stmt, "mobilityMin")
        val _columnIndexOfMobilityAt: Int = getColumnIndexOrThrow(_stmt, "mobilityAt")
        val _columnIndexOfBreathingMin: Int = getColumnIndexOrThrow(_stmt, "breathingMin")
        val _columnIndexOfReadiness: Int = getColumnIndexOrThrow(_stmt, "readiness")
        val _columnIndexOfSleepChecklist: Int = getColumnIndexOrThrow(_stmt, "sleepChecklist")
        val _columnIndexOfReflection: Int = getColumnIndexOrThrow(_stmt, "reflection")
        val _columnIndexOfWeeklyReviewOpened: Int = getColumnIndexOrThrow(_stmt, "weeklyReviewOpened")
        val _columnIndexOfNextSessionPreviewed: Int = getColumnIndexOrThrow(_stmt,
            "nextSessionPreviewed")
        val _columnIndexOfWarmupDoneAt: Int = getColumnIndexOrThrow(_stmt, "warmupDoneAt")
        val _columnIndexOfNextSessionAt: Int = getColumnIndexOrThrow(_stmt, "nextSessionAt")
        val _columnIndexOfIfThenPlan: Int = getColumnIndexOrThrow(_stmt, "ifThenPlan")
        val _columnIndexOfCopingPlan: Int = getColumnIndexOrThrow(_stmt, "copingPlan")
        // Null means no log was written for the day. Callers building a new one must fill every
        // field, because upsertDailyLog writes all columns.
        val _result: DailyLog?
        if (_stmt.step()) {
          val _tmpEpochDay: Long
          _tmpEpochDay = _stmt.getLong(_columnIndexOfEpochDay)
          val _tmpWaterMl: Int
          _tmpWaterMl = _stmt.getLong(_columnIndexOfWaterMl).toInt()
          val _tmpFirstWaterAt: Long?
          if (_stmt.isNull(_columnIndexOfFirstWaterAt)) {
            _tmpFirstWaterAt = null
          } else {
            _tmpFirstWaterAt = _stmt.getLong(_columnIndexOfFirstWaterAt)
          }
          val _tmpSleepHours: Double?
          if (_stmt.isNull(_columnIndexOfSleepHours)) {
            _tmpSleepHours = null
          } else {
            _tmpSleepHours = _stmt.getDouble(_columnIndexOfSleepHours)
          }
          val _tmpBedtimeMin: Int?
          if (_stmt.isNull(_columnIndexOfBedtimeMin)) {
            _tmpBedtimeMin = null
          } else {
            _tmpBedtimeMin = _stmt.getLong(_columnIndexOfBedtimeMin).toInt()
          }
          val _tmpWakeMin: Int?
          if (_stmt.isNull(_columnIndexOfWakeMin)) {
            _tmpWakeMin = null
          } else {
            _tmpWakeMin = _stmt.getLong(_columnIndexOfWakeMin).toInt()
          }
          val _tmpSleepSource: String?
          if (_stmt.isNull(_columnIndexOfSleepSource)) {
            _tmpSleepSource = null
          } else {
            _tmpSleepSource = _stmt.getText(_columnIndexOfSleepSource)
          }
          val _tmpSteps: Int?
          if (_stmt.isNull(_columnIndexOfSteps)) {
            _tmpSteps = null
          } else {
            _tmpSteps = _stmt.getLong(_columnIndexOfSteps).toInt()
          }
          val _tmpStepsSource: String?
          if (_stmt.isNull(_columnIndexOfStepsSource)) {
            _tmpStepsSource = null
          } else {
            _tmpStepsSource = _stmt.getText(_columnIndexOfStepsSource)
          }
          val _tmpMobilityMin: Int
          _tmpMobilityMin = _stmt.getLong(_columnIndexOfMobilityMin).toInt()
          val _tmpMobilityAt: Long?
          if (_stmt.isNull(_columnIndexOfMobilityAt)) {
            _tmpMobilityAt = null
          } else {
            _tmpMobilityAt = _stmt.getLong(_columnIndexOfMobilityAt)
          }
          val _tmpBreathingMin: Int
          _tmpBreathingMin = _stmt.getLong(_columnIndexOfBreathingMin).toInt()
          val _tmpReadiness: Int?
          if (_stmt.isNull(_columnIndexOfReadiness)) {
            _tmpReadiness = null
          } else {
            _tmpReadiness = _stmt.getLong(_columnIndexOfReadiness).toInt()
          }
          // The three flags use the 1 or 0 encoding and are decoded with != 0.
          val _tmpSleepChecklist: Boolean
          val _tmp: Int
          _tmp = _stmt.getLong(_columnIndexOfSleepChecklist).toInt()
          _tmpSleepChecklist = _tmp != 0
          val _tmpReflection: String
          _tmpReflection = _stmt.getText(_columnIndexOfReflection)
          val _tmpWeeklyReviewOpened: Boolean
          val _tmp_1: Int
          _tmp_1 = _stmt.getLong(_columnIndexOfWeeklyReviewOpened).toInt()
          _tmpWeeklyReviewOpened = _tmp_1 != 0
          val _tmpNextSessionPreviewed: Boolean
          val _tmp_2: Int
          _tmp_2 = _stmt.getLong(_columnIndexOfNextSessionPreviewed).toInt()
          _tmpNextSessionPreviewed = _tmp_2 != 0
          val _tmpWarmupDoneAt: Long?
          if (_stmt.isNull(_columnIndexOfWarmupDoneAt)) {
            _tmpWarmupDoneAt = null
          } else {
            _tmpWarmupDoneAt = _stmt.getLong(_columnIndexOfWarmupDoneAt)
          }
          val _tmpNextSessionAt: Long?
          if (_stmt.isNull(_columnIndexOfNextSessionAt)) {
            _tmpNextSessionAt = null
          } else {
            _tmpNextSessionAt = _stmt.getLong(_columnIndexOfNextSessionAt)
          }
          val _tmpIfThenPlan: String
          _tmpIfThenPlan = _stmt.getText(_columnIndexOfIfThenPlan)
          val _tmpCopingPlan: String
          _tmpCopingPlan = _stmt.getText(_columnIndexOfCopingPlan)
          _result = DailyLog(epochDay = _tmpEpochDay, waterMl = _tmpWaterMl, firstWaterAt =
              _tmpFirstWaterAt, sleepHours = _tmpSleepHours, bedtimeMin = _tmpBedtimeMin,
              wakeMin = _tmpWakeMin, sleepSource = _tmpSleepSource, steps = _tmpSteps,
              stepsSource = _tmpStepsSource, mobilityMin = _tmpMobilityMin, mobilityAt =
              _tmpMobilityAt, breathingMin = _tmpBreathingMin, readiness = _tmpReadiness,
              sleepChecklist = _tmpSleepChecklist, reflection = _tmpReflection, weeklyReviewOpened
              = _tmpWeeklyReviewOpened, nextSessionPreviewed = _tmpNextSessionPreviewed,
              warmupDoneAt = _tmpWarmupDoneAt, nextSessionAt = _tmpNextSessionAt, ifThenPlan =
              _tmpIfThenPlan, copingPlan = _tmpCopingPlan)
        } else {
          _result = null
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Flow form of dailyLog. It re-runs after every change to daily_log, for any day, and emits null
   * while the day has no row.
   */
  public override fun observeDailyLog(day: Long): Flow<DailyLog?> {
    val _sql: String = "SELECT * FROM daily_log WHERE epochDay = ?"
    return createFlow(db, false, arrayOf("daily_log")) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindLong(_argIndex, day)
        val _columnIndexOfEpochDay: Int = getColumnIndexOrThrow(_stmt, "epochDay")
        val _columnIndexOfWaterMl: Int = getColumnIndexOrThrow(_stmt, "waterMl")
        val _columnIndexOfFirstWaterAt: Int = getColumnIndexOrThrow(_stmt, "firstWaterAt")
        val _columnIndexOfSleepHours: Int = getColumnIndexOrThrow(_stmt, "sleepHours")
        val _columnIndexOfBedtimeMin: Int = getColumnIndexOrThrow(_stmt, "bedtimeMin")
        val _columnIndexOfWakeMin: Int = getColumnIndexOrThrow(_stmt, "wakeMin")
        val _columnIndexOfSleepSource: Int = getColumnIndexOrThrow(_stmt, "sleepSource")
        val _columnIndexOfSteps: Int = getColumnIndexOrThrow(_stmt, "steps")
        val _columnIndexOfStepsSource: Int = getColumnIndexOrThrow(_stmt, "stepsSource")
        val _columnIndexOfMobilityMin: Int = getColumnIndexOrThrow(_stmt, "mobilityMin")
        val _columnIndexOfMobilityAt: Int = getColumnIndexOrThrow(_stmt, "mobilityAt")
        val _columnIndexOfBreathingMin: Int = getColumnIndexOrThrow(_stmt, "breathingMin")
        val _columnIndexOfReadiness: Int = getColumnIndexOrThrow(_stmt, "readiness")
        val _columnIndexOfSleepChecklist: Int = getColumnIndexOrThrow(_stmt, "sleepChecklist")
        val _columnIndexOfReflection: Int = getColumnIndexOrThrow(_stmt, "reflection")
        val _columnIndexOfWeeklyReviewOpened: Int = getColumnIndexOrThrow(_stmt, "weeklyReviewOpened")
        val _columnIndexOfNextSessionPreviewed: Int = getColumnIndexOrThrow(_stmt,
            "nextSessionPreviewed")
        val _columnIndexOfWarmupDoneAt: Int = getColumnIndexOrThrow(_stmt, "warmupDoneAt")
        val _columnIndexOfNextSessionAt: Int = getColumnIndexOrThrow(_stmt, "nextSessionAt")
        val _columnIndexOfIfThenPlan: Int = getColumnIndexOrThrow(_stmt, "ifThenPlan")
        val _columnIndexOfCopingPlan: Int = getColumnIndexOrThrow(_stmt, "copingPlan")
        val _result: DailyLog?
        if (_stmt.step()) {
          val _tmpEpochDay: Long
          _tmpEpochDay = _stmt.getLong(_columnIndexOfEpochDay)
          val _tmpWaterMl: Int
          _tmpWaterMl = _stmt.getLong(_columnIndexOfWaterMl).toInt()
          val _tmpFirstWaterAt: Long?
          if (_stmt.isNull(_columnIndexOfFirstWaterAt)) {
            _tmpFirstWaterAt = null
          } else {
            _tmpFirstWaterAt = _stmt.getLong(_columnIndexOfFirstWaterAt)
          }
          val _tmpSleepHours: Double?
          if (_stmt.isNull(_columnIndexOfSleepHours)) {
            _tmpSleepHours = null
          } else {
            _tmpSleepHours = _stmt.getDouble(_columnIndexOfSleepHours)
          }
          val _tmpBedtimeMin: Int?
          if (_stmt.isNull(_columnIndexOfBedtimeMin)) {
            _tmpBedtimeMin = null
          } else {
            _tmpBedtimeMin = _stmt.getLong(_columnIndexOfBedtimeMin).toInt()
          }
          val _tmpWakeMin: Int?
          if (_stmt.isNull(_columnIndexOfWakeMin)) {
            _tmpWakeMin = null
          } else {
            _tmpWakeMin = _stmt.getLong(_columnIndexOfWakeMin).toInt()
          }
          val _tmpSleepSource: String?
          if (_stmt.isNull(_columnIndexOfSleepSource)) {
            _tmpSleepSource = null
          } else {
            _tmpSleepSource = _stmt.getText(_columnIndexOfSleepSource)
          }
          val _tmpSteps: Int?
          if (_stmt.isNull(_columnIndexOfSteps)) {
            _tmpSteps = null
          } else {
            _tmpSteps = _stmt.getLong(_columnIndexOfSteps).toInt()
          }
          val _tmpStepsSource: String?
          if (_stmt.isNull(_columnIndexOfStepsSource)) {
            _tmpStepsSource = null
          } else {
            _tmpStepsSource = _stmt.getText(_columnIndexOfStepsSource)
          }
          val _tmpMobilityMin: Int
          _tmpMobilityMin = _stmt.getLong(_columnIndexOfMobilityMin).toInt()
          val _tmpMobilityAt: Long?
          if (_stmt.isNull(_columnIndexOfMobilityAt)) {
            _tmpMobilityAt = null
          } else {
            _tmpMobilityAt = _stmt.getLong(_columnIndexOfMobilityAt)
          }
          val _tmpBreathingMin: Int
          _tmpBreathingMin = _stmt.getLong(_columnIndexOfBreathingMin).toInt()
          val _tmpReadiness: Int?
          if (_stmt.isNull(_columnIndexOfReadiness)) {
            _tmpReadiness = null
          } else {
            _tmpReadiness = _stmt.getLong(_columnIndexOfReadiness).toInt()
          }
          val _tmpSleepChecklist: Boolean
          val _tmp: Int
          _tmp = _stmt.getLong(_columnIndexOfSleepChecklist).toInt()
          _tmpSleepChecklist = _tmp != 0
          val _tmpReflection: String
          _tmpReflection = _stmt.getText(_columnIndexOfReflection)
          val _tmpWeeklyReviewOpened: Boolean
          val _tmp_1: Int
          _tmp_1 = _stmt.getLong(_columnIndexOfWeeklyReviewOpened).toInt()
          _tmpWeeklyReviewOpened = _tmp_1 != 0
          val _tmpNextSessionPreviewed: Boolean
          val _tmp_2: Int
          _tmp_2 = _stmt.getLong(_columnIndexOfNextSessionPreviewed).toInt()
          _tmpNextSessionPreviewed = _tmp_2 != 0
          val _tmpWarmupDoneAt: Long?
          if (_stmt.isNull(_columnIndexOfWarmupDoneAt)) {
            _tmpWarmupDoneAt = null
          } else {
            _tmpWarmupDoneAt = _stmt.getLong(_columnIndexOfWarmupDoneAt)
          }
          val _tmpNextSessionAt: Long?
          if (_stmt.isNull(_columnIndexOfNextSessionAt)) {
            _tmpNextSessionAt = null
          } else {
            _tmpNextSessionAt = _stmt.getLong(_columnIndexOfNextSessionAt)
          }
          val _tmpIfThenPlan: String
          _tmpIfThenPlan = _stmt.getText(_columnIndexOfIfThenPlan)
          val _tmpCopingPlan: String
          _tmpCopingPlan = _stmt.getText(_columnIndexOfCopingPlan)
          _result = DailyLog(epochDay = _tmpEpochDay, waterMl = _tmpWaterMl, firstWaterAt =
              _tmpFirstWaterAt, sleepHours = _tmpSleepHours, bedtimeMin = _tmpBedtimeMin,
              wakeMin = _tmpWakeMin, sleepSource = _tmpSleepSource, steps = _tmpSteps,
              stepsSource = _tmpStepsSource, mobilityMin = _tmpMobilityMin, mobilityAt =
              _tmpMobilityAt, breathingMin = _tmpBreathingMin, readiness = _tmpReadiness,
              sleepChecklist = _tmpSleepChecklist, reflection = _tmpReflection, weeklyReviewOpened
              = _tmpWeeklyReviewOpened, nextSessionPreviewed = _tmpNextSessionPreviewed,
              warmupDoneAt = _tmpWarmupDoneAt, nextSessionAt = _tmpNextSessionAt, ifThenPlan =
              _tmpIfThenPlan, copingPlan = _tmpCopingPlan)
        } else {
          _result = null
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Logs from from to to, both included and in ascending day order. For example, from 200 to 202
   * yields at most three rows. Missing days are simply absent, with no empty placeholder log.
   */
  public override suspend fun dailyLogs(from: Long, to: Long): List<DailyLog> {
    val _sql: String = "SELECT * FROM daily_log WHERE epochDay BETWEEN ? AND ? ORDER BY epochDay"
    return performSuspending(db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        // Placeholder 1 is the first day and placeholder 2 is the last day, both included.
        var _argIndex: Int = 1
        _stmt.bindLong(_argIndex, from)
        _argIndex = 2
        _stmt.bindLong(_argIndex, to)
        val _columnIndexOfEpochDay: Int = getColumnIndexOrThrow(_stmt, "epochDay")
        val _columnIndexOfWaterMl: Int = getColumnIndexOrThrow(_stmt, "waterMl")
        val _columnIndexOfFirstWaterAt: Int = getColumnIndexOrThrow(_stmt, "firstWaterAt")
        val _columnIndexOfSleepHours: Int = getColumnIndexOrThrow(_stmt, "sleepHours")
        val _columnIndexOfBedtimeMin: Int = getColumnIndexOrThrow(_stmt, "bedtimeMin")
        val _columnIndexOfWakeMin: Int = getColumnIndexOrThrow(_stmt, "wakeMin")
        val _columnIndexOfSleepSource: Int = getColumnIndexOrThrow(_stmt, "sleepSource")
        val _columnIndexOfSteps: Int = getColumnIndexOrThrow(_stmt, "steps")
        val _columnIndexOfStepsSource: Int = getColumnIndexOrThrow(_stmt, "stepsSource")
        val _columnIndexOfMobilityMin: Int = getColumnIndexOrThrow(_stmt, "mobilityMin")
        val _columnIndexOfMobilityAt: Int = getColumnIndexOrThrow(_stmt, "mobilityAt")
        val _columnIndexOfBreathingMin: Int = getColumnIndexOrThrow(_stmt, "breathingMin")
        val _columnIndexOfReadiness: Int = getColumnIndexOrThrow(_stmt, "readiness")
        val _columnIndexOfSleepChecklist: Int = getColumnIndexOrThrow(_stmt, "sleepChecklist")
        val _columnIndexOfReflection: Int = getColumnIndexOrThrow(_stmt, "reflection")
        val _columnIndexOfWeeklyReviewOpened: Int = getColumnIndexOrThrow(_stmt, "weeklyReviewOpened")
        val _columnIndexOfNextSessionPreviewed: Int = getColumnIndexOrThrow(_stmt,
            "nextSessionPreviewed")
        val _columnIndexOfWarmupDoneAt: Int = getColumnIndexOrThrow(_stmt, "warmupDoneAt")
        val _columnIndexOfNextSessionAt: Int = getColumnIndexOrThrow(_stmt, "nextSessionAt")
        val _columnIndexOfIfThenPlan: Int = getColumnIndexOrThrow(_stmt, "ifThenPlan")
        val _columnIndexOfCopingPlan: Int = getColumnIndexOrThrow(_stmt, "copingPlan")
        // Each row becomes one DailyLog, so the list length equals the number of stored days in
        // the range.
        val _result: MutableList<DailyLog> = mutableListOf()
        while (_stmt.step()) {
          val _item: DailyLog
          val _tmpEpochDay: Long
          _tmpEpochDay = _stmt.getLong(_columnIndexOfEpochDay)
          val _tmpWaterMl: Int
          _tmpWaterMl = _stmt.getLong(_columnIndexOfWaterMl).toInt()
          val _tmpFirstWaterAt: Long?
          if (_stmt.isNull(_columnIndexOfFirstWaterAt)) {
            _tmpFirstWaterAt = null
          } else {
            _tmpFirstWaterAt = _stmt.getLong(_columnIndexOfFirstWaterAt)
          }
          val _tmpSleepHours: Double?
          if (_stmt.isNull(_columnIndexOfSleepHours)) {
            _tmpSleepHours = null
          } else {
            _tmpSleepHours = _stmt.getDouble(_columnIndexOfSleepHours)
          }
          val _tmpBedtimeMin: Int?
          if (_stmt.isNull(_columnIndexOfBedtimeMin)) {
            _tmpBedtimeMin = null
          } else {
            _tmpBedtimeMin = _stmt.getLong(_columnIndexOfBedtimeMin).toInt()
          }
          val _tmpWakeMin: Int?
          if (_stmt.isNull(_columnIndexOfWakeMin)) {
            _tmpWakeMin = null
          } else {
            _tmpWakeMin = _stmt.getLong(_columnIndexOfWakeMin).toInt()
          }
          val _tmpSleepSource: String?
          if (_stmt.isNull(_columnIndexOfSleepSource)) {
            _tmpSleepSource = null
          } else {
            _tmpSleepSource = _stmt.getText(_columnIndexOfSleepSource)
          }
          val _tmpSteps: Int?
          if (_stmt.isNull(_columnIndexOfSteps)) {
            _tmpSteps = null
          } else {
            _tmpSteps = _stmt.getLong(_columnIndexOfSteps).toInt()
          }
          val _tmpStepsSource: String?
          if (_stmt.isNull(_columnIndexOfStepsSource)) {
            _tmpStepsSource = null
          } else {
            _tmpStepsSource = _stmt.getText(_columnIndexOfStepsSource)
          }
          val _tmpMobilityMin: Int
          _tmpMobilityMin = _stmt.getLong(_columnIndexOfMobilityMin).toInt()
          val _tmpMobilityAt: Long?
          if (_stmt.isNull(_columnIndexOfMobilityAt)) {
            _tmpMobilityAt = null
          } else {
            _tmpMobilityAt = _stmt.getLong(_columnIndexOfMobilityAt)
          }
          val _tmpBreathingMin: Int
          _tmpBreathingMin = _stmt.getLong(_columnIndexOfBreathingMin).toInt()
          val _tmpReadiness: Int?
          if (_stmt.isNull(_columnIndexOfReadiness)) {
            _tmpReadiness = null
          } else {
            _tmpReadiness = _stmt.getLong(_columnIndexOfReadiness).toInt()
          }
          val _tmpSleepChecklist: Boolean
          val _tmp: Int
          _tmp = _stmt.getLong(_columnIndexOfSleepChecklist).toInt()
          _tmpSleepChecklist = _tmp != 0
          val _tmpReflection: String
          _tmpReflection = _stmt.getText(_columnIndexOfReflection)
          val _tmpWeeklyReviewOpened: Boolean
          val _tmp_1: Int
          _tmp_1 = _stmt.getLong(_columnIndexOfWeeklyReviewOpened).toInt()
          _tmpWeeklyReviewOpened = _tmp_1 != 0
          val _tmpNextSessionPreviewed: Boolean
          val _tmp_2: Int
          _tmp_2 = _stmt.getLong(_columnIndexOfNextSessionPreviewed).toInt()
          _tmpNextSessionPreviewed = _tmp_2 != 0
          val _tmpWarmupDoneAt: Long?
          if (_stmt.isNull(_columnIndexOfWarmupDoneAt)) {
            _tmpWarmupDoneAt = null
          } else {
            _tmpWarmupDoneAt = _stmt.getLong(_columnIndexOfWarmupDoneAt)
          }
          val _tmpNextSessionAt: Long?
          if (_stmt.isNull(_columnIndexOfNextSessionAt)) {
            _tmpNextSessionAt = null
          } else {
            _tmpNextSessionAt = _stmt.getLong(_columnIndexOfNextSessionAt)
          }
          val _tmpIfThenPlan: String
          _tmpIfThenPlan = _stmt.getText(_columnIndexOfIfThenPlan)
          val _tmpCopingPlan: String
          _tmpCopingPlan = _stmt.getText(_columnIndexOfCopingPlan)
          _item = DailyLog(epochDay = _tmpEpochDay, waterMl = _tmpWaterMl, firstWaterAt =
              _tmpFirstWaterAt, sleepHours = _tmpSleepHours, bedtimeMin = _tmpBedtimeMin,
              wakeMin = _tmpWakeMin, sleepSource = _tmpSleepSource, steps = _tmpSteps,
              stepsSource = _tmpStepsSource, mobilityMin = _tmpMobilityMin, mobilityAt =
              _tmpMobilityAt, breathingMin = _tmpBreathingMin, readiness = _tmpReadiness,
              sleepChecklist = _tmpSleepChecklist, reflection = _tmpReflection, weeklyReviewOpened
              = _tmpWeeklyReviewOpened, nextSessionPreviewed = _tmpNextSessionPreviewed,
              warmupDoneAt = _tmpWarmupDoneAt, nextSessionAt = _tmpNextSessionAt, ifThenPlan =
              _tmpIfThenPlan, copingPlan = _tmpCopingPlan)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Every stored daily log in ascending day order.
   */
  public override suspend fun allDailyLogs(): List<DailyLog> {
    val _sql: String = "SELECT * FROM daily_log ORDER BY epochDay"
    return performSuspending(db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        val _columnIndexOfEpochDay: Int = getColumnIndexOrThrow(_stmt, "epochDay")
        val _columnIndexOfWaterMl: Int = getColumnIndexOrThrow(_stmt, "waterMl")
        val _columnIndexOfFirstWaterAt: Int = getColumnIndexOrThrow(_stmt, "firstWaterAt")
        val _columnIndexOfSleepHours: Int = getColumnIndexOrThrow(_stmt, "sleepHours")
        val _columnIndexOfBedtimeMin: Int = getColumnIndexOrThrow(_stmt, "bedtimeMin")
        val _columnIndexOfWakeMin: Int = getColumnIndexOrThrow(_stmt, "wakeMin")
        val _columnIndexOfSleepSource: Int = getColumnIndexOrThrow(_stmt, "sleepSource")
        val _columnIndexOfSteps: Int = getColumnIndexOrThrow(_stmt, "steps")
        val _columnIndexOfStepsSource: Int = getColumnIndexOrThrow(_stmt, "stepsSource")
        val _columnIndexOfMobilityMin: Int = getColumnIndexOrThrow(_stmt, "mobilityMin")
        val _columnIndexOfMobilityAt: Int = getColumnIndexOrThrow(_stmt, "mobilityAt")
        val _columnIndexOfBreathingMin: Int = getColumnIndexOrThrow(_stmt, "breathingMin")
        val _columnIndexOfReadiness: Int = getColumnIndexOrThrow(_stmt, "readiness")
        val _columnIndexOfSleepChecklist: Int = getColumnIndexOrThrow(_stmt, "sleepChecklist")
        val _columnIndexOfReflection: Int = getColumnIndexOrThrow(_stmt, "reflection")
        val _columnIndexOfWeeklyReviewOpened: Int = getColumnIndexOrThrow(_stmt, "weeklyReviewOpened")
        val _columnIndexOfNextSessionPreviewed: Int = getColumnIndexOrThrow(_stmt,
            "nextSessionPreviewed")
        val _columnIndexOfWarmupDoneAt: Int = getColumnIndexOrThrow(_stmt, "warmupDoneAt")
        val _columnIndexOfNextSessionAt: Int = getColumnIndexOrThrow(_stmt, "nextSessionAt")
        val _columnIndexOfIfThenPlan: Int = getColumnIndexOrThrow(_stmt, "ifThenPlan")
        val _columnIndexOfCopingPlan: Int = getColumnIndexOrThrow(_stmt, "copingPlan")
        val _result: MutableList<DailyLog> = mutableListOf()
        while (_stmt.step()) {
          val _item: DailyLog
          val _tmpEpochDay: Long
          _tmpEpochDay = _stmt.getLong(_columnIndexOfEpochDay)
          val _tmpWaterMl: Int
          _tmpWaterMl = _stmt.getLong(_columnIndexOfWaterMl).toInt()
          val _tmpFirstWaterAt: Long?
          if (_stmt.isNull(_columnIndexOfFirstWaterAt)) {
            _tmpFirstWaterAt = null
          } else {
            _tmpFirstWaterAt = _stmt.getLong(_columnIndexOfFirstWaterAt)
          }
          val _tmpSleepHours: Double?
          if (_stmt.isNull(_columnIndexOfSleepHours)) {
            _tmpSleepHours = null
          } else {
            _tmpSleepHours = _stmt.getDouble(_columnIndexOfSleepHours)
          }
          val _tmpBedtimeMin: Int?
          if (_stmt.isNull(_columnIndexOfBedtimeMin)) {
            _tmpBedtimeMin = null
          } else {
            _tmpBedtimeMin = _stmt.getLong(_columnIndexOfBedtimeMin).toInt()
          }
          val _tmpWakeMin: Int?
          if (_stmt.isNull(_columnIndexOfWakeMin)) {
            _tmpWakeMin = null
          } else {
            _tmpWakeMin = _stmt.getLong(_columnIndexOfWakeMin).toInt()
          }
          val _tmpSleepSource: String?
          if (_stmt.isNull(_columnIndexOfSleepSource)) {
            _tmpSleepSource = null
          } else {
            _tmpSleepSource = _stmt.getText(_columnIndexOfSleepSource)
          }
          val _tmpSteps: Int?
          if (_stmt.isNull(_columnIndexOfSteps)) {
            _tmpSteps = null
          } else {
            _tmpSteps = _stmt.getLong(_columnIndexOfSteps).toInt()
          }
          val _tmpStepsSource: String?
          if (_stmt.isNull(_columnIndexOfStepsSource)) {
            _tmpStepsSource = null
          } else {
            _tmpStepsSource = _stmt.getText(_columnIndexOfStepsSource)
          }
          val _tmpMobilityMin: Int
          _tmpMobilityMin = _stmt.getLong(_columnIndexOfMobilityMin).toInt()
          val _tmpMobilityAt: Long?
          if (_stmt.isNull(_columnIndexOfMobilityAt)) {
            _tmpMobilityAt = null
          } else {
            _tmpMobilityAt = _stmt.getLong(_columnIndexOfMobilityAt)
          }
          val _tmpBreathingMin: Int
          _tmpBreathingMin = _stmt.getLong(_columnIndexOfBreathingMin).toInt()
          val _tmpReadiness: Int?
          if (_stmt.isNull(_columnIndexOfReadiness)) {
            _tmpReadiness = null
          } else {
            _tmpReadiness = _stmt.getLong(_columnIndexOfReadiness).toInt()
          }
          val _tmpSleepChecklist: Boolean
          val _tmp: Int
          _tmp = _stmt.getLong(_columnIndexOfSleepChecklist).toInt()
          _tmpSleepChecklist = _tmp != 0
          val _tmpReflection: String
          _tmpReflection = _stmt.getText(_columnIndexOfReflection)
          val _tmpWeeklyReviewOpened: Boolean
          val _tmp_1: Int
          _tmp_1 = _stmt.getLong(_columnIndexOfWeeklyReviewOpened).toInt()
          _tmpWeeklyReviewOpened = _tmp_1 != 0
          val _tmpNextSessionPreviewed: Boolean
          val _tmp_2: Int
          _tmp_2 = _stmt.getLong(_columnIndexOfNextSessionPreviewed).toInt()
          _tmpNextSessionPreviewed = _tmp_2 != 0
          val _tmpWarmupDoneAt: Long?
          if (_stmt.isNull(_columnIndexOfWarmupDoneAt)) {
            _tmpWarmupDoneAt = null
          } else {
            _tmpWarmupDoneAt = _stmt.getLong(_columnIndexOfWarmupDoneAt)
          }
          val _tmpNextSessionAt: Long?
          if (_stmt.isNull(_columnIndexOfNextSessionAt)) {
            _tmpNextSessionAt = null
          } else {
            _tmpNextSessionAt = _stmt.getLong(_columnIndexOfNextSessionAt)
          }
          val _tmpIfThenPlan: String
          _tmpIfThenPlan = _stmt.getText(_columnIndexOfIfThenPlan)
          val _tmpCopingPlan: String
          _tmpCopingPlan = _stmt.getText(_columnIndexOfCopingPlan)
          _item = DailyLog(epochDay = _tmpEpochDay, waterMl = _tmpWaterMl, firstWaterAt =
              _tmpFirstWaterAt, sleepHours = _tmpSleepHours, bedtimeMin = _tmpBedtimeMin,
              wakeMin = _tmpWakeMin, sleepSource = _tmpSleepSource, steps = _tmpSteps,
              stepsSource = _tmpStepsSource, mobilityMin = _tmpMobilityMin, mobilityAt =
              _tmpMobilityAt, breathingMin = _tmpBreathingMin, readiness = _tmpReadiness,
              sleepChecklist = _tmpSleepChecklist, reflection = _tmpReflection, weeklyReviewOpened
              = _tmpWeeklyReviewOpened, nextSessionPreviewed = _tmpNextSessionPreviewed,
              warmupDoneAt = _tmpWarmupDoneAt, nextSessionAt = _tmpNextSessionAt, ifThenPlan =
              _tmpIfThenPlan, copingPlan = _tmpCopingPlan)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Checks for one session, with no ORDER BY. The list holds at most one check per exercise,
   * because the pair of session and exercise is the row's identity.
   */
  public override suspend fun exerciseChecks(sessionId: Long): List<ExerciseCheck> {
    val _sql: String = "SELECT * FROM exercise_checks WHERE sessionId = ?"
    return performSuspending(db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindLong(_argIndex, sessionId)
        val _columnIndexOfSessionId: Int = getColumnIndexOrThrow(_stmt, "sessionId")
        val _columnIndexOfExerciseId: Int = getColumnIndexOrThrow(_stmt, "exerciseId")
        val _columnIndexOfTempoKept: Int = getColumnIndexOrThrow(_stmt, "tempoKept")
        val _columnIndexOfFullRange: Int = getColumnIndexOrThrow(_stmt, "fullRange")
        val _result: MutableList<ExerciseCheck> = mutableListOf()
        while (_stmt.step()) {
          val _item: ExerciseCheck
          val _tmpSessionId: Long
          _tmpSessionId = _stmt.getLong(_columnIndexOfSessionId)
          val _tmpExerciseId: String
          _tmpExerciseId = _stmt.getText(_columnIndexOfExerciseId)
          val _tmpTempoKept: Boolean
          val _tmp: Int
          _tmp = _stmt.getLong(_columnIndexOfTempoKept).toInt()
          _tmpTempoKept = _tmp != 0
          val _tmpFullRange: Boolean
          val _tmp_1: Int
          _tmp_1 = _stmt.getLong(_columnIndexOfFullRange).toInt()
          _tmpFullRange = _tmp_1 != 0
          _item = ExerciseCheck(sessionId = _tmpSessionId, exerciseId = _tmpExerciseId, tempoKept =
              _tmpTempoKept, fullRange = _tmpFullRange)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * All checks across sessions, with no ORDER BY.
   */
  public override suspend fun allExerciseChecks(): List<ExerciseCheck> {
    val _sql: String = "SELECT * FROM exercise_checks"
    return performSuspending(db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        val _columnIndexOfSessionId: Int = getColumnIndexOrThrow(_stmt, "sessionId")
        val _columnIndexOfExerciseId: Int = getColumnIndexOrThrow(_stmt, "exerciseId")
        val _columnIndexOfTempoKept: Int = getColumnIndexOrThrow(_stmt, "tempoKept")
        val _columnIndexOfFullRange: Int = getColumnIndexOrThrow(_stmt, "fullRange")
        val _result: MutableList<ExerciseCheck> = mutableListOf()
        while (_stmt.step()) {
          val _item: ExerciseCheck
          val _tmpSessionId: Long
          _tmpSessionId = _stmt.getLong(_columnIndexOfSessionId)
          val _tmpExerciseId: String
          _tmpExerciseId = _stmt.getText(_columnIndexOfExerciseId)
          val _tmpTempoKept: Boolean
          val _tmp: Int
          _tmp = _stmt.getLong(_columnIndexOfTempoKept).toInt()
          _tmpTempoKept = _tmp != 0
          val _tmpFullRange: Boolean
          val _tmp_1: Int
          _tmp_1 = _stmt.getLong(_columnIndexOfFullRange).toInt()
          _tmpFullRange = _tmp_1 != 0
          _item = ExerciseCheck(sessionId = _tmpSessionId, exerciseId = _tmpExerciseId, tempoKept =
              _tmpTempoKept, fullRange = _tmpFullRange)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * All exercise state rows, with JSON returned as stored text. Parsing is left to the caller.
   */
  public override suspend fun exerciseStates(): List<ExerciseStateRow> {
    val _sql: String = "SELECT * FROM exercise_state"
    return performSuspending(db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        val _columnIndexOfExerciseId: Int = getColumnIndexOrThrow(_stmt, "exerciseId")
        val _columnIndexOfJson: Int = getColumnIndexOrThrow(_stmt, "json")
        val _columnIndexOfUpdatedAt: Int = getColumnIndexOrThrow(_stmt, "updatedAt")
        val _result: MutableList<ExerciseStateRow> = mutableListOf()
        while (_stmt.step()) {
          val _item: ExerciseStateRow
          val _tmpExerciseId: String
          _tmpExerciseId = _stmt.getText(_columnIndexOfExerciseId)
          val _tmpJson: String
          _tmpJson = _stmt.getText(_columnIndexOfJson)
          val _tmpUpdatedAt: Long
          _tmpUpdatedAt = _stmt.getLong(_columnIndexOfUpdatedAt)
          _item = ExerciseStateRow(exerciseId = _tmpExerciseId, json = _tmpJson, updatedAt =
              _tmpUpdatedAt)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Flow form of exerciseStates. It emits again after upsertExerciseStates or clearExerciseStates.
   */
  public override fun exerciseStatesFlow(): Flow<List<ExerciseStateRow>> {
    val _sql: String = "SELECT * FROM exercise_state"
    return createFlow(db, false, arrayOf("exercise_state")) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        val _columnIndexOfExerciseId: Int = getColumnIndexOrThrow(_stmt, "exerciseId")
        val _columnIndexOfJson: Int = getColumnIndexOrThrow(_stmt, "json")
        val _columnIndexOfUpdatedAt: Int = getColumnIndexOrThrow(_stmt, "updatedAt")
        val _result: MutableList<ExerciseStateRow> = mutableListOf()
        while (_stmt.step()) {
          val _item: ExerciseStateRow
          val _tmpExerciseId: String
          _tmpExerciseId = _stmt.getText(_columnIndexOfExerciseId)
          val _tmpJson: String
          _tmpJson = _stmt.getText(_columnIndexOfJson)
          val _tmpUpdatedAt: Long
          _tmpUpdatedAt = _stmt.getLong(_columnIndexOfUpdatedAt)
          _item = ExerciseStateRow(exerciseId = _tmpExerciseId, json = _tmpJson, updatedAt =
              _tmpUpdatedAt)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * A stricter form of lastSets. Slots below 900 count in both queries, the other session must
   * have a non-null finishedAt, and the session chosen is the one whose matching set has the
   * latest completedAt rather than the latest day. For example, if the newest session holds this
   * exercise only in slot 900, that session is passed over for the previous finished one.
   */
  public override suspend fun lastSetsFor(exerciseId: String, exclude: Long): List<SetEntry> {
    // The slot < 900 test appears in both the inner and the outer query, so the returned sets also
    // leave out slots 900 and up from the chosen session. Slot 899 is kept and slot 900 is
    // dropped.
    val _sql: String = """
        |SELECT * FROM sets WHERE exerciseId = ? AND slot < 900 AND sessionId = (
        |            SELECT s.sessionId FROM sets s JOIN sessions x ON x.id = s.sessionId
        |            WHERE s.exerciseId = ? AND s.slot < 900 AND s.sessionId != ? AND x.finishedAt IS NOT NULL
        |            ORDER BY s.completedAt DESC LIMIT 1) ORDER BY setIndex
        """.trimMargin()
    return performSuspending(db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        // Placeholders 1 and 2 are the exercise id, for the outer and the inner WHERE, and
        // placeholder 3 is the session to exclude.
        var _argIndex: Int = 1
        _stmt.bindText(_argIndex, exerciseId)
        _argIndex = 2
        _stmt.bindText(_argIndex, exerciseId)
        _argIndex = 3
        _stmt.bindLong(_argIndex, exclude)
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfSessionId: Int = getColumnIndexOrThrow(_stmt, "sessionId")
        val _columnIndexOfExerciseId: Int = getColumnIndexOrThrow(_stmt, "exerciseId")
        val _columnIndexOfLadderId: Int = getColumnIndexOrThrow(_stmt, "ladderId")
        val _columnIndexOfSlot: Int = getColumnIndexOrThrow(_stmt, "slot")
        val _columnIndexOfSetIndex: Int = getColumnIndexOrThrow(_stmt, "setIndex")
        val _columnIndexOfReps: Int = getColumnIndexOrThrow(_stmt, "reps")
        val _columnIndexOfHoldSec: Int = getColumnIndexOrThrow(_stmt, "holdSec")
        val _columnIndexOfLoadKg: Int = getColumnIndexOrThrow(_stmt, "loadKg")
        val _columnIndexOfRpe: Int = getColumnIndexOrThrow(_stmt, "rpe")
        val _columnIndexOfCompletedAt: Int = getColumnIndexOrThrow(_stmt, "completedAt")
        val _columnIndexOfVariant: Int = getColumnIndexOrThrow(_stmt, "variant")
        val _result: MutableList<SetEntry> = mutableListOf()
        while (_stmt.step()) {
          val _item: SetEntry
          val _tmpId: Long
          _tmpId = _stmt.getLong(_columnIndexOfId)
          val _tmpSessionId: Long
          _tmpSessionId = _stmt.getLong(_columnIndexOfSessionId)
          val _tmpExerciseId: String
          _tmpExerciseId = _stmt.getText(_columnIndexOfExerciseId)
          val _tmpLadderId: String
          _tmpLadderId = _stmt.getText(_columnIndexOfLadderId)
          val _tmpSlot: Int
          _tmpSlot = _stmt.getLong(_columnIndexOfSlot).toInt()
          val _tmpSetIndex: Int
          _tmpSetIndex = _stmt.getLong(_columnIndexOfSetIndex).toInt()
          val _tmpReps: Int?
          if (_stmt.isNull(_columnIndexOfReps)) {
            _tmpReps = null
          } else {
            _tmpReps = _stmt.getLong(_columnIndexOfReps).toInt()
          }
          val _tmpHoldSec: Int?
          if (_stmt.isNull(_columnIndexOfHoldSec)) {
            _tmpHoldSec = null
          } else {
            _tmpHoldSec = _stmt.getLong(_columnIndexOfHoldSec).toInt()
          }
          val _tmpLoadKg: Double?
          if (_stmt.isNull(_columnIndexOfLoadKg)) {
            _tmpLoadKg = null
          } else {
            _tmpLoadKg = _stmt.getDouble(_columnIndexOfLoadKg)
          }
          val _tmpRpe: Double?
          if (_stmt.isNull(_columnIndexOfRpe)) {
            _tmpRpe = null
          } else {
            _tmpRpe = _stmt.getDouble(_columnIndexOfRpe)
          }
          val _tmpCompletedAt: Long
          _tmpCompletedAt = _stmt.getLong(_columnIndexOfCompletedAt)
          val _tmpVariant: String?
          if (_stmt.isNull(_columnIndexOfVariant)) {
            _tmpVariant = null
          } else {
            _tmpVariant = _stmt.getText(_columnIndexOfVariant)
          }
          _item = SetEntry(id = _tmpId, sessionId = _tmpSessionId, exerciseId = _tmpExerciseId,
              ladderId = _tmpLadderId, slot = _tmpSlot, setIndex = _tmpSetIndex, reps = _tmpReps,
              holdSec = _tmpHoldSec, loadKg = _tmpLoadKg, rpe = _tmpRpe, completedAt =
              _tmpCompletedAt, variant = _tmpVariant)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Returns an unfinished session on the day that has a prescription. There is no ORDER BY, so
   * which row comes back when several qualify is up to SQLite. The manual flag is not checked.
   */
  public override suspend fun liveEngineSessionOnDay(day: Long): Session? {
    // prescription IS NOT NULL and finishedAt IS NULL are the only tests besides the day, so a
    // session counts here as soon as a prescription is stored and until finishedAt is set.
    val _sql: String = "SELECT * FROM sessions WHERE prescription IS NOT NULL AND finishedAt IS NULL AND epochDay = ? LIMIT 1"
    return performSuspending(db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindLong(_argIndex, day)
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfEpochDay: Int = getColumnIndexOrThrow(_stmt, "epochDay")
        val _columnIndexOfDayOfWeek: Int = getColumnIndexOrThrow(_stmt, "dayOfWeek")
        val _columnIndexOfStartedAt: Int = getColumnIndexOrThrow(_stmt, "startedAt")
        val _columnIndexOfFinishedAt: Int = getColumnIndexOrThrow(_stmt, "finishedAt")
        val _columnIndexOfManual: Int = getColumnIndexOrThrow(_stmt, "manual")
        val _columnIndexOfSleep: Int = getColumnIndexOrThrow(_stmt, "sleep")
        val _columnIndexOfSoreness: Int = getColumnIndexOrThrow(_stmt, "soreness")
        val _columnIndexOfEnergy: Int = getColumnIndexOrThrow(_stmt, "energy")
        val _columnIndexOfNote: Int = getColumnIndexOrThrow(_stmt, "note")
        val _columnIndexOfOpenedAt: Int = getColumnIndexOrThrow(_stmt, "openedAt")
        val _columnIndexOfRating: Int = getColumnIndexOrThrow(_stmt, "rating")
        val _columnIndexOfPainAnswer: Int = getColumnIndexOrThrow(_stmt, "painAnswer")
        val _columnIndexOfPrescription: Int = getColumnIndexOrThrow(_stmt, "prescription")
        val _columnIndexOfCalibration: Int = getColumnIndexOrThrow(_stmt, "calibration")
        val _result: Session?
        if (_stmt.step()) {
          val _tmpId: Long
          _tmpId = _stmt.getLong(_columnIndexOfId)
          val _tmpEpochDay: Long
          _tmpEpochDay = _stmt.getLong(_columnIndexOfEpochDay)
          val _tmpDayOfWeek: Int
          _tmpDayOfWeek = _stmt.getLong(_columnIndexOfDayOfWeek).toInt()
          val _tmpStartedAt: Long
          _tmpStartedAt = _stmt.getLong(_columnIndexOfStartedAt)
          val _tmpFinishedAt: Long?
          if (_stmt.isNull(_columnIndexOfFinishedAt)) {
            _tmpFinishedAt = null
          } else {
            _tmpFinishedAt = _stmt.getLong(_columnIndexOfFinishedAt)
          }
          val _tmpManual: Boolean
          val _tmp: Int
          _tmp = _stmt.getLong(_columnIndexOfManual).toInt()
          _tmpManual = _tmp != 0
          val _tmpSleep: Int?
          if (_stmt.isNull(_columnIndexOfSleep)) {
            _tmpSleep = null
          } else {
            _tmpSleep = _stmt.getLong(_columnIndexOfSleep).toInt()
          }
          val _tmpSoreness: Int?
          if (_stmt.isNull(_columnIndexOfSoreness)) {
            _tmpSoreness = null
          } else {
            _tmpSoreness = _stmt.getLong(_columnIndexOfSoreness).toInt()
          }
          val _tmpEnergy: Int?
          if (_stmt.isNull(_columnIndexOfEnergy)) {
            _tmpEnergy = null
          } else {
            _tmpEnergy = _stmt.getLong(_columnIndexOfEnergy).toInt()
          }
          val _tmpNote: String
          _tmpNote = _stmt.getText(_columnIndexOfNote)
          val _tmpOpenedAt: Long?
          if (_stmt.isNull(_columnIndexOfOpenedAt)) {
            _tmpOpenedAt = null
          } else {
            _tmpOpenedAt = _stmt.getLong(_columnIndexOfOpenedAt)
          }
          val _tmpRating: Int?
          if (_stmt.isNull(_columnIndexOfRating)) {
            _tmpRating = null
          } else {
            _tmpRating = _stmt.getLong(_columnIndexOfRating).toInt()
          }
          val _tmpPainAnswer: String?
          if (_stmt.isNull(_columnIndexOfPainAnswer)) {
            _tmpPainAnswer = null
          } else {
            _tmpPainAnswer = _stmt.getText(_columnIndexOfPainAnswer)
          }
          val _tmpPrescription: String?
          if (_stmt.isNull(_columnIndexOfPrescription)) {
            _tmpPrescription = null
          } else {
            _tmpPrescription = _stmt.getText(_columnIndexOfPrescription)
          }
          val _tmpCalibration: Boolean
          val _tmp_1: Int
          _tmp_1 = _stmt.getLong(_columnIndexOfCalibration).toInt()
          _tmpCalibration = _tmp_1 != 0
          _result = Session(id = _tmpId, epochDay = _tmpEpochDay, dayOfWeek = _tmpDayOfWeek,
              startedAt = _tmpStartedAt, finishedAt = _tmpFinishedAt, manual = _tmpManual, sleep =
              _tmpSleep, soreness = _tmpSoreness, energy = _tmpEnergy, note = _tmpNote, openedAt =
              _tmpOpenedAt, rating = _tmpRating, painAnswer = _tmpPainAnswer, prescription =
              _tmpPrescription, calibration = _tmpCalibration)
        } else {
          _result = null
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Deletes every ladder_state row in a write transaction. insertStatesIfMissing can then add all
   * rows again, because OR IGNORE no longer finds clashes.
   */
  public override suspend fun clearStates(): Unit = performSuspending(db, false, true) { _connection ->
    val _stmt: SQLiteStatement = _connection.prepare("DELETE FROM ladder_state")
    try {
      // A single step runs the DELETE, and a DELETE returns no rows to iterate.
      _stmt.step()
    } finally {
      _stmt.close()
    }
  }

  /**
   * Deletes every routine slot. Together with insertSlots this replaces a whole routine.
   */
  public override suspend fun clearRoutine(): Unit = performSuspending(db, false, true) { _connection ->
    val _stmt: SQLiteStatement = _connection.prepare("DELETE FROM routine_slots")
    try {
      _stmt.step()
    } finally {
      _stmt.close()
    }
  }

  /**
   * Removes the session row with that id. An id that matches no row is not an error.
   */
  public override suspend fun deleteSession(id: Long): Unit = performSuspending(db, false, true) { _connection ->
    val _stmt: SQLiteStatement = _connection.prepare("DELETE FROM sessions WHERE id = ?")
    try {
      var _argIndex: Int = 1
      _stmt.bindLong(_argIndex, id)
      _stmt.step()
    } finally {
      _stmt.close()
    }
  }

  /**
   * Deletes every session row in one statement inside a write transaction.
   */
  public override suspend fun clearSessions(): Unit = performSuspending(db, false, true) { _connection ->
    val _stmt: SQLiteStatement = _connection.prepare("DELETE FROM sessions")
    try {
      _stmt.step()
    } finally {
      _stmt.close()
    }
  }

  /**
   * Sets each non-manual session's startedAt to the earliest completedAt among its sets. For
   * example, sets completed at 1000, 1500 and 1200 make startedAt 1000. Manual sessions keep the
   * startedAt they were given.
   */
  public override suspend fun fixStartTimes(): Unit = performSuspending(db, false, true) { _connection ->
    val _stmt: SQLiteStatement = _connection.prepare("""
        |
        |            UPDATE sessions SET startedAt = (SELECT MIN(completedAt) FROM sets WHERE sets.sessionId = sessions.id)
        |            WHERE manual = 0 AND EXISTS (SELECT 1 FROM sets WHERE sets.sessionId = sessions.id)
        |        
        """.trimMargin())
    // The EXISTS clause limits the update to sessions that have sets. Without it, a session with
    // no sets would get startedAt set to NULL from MIN over no rows.
    try {
      _stmt.step()
    } finally {
      _stmt.close()
    }
  }

  /**
   * Removes one set by id. An unknown id deletes nothing and raises no error.
   */
  public override suspend fun deleteSet(id: Long): Unit = performSuspending(db, false, true) { _connection ->
    val _stmt: SQLiteStatement = _connection.prepare("DELETE FROM sets WHERE id = ?")
    try {
      var _argIndex: Int = 1
      _stmt.bindLong(_argIndex, id)
      _stmt.step()
    } finally {
      _stmt.close()
    }
  }

  /**
   * Removes the weight for one epochDay. Since epochDay is the key, at most one row goes.
   */
  public override suspend fun deleteBody(day: Long): Unit = performSuspending(db, false, true) { _connection ->
    val _stmt: SQLiteStatement = _connection.prepare("DELETE FROM body_metrics WHERE epochDay = ?")
    try {
      var _argIndex: Int = 1
      _stmt.bindLong(_argIndex, day)
      _stmt.step()
    } finally {
      _stmt.close()
    }
  }

  /**
   * Deletes every body weight row.
   */
  public override suspend fun clearBody(): Unit = performSuspending(db, false, true) { _connection ->
    val _stmt: SQLiteStatement = _connection.prepare("DELETE FROM body_metrics")
    try {
      _stmt.step()
    } finally {
      _stmt.close()
    }
  }

  /**
   * Builds the IN list to fit the ids before the transaction opens. For ids x, y and z the SQL
   * becomes DELETE FROM game_events WHERE id IN (?,?,?), and the ids bind at positions 1 to 3 in
   * list order.
   */
  public override suspend fun deleteGameEvents(ids: List<String>): Unit {
    val _stringBuilder: StringBuilder = StringBuilder()
    _stringBuilder.append("DELETE FROM game_events WHERE id IN (")
    val _inputSize: Int = ids.size
    // Writes one question mark per id, separated by commas. An empty list leaves IN (), which
    // SQLite accepts and which matches no row.
    appendPlaceholders(_stringBuilder, _inputSize)
    _stringBuilder.append(")")
    val _sql: String = _stringBuilder.toString()
    // The SQL string is fixed by this point, and the lambda only binds and runs it.
    return performSuspending(db, false, true) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        // _argIndex starts at 1 and goes up once per id, so the binds match the placeholders in
        // count and order.
        for (_item: String in ids) {
          _stmt.bindText(_argIndex, _item)
          _argIndex++
        }
        // One step deletes all matching rows at once. Ids that are not stored are ignored.
        _stmt.step()
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Deletes every game event row.
   */
  public override suspend fun clearGameEvents(): Unit = performSuspending(db, false, true) { _connection ->
    val _stmt: SQLiteStatement = _connection.prepare("DELETE FROM game_events")
    try {
      _stmt.step()
    } finally {
      _stmt.close()
    }
  }

  /**
   * Deletes every reward ledger row.
   */
  public override suspend fun clearLedger(): Unit = performSuspending(db, false, true) { _connection ->
    val _stmt: SQLiteStatement = _connection.prepare("DELETE FROM reward_ledger")
    try {
      _stmt.step()
    } finally {
      _stmt.close()
    }
  }

  /**
   * Deletes every daily log row.
   */
  public override suspend fun clearDailyLogs(): Unit = performSuspending(db, false, true) { _connection ->
    val _stmt: SQLiteStatement = _connection.prepare("DELETE FROM daily_log")
    try {
      _stmt.step()
    } finally {
      _stmt.close()
    }
  }

  /**
   * Deletes every exercise check row.
   */
  public override suspend fun clearExerciseChecks(): Unit = performSuspending(db, false, true) { _connection ->
    val _stmt: SQLiteStatement = _connection.prepare("DELETE FROM exercise_checks")
    try {
      _stmt.step()
    } finally {
      _stmt.close()
    }
  }

  /**
   * Deletes every game_meta row, after which gameMeta returns null for every key.
   */
  public override suspend fun clearGameMeta(): Unit = performSuspending(db, false, true) { _connection ->
    val _stmt: SQLiteStatement = _connection.prepare("DELETE FROM game_meta")
    try {
      _stmt.step()
    } finally {
      _stmt.close()
    }
  }

  /**
   * Deletes every exercise state row, and exerciseStatesFlow then emits an empty list.
   */
  public override suspend fun clearExerciseStates(): Unit = performSuspending(db, false, true) {
      _connection ->
    val _stmt: SQLiteStatement = _connection.prepare("DELETE FROM exercise_state")
    try {
      _stmt.step()
    } finally {
      _stmt.close()
    }
  }

  /**
   * Maps each Tracking constant to its name text. The when has no else branch, so adding a
   * constant to Tracking stops compilation here until it is given a string.
   */
  private fun __Tracking_enumToString(_value: Tracking): String = when (_value) {
    Tracking.REPS -> "REPS"
    Tracking.HOLD -> "HOLD"
    Tracking.REPS_LOAD -> "REPS_LOAD"
    Tracking.MINUTES -> "MINUTES"
  }

  /**
   * The inverse of the helper above, and case-sensitive: REPS maps to Tracking.REPS, but reps
   * throws IllegalArgumentException and aborts the read that met that row. The two helpers must
   * stay in step, or a value that can be written can no longer be read.
   */
  private fun __Tracking_stringToEnum(_value: String): Tracking = when (_value) {
    "REPS" -> Tracking.REPS
    "HOLD" -> Tracking.HOLD
    "REPS_LOAD" -> Tracking.REPS_LOAD
    "MINUTES" -> Tracking.MINUTES
    else -> throw IllegalArgumentException("Can't convert value to enum, unknown value: " + _value)
  }

  /**
   * Reports that this DAO needs no type converter classes. Tracking is converted by the private
   * helpers instead.
   */
  public companion object {
    public fun getRequiredConverters(): List<KClass<*>> = emptyList()
  }
}
