package app.ascend.widget

import android.content.Context
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.produceState
import androidx.compose.runtime.remember
import androidx.compose.ui.unit.dp
import androidx.glance.GlanceModifier
import androidx.glance.action.Action
import androidx.glance.action.actionStartActivity
import androidx.glance.action.clickable
import androidx.glance.appwidget.appWidgetBackground
import androidx.glance.appwidget.cornerRadius
import androidx.glance.background
import androidx.glance.layout.Column
import androidx.glance.layout.Spacer
import androidx.glance.layout.fillMaxSize
import androidx.glance.layout.height
import androidx.glance.layout.padding
import androidx.glance.text.Text
import app.ascend.AscendApp
import app.ascend.MainActivity
import app.ascend.R
import app.ascend.data.WidgetSnapshot

/**
 * The repo's widget snapshot, read once before a widget composes. Null when there is nothing to
 * show yet: no programme has been built, so the widgets show [Missing] instead.
 */
suspend fun snapshot(context: Context): WidgetSnapshot? {
    val snap = (context.applicationContext as AscendApp).repo.widgets.snapshot()
    return snap.takeIf { it.today.kind != WidgetSnapshot.Kind.NO_PROGRAMME }
}

/**
 * The snapshot a widget shows: [first], read before composing, then read again on each
 * [AscendWidgets.refresh] for as long as the widget's session keeps running.
 */
@Composable
internal fun rememberSnapshot(context: Context, first: WidgetSnapshot?): WidgetSnapshot? {
    val refreshes by AscendWidgets.refreshes.collectAsState()
    val start = remember { refreshes }
    return produceState(first, refreshes) {
        if (refreshes != start) value = snapshot(context)
    }.value
}

/** A tap that opens the app on its start screen. */
internal fun openApp(): Action = actionStartActivity<MainActivity>()

/** The widget's frame: the dark card filling the placed widget, tapping into [onClick]. */
@Composable
internal fun Frame(
    onClick: Action,
    content: @Composable () -> Unit,
) {
    Column(
        modifier = GlanceModifier
            .fillMaxSize()
            .appWidgetBackground()
            .background(W.bg)
            .cornerRadius(16.dp)
            .padding(12.dp)
            .clickable(onClick),
    ) {
        content()
    }
}

/** What a widget shows with no snapshot (no programme yet): a hint to build one, tapping into the app. */
@Composable
fun Missing(context: Context) {
    Frame(openApp()) {
        Text(context.getString(R.string.app_name).uppercase(), style = W.label())
        Spacer(GlanceModifier.height(6.dp))
        Text("No programme yet", style = W.title(14))
        Spacer(GlanceModifier.height(4.dp))
        Text("Tap to build your programme", style = W.body())
    }
}
