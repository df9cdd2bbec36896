/*
 * Compose pages and dialogs for the character's progress: a scrollable achievement list, a
 * challenge page, a per-region detail dialog, and a reassuring dialog with a body-changes switch.
 * Each screen takes a GameState that may be null and falls back to defaults (a default-constructed
 * GameState, level 1, size 0), so it still draws before state arrives. Both drill-in pages use the
 * same layout: a full-size column padded for the system bars, PageHeader on top, then a weighted
 * scrolling column, so the header stays fixed while content scrolls. Persistent data goes through
 * Repo: ChallengesScreen reads today's offer and observes game events, and NeglectSheet writes the
 * body-changes setting. BodyChangesRow keeps no state of its own; its caller owns the switch
 * value.
 */
package app.ascend.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Switch
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.unit.dp

import app.ascend.data.Celebrations
import app.ascend.data.DailyChallengeOffer
import app.ascend.data.Repo
import app.ascend.engine.Content
import app.ascend.engine.Region
import app.ascend.rules.Achievements
import app.ascend.rules.GameConfig
import app.ascend.rules.GameState
import app.ascend.rules.Growth
import app.ascend.ui.figure.MyCharacter

import kotlinx.coroutines.launch

// PageHeader: a drill-in page's title bar with back button.
@Composable
private fun PageHeader(title: String, onBack: () -> Unit) {
    Row(verticalAlignment = Alignment.CenterVertically) {
        IconButton(onClick = onBack, modifier = Modifier.padding(4.dp)) {
            Icon(Icons.AutoMirrored.Filled.ArrowBack, "Back", tint = MaterialTheme.colorScheme.onSurface)
        }
        Text(text = title, style = AscendTheme.type.title1)
    }
}

// AchievementsScreen: the full achievement list as a page, with each one's tier and the
// progress towards its next goal.
@Composable
fun AchievementsScreen(game: GameState?, onBack: () -> Unit) {
    // A null game is replaced by a default-constructed GameState, so the list still draws and each
    // tier is looked up in that default's achievements map.
    val s = game ?: GameState()
    // A fresh GameConfig is built on each composition and passed to every achievement's metric.
    val config = GameConfig()
    Column(
        modifier = Modifier.fillMaxSize().statusBarsPadding().navigationBarsPadding(),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {
        PageHeader("ACHIEVEMENTS", onBack)
        Column(
            modifier = Modifier
                .weight(1f)
                .verticalScroll(rememberScrollState())
                .padding(horizontal = Tokens.Space.gutter),
            verticalArrangement = Arrangement.spacedBy(Tokens.Space.s2),
        ) {
            // An id missing from the map counts as tier 0, so "started" means a stored tier of at
            // least 1.
            val unlocked = Achievements.getAll().count { (s.achievements[it.id] ?: 0) > 0 }
            Text(
                "$unlocked of ${Achievements.getAll().size} started. Gold tiers unlock a cosmetic later.",
                color = Tokens.Text.secondary, style = AscendTheme.type.callout,
            )
            for (a in Achievements.getAll()) {
                val tier = s.achievements[a.id] ?: 0
                // The metric is truncated by toInt, so 7.9 is shown and used as 7.
                val progress = a.metric(s, config).toInt()
                // The code treats a null next goal as "nothing left to reach" and shows the
                // Complete branch instead of a bar.
                val next = Celebrations.nextGoal(a.id, tier)
                // Merging descendants makes screen readers announce the title, tier and progress
                // of one achievement as a single item.
                AscCard(modifier = Modifier.semantics(mergeDescendants = true) {}) {
                    Row(verticalAlignment = Alignment.CenterVertically) {
                        Text(Celebrations.achievementTitle(a.id), modifier = Modifier.weight(1f), style = AscendTheme.type.headline)
                        Text(
                            if (tier == 0) "Locked" else Celebrations.tierName(a.id, tier),
                            color = if (tier == 0) Tokens.Text.tertiary else Tokens.Accent.lime,
                            style = AscendTheme.type.bodyStrong,
                        )
                    }
                    if (next != null) {
                        // The ratio is clamped into 0..1. For example, 3 of 10 fills 0.3, and 12
                        // of 10 would be 1.2, so it is capped at a full bar.
                        LinearProgressIndicator(
                            progress = { (progress.toFloat() / next).coerceIn(0f, 1f) },
                            modifier = Modifier.fillMaxWidth().padding(top = 6.dp),
                        )
                        // For region_tier, next is used as an index into TIER_NAMES rather than a
                        // count. getOrElse gives an empty name instead of throwing when the index
                        // is past the list.
                        Text(
                            if (a.id == "region_tier") "Next: a region at ${Celebrations.TIER_NAMES.getOrElse(next) { "" }}"
                            else "$progress of $next",
                            color = Tokens.Text.secondary, style = AscendTheme.type.caption,
                        )
                    } else {
                        Text("Complete", color = Tokens.Text.secondary, style = AscendTheme.type.caption)
                    }
                }
            }
            // Bottom space so the last card can scroll clear of the screen edge.
            Spacer(Modifier.height(Tokens.Space.s4))
        }
    }
}

// ChallengesScreen: today's daily challenge, the completed count and the weekly status.
@Composable
fun ChallengesScreen(repo: Repo, game: GameState?, onBack: () -> Unit) {
    // The value is null both before the repo answers and when there is no offer. Until the load
    // finishes, the card shows the "No challenge today" text.
    val today = remember { mutableStateOf<DailyChallengeOffer?>(null) }
    // remember keeps one flow across recompositions. emptyList is the initial value, so the
    // completed count reads 0 until the first emission.
    val history by remember { repo.dao.observeGameEvents() }.collectAsState(emptyList())
    // With a Unit key, the load runs once, when the page enters composition. It is not rerun while
    // the page stays open.
    LaunchedEffect(Unit) { today.value = repo.challenges.today() }
    // Counts every ChallengeCompleted event in the whole observed history, not only today's.
    val completed = history.count { it.type == "ChallengeCompleted" }
    // Without a game, level is 1, so the level-3 gate message shows.
    val level = game?.level ?: 1
    Column(
        modifier = Modifier.fillMaxSize().statusBarsPadding().navigationBarsPadding(),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {
        PageHeader("CHALLENGES", onBack)
        Column(
            modifier = Modifier
                .weight(1f)
                .verticalScroll(rememberScrollState())
                .padding(horizontal = Tokens.Space.gutter),
            verticalArrangement = Arrangement.spacedBy(Tokens.Space.s3),
        ) {
            AscCard {
                Overline("Today")
                val t = today.value
                // The level gate is checked first, so below level 3 a loaded offer is ignored.
                if (level < 3) {
                    Text("Daily challenges start at level 3. You're level $level.", style = AscendTheme.type.body)
                } else if (t == null) {
                    Text("No challenge today.", style = AscendTheme.type.body)
                } else {
                    Text(
                        ChallengeText.title(t.templateId),
                        color = if (t.done) Tokens.Accent.lime else Tokens.Text.primary,
                        style = AscendTheme.type.headline,
                    )
                    Text(ChallengeText.how(t.templateId), color = Tokens.Text.secondary, style = AscendTheme.type.callout)
                    // The reward amounts are fixed text here, not read from the offer.
                    Text(if (t.done) "Done: +15 XP, +10 coins" else "+15 XP, +10 coins", color = Tokens.Reward.xp, style = AscendTheme.type.bodyStrong)
                }
            }
            AscCard {
                Overline("Completed")
                // Only a count of exactly 1 drops the plural "s"; 0 and 2 both read "challenges".
                Text("$completed daily challenge${if (completed == 1) "" else "s"}", style = AscendTheme.type.title2)
                Text("One a day, never the same one twice in 10 days.", color = Tokens.Text.secondary, style = AscendTheme.type.caption)
            }
            AscCard {
                Overline("Weekly")
                // Below level 5 the gate message shows; from level 5 a fixed not-available message
                // shows instead.
                Text(
                    if (level < 5) "Weekly challenges start at level 5." else "Weekly challenges aren't in this build yet.",
                    color = Tokens.Text.secondary, style = AscendTheme.type.callout,
                )
            }
        }
    }
}

// RegionSheet: a region's tier and size, the growth points still needed for the next tier,
// when it was last trained, how detraining works and which exercises grow it.
@Composable
fun RegionSheet(region: Region, game: GameState?, onDismiss: () -> Unit) {
    val config = GameConfig()
    val rs = game?.regions?.get(region)
    // Size falls back to 0.0 when no game is loaded, so tier is whatever Growth.tier gives for
    // zero.
    val size = game?.size(region, config) ?: 0.0
    // The tier is an index into both config.tierFloors and TIER_NAMES. The gap below is the growth
    // points for the next floor minus the region's total, floored at zero: a need of 120 against a
    // total of 150 shows 0, not -30.
    val tier = Growth.tier(size, config)
    // Growth points still missing to reach the next tier's floor; null at the top tier.
    val gpToNext = config.tierFloors.getOrNull(tier + 1)?.let { floor ->
        val needed = Growth.gpFor(floor, config)
        (needed - (rs?.totalGp ?: 0.0)).coerceAtLeast(0.0)
    }
    // Names of the exercises that have this region as a primary one.
    val exList = Content.exercises.filter { region in it.primary }.map { it.name }
    // Shown through its string form. It is null when the region state is missing or has never
    // recorded an effective set.
    val lastDate = rs?.lastEffectiveSet

    // Tapping outside and pressing Close both call onDismiss; the dialog has no other action.
    AlertDialog(
        onDismissRequest = onDismiss,
        confirmButton = { TextButton(onClick = onDismiss) { Text("Close") } },
        title = { Text("${EngineText.region(region).replaceFirstChar { it.uppercase() }}: ${Celebrations.TIER_NAMES[tier]}") },
        text = {
            Column(verticalArrangement = Arrangement.spacedBy(8.dp)) {
                // Size is truncated to a whole number and shown against a fixed scale of 100.
                Text("Size ${size.toInt()} of 100", style = AscendTheme.type.bodyStrong)
                // A null gap means there is no next floor, so the top-tier text is shown instead.
                if (gpToNext != null) {
                    Text(
                        "${gpToNext.toInt()} growth points to ${Celebrations.TIER_NAMES[tier + 1]}. Hard sets for this region add them; personal bests add more.",
                        style = AscendTheme.type.callout,
                    )
                } else {
                    Text("Top tier reached.", style = AscendTheme.type.callout)
                }
                Text(
                    if (lastDate == null) "Not trained yet." else "Last trained ${lastDate}.",
                    style = AscendTheme.type.callout,
                )
                // Only the day count comes from config. The 2%, 80% and twice-as-fast figures are
                // fixed text.
                Text(
                    "After ${config.detrainAfterDays} days without training it, a region shrinks slowly (2% a week) and never below 80% of its best. Training it again grows it back twice as fast.",
                    color = Tokens.Text.secondary, style = AscendTheme.type.caption,
                )
                // Lists the first eight exercise names and adds " and more" only when there are
                // more than eight.
                Text(
                    "Grows it: ${exList.take(8).joinToString(", ")}${if (exList.size > 8) " and more" else ""}",
                    color = Tokens.Text.secondary, style = AscendTheme.type.caption,
                )
            }
        },
    )
}

// NeglectSheet: a reassurance about the lazy character, with the body-changes opt-out switch
// and a pointer to support.
@Composable
fun NeglectSheet(repo: Repo, enabled: Boolean, onDone: () -> Unit) {
    // The scope is tied to this dialog's composition, so a write still running when the dialog
    // leaves composition is cancelled.
    val scope = rememberCoroutineScope()
    // The local value is seeded from enabled once. Because remember has no key, later changes to
    // enabled do not reset it while the dialog is shown.
    var on by remember { mutableStateOf(enabled) }
    // Dismissing and the primary button both call onDone, so there is no separate cancel path.
    AlertDialog(
        onDismissRequest = onDone,
        confirmButton = { AscPrimaryButton("Get me off this sofa", onDone) },
        text = {
            Column(verticalArrangement = Arrangement.spacedBy(12.dp), horizontalAlignment = Alignment.CenterHorizontally) {
                MyCharacter(Modifier.height(200.dp), "wink", "sofa", false, false)
                Text(
                    "This is a joke about me being lazy. It's not about your body. Two sessions and I'm back.",
                    style = AscendTheme.type.body,
                )
                // The local state is set at once, so the switch moves without waiting for the
                // save. The save then runs on the scope, and its failure is not reflected back
                // into the switch.
                BodyChangesRow(on) { checked ->
                    on = checked
                    scope.launch {
                        repo.setBodyChanges(checked)
                    }
                }
                Text(
                    "If eating, weight or exercise are weighing on you, talk to your doctor or a local support line.",
                    color = Tokens.Text.secondary, style = AscendTheme.type.caption,
                )
            }
        },
    )
}

// Row with the opt-out switch for body changes from missed sessions.
@Composable
fun BodyChangesRow(enabled: Boolean, onChange: (Boolean) -> Unit) {
    Row(
        modifier = Modifier.fillMaxWidth(),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // Weight 1 gives the label column all the width the switch does not take, keeping the
        // switch at the end of the row.
        Column(modifier = Modifier.weight(1f), verticalArrangement = Arrangement.Top) {
            Text("Body changes from missed sessions", style = AscendTheme.type.bodyStrong)
            Text(
                "Off stops your character's belly changing when sessions are missed. Mess from missed sessions still shows.",
                color = Tokens.Text.secondary, style = AscendTheme.type.caption,
            )
        }
        // The switch has no text of its own. The semantics label gives screen readers the same
        // name as the visible title.
        Switch(
            checked = enabled,
            onCheckedChange = onChange,
            modifier = Modifier.semantics { contentDescription = "Body changes from missed sessions" },
        )
    }
}
