/*
 * Buys a common item in WardrobeScreen and then wears a pack, over a database whose Repo runs on
 * DayClock. setUp trains sessions through trainUntil until the game state's coins reach the common
 * price. The figure never stops moving, so the frame clock is stepped by hand in waitFor, and
 * clicks go through the OnClick semantics action. The checks read coins from gameState, the
 * purchase from the stored game events, and the kit from the profile store.
 */
package app.ascend.ui

import android.app.Application
import android.content.Context
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.test.junit4.createComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performSemanticsAction
import androidx.test.core.app.ApplicationProvider
import app.ascend.closingAfter
import app.ascend.data.AppDatabase
import app.ascend.data.GameStore
import app.ascend.data.Kit
import app.ascend.data.MemoryTextStore
import app.ascend.data.ProfileStore
import app.ascend.data.Repo
import app.ascend.data.buildDatabase
import app.ascend.rules.ItemPurchased
import app.ascend.rules.Rarity
import app.ascend.rules.Shop
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** The wardrobe over the real database, after enough sessions for a common item. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class, qualifiers = "w411dp-h891dp")
class WardrobeScreenTest {
    val compose = createComposeRule()

    private val context: Context = ApplicationProvider.getApplicationContext()
    /**
     * Shared by the Repo and trainUntil, so the training days and the repository see the same
     * days.
     */
    private val clock = DayClock()
    private val profiles = ProfileStore(MemoryTextStore())
    private lateinit var db: AppDatabase
    private lateinit var repo: Repo

    @Before fun setUp() = runBlocking {
        db = buildDatabase(context)
        repo = Repo(db, clock)
        repo.startUp()
        // Trains until the coins reach the common price. The buy button is therefore enabled when
        // the test starts.
        trainUntil(repo, clock) { it.coins >= Shop.price(Rarity.COMMON) }
    }

    @get:Rule val rules = closingAfter(compose) { db }

    /** The wardrobe's figure moves all the time, so the tests drive the clock by hand. */
    private fun waitFor(what: String, done: () -> Boolean) {
        // Each wait gets 10 s of wall time. Each loop advances the frame clock by 100 ms and
        // sleeps 10 ms so background work can finish.
        val end = System.currentTimeMillis() + 10_000
        while (!done()) {
            check(System.currentTimeMillis() < end) { "timed out waiting for $what" }
            compose.mainClock.advanceTimeBy(100)
            Thread.sleep(10)
        }
    }

    private fun shown(text: String) = compose.onAllNodesWithText(text, ignoreCase = true).fetchSemanticsNodes().isNotEmpty()

    @Test
    fun `buying an item spends its coins, puts it on, and a pack can be worn instead`() {
        // The balance before buying; the purchase must lower it by exactly the price.
        val coins = runBlocking { repo.gameState.first()!!.coins }
        val price = Shop.price(Rarity.COMMON)
        compose.mainClock.autoAdvance = false
        compose.setContent { AscendTheme { WardrobeScreen(repo, profiles) { } } }
        waitFor("the shop") { shown("Buy · $price coins") }
        // onFirst is used because several items can carry the same price label.
        compose.onAllNodesWithText("Buy · $price coins", ignoreCase = true).onFirst().performSemanticsAction(SemanticsActions.OnClick)
        waitFor("the dialog") { shown("Buy") }
        // The exact-text match finds the dialog's plain "Buy" and not the "Buy · N coins" card
        // buttons.
        compose.onNodeWithText("Buy").performClick()

        waitFor("the purchase") { runBlocking { repo.gameState.first()!!.coins } == coins - price }
        // Decodes every stored game event and keeps only ItemPurchased events whose id starts with
        // "buy-". Exactly one such event, at the common price, must exist.
        val bought = runBlocking { repo.dao.gameEvents() }.mapNotNull { GameStore.decodeEvent(it.json) as? ItemPurchased }.filter { it.id.startsWith("buy-") }
        assertEquals(listOf(price), bought.map { it.price })
        waitFor("the item on") { bought[0].itemId in profiles.profile.value.kit }
        // The screen has drawn the new kit (the bought item's own card says "Wearing"), so the first "Wear" is an outfit's.
        waitFor("the kit shown") { shown(Kit.equipped(profiles.profile.value).mapNotNull { Kit.item(it)?.name }.joinToString(", ")) }
        // Scrolling animates, which a hand-driven clock never finishes; the click goes straight to the button.
        compose.onAllNodesWithText("Wear", ignoreCase = true).onFirst().performSemanticsAction(SemanticsActions.OnClick)
        waitFor("the starter pack on") { profiles.profile.value.kitPack == "starter" && profiles.profile.value.kit == Kit.packs["starter"] }
        // Wearing the starter pack replaces the kit, so the bought item is no longer equipped.
        assertTrue(bought[0].itemId !in Kit.equipped(profiles.profile.value))
    }
}
