/*
 * Index-based adapter that applies the content-type function to items[index] and returns its
 * result unchanged, including null.
 */
package app.ascend.ui

import app.ascend.data.LadderView

private class ItemContentTypeAt(
    private val contentType: (LadderView) -> Any?,
    private val items: List<LadderView>
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? {
        return contentType(items[index])
    }
}
