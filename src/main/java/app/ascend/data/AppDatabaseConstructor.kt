package app.ascend.data

import androidx.room.RoomDatabaseConstructor

// No annotation processor runs in this build: the checked-in AppDatabase_Impl is the implementation.
object AppDatabaseConstructor : RoomDatabaseConstructor<AppDatabase> {
    override fun initialize(): AppDatabase = AppDatabase_Impl()
}
