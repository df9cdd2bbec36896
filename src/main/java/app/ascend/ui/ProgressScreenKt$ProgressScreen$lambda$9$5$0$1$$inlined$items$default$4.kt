package app.ascend.ui

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable

import app.ascend.data.LadderView

@Composable
private fun LazyItemScope.LadderItem(
    items: List<LadderView>,
    index: Int,
    onOpenGuide: (String) -> Unit
) {
    val ld = items[index]
    LadderCard(ld) {
        // With no current rung, opens the first rung, and first() throws if rungs is empty.
        onOpenGuide(ld.currentId ?: ld.rungs.first().id)
    }
}
