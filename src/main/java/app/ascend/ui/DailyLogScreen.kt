package app.ascend.ui

import androidx.compose.foundation.layout.size
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Scaffold
import androidx.compose.material3.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import app.ascend.data.DailyLog
import app.ascend.data.HabitSettings
import app.ascend.data.Repo
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

// Collects today's log and the habit settings, and lays out the top bar and the log content.
@Composable
fun DailyLogScreen(repo: Repo, onBack: () -> Unit, onOpenUnwind: () -> Unit = {}) {
    val daily = repo.daily
    // Remembered so recomposition reuses one flow, because a new flow each time would restart
    // collection and briefly show the initial value again.
    val logFlow = remember { daily.observe() }
    // An empty log for today shows until the first emission arrives.
    val log = logFlow.collectAsState(initial = DailyLog(todayEpochDay()))
    val settingsFlow = remember { daily.observeSettings() }
    val settings = settingsFlow.collectAsState(initial = HabitSettings())
    // Work launched here is cancelled when this screen leaves composition.
    val scope = rememberCoroutineScope()

    Scaffold(topBar = { TopAppBar(title = {}, navigationIcon = { IconButton(onBack) { Icon(sIcon("chevron_left"), stringResource(R.string.back), tint = TextSec, modifier = Modifier.size(19.dp)) } }) }) { pad ->
        DailyLogScreenBody(repo, onOpenUnwind, scope, daily, settings, log, pad)
    }
}

// Launches a suspend block in the given scope.
private fun dailyLogScreenRun(scope: CoroutineScope, block: suspend () -> Unit) {
    // Runs in the screen's scope, so leaving the screen cancels the block midway.
    scope.launch {
        block()
    }
}
