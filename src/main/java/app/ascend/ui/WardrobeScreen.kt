/*
 * Shows the wardrobe screen, where the player buys training kit with coins and picks what the hero
 * wears. It collects the profile, game state, bought item ids and cardio session count as Compose
 * state. From these it works out the owned and worn items, and loads the week's shop in the
 * background. Every path that changes clothes goes through the local wear function, which writes
 * the new kit list into the profile; the profile flow then recomposes the screen with the new worn
 * list. A purchase is split into two steps: a Buy button only stores the item in toBuy, and the
 * confirmation dialog at the bottom then launches buyAndWear.
 */
package app.ascend.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.FilterChip
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.produceState
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import kotlinx.coroutines.launch

import app.ascend.data.Kit
import app.ascend.data.KitItem
import app.ascend.data.KitSlot
import app.ascend.data.ProfileStore
import app.ascend.data.Repo
import app.ascend.data.Wardrobe
import app.ascend.rules.Rarity
import app.ascend.rules.Shop
import app.ascend.ui.figure.HeroArt
import app.ascend.ui.figure.HeroCanvas
import app.ascend.ui.figure.LocalHero
import app.ascend.ui.figure.heroLook
import app.ascend.ui.figure.outfitOf

/**
 * The wardrobe: real gym kit bought with earned coins.
 * It changes what clothes the hero wears, never the body.
 */
@Composable
fun WardrobeScreen(repo: Repo, profiles: ProfileStore, onBack: () -> Unit) {
    val profile by profiles.profile.collectAsState()
    // The flows are wrapped in remember so that recomposition does not create a new flow each
    // time. gameState stays null until the first emission.
    val gameState by remember { repo.gameState }.collectAsState(initial = null)
    val bought by remember { repo.wardrobe.observeBought() }.collectAsState(initial = emptySet())
    val cardioSessions by remember { repo.wardrobe.observeCardioSessions() }.collectAsState(initial = 0)
    // The keys make claimEarned run again whenever the game state or the cardio count changes. A
    // key change cancels the run in progress and starts a new one.
    LaunchedEffect(gameState, cardioSessions) { repo.wardrobe.claimEarned() }
    // The shop week is reloaded when the bought set or lastComeback changes, so items just bought
    // drop out. It is null while loading.
    val shop by produceState<Wardrobe.ShopWeek?>(
        null, bought, gameState?.lastComeback,
    ) { value = repo.wardrobe.shopWeek() }
    val hero = LocalHero.current
    val scope = rememberCoroutineScope()
    // Holds the item waiting for purchase confirmation. When it is not null, the AlertDialog at
    // the end of this function is shown.
    var toBuy by remember { mutableStateOf<KitItem?>(null) }

    // Before game state arrives, coins count as 0. Until then every unowned shop item shows its
    // shortfall instead of a Buy button.
    val coins = gameState?.coins ?: 0
    // This is recomputed on every recomposition from the three collected values, so it follows
    // purchases and earned unlocks.
    val owned = repo.wardrobe.ownedItems(bought, gameState, cardioSessions)
    val worn = Kit.equipped(profile)
    // Previews stand still in a neutral pose.
    val idle = hero.state.copy(mood = "idle", pose = "stand")

    // Replaces the profile's kit list with items. kitPack takes Kit.packOf(items) when that is not
    // null; otherwise the earlier kitPack is kept.
    fun wear(items: List<String>) {
        profiles.update { it.copy(
            kit = items,
            kitPack = Kit.packOf(items) ?: it.kitPack,
        ) }
    }

    Column(
        Modifier
            .fillMaxSize()
            .statusBarsPadding()
            .navigationBarsPadding(),
    ) {
        Row(verticalAlignment = Alignment.CenterVertically) {
            IconButton(onBack, Modifier.padding(4.dp)) {
                Icon(Icons.AutoMirrored.Filled.ArrowBack, "Back",
                    tint = MaterialTheme.colorScheme.onSurface)
            }
            Text("WARDROBE", style = AscendTheme.type.title1,
                modifier = Modifier.weight(1f))
            StatusChip("$coins coins")
            Spacer(Modifier.width(Tokens.Space.gutter))
        }
        Column(
            Modifier
                .weight(1f)
                .verticalScroll(rememberScrollState())
                .padding(horizontal = Tokens.Space.gutter),
            verticalArrangement = Arrangement.spacedBy(Tokens.Space.s3),
        ) {
            Text(
                "Real training kit. Earn coins by training; kit never changes your muscles.",
                style = AscendTheme.type.callout,
                color = Tokens.Text.secondary,
            )

            // What's equipped right now.
            AscCard {
                Row(horizontalArrangement = Arrangement.spacedBy(Tokens.Space.s3),
                    verticalAlignment = Alignment.CenterVertically) {
                    HeroCanvas(
                        heroLook(profile), idle,
                        Modifier.height(190.dp), description = "Your character in your kit",
                    )
                    Column(Modifier.weight(1f), verticalArrangement = Arrangement.spacedBy(4.dp)) {
                        Overline("Wearing")
                        Text(outfitOf(worn).name, style = AscendTheme.type.headline)
                        Text(
                            worn.mapNotNull { Kit.item(it)?.name }.joinToString(", "),
                            style = AscendTheme.type.caption, color = Tokens.Text.secondary,
                        )
                        // The colour hint appears when either of these two item ids is worn.
                        if ("top.ascend" in worn || "bottom.shorts" in worn) {
                            Text("Pick the ASCEND tee and shorts colours under Edit body and look.",
                                style = AscendTheme.type.caption, color = Tokens.Text.tertiary)
                        }
                    }
                }
            }

            // This week's shop.
            AscCard {
                Overline("This week's shop")
                Text("New items every Monday. Items you own are left out.",
                    style = AscendTheme.type.caption, color = Tokens.Text.secondary)
                // Copying the delegated property into a local val lets the null checks below apply
                // to one stable value.
                val week = shop
                // The comeback special, if any, follows the week's items.
                val cards = (week?.items?.map { it to false } ?: emptyList()) +
                    listOfNotNull(week?.comebackSpecial?.let { it to true })
                // The week != null check keeps this message hidden while the shop is still
                // loading, when cards is also empty.
                if (week != null && cards.isEmpty()) {
                    Text("You own everything the shop sells.", style = AscendTheme.type.body)
                }
                cards.forEach { (item, special) ->
                    Row(horizontalArrangement = Arrangement.spacedBy(Tokens.Space.s3),
                        verticalAlignment = Alignment.CenterVertically,
                        modifier = Modifier.padding(top = Tokens.Space.s2)) {
                        // The preview removes the item id from the worn list and then passes it to
                        // Kit.wear. This shows the hero in the current kit with just this item put
                        // on.
                        HeroCanvas(
                            heroLook(profile.copy(kit = Kit.wear(worn - item.id, item.id))),
                            idle,
                            Modifier.height(110.dp),
                            false,
                            false,
                            "Your character in the ${item.name}",
                        )
                        Column(Modifier.weight(1f), verticalArrangement = Arrangement.spacedBy(4.dp)) {
                            if (special) Overline("Comeback special", color = Tokens.Accent.lime)
                            Text(item.name, style = AscendTheme.type.headline)
                            Text(rarityName(item.rarity),
                                style = AscendTheme.type.caption, color = rarityColor(item.rarity))
                            // An item with no rarity is priced as COMMON, while rarityName shows
                            // it with an empty label.
                            val price = Shop.price(item.rarity ?: Rarity.COMMON)
                            // Ownership is checked first, so owned items never show a price. For
                            // an unowned item priced 120 with 80 coins, the last branch shows "120
                            // coins · 40 to go".
                            when {
                                item.id in owned -> if (item.id in worn) {
                                    Text("Wearing", style = AscendTheme.type.bodyStrong,
                                        color = Tokens.Accent.lime)
                                } else AscSecondaryButton("Wear", { wear(Kit.wear(worn, item.id)) })
                                // No coins are spent here; setting toBuy only opens the
                                // confirmation dialog.
                                coins >= price -> AscPrimaryButton("Buy · $price coins", {
                                    toBuy = item
                                })
                                else -> Text("$price coins · ${price - coins} to go",
                                    style = AscendTheme.type.bodyStrong,
                                    color = Tokens.Text.tertiary)
                            }
                        }
                    }
                }
            }

            AscCard {
                Overline("Your items")
                Text("Tap to wear. One top, bottoms and shoes; any accessories.",
                    style = AscendTheme.type.caption, color = Tokens.Text.secondary)
                // Slots are listed in KitSlot.entries order, and each slot's items keep their
                // order from Kit.items.
                KitSlot.entries.forEach { slot ->
                    val these = Kit.items.filter { it.slot == slot && it.id in owned }
                    // Slots with no owned items are skipped, so no empty heading is drawn.
                    if (these.isEmpty()) return@forEach
                    Text(slot.label, style = AscendTheme.type.bodyStrong,
                        modifier = Modifier.padding(top = Tokens.Space.s2))
                    FlowRow(
                        horizontalArrangement = Arrangement.spacedBy(Tokens.Space.s2),
                    ) {
                        these.forEach { item ->
                            FilterChip(
                                selected = item.id in worn,
                                onClick = { wear(Kit.wear(worn, item.id)) },
                                label = { Text(item.name) },
                            )
                        }
                    }
                }
            }

            Overline("Outfits", Modifier.padding(top = Tokens.Space.s2))
            repo.wardrobe.packs.forEach { pack ->
                val setSkin = HeroArt.PACKS.getValue(pack.id)
                val kit = Kit.packs.getValue(pack.id)
                val ownedCount = kit.count { it in owned }
                // The lists are compared as sets, so order and repeats do not matter. A worn list
                // with any item beyond the pack's kit is not counted as wearing the pack.
                val isWorn = worn.toSet() == kit.toSet()
                AscCard {
                    Row(horizontalArrangement = Arrangement.spacedBy(Tokens.Space.s3),
                        verticalAlignment = Alignment.CenterVertically) {
                        HeroCanvas(
                            heroLook(profile.copy(kit = kit)),
                            idle,
                            Modifier.height(150.dp), description = "Your character in ${setSkin.name}",
                        )
                        Column(Modifier.weight(1f), verticalArrangement = Arrangement.spacedBy(6.dp)) {
                            Text(setSkin.name, style = AscendTheme.type.headline)
                            Text(kit.mapNotNull { Kit.item(it)?.name }.joinToString(", "),
                                style = AscendTheme.type.caption, color = Tokens.Text.secondary)
                            // Wearing takes priority over the Wear button. The unlock text is
                            // reached only when at least one piece is not owned.
                            when {
                                isWorn -> Text("Wearing", style = AscendTheme.type.bodyStrong,
                                    color = Tokens.Accent.lime)
                                ownedCount == kit.size -> AscSecondaryButton("Wear", { wear(kit) })
                                else -> when (val u = pack.unlock) {
                                    // Set inventory is derived: every piece must be owned.
                                    Wardrobe.Unlock.Shop -> Text(
                                        "$ownedCount of ${kit.size} items owned. " +
                                            "The rest come round in the shop.",
                                        style = AscendTheme.type.bodyStrong,
                                        color = Tokens.Text.tertiary,
                                    )
                                    is Wardrobe.Unlock.Earned -> {
                                        Text("Earned: ${u.why}", style = AscendTheme.type.bodyStrong,
                                            color = Tokens.Text.tertiary)
                                        // Only the "miles" pack shows a progress line, counted
                                        // against a fixed 5 cardio sessions.
                                        if (pack.id == "miles") {
                                            Text("$cardioSessions of 5 so far",
                                                style = AscendTheme.type.caption,
                                                color = Tokens.Text.tertiary)
                                        }
                                    }
                                    // A Free pack with missing pieces shows nothing below its item
                                    // list.
                                    Wardrobe.Unlock.Free -> {}
                                }
                            }
                        }
                    }
                }
            }
            Spacer(Modifier.height(Tokens.Space.s4))
        }
    }

    // The dialog sits outside the scrolling column. It is shown whenever toBuy holds an item,
    // whether the user picked it from a weekly card or from the comeback special.
    toBuy?.let { item ->
        val price = Shop.price(item.rarity ?: Rarity.COMMON)
        AlertDialog(
            onDismissRequest = { toBuy = null },
            title = { Text("Buy the ${item.name}?") },
            text = { Text(
                "$price coins. You'll have ${coins - price} left. " +
                "Coins can't be bought back.",
            ) },
            confirmButton = { TextButton({
                // toBuy is cleared before the launch so the dialog closes at once and cannot start
                // the same purchase twice.
                toBuy = null
                // The coroutine runs in the composition's scope and is cancelled if the screen
                // leaves composition. The callback ignores its first argument and passes the item
                // list to wear.
                scope.launch { buyAndWear(repo, item, profiles) { _, items -> wear(items) } }
            }) { Text("Buy") } },
            dismissButton = { TextButton({ toBuy = null }) { Text("Cancel") } },
            containerColor = Tokens.Bg.surface2,
        )
    }
}

/**
 * The when covers null and each of the three Rarity values, so adding a new rarity makes this fail
 * to compile until a name is given.
 */
private fun rarityName(rarity: Rarity?): String = when (rarity) {
    null -> ""
    Rarity.COMMON -> "Common"
    Rarity.RARE -> "Rare"
    Rarity.EPIC -> "Epic"
}

/**
 * COMMON and a missing rarity both fall to the else branch and share the secondary text colour.
 */
private fun rarityColor(rarity: Rarity?): Color = when (rarity) {
    Rarity.RARE -> Tokens.Reward.rare
    Rarity.EPIC -> Tokens.Reward.epic
    else -> Tokens.Text.secondary
}
