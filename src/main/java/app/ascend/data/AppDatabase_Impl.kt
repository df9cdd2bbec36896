/*
 * Defines the concrete Room database behind AppDatabase: it creates, drops, checks and clears
 * thirteen tables and hands out one shared AppDao_Impl. When Room opens the file it asks
 * createOpenDelegate for a delegate. A file with no schema gets createAllTables. An existing file
 * at schema version 7 is compared table by table in onValidateSchema against the expected columns,
 * keys and indices. onOpen then turns on foreign key enforcement and starts the invalidation
 * tracker, whose table list drives change notifications. The same thirteen table names appear in
 * the create, drop, validate, tracker and clear lists, so a table added to one list must be added
 * to all of them.
 */
package app.ascend.data

import androidx.room.InvalidationTracker
import androidx.room.RoomDatabase
import androidx.room.RoomOpenDelegate
import androidx.room.migration.AutoMigrationSpec
import androidx.room.migration.Migration
import androidx.room.util.dropFtsSyncTriggers
import androidx.room.util.TableInfo
import androidx.room.util.TableInfo.Companion.read
import androidx.sqlite.execSQL
import androidx.sqlite.SQLiteConnection
import kotlin.Lazy
import kotlin.reflect.KClass

/**
 * Room subclass that answers Room's abstract hooks for AppDatabase. Apart from the lazily built
 * DAO it keeps no state of its own; every schema fact it reports is written out literally in the
 * methods below.
 */
@Suppress("CAST_NEVER_SUCCEEDS", "UNCHECKED_CAST")
public class AppDatabase_Impl : AppDatabase() {
  /**
   * Built on the first dao() call and reused after that. Kotlin's default lazy mode is
   * synchronized, so two threads calling dao() at the same moment still get one AppDao_Impl. That
   * DAO receives this database as its connection source.
   */
  private val _appDao: Lazy<AppDao> = lazy {
    AppDao_Impl(this)
  }

  /**
   * Room calls this while opening the database and uses the returned delegate for creation, the
   * migration hooks and the schema check. A new anonymous delegate is built on each call and it
   * holds no fields.
   */
  protected override fun createOpenDelegate(): RoomOpenDelegate {
    // The arguments are the schema version (7), the identity hash and the legacy identity hash. On
    // open, Room compares the hash stored in room_master_table with these to detect a schema that
    // changed without a version bump. The first hash must therefore stay equal to the value
    // written at the end of createAllTables.
    val _openDelegate: RoomOpenDelegate = object : RoomOpenDelegate(7, "7f4071a590b3d12f05db09b648c15397", "0d967c9be5a5f4c7ab8a95284272755f") {
      // Runs only for a database that has no schema yet. IF NOT EXISTS makes each statement
      // harmless when the table is already present, but it never alters an existing table whose
      // columns differ; that case is caught by onValidateSchema instead.
      public override fun createAllTables(connection: SQLiteConnection) {
        // Keyed by a text id. No table in this schema declares a foreign key to ladders, so
        // ladderId values stored in other tables are not checked by SQLite.
        connection.execSQL("CREATE TABLE IF NOT EXISTS `ladders` (`id` TEXT NOT NULL, `name` TEXT NOT NULL, `needsConfidence` INTEGER NOT NULL, `blockWeeks` INTEGER NOT NULL, `sortOrder` INTEGER NOT NULL, PRIMARY KEY(`id`))")
        connection.execSQL("CREATE TABLE IF NOT EXISTS `exercises` (`id` TEXT NOT NULL, `ladderId` TEXT NOT NULL, `rung` INTEGER NOT NULL, `name` TEXT NOT NULL, `tracking` TEXT NOT NULL, `cues` TEXT NOT NULL, PRIMARY KEY(`id`))")
        // Non-unique index that lets lookups of exercises by ladderId avoid a full table scan.
        // onValidateSchema expects it under exactly this name, on this one column, in ascending
        // order.
        connection.execSQL("CREATE INDEX IF NOT EXISTS `index_exercises_ladderId` ON `exercises` (`ladderId`)")
        // ladderId is the whole primary key, so there is at most one state row per ladder.
        // blockStartDay, baseline and goal may be NULL.
        connection.execSQL("CREATE TABLE IF NOT EXISTS `ladder_state` (`ladderId` TEXT NOT NULL, `rung` INTEGER NOT NULL, `blockStartDay` INTEGER, `baseline` REAL, `goal` REAL, PRIMARY KEY(`ladderId`))")
        // The composite key (dayOfWeek, slot) makes a second insert for the same day and slot
        // conflict rather than add a row. The DEFAULT clauses fill columns an insert leaves out;
        // for example, omitting sets and restSec stores 3 and 60. Each default is repeated as text
        // in the validation map, including the quotes around 'LADDER'.
        connection.execSQL("CREATE TABLE IF NOT EXISTS `routine_slots` (`dayOfWeek` INTEGER NOT NULL, `slot` INTEGER NOT NULL, `focus` TEXT NOT NULL, `ladderId` TEXT NOT NULL, `altLadderId` TEXT, `note` TEXT NOT NULL, `sets` INTEGER NOT NULL DEFAULT 3, `repLow` INTEGER NOT NULL DEFAULT 0, `repHigh` INTEGER NOT NULL DEFAULT 0, `rir` INTEGER NOT NULL DEFAULT 2, `restSec` INTEGER NOT NULL DEFAULT 60, `scheme` TEXT NOT NULL DEFAULT 'LADDER', PRIMARY KEY(`dayOfWeek`, `slot`))")
        // AUTOINCREMENT makes SQLite issue ids that are never reused, even after the highest row
        // is deleted. calibration falls back to 0 when an insert omits it.
        connection.execSQL("CREATE TABLE IF NOT EXISTS `sessions` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `epochDay` INTEGER NOT NULL, `dayOfWeek` INTEGER NOT NULL, `startedAt` INTEGER NOT NULL, `finishedAt` INTEGER, `manual` INTEGER NOT NULL, `sleep` INTEGER, `soreness` INTEGER, `energy` INTEGER, `note` TEXT NOT NULL, `openedAt` INTEGER, `rating` INTEGER, `painAnswer` TEXT, `prescription` TEXT, `calibration` INTEGER NOT NULL DEFAULT 0)")
        // While foreign keys are on, each set row must point at an existing sessions.id. Deleting
        // a session removes its sets through ON DELETE CASCADE. Changing a session id is not
        // propagated, because the update action is NO ACTION.
        connection.execSQL("CREATE TABLE IF NOT EXISTS `sets` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `sessionId` INTEGER NOT NULL, `exerciseId` TEXT NOT NULL, `ladderId` TEXT NOT NULL, `slot` INTEGER NOT NULL, `setIndex` INTEGER NOT NULL, `reps` INTEGER, `holdSec` INTEGER, `loadKg` REAL, `rpe` REAL, `completedAt` INTEGER NOT NULL, `variant` TEXT, FOREIGN KEY(`sessionId`) REFERENCES `sessions`(`id`) ON UPDATE NO ACTION ON DELETE CASCADE )")
        // Indexes the foreign key column. This keeps cascade deletes and per-session reads of sets
        // from scanning the whole table.
        connection.execSQL("CREATE INDEX IF NOT EXISTS `index_sets_sessionId` ON `sets` (`sessionId`)")
        // A second, independent index, for lookups of sets by exerciseId.
        connection.execSQL("CREATE INDEX IF NOT EXISTS `index_sets_exerciseId` ON `sets` (`exerciseId`)")
        // One weight per day: epochDay is the key, so a second row for the same day conflicts.
        connection.execSQL("CREATE TABLE IF NOT EXISTS `body_metrics` (`epochDay` INTEGER NOT NULL, `weightKg` REAL NOT NULL, PRIMARY KEY(`epochDay`))")
        // Rows keep their payload as text in json. The epochDay index created next serves lookups
        // by day.
        connection.execSQL("CREATE TABLE IF NOT EXISTS `game_events` (`id` TEXT NOT NULL, `type` TEXT NOT NULL, `epochDay` INTEGER NOT NULL, `json` TEXT NOT NULL, PRIMARY KEY(`id`))")
        connection.execSQL("CREATE INDEX IF NOT EXISTS `index_game_events_epochDay` ON `game_events` (`epochDay`)")
        // Ledger rows point at events only through the eventId text. There is no foreign key, so
        // SQLite does not check that the event exists, and several ledger rows may share one
        // eventId because the index on that column is not unique.
        connection.execSQL("CREATE TABLE IF NOT EXISTS `reward_ledger` (`id` TEXT NOT NULL, `seq` INTEGER NOT NULL, `eventId` TEXT NOT NULL, `rulesVersion` TEXT NOT NULL, `reason` TEXT NOT NULL, `xp` INTEGER NOT NULL, `coins` INTEGER NOT NULL, `gpJson` TEXT NOT NULL, `ns` INTEGER NOT NULL, `shields` INTEGER NOT NULL, PRIMARY KEY(`id`))")
        connection.execSQL("CREATE INDEX IF NOT EXISTS `index_reward_ledger_eventId` ON `reward_ledger` (`eventId`)")
        // Key-value table in which key is the primary key, so each key holds exactly one value.
        connection.execSQL("CREATE TABLE IF NOT EXISTS `game_meta` (`key` TEXT NOT NULL, `value` TEXT NOT NULL, PRIMARY KEY(`key`))")
        // One row per epochDay. Nullable columns such as sleepHours and steps can stay NULL until
        // they are recorded. NOT NULL columns such as waterMl, reflection and ifThenPlan declare
        // no default, so every insert must supply them.
        connection.execSQL("CREATE TABLE IF NOT EXISTS `daily_log` (`epochDay` INTEGER NOT NULL, `waterMl` INTEGER NOT NULL, `firstWaterAt` INTEGER, `sleepHours` REAL, `bedtimeMin` INTEGER, `wakeMin` INTEGER, `sleepSource` TEXT, `steps` INTEGER, `stepsSource` TEXT, `mobilityMin` INTEGER NOT NULL, `mobilityAt` INTEGER, `breathingMin` INTEGER NOT NULL, `readiness` INTEGER, `sleepChecklist` INTEGER NOT NULL, `reflection` TEXT NOT NULL, `weeklyReviewOpened` INTEGER NOT NULL, `nextSessionPreviewed` INTEGER NOT NULL, `warmupDoneAt` INTEGER, `nextSessionAt` INTEGER, `ifThenPlan` TEXT NOT NULL, `copingPlan` TEXT NOT NULL, PRIMARY KEY(`epochDay`))")
        // The key is (sessionId, exerciseId), giving one check row per exercise per session.
        // Unlike sets, this table declares no foreign key to sessions, so SQLite enforces no link
        // between the two and no cascade removes these rows.
        connection.execSQL("CREATE TABLE IF NOT EXISTS `exercise_checks` (`sessionId` INTEGER NOT NULL, `exerciseId` TEXT NOT NULL, `tempoKept` INTEGER NOT NULL, `fullRange` INTEGER NOT NULL, PRIMARY KEY(`sessionId`, `exerciseId`))")
        // One text document per exerciseId, stored with an updatedAt integer. Writing the same
        // exerciseId twice conflicts on the key.
        connection.execSQL("CREATE TABLE IF NOT EXISTS `exercise_state` (`exerciseId` TEXT NOT NULL, `json` TEXT NOT NULL, `updatedAt` INTEGER NOT NULL, PRIMARY KEY(`exerciseId`))")
        // Room's bookkeeping table. Its single row, stored under a fixed id, holds the identity
        // hash that later opens compare with the delegate's hash.
        connection.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)")
        // INSERT OR REPLACE overwrites that row if it already exists, so running creation again
        // still leaves exactly one row, whose hash equals the first hash passed to the delegate.
        connection.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '7f4071a590b3d12f05db09b648c15397')")
      }

      // Drops every user table; Room uses this when it rebuilds the database destructively. IF
      // EXISTS lets it run without error on a file where only some tables were created.
      // room_master_table is not dropped here.
      public override fun dropAllTables(connection: SQLiteConnection) {
        connection.execSQL("DROP TABLE IF EXISTS `ladders`")
        connection.execSQL("DROP TABLE IF EXISTS `exercises`")
        connection.execSQL("DROP TABLE IF EXISTS `ladder_state`")
        connection.execSQL("DROP TABLE IF EXISTS `routine_slots`")
        connection.execSQL("DROP TABLE IF EXISTS `sessions`")
        connection.execSQL("DROP TABLE IF EXISTS `sets`")
        connection.execSQL("DROP TABLE IF EXISTS `body_metrics`")
        connection.execSQL("DROP TABLE IF EXISTS `game_events`")
        connection.execSQL("DROP TABLE IF EXISTS `reward_ledger`")
        connection.execSQL("DROP TABLE IF EXISTS `game_meta`")
        connection.execSQL("DROP TABLE IF EXISTS `daily_log`")
        connection.execSQL("DROP TABLE IF EXISTS `exercise_checks`")
        connection.execSQL("DROP TABLE IF EXISTS `exercise_state`")
      }

      // Called after createAllTables on a new database. It does no extra work, so no rows are
      // inserted at creation time.
      public override fun onCreate(connection: SQLiteConnection) {
      }

      // Runs when the database is opened, after creation or after migration and validation.
      public override fun onOpen(connection: SQLiteConnection) {
        connection.execSQL("PRAGMA foreign_keys = ON")
        // Prepares the invalidation tracker on this connection so that writes to the tracked
        // tables can be reported to observers.
        internalInitInvalidationTracker(connection)
      }

      // Before any migration runs, Room's helper removes the triggers it uses to keep FTS tables
      // in sync, so migration SQL can reshape tables freely. This schema declares no FTS tables,
      // which matches the empty shadow table map in createInvalidationTracker.
      public override fun onPreMigrate(connection: SQLiteConnection) {
        dropFtsSyncTriggers(connection)
      }

      // Does nothing after migrations; checking the result is left to onValidateSchema.
      public override fun onPostMigrate(connection: SQLiteConnection) {
      }

      // Compares each expected table layout with what the file actually holds, in a fixed order,
      // and returns at the first mismatch. That result carries text naming the failing table and
      // showing both layouts, so later tables are not checked. Success is returned only when all
      // thirteen tables match. Room treats a failed result as a broken migration and raises an
      // error carrying this text.
      public override fun onValidateSchema(connection: SQLiteConnection): RoomOpenDelegate.ValidationResult {
        // The Column arguments are: name, SQL type, not-null flag, position in the primary key
        // (1-based, 0 when the column is not part of it), default value text, and origin. Here id
        // has key position 1 and every other column has 0.
        val _columnsLadders: MutableMap<String, TableInfo.Column> = LinkedHashMap()
        _columnsLadders.put("id", TableInfo.Column("id", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsLadders.put("name", TableInfo.Column("name", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsLadders.put("needsConfidence", TableInfo.Column("needsConfidence", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsLadders.put("blockWeeks", TableInfo.Column("blockWeeks", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsLadders.put("sortOrder", TableInfo.Column("sortOrder", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        val _foreignKeysLadders: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
        val _indicesLadders: MutableSet<TableInfo.Index> = mutableSetOf()
        val _infoLadders: TableInfo = TableInfo("ladders", _columnsLadders, _foreignKeysLadders, _indicesLadders)
        // read() builds a TableInfo for ladders from the live file's column, foreign key and index
        // metadata. A table that does not exist yields no columns, so it cannot equal the expected
        // info.
        val _existingLadders: TableInfo = read(connection, "ladders")
        // Equality compares the name, columns, foreign keys and indices. For example, a ladders
        // table without sortOrder, or one whose name column allows NULL, fails here.
        if (!_infoLadders.equals(_existingLadders)) {
          // trimMargin strips the leading spaces and bar from each line. The message therefore
          // reads "ladders(app.ascend.data.Ladder).", then " Expected:" followed by the expected
          // info, a blank line, then " Found:" followed by the actual info.
          return RoomOpenDelegate.ValidationResult(false, """
              |ladders(app.ascend.data.Ladder).
              | Expected:
              |""".trimMargin() + _infoLadders + """
              |
              | Found:
              |""".trimMargin() + _existingLadders)
        }
        // Besides the columns, exercises expects exactly one index, and it must match the
        // statement in createAllTables: same name, not unique, column ladderId, order ASC.
        val _columnsExercises: MutableMap<String, TableInfo.Column> = LinkedHashMap()
        _columnsExercises.put("id", TableInfo.Column("id", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsExercises.put("ladderId", TableInfo.Column("ladderId", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsExercises.put("rung", TableInfo.Column("rung", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsExercises.put("name", TableInfo.Column("name", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsExercises.put("tracking", TableInfo.Column("tracking", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsExercises.put("cues", TableInfo.Column("cues", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        val _foreignKeysExercises: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
        val _indicesExercises: MutableSet<TableInfo.Index> = mutableSetOf()
        _indicesExercises.add(TableInfo.Index("index_exercises_ladderId", false, listOf("ladderId"), listOf("ASC")))
        val _infoExercises: TableInfo = TableInfo("exercises", _columnsExercises, _foreignKeysExercises, _indicesExercises)
        val _existingExercises: TableInfo = read(connection, "exercises")
        if (!_infoExercises.equals(_existingExercises)) {
          return RoomOpenDelegate.ValidationResult(false, """
              |exercises(app.ascend.data.Exercise).
              | Expected:
              |""".trimMargin() + _infoExercises + """
              |
              | Found:
              |""".trimMargin() + _existingExercises)
        }
        // Nullable columns pass false as the not-null flag. blockStartDay, baseline and goal must
        // therefore allow NULL in the file; a file where any of them is NOT NULL fails this check.
        val _columnsLadderState: MutableMap<String, TableInfo.Column> = LinkedHashMap()
        _columnsLadderState.put("ladderId", TableInfo.Column("ladderId", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsLadderState.put("rung", TableInfo.Column("rung", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsLadderState.put("blockStartDay", TableInfo.Column("blockStartDay", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsLadderState.put("baseline", TableInfo.Column("baseline", "REAL", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsLadderState.put("goal", TableInfo.Column("goal", "REAL", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        val _foreignKeysLadderState: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
        val _indicesLadderState: MutableSet<TableInfo.Index> = mutableSetOf()
        val _infoLadderState: TableInfo = TableInfo("ladder_state", _columnsLadderState, _foreignKeysLadderState, _indicesLadderState)
        val _existingLadderState: TableInfo = read(connection, "ladder_state")
        if (!_infoLadderState.equals(_existingLadderState)) {
          return RoomOpenDelegate.ValidationResult(false, """
              |ladder_state(app.ascend.data.LadderState).
              | Expected:
              |""".trimMargin() + _infoLadderState + """
              |
              | Found:
              |""".trimMargin() + _existingLadderState)
        }
        // Key positions 1 and 2 mirror PRIMARY KEY(dayOfWeek, slot). A file whose key lists these
        // columns in the other order does not match.
        val _columnsRoutineSlots: MutableMap<String, TableInfo.Column> = LinkedHashMap()
        _columnsRoutineSlots.put("dayOfWeek", TableInfo.Column("dayOfWeek", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsRoutineSlots.put("slot", TableInfo.Column("slot", "INTEGER", true, 2, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsRoutineSlots.put("focus", TableInfo.Column("focus", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsRoutineSlots.put("ladderId", TableInfo.Column("ladderId", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsRoutineSlots.put("altLadderId", TableInfo.Column("altLadderId", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsRoutineSlots.put("note", TableInfo.Column("note", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        // Defaults are compared as SQL text. "3" here must match DEFAULT 3 in createAllTables, and
        // the scheme default keeps its single quotes, as "'LADDER'".
        _columnsRoutineSlots.put("sets", TableInfo.Column("sets", "INTEGER", true, 0, "3", TableInfo.CREATED_FROM_ENTITY))
        _columnsRoutineSlots.put("repLow", TableInfo.Column("repLow", "INTEGER", true, 0, "0", TableInfo.CREATED_FROM_ENTITY))
        _columnsRoutineSlots.put("repHigh", TableInfo.Column("repHigh", "INTEGER", true, 0, "0", TableInfo.CREATED_FROM_ENTITY))
        _columnsRoutineSlots.put("rir", TableInfo.Column("rir", "INTEGER", true, 0, "2", TableInfo.CREATED_FROM_ENTITY))
        _columnsRoutineSlots.put("restSec", TableInfo.Column("restSec", "INTEGER", true, 0, "60", TableInfo.CREATED_FROM_ENTITY))
        _columnsRoutineSlots.put("scheme", TableInfo.Column("scheme", "TEXT", true, 0, "'LADDER'", TableInfo.CREATED_FROM_ENTITY))
        val _foreignKeysRoutineSlots: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
        val _indicesRoutineSlots: MutableSet<TableInfo.Index> = mutableSetOf()
        val _infoRoutineSlots: TableInfo = TableInfo("routine_slots", _columnsRoutineSlots, _foreignKeysRoutineSlots, _indicesRoutineSlots)
        val _existingRoutineSlots: TableInfo = read(connection, "routine_slots")
        if (!_infoRoutineSlots.equals(_existingRoutineSlots)) {
          return RoomOpenDelegate.ValidationResult(false, """
              |routine_slots(app.ascend.data.RoutineSlot).
              | Expected:
              |""".trimMargin() + _infoRoutineSlots + """
              |
              | Found:
              |""".trimMargin() + _existingRoutineSlots)
        }
        // id is the only key column. calibration is the only column in this table with a default,
        // "0", which must match DEFAULT 0 in the CREATE statement.
        val _columnsSessions: MutableMap<String, TableInfo.Column> = LinkedHashMap()
        _columnsSessions.put("id", TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsSessions.put("epochDay", TableInfo.Column("epochDay", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsSessions.put("dayOfWeek", TableInfo.Column("dayOfWeek", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsSessions.put("startedAt", TableInfo.Column("startedAt", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsSessions.put("finishedAt", TableInfo.Column("finishedAt", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsSessions.put("manual", TableInfo.Column("manual", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsSessions.put("sleep", TableInfo.Column("sleep", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsSessions.put("soreness", TableInfo.Column("soreness", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsSessions.put("energy", TableInfo.Column("energy", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsSessions.put("note", TableInfo.Column("note", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsSessions.put("openedAt", TableInfo.Column("openedAt", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsSessions.put("rating", TableInfo.Column("rating", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsSessions.put("painAnswer", TableInfo.Column("painAnswer", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsSessions.put("prescription", TableInfo.Column("prescription", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsSessions.put("calibration", TableInfo.Column("calibration", "INTEGER", true, 0, "0", TableInfo.CREATED_FROM_ENTITY))
        val _foreignKeysSessions: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
        val _indicesSessions: MutableSet<TableInfo.Index> = mutableSetOf()
        val _infoSessions: TableInfo = TableInfo("sessions", _columnsSessions, _foreignKeysSessions, _indicesSessions)
        val _existingSessions: TableInfo = read(connection, "sessions")
        if (!_infoSessions.equals(_existingSessions)) {
          return RoomOpenDelegate.ValidationResult(false, """
              |sessions(app.ascend.data.Session).
              | Expected:
              |""".trimMargin() + _infoSessions + """
              |
              | Found:
              |""".trimMargin() + _existingSessions)
        }
        // sets is the only table here that expects a foreign key, and one of only two that expect
        // more than nothing beyond columns and a single index.
        val _columnsSets: MutableMap<String, TableInfo.Column> = LinkedHashMap()
        _columnsSets.put("id", TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsSets.put("sessionId", TableInfo.Column("sessionId", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsSets.put("exerciseId", TableInfo.Column("exerciseId", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsSets.put("ladderId", TableInfo.Column("ladderId", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsSets.put("slot", TableInfo.Column("slot", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsSets.put("setIndex", TableInfo.Column("setIndex", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsSets.put("reps", TableInfo.Column("reps", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsSets.put("holdSec", TableInfo.Column("holdSec", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsSets.put("loadKg", TableInfo.Column("loadKg", "REAL", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsSets.put("rpe", TableInfo.Column("rpe", "REAL", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsSets.put("completedAt", TableInfo.Column("completedAt", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsSets.put("variant", TableInfo.Column("variant", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        val _foreignKeysSets: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
        // The ForeignKey arguments are: referenced table, on-delete action, on-update action,
        // local columns, referenced columns. They mirror REFERENCES sessions(id) ON UPDATE NO
        // ACTION ON DELETE CASCADE.
        _foreignKeysSets.add(TableInfo.ForeignKey("sessions", "CASCADE", "NO ACTION", listOf("sessionId"), listOf("id")))
        val _indicesSets: MutableSet<TableInfo.Index> = mutableSetOf()
        // Both indices listed here must exist in the file with these exact names; a missing one,
        // or an extra one, fails the set comparison.
        _indicesSets.add(TableInfo.Index("index_sets_sessionId", false, listOf("sessionId"), listOf("ASC")))
        _indicesSets.add(TableInfo.Index("index_sets_exerciseId", false, listOf("exerciseId"), listOf("ASC")))
        val _infoSets: TableInfo = TableInfo("sets", _columnsSets, _foreignKeysSets, _indicesSets)
        val _existingSets: TableInfo = read(connection, "sets")
        if (!_infoSets.equals(_existingSets)) {
          return RoomOpenDelegate.ValidationResult(false, """
              |sets(app.ascend.data.SetEntry).
              | Expected:
              |""".trimMargin() + _infoSets + """
              |
              | Found:
              |""".trimMargin() + _existingSets)
        }
        // Two columns, with epochDay as key position 1; weightKg must be NOT NULL REAL.
        val _columnsBodyMetrics: MutableMap<String, TableInfo.Column> = LinkedHashMap()
        _columnsBodyMetrics.put("epochDay", TableInfo.Column("epochDay", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsBodyMetrics.put("weightKg", TableInfo.Column("weightKg", "REAL", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        val _foreignKeysBodyMetrics: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
        val _indicesBodyMetrics: MutableSet<TableInfo.Index> = mutableSetOf()
        val _infoBodyMetrics: TableInfo = TableInfo("body_metrics", _columnsBodyMetrics, _foreignKeysBodyMetrics, _indicesBodyMetrics)
        val _existingBodyMetrics: TableInfo = read(connection, "body_metrics")
        if (!_infoBodyMetrics.equals(_existingBodyMetrics)) {
          return RoomOpenDelegate.ValidationResult(false, """
              |body_metrics(app.ascend.data.BodyMetric).
              | Expected:
              |""".trimMargin() + _infoBodyMetrics + """
              |
              | Found:
              |""".trimMargin() + _existingBodyMetrics)
        }
        // Expects the single non-unique epochDay index along with the four NOT NULL columns.
        val _columnsGameEvents: MutableMap<String, TableInfo.Column> = LinkedHashMap()
        _columnsGameEvents.put("id", TableInfo.Column("id", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsGameEvents.put("type", TableInfo.Column("type", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsGameEvents.put("epochDay", TableInfo.Column("epochDay", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsGameEvents.put("json", TableInfo.Column("json", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        val _foreignKeysGameEvents: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
        val _indicesGameEvents: MutableSet<TableInfo.Index> = mutableSetOf()
        _indicesGameEvents.add(TableInfo.Index("index_game_events_epochDay", false, listOf("epochDay"), listOf("ASC")))
        val _infoGameEvents: TableInfo = TableInfo("game_events", _columnsGameEvents, _foreignKeysGameEvents, _indicesGameEvents)
        val _existingGameEvents: TableInfo = read(connection, "game_events")
        if (!_infoGameEvents.equals(_existingGameEvents)) {
          return RoomOpenDelegate.ValidationResult(false, """
              |game_events(app.ascend.data.GameEventRow).
              | Expected:
              |""".trimMargin() + _infoGameEvents + """
              |
              | Found:
              |""".trimMargin() + _existingGameEvents)
        }
        // Every column is NOT NULL with no default, and the only expected index is the one on
        // eventId. No foreign key is expected, which matches the CREATE statement.
        val _columnsRewardLedger: MutableMap<String, TableInfo.Column> = LinkedHashMap()
        _columnsRewardLedger.put("id", TableInfo.Column("id", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsRewardLedger.put("seq", TableInfo.Column("seq", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsRewardLedger.put("eventId", TableInfo.Column("eventId", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsRewardLedger.put("rulesVersion", TableInfo.Column("rulesVersion", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsRewardLedger.put("reason", TableInfo.Column("reason", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsRewardLedger.put("xp", TableInfo.Column("xp", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsRewardLedger.put("coins", TableInfo.Column("coins", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsRewardLedger.put("gpJson", TableInfo.Column("gpJson", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsRewardLedger.put("ns", TableInfo.Column("ns", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsRewardLedger.put("shields", TableInfo.Column("shields", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        val _foreignKeysRewardLedger: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
        val _indicesRewardLedger: MutableSet<TableInfo.Index> = mutableSetOf()
        _indicesRewardLedger.add(TableInfo.Index("index_reward_ledger_eventId", false, listOf("eventId"), listOf("ASC")))
        val _infoRewardLedger: TableInfo = TableInfo("reward_ledger", _columnsRewardLedger, _foreignKeysRewardLedger, _indicesRewardLedger)
        val _existingRewardLedger: TableInfo = read(connection, "reward_ledger")
        if (!_infoRewardLedger.equals(_existingRewardLedger)) {
          return RoomOpenDelegate.ValidationResult(false, """
              |reward_ledger(app.ascend.data.LedgerRow).
              | Expected:
              |""".trimMargin() + _infoRewardLedger + """
              |
              | Found:
              |""".trimMargin() + _existingRewardLedger)
        }
        // Two NOT NULL text columns, with key as key position 1.
        val _columnsGameMeta: MutableMap<String, TableInfo.Column> = LinkedHashMap()
        _columnsGameMeta.put("key", TableInfo.Column("key", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsGameMeta.put("value", TableInfo.Column("value", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        val _foreignKeysGameMeta: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
        val _indicesGameMeta: MutableSet<TableInfo.Index> = mutableSetOf()
        val _infoGameMeta: TableInfo = TableInfo("game_meta", _columnsGameMeta, _foreignKeysGameMeta, _indicesGameMeta)
        val _existingGameMeta: TableInfo = read(connection, "game_meta")
        if (!_infoGameMeta.equals(_existingGameMeta)) {
          return RoomOpenDelegate.ValidationResult(false, """
              |game_meta(app.ascend.data.GameMeta).
              | Expected:
              |""".trimMargin() + _infoGameMeta + """
              |
              | Found:
              |""".trimMargin() + _existingGameMeta)
        }
        // All twenty-one columns are checked. A column added to the DailyLog table must be added
        // to both the CREATE statement and this map, or opening fails here.
        val _columnsDailyLog: MutableMap<String, TableInfo.Column> = LinkedHashMap()
        _columnsDailyLog.put("epochDay", TableInfo.Column("epochDay", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsDailyLog.put("waterMl", TableInfo.Column("waterMl", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsDailyLog.put("firstWaterAt", TableInfo.Column("firstWaterAt", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsDailyLog.put("sleepHours", TableInfo.Column("sleepHours", "REAL", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsDailyLog.put("bedtimeMin", TableInfo.Column("bedtimeMin", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsDailyLog.put("wakeMin", TableInfo.Column("wakeMin", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsDailyLog.put("sleepSource", TableInfo.Column("sleepSource", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsDailyLog.put("steps", TableInfo.Column("steps", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsDailyLog.put("stepsSource", TableInfo.Column("stepsSource", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsDailyLog.put("mobilityMin", TableInfo.Column("mobilityMin", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsDailyLog.put("mobilityAt", TableInfo.Column("mobilityAt", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsDailyLog.put("breathingMin", TableInfo.Column("breathingMin", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsDailyLog.put("readiness", TableInfo.Column("readiness", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsDailyLog.put("sleepChecklist", TableInfo.Column("sleepChecklist", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsDailyLog.put("reflection", TableInfo.Column("reflection", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsDailyLog.put("weeklyReviewOpened", TableInfo.Column("weeklyReviewOpened", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsDailyLog.put("nextSessionPreviewed", TableInfo.Column("nextSessionPreviewed", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsDailyLog.put("warmupDoneAt", TableInfo.Column("warmupDoneAt", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsDailyLog.put("nextSessionAt", TableInfo.Column("nextSessionAt", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsDailyLog.put("ifThenPlan", TableInfo.Column("ifThenPlan", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsDailyLog.put("copingPlan", TableInfo.Column("copingPlan", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        val _foreignKeysDailyLog: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
        val _indicesDailyLog: MutableSet<TableInfo.Index> = mutableSetOf()
        val _infoDailyLog: TableInfo = TableInfo("daily_log", _columnsDailyLog, _foreignKeysDailyLog, _indicesDailyLog)
        val _existingDailyLog: TableInfo = read(connection, "daily_log")
        if (!_infoDailyLog.equals(_existingDailyLog)) {
          return RoomOpenDelegate.ValidationResult(false, """
              |daily_log(app.ascend.data.DailyLog).
              | Expected:
              |""".trimMargin() + _infoDailyLog + """
              |
              | Found:
              |""".trimMargin() + _existingDailyLog)
        }
        // sessionId and exerciseId take key positions 1 and 2. No foreign key is expected, which
        // matches the CREATE statement.
        val _columnsExerciseChecks: MutableMap<String, TableInfo.Column> = LinkedHashMap()
        _columnsExerciseChecks.put("sessionId", TableInfo.Column("sessionId", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsExerciseChecks.put("exerciseId", TableInfo.Column("exerciseId", "TEXT", true, 2, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsExerciseChecks.put("tempoKept", TableInfo.Column("tempoKept", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsExerciseChecks.put("fullRange", TableInfo.Column("fullRange", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        val _foreignKeysExerciseChecks: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
        val _indicesExerciseChecks: MutableSet<TableInfo.Index> = mutableSetOf()
        val _infoExerciseChecks: TableInfo = TableInfo("exercise_checks", _columnsExerciseChecks, _foreignKeysExerciseChecks, _indicesExerciseChecks)
        val _existingExerciseChecks: TableInfo = read(connection, "exercise_checks")
        if (!_infoExerciseChecks.equals(_existingExerciseChecks)) {
          return RoomOpenDelegate.ValidationResult(false, """
              |exercise_checks(app.ascend.data.ExerciseCheck).
              | Expected:
              |""".trimMargin() + _infoExerciseChecks + """
              |
              | Found:
              |""".trimMargin() + _existingExerciseChecks)
        }
        // Last table in the check order; exerciseId is the key and all three columns are NOT NULL.
        val _columnsExerciseState: MutableMap<String, TableInfo.Column> = LinkedHashMap()
        _columnsExerciseState.put("exerciseId", TableInfo.Column("exerciseId", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsExerciseState.put("json", TableInfo.Column("json", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsExerciseState.put("updatedAt", TableInfo.Column("updatedAt", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        val _foreignKeysExerciseState: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
        val _indicesExerciseState: MutableSet<TableInfo.Index> = mutableSetOf()
        val _infoExerciseState: TableInfo = TableInfo("exercise_state", _columnsExerciseState, _foreignKeysExerciseState, _indicesExerciseState)
        val _existingExerciseState: TableInfo = read(connection, "exercise_state")
        if (!_infoExerciseState.equals(_existingExerciseState)) {
          return RoomOpenDelegate.ValidationResult(false, """
              |exercise_state(app.ascend.data.ExerciseStateRow).
              | Expected:
              |""".trimMargin() + _infoExerciseState + """
              |
              | Found:
              |""".trimMargin() + _existingExerciseState)
        }
        // Reached only when all thirteen comparisons matched; the message is null because nothing
        // failed.
        return RoomOpenDelegate.ValidationResult(true, null)
      }
    }
    // Handed back to Room, which keeps it for the create, open and migrate calls described above.
    return _openDelegate
  }

  /**
   * Lists the tables whose writes invalidate observed queries. Both maps stay empty because this
   * schema has no FTS shadow tables and no views.
   */
  protected override fun createInvalidationTracker(): InvalidationTracker {
    val _shadowTablesMap: MutableMap<String, String> = mutableMapOf()
    val _viewTables: MutableMap<String, Set<String>> = mutableMapOf()
    // These names must match the table names exactly, because observers register by table name and
    // changes are reported per table.
    return InvalidationTracker(this, _shadowTablesMap, _viewTables, "ladders", "exercises", "ladder_state", "routine_slots", "sessions", "sets", "body_metrics", "game_events", "reward_ledger", "game_meta", "daily_log", "exercise_checks", "exercise_state")
  }

  /**
   * Deletes every row from all thirteen tables but keeps the tables themselves and the
   * room_master_table row.
   */
  public override fun clearAllTables() {
    // Passing true tells Room that foreign keys exist, since sets references sessions. Room then
    // defers foreign key checks while clearing, so the order of the table names does not matter.
    super.performClear(true, "ladders", "exercises", "ladder_state", "routine_slots", "sessions", "sets", "body_metrics", "game_events", "reward_ledger", "game_meta", "daily_log", "exercise_checks", "exercise_state")
  }

  /**
   * Reports which type converter classes each DAO needs, so Room can check that the builder
   * supplied them. The list for AppDao comes from AppDao_Impl.
   */
  protected override fun getRequiredTypeConverterClasses(): Map<KClass<*>, List<KClass<*>>> {
    val _typeConvertersMap: MutableMap<KClass<*>, List<KClass<*>>> = mutableMapOf()
    // One entry, because AppDao is the only DAO this database exposes.
    _typeConvertersMap.put(AppDao::class, AppDao_Impl.getRequiredConverters())
    return _typeConvertersMap
  }

  /**
   * Returns an empty set, so Room requires no auto-migration spec instances from the builder.
   */
  public override fun getRequiredAutoMigrationSpecClasses(): Set<KClass<out AutoMigrationSpec>> {
    val _autoMigrationSpecsSet: MutableSet<KClass<out AutoMigrationSpec>> = mutableSetOf()
    return _autoMigrationSpecsSet
  }

  /**
   * Returns no automatic migrations. Moving a file past version 7 therefore relies on migrations
   * supplied through the builder or on a destructive rebuild.
   */
  public override fun createAutoMigrations(autoMigrationSpecs: Map<KClass<out AutoMigrationSpec>, AutoMigrationSpec>): List<Migration> {
    val _autoMigrations: MutableList<Migration> = mutableListOf()
    return _autoMigrations
  }

  /**
   * Returns the single shared DAO, building it on first access through the lazy field.
   */
  public override fun dao(): AppDao = _appDao.value
}
