/*
 * Checks that Illustrations returns an entry for every exercise id in Content.library and every
 * drill in WarmupLibrary, with the failing id as the assertion message.
 */
package app.ascend.ui.figure

import app.ascend.engine.Content
import app.ascend.engine.WarmupLibrary
import org.junit.Assert.assertNotNull
import org.junit.Test

class IllustrationsTest {
    @Test
    fun `every exercise of the library has an illustration`() {
        Content.library.exercises.forEach { assertNotNull(it.id, Illustrations.forExercise(it.id)) }
    }

    @Test
    fun `every warm-up drill has an illustration`() {
        WarmupLibrary.all.forEach { assertNotNull(it.id, Illustrations.forDrill(it.id)) }
    }
}
