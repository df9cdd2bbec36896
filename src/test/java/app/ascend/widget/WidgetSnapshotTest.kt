/*
 * Builds a three-day programme on a real database and trains one full week through the repo,
 * moving a mutable day that the clock reads. It then checks repo.widgets.snapshot on the following
 * Monday, before and after training that day. The snapshot is checked for today's kind and title,
 * the weekly streak, and the seven day labels and statuses. It is also checked for this week's
 * done and planned counts, its set count and the label of the next session.
 */
package app.ascend.widget

import android.app.Application
import android.content.Context
import androidx.test.core.app.ApplicationProvider
import app.ascend.data.AppClock
import app.ascend.data.AppDatabase
import app.ascend.data.FitnessProfile
import app.ascend.data.Repo
import app.ascend.data.SetEntry
import app.ascend.data.WidgetSnapshot
import app.ascend.data.buildDatabase
import kotlinx.coroutines.runBlocking
import kotlinx.datetime.LocalDate
import kotlinx.datetime.TimeZone
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** The widgets' snapshot over the real database, a programme and the sessions trained on it. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class WidgetSnapshotTest {
    private val context: Context = ApplicationProvider.getApplicationContext()
    /**
     * Mutable so train can move the clock to each trained date.
     */
    private var day = LocalDate(2026, 1, 5) // a Monday
    private val clock = object : AppClock {
        // Midnight UTC of the day plus nine hours: epoch day 1 gives 86,400,000 + 32,400,000 =
        // 118,800,000 ms.
        override fun nowMillis() = day.toEpochDays() * 86_400_000L + 9 * 3_600_000L
        override fun today() = day
        override fun zone() = TimeZone.UTC
    }
    private val db: AppDatabase = buildDatabase(context)
    private val repo = Repo(db, clock)

    /**
     * JUnit makes a new instance per test, so each test gets and closes its own database.
     */
    @After fun close() = db.close()

    /** Trains the planned session of [date]: starts it, logs two sets of its first exercise, finishes it. */
    private suspend fun train(date: LocalDate) {
        day = date
        // The session planned for the date with the current pain areas; null means the date is not
        // a training day.
        val plan = repo.training.sessionFor(date, repo.training.painAreas())
        assertNotNull("nothing planned on $date", plan)
        val id = repo.training.start(plan!!, date)
        val exercise = plan.exercises.first()
        for (i in 1..2) {
            repo.saveSet(
                SetEntry(
                    sessionId = id, exerciseId = exercise.exerciseId, ladderId = "", slot = 0,
                    setIndex = i, reps = 10, completedAt = clock.nowMillis() + i * 60_000L,
                ),
            )
        }
        repo.finishEngineSession(id)
    }

    @Test
    fun `with a programme and a finished session the snapshot gives today's session, the streak and the week`() = runBlocking {
        repo.startUp()
        repo.training.buildProgramme(FitnessProfile(weekdays = listOf(1, 3, 5)), null)
        // Last week kept in full: Monday, Wednesday and Friday trained.
        train(LocalDate(2026, 1, 5))
        train(LocalDate(2026, 1, 7))
        train(LocalDate(2026, 1, 9))

        day = LocalDate(2026, 1, 12) // the next Monday
        // Taken before today's training, so its title can be compared with the finished snapshot.
        val before = repo.widgets.snapshot()
        assertEquals(WidgetSnapshot.Kind.SESSION, before.today.kind)
        // days[0] is Monday, today.
        assertEquals(WidgetSnapshot.Status.TODAY, before.days[0].status)

        train(day)
        val snap = repo.widgets.snapshot()

        // Training changes today to DONE but keeps the session's title.
        assertEquals(WidgetSnapshot.Today(WidgetSnapshot.Kind.DONE, before.today.title, "Done today. Nice work."), snap.today)
        // Last week was kept in full, which gives a streak of one week.
        assertEquals(1, snap.streakWeeks)
        assertEquals(listOf("M", "T", "W", "T", "F", "S", "S"), snap.days.map { it.label })
        assertEquals(WidgetSnapshot.Status.DONE, snap.days[0].status)
        // Tuesday, Thursday and Sunday have nothing planned.
        assertEquals(
            listOf(WidgetSnapshot.Status.REST, WidgetSnapshot.Status.REST, WidgetSnapshot.Status.REST),
            listOf(snap.days[1].status, snap.days[3].status, snap.days[6].status),
        )
        // Only this week counts: one of three sessions done and its two sets, not last week's six.
        assertEquals(1, snap.weekDone)
        assertEquals(3, snap.weekPlanned)
        assertEquals(2, snap.setsThisWeek)
        // The next session is the Wednesday one.
        assertEquals(true, snap.next?.startsWith("Wed · "))
    }
}
