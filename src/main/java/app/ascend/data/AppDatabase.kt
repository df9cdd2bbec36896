/*
 * Defines the Room schema at version 7 and the migrations that bring older database files up to
 * it. Each Migration object moves the file by exactly one version, and Room chains them, so a
 * version-3 file runs 3→4, 4→5, 5→6 and 6→7 in order. Every step only adds columns, tables or
 * indexes, so existing rows survive. The shared CREATE and UPDATE statements sit in constants so
 * that migrations can reuse them.
 */
package app.ascend.data

import androidx.room.ConstructedBy
import androidx.room.Database
import androidx.room.RoomDatabase
import androidx.room.migration.Migration
import androidx.sqlite.SQLiteConnection
import androidx.sqlite.execSQL

/**
 * Room database for the app's local state, with hand-written migrations for every
 * schema version.
 */
@Database(
    entities = [
        Ladder::class, Exercise::class, LadderState::class, RoutineSlot::class,
        Session::class, SetEntry::class, BodyMetric::class,
        GameEventRow::class, LedgerRow::class, GameMeta::class,
        DailyLog::class, ExerciseCheck::class, ExerciseStateRow::class,
    ],
    version = 7,
    exportSchema = false,
)
@ConstructedBy(AppDatabaseConstructor::class)
abstract class AppDatabase : RoomDatabase() {
    abstract fun dao(): AppDao

    companion object {
        const val FILE_NAME = "ascend.db"

        /**
         * IF NOT EXISTS makes re-running this on a file that already has the table a no-op.
         * epochDay as primary key allows one row per day, and the nullable columns are values that
         * may never be recorded.
         */
        const val DAILY_LOG_SQL = "CREATE TABLE IF NOT EXISTS `daily_log` (`epochDay` INTEGER NOT NULL, `waterMl` INTEGER NOT NULL, `firstWaterAt` INTEGER, `sleepHours` REAL, `bedtimeMin` INTEGER, `wakeMin` INTEGER, `sleepSource` TEXT, `steps` INTEGER, `stepsSource` TEXT, `mobilityMin` INTEGER NOT NULL, `mobilityAt` INTEGER, `breathingMin` INTEGER NOT NULL, `readiness` INTEGER, `sleepChecklist` INTEGER NOT NULL, `reflection` TEXT NOT NULL, `weeklyReviewOpened` INTEGER NOT NULL, `nextSessionPreviewed` INTEGER NOT NULL, `warmupDoneAt` INTEGER, `nextSessionAt` INTEGER, `ifThenPlan` TEXT NOT NULL, `copingPlan` TEXT NOT NULL, PRIMARY KEY(`epochDay`))"
        /**
         * The composite key allows one check row per exercise per session, so a second insert for
         * the same pair conflicts.
         */
        const val EXERCISE_CHECKS_SQL = "CREATE TABLE IF NOT EXISTS `exercise_checks` (`sessionId` INTEGER NOT NULL, `exerciseId` TEXT NOT NULL, `tempoKept` INTEGER NOT NULL, `fullRange` INTEGER NOT NULL, PRIMARY KEY(`sessionId`, `exerciseId`))"
        /**
         * One row per exercise, with its state stored as JSON text next to the update time.
         */
        const val EXERCISE_STATE_SQL = "CREATE TABLE IF NOT EXISTS `exercise_state` (`exerciseId` TEXT NOT NULL, `json` TEXT NOT NULL, `updatedAt` INTEGER NOT NULL, PRIMARY KEY(`exerciseId`))"

        /**
         * The EXISTS guard matters because MIN over no rows is NULL, which would wipe startedAt
         * for sessions without sets. Example: sets completed at 1000 and 1300 give startedAt 1000,
         * and manual rows are left alone.
         */
        const val FIX_START_TIMES_SQL = """
            UPDATE sessions SET startedAt = (SELECT MIN(completedAt) FROM sets WHERE sets.sessionId = sessions.id)
            WHERE manual = 0 AND EXISTS (SELECT 1 FROM sets WHERE sets.sessionId = sessions.id)
        """

        val MIGRATION_1_2 = object : Migration(1, 2) {
            override fun migrate(connection: SQLiteConnection) {
                // Keep the original open time in openedAt.
                connection.execSQL("ALTER TABLE sessions ADD COLUMN openedAt INTEGER")
                // This copy must run before FIX_START_TIMES_SQL; in the reverse order openedAt
                // would receive the adjusted start instead of the original one.
                connection.execSQL("UPDATE sessions SET openedAt = startedAt")
                // Non-manual sessions start at their first completed set; manual logs
                // keep startedAt.
                connection.execSQL(FIX_START_TIMES_SQL)
            }
        }

        val MIGRATION_2_3 = object : Migration(2, 3) {
            override fun migrate(connection: SQLiteConnection) {
                // SQLite needs a default to add a NOT NULL column, so existing slots get 3 sets,
                // reps 0–0, rir 2, 60 s rest and scheme LADDER.
                connection.execSQL("ALTER TABLE routine_slots ADD COLUMN sets INTEGER NOT NULL DEFAULT 3")
                connection.execSQL("ALTER TABLE routine_slots ADD COLUMN repLow INTEGER NOT NULL DEFAULT 0")
                connection.execSQL("ALTER TABLE routine_slots ADD COLUMN repHigh INTEGER NOT NULL DEFAULT 0")
                connection.execSQL("ALTER TABLE routine_slots ADD COLUMN rir INTEGER NOT NULL DEFAULT 2")
                connection.execSQL("ALTER TABLE routine_slots ADD COLUMN restSec INTEGER NOT NULL DEFAULT 60")
                connection.execSQL("ALTER TABLE routine_slots ADD COLUMN scheme TEXT NOT NULL DEFAULT 'LADDER'")
            }
        }

        val MIGRATION_3_4 = object : Migration(3, 4) {
            override fun migrate(connection: SQLiteConnection) {
                connection.execSQL("CREATE TABLE IF NOT EXISTS `game_events` (`id` TEXT NOT NULL, `type` TEXT NOT NULL, `epochDay` INTEGER NOT NULL, `json` TEXT NOT NULL, PRIMARY KEY(`id`))")
                // The epochDay index lets queries that filter events by day avoid scanning the
                // whole table.
                connection.execSQL("CREATE INDEX IF NOT EXISTS `index_game_events_epochDay` ON `game_events` (`epochDay`)")
                connection.execSQL("CREATE TABLE IF NOT EXISTS `reward_ledger` (`id` TEXT NOT NULL, `seq` INTEGER NOT NULL, `eventId` TEXT NOT NULL, `rulesVersion` TEXT NOT NULL, `reason` TEXT NOT NULL, `xp` INTEGER NOT NULL, `coins` INTEGER NOT NULL, `gpJson` TEXT NOT NULL, `ns` INTEGER NOT NULL, `shields` INTEGER NOT NULL, PRIMARY KEY(`id`))")
                // Ledger rows point to their event through eventId, indexed so that rewards for
                // one event can be found directly.
                connection.execSQL("CREATE INDEX IF NOT EXISTS `index_reward_ledger_eventId` ON `reward_ledger` (`eventId`)")
                connection.execSQL("CREATE TABLE IF NOT EXISTS `game_meta` (`key` TEXT NOT NULL, `value` TEXT NOT NULL, PRIMARY KEY(`key`))")
            }
        }

        val MIGRATION_4_5 = object : Migration(4, 5) {
            override fun migrate(connection: SQLiteConnection) {
                // Existing sessions read as having no rating and no pain answer.
                connection.execSQL("ALTER TABLE `sessions` ADD COLUMN `rating` INTEGER DEFAULT NULL")
                connection.execSQL("ALTER TABLE `sessions` ADD COLUMN `painAnswer` TEXT DEFAULT NULL")
                connection.execSQL(DAILY_LOG_SQL)
                connection.execSQL(EXERCISE_CHECKS_SQL)
            }
        }

        val MIGRATION_5_6 = object : Migration(5, 6) {
            override fun migrate(connection: SQLiteConnection) {
                connection.execSQL("ALTER TABLE `sessions` ADD COLUMN `prescription` TEXT DEFAULT NULL")
                // Existing sessions get calibration 0 because the column cannot be null.
                connection.execSQL("ALTER TABLE `sessions` ADD COLUMN `calibration` INTEGER NOT NULL DEFAULT 0")
                connection.execSQL(EXERCISE_STATE_SQL)
            }
        }

        val MIGRATION_6_7 = object : Migration(6, 7) {
            override fun migrate(connection: SQLiteConnection) {
                // Sets logged before this version get a NULL variant.
                connection.execSQL("ALTER TABLE `sets` ADD COLUMN `variant` TEXT DEFAULT NULL")
            }
        }
    }
}
