package app.ascend

import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.net.Uri
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.compose.ui.platform.ViewRootForTest
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.isRoot
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import app.ascend.data.FitnessProfile
import kotlinx.coroutines.runBlocking
import java.io.File
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode

/**
 * The start: Robolectric, the host here, creates AscendApp from the manifest and launches
 * MainActivity, as Android does. Prints the text of the screen that shows, top to bottom, and
 * writes a PNG of it to target/screen.png.
 *
 *     mvn -B test -Dtest=StartApp [-Dready=true] [-Droute=<route>] [-Dfile=<path of a file to open>]
 *
 * ready finishes setup first, through the app's own calls (a programme built from the default
 * profile, the profile marked onboarded), so a route shows; route is MainActivity.EXTRA_ROUTE
 * (followed once setup is done, as AppNav follows it); file is opened into the app as an
 * ACTION_VIEW intent of that file.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h891dp-xxhdpi")
class StartApp {
    @get:Rule val compose = createEmptyComposeRule()

    @Test
    fun start() {
        val context = ApplicationProvider.getApplicationContext<AscendApp>()
        val route = System.getProperty("route")?.takeIf { it.isNotBlank() }
        val file = System.getProperty("file")?.takeIf { it.isNotBlank() }
        if (System.getProperty("ready") == "true") runBlocking {
            context.repo.startUp()
            context.repo.training.buildProgramme(FitnessProfile(), null)
            context.profiles.update { it.copy(onboarded = true) }
        }
        val intent = Intent(context, MainActivity::class.java)
        if (file != null) intent.setAction(Intent.ACTION_VIEW).setData(Uri.fromFile(File(file).absoluteFile))
        else intent.setAction(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
        route?.let { intent.putExtra(MainActivity.EXTRA_ROUTE, it) }
        ActivityScenario.launch<MainActivity>(intent).use { scenario ->
            // The repo's start-up and a file's read run off the main thread: let them land.
            repeat(20) { Thread.sleep(100); compose.waitForIdle() }
            // The screen, then any dialog over it (each dialog is a root of its own).
            val roots = compose.onAllNodes(isRoot(), useUnmergedTree = true).fetchSemanticsNodes()
            println("---- screen ----")
            roots.forEach { root -> texts(root).forEach(::println) }
            println("----------------")
            val png = File(System.getProperty("user.dir"), "target/screen.png")
            png.parentFile.mkdirs()
            scenario.onActivity { activity ->
                val view = activity.window.decorView
                val bitmap = Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888)
                val canvas = Canvas(bitmap).also(view::draw)
                roots.mapNotNull { (it.root as? ViewRootForTest)?.view?.rootView }.filter { it !== view }.forEach { dialog ->
                    canvas.drawColor(0x99000000.toInt()) // the dim behind a dialog
                    canvas.save()
                    canvas.translate((view.width - dialog.width) / 2f, (view.height - dialog.height) / 2f)
                    dialog.draw(canvas)
                    canvas.restore()
                }
                png.outputStream().use { out -> bitmap.compress(Bitmap.CompressFormat.PNG, 100, out) }
            }
            println("screenshot: $png")
        }
    }

    /** Text and text-field contents in reading order: top to bottom, then left to right. */
    private fun texts(root: SemanticsNode): List<String> {
        val found = mutableListOf<Pair<SemanticsNode, String>>()
        fun walk(n: SemanticsNode) {
            val text = (n.config.getOrNull(SemanticsProperties.Text).orEmpty().map { it.text } +
                listOfNotNull(n.config.getOrNull(SemanticsProperties.EditableText)?.text))
                .filter { it.isNotBlank() }
            if (text.isNotEmpty()) found += n to text.joinToString(" ")
            n.children.forEach(::walk)
        }
        walk(root)
        return found.sortedWith(compareBy({ it.first.boundsInRoot.top.toInt() / 8 }, { it.first.boundsInRoot.left }))
            .map { it.second }
    }
}
