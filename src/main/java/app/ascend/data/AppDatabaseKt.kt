@file:JvmName("AppDatabaseKt")

package app.ascend.data

import android.content.Context
import androidx.room.Room
import androidx.room.RoomDatabase
import androidx.room.immediateTransaction
import androidx.room.useWriterConnection
import androidx.sqlite.driver.bundled.BundledSQLiteDriver
import kotlinx.coroutines.Dispatchers

/** Migrations, the bundled driver, and the coroutine context applied to the builder. */
fun RoomDatabase.Builder<AppDatabase>.configure(): AppDatabase =
    addMigrations(
        AppDatabase.MIGRATION_1_2, AppDatabase.MIGRATION_2_3, AppDatabase.MIGRATION_3_4,
        AppDatabase.MIGRATION_4_5, AppDatabase.MIGRATION_5_6, AppDatabase.MIGRATION_6_7,
    )
        .setDriver(BundledSQLiteDriver())
        .setQueryCoroutineContext(Dispatchers.IO)
        .build()

/** The app's file database, [AppDatabase.FILE_NAME] in the app's database folder. */
fun buildDatabase(context: Context): AppDatabase =
    Room.databaseBuilder<AppDatabase>(
        context.applicationContext,
        context.getDatabasePath(AppDatabase.FILE_NAME).absolutePath,
        AppDatabaseConstructor::initialize,
    ).configure()

/** Store over a real database. */
fun AppDatabase.asStore(): AppStore = object : AppStore {
    // Fetched once when the store is created; every read of dao returns that same instance.
    override val dao = this@asStore.dao()
    // Runs block on the writer connection inside BEGIN IMMEDIATE, so the write lock is taken at
    // the start rather than at the first write. The block's result is returned.
    override suspend fun <T> transaction(block: suspend () -> T): T =
        useWriterConnection { `it`.immediateTransaction { block() } }
}

/** Convenience for callers that already hold a database. */
fun Repo(db: AppDatabase, clock: AppClock = AppClock.System, planSettings: () -> PlanSettings? = { null }) =
    Repo(db.asStore(), clock, planSettings)
