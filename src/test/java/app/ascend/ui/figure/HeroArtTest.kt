/*
 * Checks HeroArt.build, which turns a look and a state into a list of ops (filled shapes and text
 * labels), and HeroPainter.drawOps, which renders such ops. Most tests compare the built ops
 * directly: their solid colours, each op's fill with its flattened outline, or the width where
 * each shape crosses a one-unit horizontal strip. The dotted-ink test instead draws into a 200 by
 * 200 bitmap and counts dots along one pixel row.
 */
package app.ascend.ui.figure

import android.app.Application
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Rect
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Canvas
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ImageBitmap
import androidx.compose.ui.graphics.Path
import androidx.compose.ui.graphics.PathOperation
import androidx.compose.ui.graphics.asAndroidBitmap
import androidx.compose.ui.graphics.asAndroidPath
import androidx.compose.ui.graphics.drawscope.CanvasDrawScope
import androidx.compose.ui.graphics.drawscope.scale
import androidx.compose.ui.unit.Density
import androidx.compose.ui.unit.LayoutDirection
import app.ascend.data.Kit
import app.ascend.data.KitSlot
import app.ascend.engine.Region
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode

// Compose paths are Android paths, so this runs under Robolectric, with its real graphics so the
// outlines can be measured.
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(application = Application::class)
class HeroArtTest {
    /**
     * Keeps only shapes with a solid fill, in op order; labels and shapes with any other ink give
     * nothing.
     */
    private fun colours(look: HeroLook): List<Color> =
        HeroArt.build(look, HeroState()).mapNotNull { ((it as? HeroOp.Shape)?.fill as? Ink.Solid)?.color }

    @Test
    fun `build colours the figure from the look`() {
        val look = HeroLook(skin = 0, hairColor = Color(0xFF884422), topColor = Color.Red, bottomColor = Color.Blue)
        val c = colours(look)
        // SKIN[0].first is packed into a Color for skin index 0, the look's skin.
        assertTrue(Color(HeroArt.SKIN[0].first) in c)
        assertTrue(Color(0xFF884422) in c)
        assertTrue(Color.Red in c)
        assertTrue(Color.Blue in c)
    }

    @Test
    fun `two looks give different art`() {
        val a = colours(HeroLook(skin = 1, pack = "starter"))
        val b = colours(HeroLook(skin = 6, pack = "miles"))
        // The lists are compared in op order, so the same colours in another order also count as
        // different.
        assertNotEquals(a, b)
    }

    /** Each op's fill and outline (text for a label): equal lists are figures that look the same. */
    private fun figure(outfit: HeroArt.Pack): List<Any?> =
        HeroArt.build(HeroLook(outfit = outfit), HeroState()).map {
            // approximate(0.5f) flattens the outline into points (fraction, x, y) within half a
            // unit; toList makes equal outlines compare equal, since FloatArray equality is by
            // identity.
            if (it is HeroOp.Shape) it.fill to it.path.asAndroidPath().approximate(0.5f).toList() else (it as HeroOp.Label).text
        }

    @Test
    fun `every top and bottom style and every accessory gives its own figure`() {
        val starter = HeroArt.PACKS.getValue("starter")
        // Each distinct style among Kit items of that slot.
        fun styles(slot: KitSlot) = Kit.items.filter { it.slot == slot }.map { it.style }.distinct()
        val tops = styles(KitSlot.TOP).map { figure(starter.copy(top = it)) }
        val bottoms = styles(KitSlot.BOTTOM).map { figure(starter.copy(bottom = it)) }
        // The starter's own figure is added, so no accessory may draw the same as the starter's
        // own accessories.
        val accs = styles(KitSlot.ACC).map { figure(starter.copy(acc = setOf(it))) } + listOf(figure(starter))
        // Equal size and distinct size means no two styles in the list produce the same figure.
        assertEquals(tops.size, tops.distinct().size)
        assertEquals(bottoms.size, bottoms.distinct().size)
        assertEquals(accs.size, accs.distinct().size)
    }

    @Test
    fun `a grown region widens the part it names within the figure space`() {
        // A tank and leggings, so sleeves cover neither arms nor chest.
        val look = HeroLook(pack = "studio")
        // The row of the figure where each region's part is measured.
        val rows = mapOf("shoulders" to 97f, "chest" to 128f, "back" to 168f, "arms" to 180f, "core" to 221f, "glutes" to 224f, "legs" to 300f)
        // For each shape, the width of its overlap with a strip one unit high across the 240-unit
        // figure space at row y.
        fun widths(size: Map<String, Double>, y: Float) = HeroArt.build(look, HeroState(size = size), poster = false)
            .filterIsInstance<HeroOp.Shape>()
            .map { Path.combine(PathOperation.Intersect, it.path, Path().apply { addRect(Rect(0f, y, 240f, y + 1f)) }).getBounds().width }
        // Every region's lowercased name must be a key of rows; getValue throws for any that is
        // missing.
        for (region in Region.entries.map { it.name.lowercase() }) {
            val y = rows.getValue(region)
            val grown = widths(mapOf(region to 60.0), y)
            // Compares shapes pairwise by op index, grown size 60 against no sizes. At least one
            // must be wider by more than one unit: a 20-unit arm growing to 23 passes, one growing
            // to 20.5 does not.
            assertTrue(region, grown.zip(widths(emptyMap(), y)).any { (g, new) -> g > new + 1f })
        }
        // With every region at 100 and build 2, every shape's bounds must still lie within 8 to
        // 232 of the 240-unit width.
        val full = Region.entries.associate { it.name.lowercase() to 100.0 }
        assertTrue(HeroArt.build(look.copy(build = 2), HeroState(size = full), poster = false)
            .filterIsInstance<HeroOp.Shape>().all { it.path.getBounds().let { b -> b.left >= 8f && b.right <= 232f } })
    }

    @Test
    fun `dotted ink keeps its spacing in figure units at any figure scale`() {
        // A 50×50 square of dots 10 units apart, drawn at scale 4: a dot every 40 pixels.
        val square = Path().apply { addRect(Rect(0f, 0f, 50f, 50f)) }
        val bmp = ImageBitmap(200, 200)
        CanvasDrawScope().draw(Density(1f), LayoutDirection.Ltr, Canvas(bmp), Size(200f, 200f)) {
            // The canvas is scaled by 4 and the same factor is passed to drawOps, so dots 10
            // figure units apart land 40 pixels apart.
            scale(4f, 4f, Offset.Zero) { HeroPainter.drawOps(this, listOf(HeroOp.Shape(square, Ink.Dots(Color.Black, 10f, 1f))), null, 4f) }
        }
        // The row through the first dots' centres crosses five dots.
        val inked = (0 until 200).map { android.graphics.Color.alpha(bmp.asAndroidBitmap().getPixel(it, 20)) > 128 }
        // Counts each blank-to-inked step, plus one if the row starts inked, so dots at 40-pixel
        // pitch across 200 pixels give 5.
        assertEquals(5, inked.zipWithNext().count { (a, b) -> !a && b } + if (inked[0]) 1 else 0)
    }
}
