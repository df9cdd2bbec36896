/*
 * Turns a per-item key function into an index lookup by reading items[index]; an index outside the
 * list throws.
 */
package app.ascend.ui

import app.ascend.data.LadderView

private class ItemKeyAt(
    private val key: (LadderView) -> Any,
    private val items: List<LadderView>
) : (Int) -> Any {
    override fun invoke(index: Int): Any {
        return key(items[index])
    }
}
