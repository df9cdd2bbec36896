package app.ascend

import android.app.Application
import android.content.Context
import android.content.Intent
import app.ascend.data.PlanStore
import app.ascend.data.ProfileStore
import app.ascend.data.Repo
import app.ascend.data.buildDatabase
import app.ascend.data.planStore
import app.ascend.data.profileStore
import app.ascend.timer.RestTimer
import app.ascend.timer.RestTimerHost
import app.ascend.timer.RestTimerService
import app.ascend.widget.AscendWidgets
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.flow.debounce
import kotlinx.coroutines.flow.merge
import kotlinx.coroutines.launch

/** App object to hold global state (DB, repo). */
class AscendApp : Application() {
    lateinit var repo: Repo
    lateinit var profiles: ProfileStore
    /** App-process scope for work that must outlive any screen/ViewModel:
     *  widget refresh and the repo startup work. */
    val appScope = CoroutineScope(SupervisorJob() + Dispatchers.IO)
    /** Created before the repo, whose settings closure reads it. */
    lateinit var plans: PlanStore

    override fun onCreate() {
        super.onCreate()
        plans = planStore(this)
        // The closure reads plans.settings.value on every call, so the repo always sees the
        // current plan settings, not a copy taken at startup.
        repo = Repo(buildDatabase(this), planSettings = { plans.settings.value })
        profiles = profileStore(this)
        // Repo startup work on the process scope.
        appScope.launch { repo.startUp() }
        // Keep every home-screen widget in step with the data and programme:
        // any training-database change or plan change reloads the widgets.
        appScope.launch {
            // Any emission from any of these flows counts as a change. debounce(1000) folds a
            // burst into one widget refresh, sent after a full second with no new emission.
            merge(
                repo.dao.setCountsFlow(),
                repo.dao.sessionsFlow(),
                repo.training.observeProgramme(),
                repo.training.observeChanges(),
                repo.gameState,
            )
                .debounce(1000)
                .collect { AscendWidgets.refresh(this@AscendApp) }
        }
        // Route every rest timer display to the foreground service.
        RestTimer.setHost(object : RestTimerHost {
            override fun show(endAtMillis: Long) {
                // Android expects a service started this way to call startForeground soon. Repeat
                // calls send a new intent to the one running service.
                startForegroundService(
                    Intent(this@AscendApp, RestTimerService::class.java)
                        .putExtra("end", endAtMillis),
                )
            }
            override fun showIntervals(endAtMillis: Long, cues: LongArray, title: String, restCues: LongArray) {
                startForegroundService(
                    Intent(this@AscendApp, RestTimerService::class.java)
                        .putExtra("end", endAtMillis)
                        .putExtra("cues", cues)
                        .putExtra("rest_cues", restCues)
                        .putExtra("title", title),
                )
            }
            // Stopping a service that is not running has no effect, so hide may be called without
            // a matching show.
            override fun hide() {
                stopService(Intent(this@AscendApp, RestTimerService::class.java))
            }
        })
    }
}
