/*
 * Runs the character screen and the challenges page over a real database. A DayClock that the
 * tests move sets the day sessions and challenges fall on. trainToday and trainUntil log sessions
 * through Repo. Each test then reads the game state from Repo's flow and waits for the screen to
 * show the text that state implies.
 */
package app.ascend.ui

import android.app.Application
import android.content.Context
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.test.junit4.createComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.test.core.app.ApplicationProvider
import app.ascend.closingAfter
import app.ascend.data.AppClock
import app.ascend.data.AppDatabase
import app.ascend.data.DailyChallenges
import app.ascend.data.GameMeta
import app.ascend.data.MemoryTextStore
import app.ascend.data.ProfileStore
import app.ascend.data.Repo
import app.ascend.data.SetEntry
import app.ascend.data.buildDatabase
import app.ascend.ui.figure.LocalHero
import app.ascend.ui.figure.LocalReduceMotion
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import kotlinx.datetime.LocalDate
import kotlinx.datetime.TimeZone
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** A clock the tests move from day to day. */
internal class DayClock(var today: LocalDate = LocalDate(2026, 1, 5)) : AppClock {
    /**
     * This is 09:00 UTC on the current day: epoch day × 86 400 000 ms plus 9 hours.
     */
    override fun nowMillis() = today.toEpochDays() * 86_400_000L + 9 * 3_600_000L
    override fun today() = today
    override fun zone() = TimeZone.UTC
}

/** Three sets of squats on the clock's day, finished as the completion screen finishes a session. */
internal suspend fun trainToday(repo: Repo, clock: DayClock) {
    val id = repo.startOrResumeToday()
    // Logs three sets of 12, 11 and 10 reps, one minute apart after 09:00.
    for (i in 1..3) repo.saveSet(SetEntry(sessionId = id, exerciseId = "squat.bodyweight", ladderId = "squat",
        slot = 1, setIndex = i, reps = 13 - i, completedAt = clock.nowMillis() + i * 60_000L))
    repo.finishEngineSession(id)
}

/** Sessions every other day until [enough] holds for the game state; the clock ends on a rest day. */
internal suspend fun trainUntil(repo: Repo, clock: DayClock, enough: (app.ascend.rules.GameState) -> Boolean) {
    // A null game state counts as not enough yet.
    while (repo.gameState.first()?.let(enough) != true) {
        trainToday(repo, clock)
        // Sessions land two days apart.
        clock.today = LocalDate.fromEpochDays(clock.today.toEpochDays() + 2)
    }
    // Steps back one day from the next training day, leaving the clock on the day after the last
    // session.
    clock.today = LocalDate.fromEpochDays(clock.today.toEpochDays() - 1)
}

/** The character (YouScreen) and its challenges page over the real database. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class, qualifiers = "w411dp-h891dp")
class CharacterPagesTest {
    val compose = createComposeRule()

    private val context: Context = ApplicationProvider.getApplicationContext()
    private val clock = DayClock()
    private val profiles = ProfileStore(MemoryTextStore())
    private lateinit var db: AppDatabase
    private lateinit var repo: Repo

    @Before fun setUp() = runBlocking {
        db = buildDatabase(context)
        repo = Repo(db, clock)
        repo.startUp()
    }

    /**
     * The database goes in as a lambda because it is only assigned in setUp.
     */
    @get:Rule val rules = closingAfter(compose) { db }

    private fun hasText(text: String) = compose.onAllNodesWithText(text, substring = true).fetchSemanticsNodes().isNotEmpty()

    @Test
    fun `a finished session's XP shows on the character`() {
        val gs = runBlocking { trainToday(repo, clock); repo.gameState.first()!! }
        assertTrue(gs.xp > 0)
        // Level L starts at 50·L·(L − 1) XP and level L + 1 at 50·(L + 1)·L, so the span is 100·L.
        // For example, 160 XP at level 2 shows as 60 / 200.
        val floor = 50 * gs.level * (gs.level - 1)
        val span = 50 * (gs.level + 1) * gs.level - floor
        compose.setContent {
            AscendTheme {
                val game = rememberGame(repo, profiles)
                CompositionLocalProvider(LocalHero provides game.hero, LocalReduceMotion provides true) { YouScreen(game, { }, { }) }
            }
        }
        compose.waitUntil(10_000) { hasText("${gs.xp - floor} / $span XP to level ${gs.level + 1}") }
    }

    @Test
    fun `a day's challenge met is recorded once, when the game syncs`() {
        runBlocking {
            trainUntil(repo, clock) { it.level >= 3 }
            val day = clock.today().toEpochDays()
            // Offers today's epoch day the mobility_5 challenge, stored as JSON keyed by that day.
            repo.dao.putGameMeta(GameMeta(DailyChallenges.OFFERS, """{"$day":"mobility_5"}"""))
            repo.daily.addMobility(5)
            repo.syncGameSafely()
            // A second sync must not record the challenge again.
            repo.syncGameSafely()
            assertEquals(listOf(DailyChallenges.eventId(day)), repo.dao.gameEvents().filter { it.type == "ChallengeCompleted" }.map { it.id })
            assertEquals(1, repo.dao.ledger().count { it.reason == "DAILY_CHALLENGE" })
        }
        compose.setContent {
            val game by repo.gameState.collectAsState(null)
            AscendTheme { ChallengesScreen(repo, game) { } }
        }
        // The page must show the 15 XP reward and a count of one daily challenge done.
        compose.waitUntil(10_000) { hasText("Done: +15 XP") && hasText("1 daily challenge") }
    }
}
