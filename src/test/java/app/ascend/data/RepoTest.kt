package app.ascend.data

import android.app.Application
import android.content.Context
import androidx.room.Room
import androidx.test.core.app.ApplicationProvider
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import kotlinx.datetime.LocalDate
import kotlinx.datetime.TimeZone
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** The data layer on the real file database, through Repo as the app drives it. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class RepoTest {
    private val context: Context = ApplicationProvider.getApplicationContext()
    private val today = LocalDate(2026, 1, 5)
    private val clock = object : AppClock {
        override fun nowMillis() = today.toEpochDays() * 86_400_000L + 9 * 3_600_000L
        override fun today() = today
        override fun zone() = TimeZone.UTC
    }
    private val opened = mutableListOf<AppDatabase>()

    private fun repo(db: AppDatabase = buildDatabase(context).also(opened::add)) = Repo(db, clock)

    /** A second, empty database beside the app's own, built the same way. */
    private fun freshDatabase() = Room.databaseBuilder<AppDatabase>(
        context, context.getDatabasePath("fresh.db").absolutePath, AppDatabaseConstructor::initialize,
    ).configure().also(opened::add)

    @After fun close() = opened.forEach { it.close() }

    @Test
    fun `startUp seeds ladders, exercises and routine, and a second start keeps them as they are`() = runBlocking {
        val repo = repo()
        repo.startUp()
        repo.setRung("squat", 3)
        repo.startUp()

        assertEquals(Seed.ladders.size, repo.dao.ladders().size)
        assertEquals(Seed.exercises.size, repo.dao.exercises().size)
        assertEquals(Seed.routine.size, repo.dao.routine().size)
        assertEquals(3, repo.dao.state("squat")?.rung)
    }

    @Test
    fun `setRung moves a seeded ladder to the new rung`() = runBlocking {
        val repo = repo()
        repo.startUp()
        repo.setRung("pushup", 5)
        assertEquals(LadderState("pushup", 5), repo.dao.state("pushup"))
    }

    @Test
    fun `the same day's bodyweight logged twice keeps the second`() = runBlocking {
        val repo = repo()
        repo.saveBodyweight(today.toEpochDays(), 80.0)
        repo.saveBodyweight(today.toEpochDays(), 79.4)
        assertEquals(listOf(BodyMetric(today.toEpochDays(), 79.4)), repo.dao.body())
    }

    @Test
    fun `saving sets and finishing a session records them and earns XP`() = runBlocking {
        val repo = repo()
        repo.startUp()
        val id = repo.startOrResumeToday()
        for (i in 1..3) repo.saveSet(squat(id, i))

        val result = repo.finishEngineSession(id)

        assertEquals(clock.nowMillis(), repo.dao.session(id)?.finishedAt)
        assertEquals(listOf(12, 11, 10), repo.dao.setsForSession(id).map { it.reps })
        val xp = result.after?.xp ?: 0
        assertTrue("XP after finishing: $xp", xp > (result.before?.xp ?: 0))
        assertEquals(xp, repo.gameState.first()?.xp)
    }

    @Test
    fun `exportJson then importJson on a fresh database brings back the sessions and the profile`() = runBlocking {
        val from = repo()
        from.startUp()
        val id = from.startOrResumeToday()
        for (i in 1..3) from.saveSet(squat(id, i))
        from.finishSession(id)
        val profile = Profile(onboarded = true, profileId = "k7m2p9qrst", name = "Ana", weightKg = 64.5)
        val text = from.exportJson(profile, "", "test")

        val to = repo(freshDatabase())
        to.startUp()
        val result = to.importJson(text)

        assertEquals(ImportResult(1, profile), result)
        assertEquals(from.dao.sessions(), to.dao.sessions())
        assertEquals(from.dao.allSets(), to.dao.allSets())
    }

    @Test
    fun `a programme built from the profile is read back as the active programme`() = runBlocking {
        val training = repo().training
        val profile = FitnessProfile(weekdays = listOf(1, 3, 5), minutes = 45)
        val built = training.buildProgramme(profile, null)

        assertTrue(built.programme.week.isNotEmpty())
        assertEquals(built, training.programme())
        assertEquals(profile, training.profile())
    }

    private fun squat(session: Long, index: Int) = SetEntry(
        sessionId = session, exerciseId = "squat.bodyweight", ladderId = "squat", slot = 1,
        setIndex = index, reps = 13 - index, completedAt = clock.nowMillis() + index * 60_000L,
    )
}
