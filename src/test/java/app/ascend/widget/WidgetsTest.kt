package app.ascend.widget

import android.appwidget.AppWidgetManager
import android.appwidget.AppWidgetProviderInfo
import android.content.ComponentName
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Looper
import android.util.Xml
import java.time.Duration
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import androidx.compose.ui.unit.DpSize
import androidx.compose.ui.unit.dp
import androidx.glance.ExperimentalGlanceApi
import androidx.glance.action.actionParametersOf
import androidx.glance.appwidget.GlanceAppWidgetManager
import androidx.glance.appwidget.GlanceAppWidgetReceiver
import androidx.glance.appwidget.compose
import androidx.test.core.app.ApplicationProvider
import androidx.work.Configuration
import androidx.work.impl.WorkManagerImpl
import androidx.work.impl.utils.taskexecutor.WorkManagerTaskExecutor
import app.ascend.AscendApp
import app.ascend.MainActivity
import app.ascend.data.AppClock
import app.ascend.data.FitnessProfile
import app.ascend.data.SetEntry
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.datetime.isoDayNumber
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.xmlpull.v1.XmlPullParser

/**
 * The four widgets as the home screen gets them: placed, updated through their receivers, and
 * rendered to remote views from AscendApp's own data (the application the manifest names).
 */
@RunWith(RobolectricTestRunner::class)
class WidgetsTest {
    private val app: AscendApp = ApplicationProvider.getApplicationContext()
    private val manager = AppWidgetManager.getInstance(app)

    @Before fun setUp() {
        // Glance runs each widget's session as WorkManager work: a fresh WorkManager per test
        // (on a device the library's startup provider initializes it).
        val config = Configuration.Builder().build()
        WorkManagerImpl.setDelegate(WorkManagerImpl(app, config, WorkManagerTaskExecutor(config.taskExecutor), true))
    }

    /** Runs [block] off the main thread while the main looper keeps turning (Glance's sessions run there). */
    private fun <T> await(block: suspend () -> T): T {
        val job = CoroutineScope(Dispatchers.Default).async { block() }
        val end = System.currentTimeMillis() + 30_000
        while (!job.isCompleted && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))
            Thread.sleep(10)
        }
        assertTrue("timed out", job.isCompleted)
        @OptIn(kotlinx.coroutines.ExperimentalCoroutinesApi::class)
        return job.getCompleted()
    }

    /** What the home screen reads of a widget provider: its receiver's appwidget-provider XML in the manifest. */
    private fun providerInfo(provider: ComponentName): AppWidgetProviderInfo {
        val receiver = app.packageManager.getReceiverInfo(provider, PackageManager.GET_META_DATA)
        val xml = app.resources.getXml(receiver.metaData.getInt(AppWidgetManager.META_DATA_APPWIDGET_PROVIDER))
        while (xml.next() != XmlPullParser.START_TAG) Unit
        assertEquals("appwidget-provider", xml.name)
        val a = app.resources.obtainAttributes(
            Xml.asAttributeSet(xml),
            intArrayOf(android.R.attr.minWidth, android.R.attr.minHeight, android.R.attr.initialLayout),
        )
        return AppWidgetProviderInfo().apply {
            this.provider = provider
            minWidth = a.getDimensionPixelSize(0, 0)
            minHeight = a.getDimensionPixelSize(1, 0)
            initialLayout = a.getResourceId(2, 0)
        }.also { a.recycle() }
    }

    /** Places a widget of [receiver] on the home screen; the system then sends it APPWIDGET_UPDATE. */
    private fun place(receiver: Class<out GlanceAppWidgetReceiver>): Int {
        val id = ++lastId
        val provider = ComponentName(app, receiver)
        shadowOf(manager).addInstalledProvider(providerInfo(provider))
        shadowOf(manager).bindAppWidgetId(id, provider)
        // The system sends APPWIDGET_UPDATE to this provider alone. Robolectric also hands an
        // addressed broadcast to every receiver whose filter matches its action; a data URI that
        // no receiver's filter declares keeps it to the addressed one.
        app.sendBroadcast(
            Intent(AppWidgetManager.ACTION_APPWIDGET_UPDATE)
                .setComponent(provider)
                .setData(Uri.parse("ascend-widget:$id"))
                .putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, intArrayOf(id)),
        )
        return id
    }

    private fun texts(view: View?): List<String> = when (view) {
        is TextView -> listOf(view.text.toString())
        is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }

    /** The texts of widget [id]'s remote views once they satisfy [ready]. */
    private fun shown(id: Int, ready: (List<String>) -> Boolean): List<String> {
        val end = System.currentTimeMillis() + 30_000
        var seen = emptyList<String>()
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))
            seen = texts(shadowOf(manager).getViewFor(id))
            if (ready(seen)) return seen
            Thread.sleep(20)
        }
        throw AssertionError("widget $id shows $seen")
    }

    /** A programme training today and two other days a week. */
    private suspend fun buildProgramme() {
        app.repo.startUp()
        val iso = AppClock.System.today().dayOfWeek.isoDayNumber
        val weekdays = listOf(0, 2, 4).map { (iso - 1 + it) % 7 + 1 }.sorted()
        app.repo.training.buildProgramme(FitnessProfile(weekdays = weekdays), null)
    }

    /** Trains today's planned session: two sets of its first exercise, then Finish. */
    private suspend fun trainToday() {
        val today = AppClock.System.today()
        val plan = app.repo.training.sessionFor(today, app.repo.training.painAreas())!!
        val id = app.repo.training.start(plan, today)
        for (i in 1..2) {
            app.repo.saveSet(
                SetEntry(
                    sessionId = id, exerciseId = plan.exercises.first().exerciseId, ladderId = "",
                    slot = 0, setIndex = i, reps = 10, completedAt = System.currentTimeMillis(),
                ),
            )
        }
        app.repo.finishEngineSession(id)
    }

    @Test
    fun `each widget shows the setup hint with no programme, then the app's data once one is trained`() {
        // Placed one after another, as a user adds them.
        val (today, streak, week, stats) = listOf(
            TodayWidgetReceiver::class.java, StreakWidgetReceiver::class.java,
            WeekWidgetReceiver::class.java, StatsWidgetReceiver::class.java,
        ).map { receiver -> place(receiver).also { id -> shown(id) { "No programme yet" in it } } }

        // No refresh is called here: AscendApp's change flows refresh the placed widgets.
        await { buildProgramme(); trainToday() }
        val snap = await { snapshot(app) }!!
        assertEquals(2, snap.setsThisWeek)

        shown(today) { "DONE TODAY" in it && snap.today.title in it }
        shown(streak) {
            "${snap.streakWeeks}" in it && "Level ${snap.level}" in it &&
                "${snap.weekDone}/${snap.weekPlanned} this week" in it
        }
        shown(week) {
            "${snap.weekDone}/${snap.weekPlanned}" in it &&
                it.containsAll(snap.days.map { d -> d.label }) && it.any { t -> t.startsWith("Next: ") } == (snap.next != null)
        }
        shown(stats) {
            "${snap.minutesThisWeek}" in it && "minutes" in it && "2" in it && "sets" in it &&
                "${snap.weekDone}/${snap.weekPlanned}" in it
        }
    }

    @Test
    fun `today's session offers Start and its tap opens today's workout in the app`() {
        await { buildProgramme() }
        val id = place(TodayWidgetReceiver::class.java)
        val snap = await { snapshot(app) }!!
        shown(id) { snap.today.title in it && snap.today.detail in it && "Start" in it }

        val glanceId = await { GlanceAppWidgetManager(app).getGlanceIdBy(id) }
        await { OpenTodayWorkout().onAction(app, glanceId, actionParametersOf()) }

        // The tap started today's session, and the app opens on its workout.
        val session = await { app.repo.dao.sessions() }.single { it.epochDay == AppClock.System.today().toEpochDays() }
        val started = shadowOf(app).nextStartedActivity
        assertNotNull(started)
        assertEquals(ComponentName(app, MainActivity::class.java), started.component)
        assertEquals("workout/${session.id}", started.getStringExtra(MainActivity.EXTRA_ROUTE))
    }

    /** Where [text] sits in [root], in pixels from its top left. */
    private fun position(root: View, text: String): Pair<Int, Int> {
        fun find(v: View): View? = when {
            v is TextView && v.text.toString() == text -> v
            v is ViewGroup -> (0 until v.childCount).firstNotNullOfOrNull { find(v.getChildAt(it)) }
            else -> null
        }
        var v: View = find(root) ?: throw AssertionError("no '$text' in ${texts(root)}")
        var x = 0
        var y = 0
        while (v !== root) {
            x += v.left
            y += v.top
            v = v.parent as View
        }
        return x to y
    }

    @OptIn(ExperimentalGlanceApi::class)
    @Test
    fun `the stats widget stacks its numbers when narrow and sets them side by side when wide`() {
        await { buildProgramme(); trainToday() }
        val density = app.resources.displayMetrics.density
        for ((width, wide) in listOf(110 to false, 250 to true)) {
            val views = await { StatsWidget().compose(app, size = DpSize(width.dp, 180.dp)) }
            val root = views.apply(app, FrameLayout(app))
            root.measure(
                View.MeasureSpec.makeMeasureSpec((width * density).toInt(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec((180 * density).toInt(), View.MeasureSpec.EXACTLY),
            )
            root.layout(0, 0, root.measuredWidth, root.measuredHeight)
            val minutes = position(root, "minutes")
            val sets = position(root, "sets")
            if (wide) {
                assertEquals("same line at $width dp", minutes.second, sets.second)
                assertTrue("sets right of minutes at $width dp", sets.first > minutes.first)
            } else {
                assertEquals("same column at $width dp", minutes.first, sets.first)
                assertTrue("sets below minutes at $width dp", sets.second > minutes.second)
            }
        }
    }

    companion object {
        /**
         * Widget ids stay unique across the tests: Glance keeps its sessions, keyed by widget id,
         * in a process-wide object that outlives each test's application.
         */
        private var lastId = 0
    }
}
