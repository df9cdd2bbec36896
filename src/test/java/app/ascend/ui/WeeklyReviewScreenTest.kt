/*
 * Sets up a real database and repo over a settable DayClock and builds a three-day programme. It
 * then takes the programme's first planned exercise that has joint stress and logs pain on it on
 * two consecutive days, which the review screen offers to swap. The test accepts the swap and
 * checks that the exercise leaves the stored programme. It then enters a weigh-in through the
 * on-screen keypad and checks the stored body metric. The rule closes the database after compose,
 * so the test waits for both suggestions to be decided before it returns.
 */
package app.ascend.ui

import android.app.Application
import android.content.Context
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.getOrNull
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.junit4.createComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.test.core.app.ApplicationProvider
import app.ascend.closingAfter
import app.ascend.data.AppDatabase
import app.ascend.data.BodyMetric
import app.ascend.data.FitnessProfile
import app.ascend.data.Repo
import app.ascend.data.buildDatabase
import kotlinx.coroutines.runBlocking
import kotlinx.datetime.LocalDate
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** The weekly review over the real database: pain reported on a planned exercise two days running. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class, qualifiers = "w411dp-h891dp")
class WeeklyReviewScreenTest {
    val compose = createComposeRule()

    private val context: Context = ApplicationProvider.getApplicationContext()
    /**
     * The clock reads this day as today; setUp moves it back one day for the first pain report and
     * then restores it, so the two reports fall on consecutive days.
     */
    private val clock = DayClock(LocalDate(2026, 1, 6))
    private lateinit var db: AppDatabase
    private lateinit var repo: Repo
    private lateinit var sore: String

    @Before fun setUp() = runBlocking {
        db = buildDatabase(context)
        repo = Repo(db, clock)
        repo.startUp()
        val programme = repo.training.buildProgramme(FitnessProfile(weekdays = listOf(1, 3, 5)), null)
        val lib = repo.training.library
        // Takes the first slot exercise, in week and slot order, whose library entry lists any
        // joint stress; first throws if none does, and the !! expects every slot id to be in the
        // library.
        sore = programme.programme.week.flatMap { d -> d.slots.mapNotNull { it.exerciseId } }
            .first { lib.exercise(it)!!.jointStress.isNotEmpty() }
        // Pain is logged on that exercise's first stressed area.
        val area = lib.exercise(sore)!!.jointStress.first()
        clock.today = LocalDate(2026, 1, 5)
        repo.review.logPain(area, sore)
        clock.today = LocalDate(2026, 1, 6)
        repo.review.logPain(area, sore)
    }

    @get:Rule val rules = closingAfter(compose) { db }

    /**
     * Reads the stored programme afresh on each call, so the waitUntil polls below see the swap
     * once it is written.
     */
    private fun used() = runBlocking { repo.training.programme()!!.programme.week.flatMap { d -> d.slots.mapNotNull { it.exerciseId } } }

    @Test
    fun `accepting the pain swap changes the programme and the weigh-in logs the weight`() {
        compose.setContent { AscendTheme { WeeklyReviewScreen(repo) { } } }
        // The review fills in asynchronously, so the test waits up to ten seconds for a Swap
        // button before clicking.
        compose.waitUntil(10_000) { compose.onAllNodesWithText("Swap", ignoreCase = true).fetchSemanticsNodes().isNotEmpty() }
        // The exercise is in the programme before the swap, so its absence afterwards comes from
        // accepting the swap.
        assertTrue(sore in used())
        compose.onNodeWithText("Swap", ignoreCase = true).performScrollTo().performClick()
        compose.waitUntil(5_000) { sore !in used() }

        compose.onNodeWithText("Log weight", ignoreCase = true).performScrollTo().performClick()
        // Pressing the keypad keys in this order enters 72.5; each key is found by its click
        // action's label.
        listOf("7", "2", ".", "5").forEach { key ->
            compose.onNode(SemanticsMatcher("key $key") { it.config.getOrNull(SemanticsActions.OnClick)?.label == key }).performClick()
        }
        compose.onNodeWithText("Done", ignoreCase = true).performClick()
        // Both suggestions decided: the accept has run to its end before the database closes.
        compose.waitUntil(5_000) { runBlocking { repo.review.state().decided.size } == 2 }
        // Exactly one body metric is stored, keyed by today's epoch day and holding 72.5.
        assertEquals(listOf(BodyMetric(clock.today.toEpochDays(), 72.5)), runBlocking { repo.dao.body() })
    }
}
