package app.ascend.ui.figure

import android.app.Application
import androidx.compose.ui.graphics.Color
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

// Compose paths are Android paths, so this runs under Robolectric.
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class HeroArtTest {
    private fun colours(look: HeroLook): List<Color> =
        HeroArt.build(look, HeroState()).mapNotNull { ((it as? HeroOp.Shape)?.fill as? Ink.Solid)?.color }

    @Test
    fun `build colours the figure from the look`() {
        val look = HeroLook(skin = 0, hairColor = Color(0xFF884422), topColor = Color.Red, bottomColor = Color.Blue)
        val c = colours(look)
        assertTrue(Color(HeroArt.SKIN[0].first) in c)
        assertTrue(Color(0xFF884422) in c)
        assertTrue(Color.Red in c)
        assertTrue(Color.Blue in c)
    }

    @Test
    fun `two looks give different art`() {
        val a = colours(HeroLook(skin = 1, pack = "starter"))
        val b = colours(HeroLook(skin = 6, pack = "miles"))
        assertNotEquals(a, b)
    }
}
