/*
 * Content-type lookup that returns null for every ladder view, so all items share one type.
 */
package app.ascend.ui

import app.ascend.data.LadderView

internal object EmptyContentTypeKt : Function1<LadderView, Nothing?> {
    override fun invoke(
        ld: LadderView
    ): Nothing? = null
}
