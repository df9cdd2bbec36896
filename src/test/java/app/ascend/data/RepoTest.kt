/*
 * Drives Repo as the app does, on a database from buildDatabase under Robolectric and a clock
 * fixed on a chosen day. Every database a test builds is kept in opened and closed after each
 * test. Each test seeds through startUp where it needs content and acts through Repo. It then
 * reads the results back through repo.dao, gameState, daily or challenges.
 */
package app.ascend.data

import android.app.Application
import android.content.Context
import androidx.room.Room
import androidx.test.core.app.ApplicationProvider
import app.ascend.engine.Deload
import app.ascend.engine.EngineConfig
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
    private val clock = clockOn(today)

    /** The app's clock stood at 9:00 UTC on [date]. */
    private fun clockOn(date: LocalDate) = object : AppClock {
        // Whole days of 86_400_000 ms plus nine hours of 3_600_000 ms: epoch day d gives d *
        // 86_400_000 + 32_400_000.
        override fun nowMillis() = date.toEpochDays() * 86_400_000L + 9 * 3_600_000L
        override fun today() = date
        override fun zone() = TimeZone.UTC
    }
    /**
     * Every database built here is added, so close can shut all of them.
     */
    private val opened = mutableListOf<AppDatabase>()

    /**
     * The default argument builds a new database on each call; passing db lets two Repos share
     * one, as the deload test does.
     */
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
        // The rung is changed between the two start-ups, so the second startUp must leave the
        // seeded state alone and keep rung 3.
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
        // A day holds one bodyweight row, and the second save replaces the first.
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
        // A null before or after state counts as 0 XP, so a missing state fails the comparison and
        // does not throw.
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

        // One session imported, and the profile that was exported returned as it was.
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

    @Test
    fun `mobility on a rest day pays its XP and coins once that day, and nothing once the day has a session`() = runBlocking {
        val repo = repo()
        repo.startUp()
        repo.daily.addMobility(5)
        repo.daily.addMobility(5)
        // Two calls of 5 leave a single ledger row of 15 XP and 5 coins, so the pay is made once
        // per day.
        assertEquals(listOf(15 to 5), repo.dao.ledger().filter { it.reason == "MOBILITY" }.map { it.xp to it.coins })

        val id = repo.startOrResumeToday()
        repo.saveSet(squat(id, 1))
        repo.finishEngineSession(id)
        // After a session is finished on the same day, the mobility row is gone from the ledger.
        assertEquals(emptyList<LedgerRow>(), repo.dao.ledger().filter { it.reason == "MOBILITY" })
    }

    @Test
    fun `sleep and water logged over a week move their achievements, water only at the goal`() = runBlocking {
        val repo = repo()
        repo.startUp()
        // back runs from 0 to 6, covering seven days. Sleep is 7.5 every day, water is 1,750 today
        // and 2,000 on the other six. The counters show 7 sleep days and 6 water days, so 1,750
        // falls short of the water goal.
        for (back in 0L until 7L) {
            val day = today.toEpochDays() - back
            repo.daily.setSleep(7.5, day = day)
            repo.daily.addWater(if (back == 0L) 1_750 else 2_000, day = day)
        }
        val state = repo.gameState.first()!!
        assertEquals(7 to 6, state.counters.sleepDays to state.counters.waterDays)
        // Seven sleep days give sleep_days the value 1, while six water days leave water_days with
        // no entry.
        assertEquals(1, state.achievements["sleep_days"])
        assertEquals(null, state.achievements["water_days"])
    }

    @Test
    fun `a deload week counts once every day planned in it is done`() = runBlocking {
        val db = buildDatabase(context).also(opened::add)
        val built = Repo(db, clock).training.buildProgramme(FitnessProfile(weekdays = listOf(1, 3, 5)), null)
        // The first week from 1 to 52 that Deload schedules for the block's level; first throws if
        // no week qualifies.
        val week = (1..52).first { Deload.isScheduled(built.blockLevel, it, EngineConfig()) }
        // Week 1 begins on startEpochDay, so week n begins (n - 1) * 7 days later.
        val weekStart = built.startEpochDay + (week - 1) * 7
        // The clock stands a week after the deload week starts, so all three of its days are in
        // the past.
        val repo = Repo(db, clockOn(LocalDate.fromEpochDays(weekStart + 7)))
        repo.startUp()
        for ((i, dow) in listOf(1, 3, 5).withIndex()) {
            // Weekday 1 lands on weekStart itself, and 3 and 5 lands two and four days later.
            val day = weekStart + dow - 1
            // Each session starts at midnight of its day and is finished an hour later.
            val id = repo.dao.insertSession(Session(epochDay = day, dayOfWeek = dow, startedAt = day * 86_400_000L, finishedAt = day * 86_400_000L + 3_600_000L))
            repo.saveSet(squat(id, 1).copy(completedAt = day * 86_400_000L))
            repo.syncGame()
            // The counter stays 0 after the first two days and becomes 1 only when the third
            // planned day is done.
            assertEquals(if (i < 2) 0 else 1, repo.gameState.first()!!.counters.deloadWeeks)
        }
    }

    @Test
    fun `a daily challenge met in the daily log shows as done at once`() = runBlocking {
        val repo = repo()
        repo.startUp()
        val day = today.toEpochDays()
        // Writes the offers map directly, today's epoch day to "if_then_plan", so today's
        // challenge is fixed by the test.
        repo.dao.putGameMeta(GameMeta(DailyChallenges.OFFERS, "{\"$day\":\"if_then_plan\"}"))
        assertEquals(false, repo.challenges.today()?.done)

        repo.daily.setIfThenPlan("If it rains, then I train at home")
        assertEquals(true, repo.challenges.today()?.done)
    }

    /**
     * reps is 13 - index, so sets 1 to 3 give 12, 11 and 10, and each set completes a minute after
     * the one before.
     */
    private fun squat(session: Long, index: Int) = SetEntry(
        sessionId = session, exerciseId = "squat.bodyweight", ladderId = "squat", slot = 1,
        setIndex = index, reps = 13 - index, completedAt = clock.nowMillis() + index * 60_000L,
    )
}
