/*
 * Draws the player's profile screen from a GameState. It shows a level and XP card with the
 * character figure, three stat tiles, one growth bar per body region, tiles that open other pages,
 * and action buttons. YouScreen reads stats, profile, hero state and projection, and passes its
 * navigation lambdas straight to tiles and buttons. Its only local state is the selected region:
 * tapping a RegionBar sets it, which opens a RegionSheet, and the sheet's dismiss callback clears
 * it. RegionBar turns a 0–100 region value into a tier name, an animated fill and tick marks at
 * the tier floors.
 */
package app.ascend.ui

import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.animation.core.snap
import androidx.compose.animation.core.tween
import androidx.compose.foundation.Canvas
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Lock
import androidx.compose.material.icons.filled.Star
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.FilledTonalButton
import androidx.compose.material3.Icon
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.CornerRadius
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp

import app.ascend.domain.Badge
import app.ascend.engine.Region
import app.ascend.rules.Achievements
import app.ascend.rules.GameConfig
import app.ascend.rules.Growth
import app.ascend.ui.figure.LocalReduceMotion
import app.ascend.ui.figure.MyCharacter

/**
 * Pairs of lookup key and display label, in the order the bars appear. Each key is used two ways:
 * to read hero.state.size and pump, and, once uppercased, as a Region enum name through
 * Region.valueOf. A key with no matching constant would throw IllegalArgumentException when its
 * bar is tapped.
 */
private val REGIONS = listOf(
    "chest" to "Chest", "shoulders" to "Shoulders", "back" to "Back",
    "arms" to "Arms", "core" to "Core", "legs" to "Legs", "glutes" to "Glutes"
)

/**
 * Indexed directly by the Int that Growth.tier returns. The accessibility text and the tier label
 * both read from it, so a tier outside 0..4 would throw an index error.
 */
private val TIER_NAMES = listOf("Untrained", "Toned", "Athletic", "Strong", "Beast")
/**
 * Read once, from a default GameConfig, when the file is first loaded. The bars treat these floors
 * as points on the same 0–100 scale as region values.
 */
private val TIER_FLOORS = GameConfig().tierFloors

@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun YouScreen(
    game: GameState,
    onCustomize: () -> Unit,
    onRetest: () -> Unit,
    onOpenDaily: () -> Unit = {},
    onOpenWardrobe: () -> Unit = {},
    onOpenAchievements: () -> Unit = {},
    onOpenChallenges: () -> Unit = {},
) {
    val stats = game.stats
    val p = game.profile
    // Null means no sheet is shown. The sheet is composed before the Scaffold whenever a region is
    // selected, and its callback resets the state to null to close it.
    var region by remember { mutableStateOf<Region?>(null) }
    region?.let {
        RegionSheet(it, game.projection) { region = null }
    }

    Scaffold(
        topBar = { TopAppBar(title = { Text(p.name.ifBlank { "You" }, fontWeight = FontWeight.SemiBold) }) },
    ) { pad ->
        Column(
            Modifier
                .padding(pad)
                .fillMaxSize()
                .verticalScroll(rememberScrollState())
                .padding(horizontal = 16.dp),
            verticalArrangement = Arrangement.spacedBy(12.dp),
        ) {
            // ── Level + XP
            Card(
                Modifier.fillMaxWidth(),
                shape = MaterialTheme.shapes.large,
                colors = CardDefaults.cardColors(containerColor = MaterialTheme.colorScheme.primaryContainer),
            ) {
                Row(Modifier.padding(16.dp), verticalAlignment = Alignment.CenterVertically) {
                    Surface(
                        shape = MaterialTheme.shapes.medium,
                        color = MaterialTheme.colorScheme.surface,
                    ) {
                        Box(Modifier.size(width = 76.dp, height = 126.dp)) {
                            MyCharacter(Modifier.fillMaxSize())
                        }
                    }
                    Spacer(Modifier.width(16.dp))
                    Column(verticalArrangement = Arrangement.spacedBy(6.dp)) {
                        Text("LEVEL", style = MaterialTheme.typography.labelMedium)
                        Text(
                            "${stats.level}",
                            style = MaterialTheme.typography.displayMedium,
                            fontWeight = FontWeight.Bold,
                        )
                        // Converting the numerator to Float makes this a floating-point division,
                        // so 150 XP into a 400 XP level gives 0.375 rather than 0. A zero
                        // xpForLevel would give NaN or infinity rather than throwing.
                        LinearProgressIndicator(
                            progress = { stats.xpIntoLevel.toFloat() / stats.xpForLevel },
                            modifier = Modifier.fillMaxWidth().height(8.dp),
                        )
                        // Names the level being worked toward, so at level 7 the text reads "...
                        // XP to level 8".
                        Text(
                            "${stats.xpIntoLevel} / ${stats.xpForLevel} XP to level ${stats.level + 1}",
                            style = MaterialTheme.typography.bodySmall,
                        )
                        val weeks = game.streakWeeks
                        // Zero gets a prompt instead of a count, and one gets singular wording.
                        // Every other value, negatives included, falls to the plural template.
                        val streakText = when (weeks) {
                            0 -> "No streak yet: hit this week's target"
                            1 -> "1-week streak"
                            else -> "$weeks-week streak"
                        }
                        Text(
                            streakText,
                            style = MaterialTheme.typography.titleSmall, fontWeight = FontWeight.SemiBold,
                        )
                    }
                }
            }

            // ── Stat tiles
            Row(horizontalArrangement = Arrangement.spacedBy(8.dp), verticalAlignment = Alignment.Top) {
                // Each tile gets weight 1, so the three tiles split the row's width evenly
                // whatever their text length.
                StatTile("Sessions", stats.sessionsDone.toString(), Modifier.weight(1f))
                StatTile("Sets", stats.totalSets.toString(), Modifier.weight(1f))
                StatTile("Moves up", stats.promotions.toString(), Modifier.weight(1f))
            }


            // ── Body: labelled region bars
            Card(Modifier.fillMaxWidth(), shape = MaterialTheme.shapes.large) {
                Column(
                    Modifier.padding(16.dp),
                    verticalArrangement = Arrangement.spacedBy(10.dp),
                ) {
                    Text("Body", style = MaterialTheme.typography.titleMedium, fontWeight = FontWeight.SemiBold)
                    Text(
                        "These are the regions that shape your character. Each grows as you train it, and shrinks slowly if it goes untrained. Ticks mark the next look: Toned, Athletic, Strong, Beast.",
                        style = MaterialTheme.typography.bodySmall,
                        color = MaterialTheme.colorScheme.onSurfaceVariant,
                    )
                    // A region missing from the size map is drawn as 0.0, which is an empty bar in
                    // the lowest tier. A region is shown as pumped only when its key is in the
                    // pump collection.
                    val size = game.hero.state.size
                    val pumped = game.hero.state.pump
                    REGIONS.forEach { (key, label) ->
                        RegionBar(label, size[key] ?: 0.0, key in pumped) {
                            // Uppercases the key to match the enum name, so "legs" selects
                            // Region.LEGS and opens its sheet.
                            region = Region.valueOf(key.uppercase())
                        }
                    }
                    // Prefers the current weight on GameState and falls back to the profile's
                    // weight only when it is null. The last word is "shape" for female profiles
                    // and "frame" otherwise.
                    Text(
                        "${p.heightCm} cm · ${(game.weightKg ?: p.weightKg).clean()} kg · ${p.frame.labelFor(p.female)} ${if (p.female) "shape" else "frame"}",
                        style = MaterialTheme.typography.bodySmall,
                    )
                }
            }

            // ── Pages
            Row(horizontalArrangement = Arrangement.spacedBy(8.dp), verticalAlignment = Alignment.Top) {
                // Counts achievements whose projection entry is above zero. With no projection, or
                // no entry for an id, the count is 0, so the tile reads "0 of N".
                val unlocked = Achievements.getAll().count { (game.projection?.achievements?.get(it.id) ?: 0) > 0 }
                PageTile("Achievements", "$unlocked of ${Achievements.getAll().size}", Modifier.weight(1f), onOpenAchievements)
                PageTile("Challenges", "Today's and done", Modifier.weight(1f), onOpenChallenges)
                PageTile("Wardrobe", "Kit and shop", Modifier.weight(1f), onOpenWardrobe)
            }

            Card(
                Modifier.fillMaxWidth(),
                colors = CardDefaults.cardColors(containerColor = MaterialTheme.colorScheme.surfaceVariant),
            ) {
                Column(Modifier.padding(16.dp), verticalArrangement = Arrangement.spacedBy(4.dp)) {
                    Text("Body memory", style = MaterialTheme.typography.titleSmall, fontWeight = FontWeight.SemiBold)
                    Text(
                        "Photos stay on this device. Weight, units and backup live in Settings.",
                        style = MaterialTheme.typography.bodySmall,
                    )
                }
            }

            // Secondary actions: the daily log, customize, and re-run the test.
            OutlinedButton(
                onClick = onOpenDaily,
                modifier = Modifier.fillMaxWidth().height(52.dp),
            ) {
                Text("Daily logs and body trends")
            }
            FilledTonalButton(
                onClick = onCustomize,
                modifier = Modifier.fillMaxWidth().height(52.dp),
            ) {
                Text("Customize character")
            }
            OutlinedButton(
                onClick = onRetest,
                modifier = Modifier.fillMaxWidth().height(52.dp),
            ) {
                Text("Re-run the starting test")
            }
            Spacer(Modifier.height(16.dp))
        }
    }
}

/**
 * Shows a large value above a smaller label. It takes the caller's modifier so the row's weights
 * size it.
 */
@Composable
private fun StatTile(label: String, value: String, modifier: Modifier) {
    Surface(modifier, shape = MaterialTheme.shapes.medium, color = MaterialTheme.colorScheme.surfaceVariant) {
        Column(Modifier.padding(12.dp), horizontalAlignment = Alignment.CenterHorizontally) {
            Text(value, style = MaterialTheme.typography.headlineSmall, fontWeight = FontWeight.Bold)
            Text(
                label, style = MaterialTheme.typography.labelMedium,
                color = MaterialTheme.colorScheme.onSurfaceVariant,
            )
        }
    }
}

/**
 * Passing onClick to Surface makes the whole tile one tap target with the tapBorder outline.
 */
@Composable
private fun PageTile(title: String, sub: String, modifier: Modifier, onClick: () -> Unit) {
    Surface(
        onClick = onClick, modifier = modifier, shape = MaterialTheme.shapes.medium,
        color = MaterialTheme.colorScheme.surfaceVariant, border = tapBorder,
    ) {
        Column(Modifier.padding(12.dp), horizontalAlignment = Alignment.CenterHorizontally) {
            // The title is held to one line with an ellipsis, so a long title cannot change the
            // tile's height in the three-column row.
            Text(
                title, style = MaterialTheme.typography.titleSmall, fontWeight = FontWeight.SemiBold,
                maxLines = 1, overflow = TextOverflow.Ellipsis,
            )
            Text(
                sub, style = MaterialTheme.typography.labelSmall,
                color = MaterialTheme.colorScheme.onSurfaceVariant,
                textAlign = TextAlign.Center,
            )
            Row(verticalAlignment = Alignment.CenterVertically) {
                Text("Open", style = MaterialTheme.typography.labelMedium, color = Tokens.Accent.lime)
                OpenChevron(Modifier.size(18.dp))
            }
        }
    }
}

/**
 * A tappable row for one region: a label, an optional pumped marker, a tier name and a 10 dp
 * progress bar. The tier comes from the raw value, while the bar fill uses the value clamped to
 * 0..1.
 */
@Composable
private fun RegionBar(label: String, value: Double, pumped: Boolean, onClick: () -> Unit) {
    val tier = Growth.tier(value)
    // Maps the 0–100 value to a fill fraction. 42.5 gives 0.425, 130 clamps to 1 and -5 clamps to
    // 0.
    val frac = (value / 100.0).toFloat().coerceIn(0f, 1f)
    val reduceMotion = LocalReduceMotion.current
    // On first composition this holds the target value. Later changes animate over 900 ms, or jump
    // at once when reduce-motion is set.
    val anim by animateFloatAsState(
        frac, label = "region", animationSpec = if (reduceMotion) snap() else tween(900)
    )
    val track = MaterialTheme.colorScheme.surfaceVariant
    val fill = MaterialTheme.colorScheme.primary
    val tickColor = MaterialTheme.colorScheme.onSurfaceVariant
    Column(
        Modifier.clickable(onClickLabel = "Details for $label", onClick = onClick)
            .semantics(mergeDescendants = true) {
                // value.toInt() truncates, so 42.9 is read out as "42 of 100".
                contentDescription = "$label: ${TIER_NAMES[tier]}, ${value.toInt()} of 100${if (pumped) ", pumped" else ""}"
            },
        verticalArrangement = Arrangement.spacedBy(4.dp),
    ) {
        Row(verticalAlignment = Alignment.CenterVertically) {
            Text(label, style = MaterialTheme.typography.bodyMedium, modifier = Modifier.weight(1f))
            // The trailing spaces in the string are the only gap between this marker and the tier
            // name.
            if (pumped) Text("Pumped  ", style = MaterialTheme.typography.labelMedium, color = MaterialTheme.colorScheme.primary)
            Text(TIER_NAMES[tier], style = MaterialTheme.typography.labelLarge)
            OpenChevron(Modifier.size(20.dp))
        }
        Canvas(Modifier.fillMaxWidth().height(10.dp)) {
            // A corner radius of half the height gives the track and the fill rounded pill ends.
            drawRoundRect(track, cornerRadius = CornerRadius(size.height / 2))
            // Skipped at zero so no zero-width shape is drawn. The fill width follows the animated
            // fraction, so a 300 px bar at 0.425 fills 127.5 px.
            if (anim > 0f) drawRoundRect(fill, size = Size(size.width * anim, size.height), cornerRadius = CornerRadius(size.height / 2))
            // The first floor is dropped so no tick marks the start of the lowest tier. Ticks are
            // drawn after the fill so they stay visible over it.
            TIER_FLOORS.drop(1).forEach { f ->   // ticks at tier boundaries
                val x = size.width * f / 100f
                drawLine(tickColor, Offset(x, 0f), Offset(x, size.height), strokeWidth = 2f)
            }
        }
    }
}

/**
 * Shows one badge as an icon square beside its title and description. The earned flag switches the
 * icon, container and text colours, the font weight, and the spoken description.
 */
@Composable
private fun BadgeRow(badge: Badge) {
    Row(horizontalArrangement = Arrangement.spacedBy(12.dp), verticalAlignment = Alignment.CenterVertically) {
        Surface(
            modifier = Modifier.size(40.dp),
            shape = MaterialTheme.shapes.small,
            color = if (badge.earned) MaterialTheme.colorScheme.tertiaryContainer
                    else MaterialTheme.colorScheme.surfaceVariant,
        ) {
            Box(contentAlignment = Alignment.Center) {
                Icon(
                    imageVector = if (badge.earned) Icons.Filled.Star else Icons.Filled.Lock,
                    contentDescription = if (badge.earned) "Earned" else "Locked",
                    tint = if (badge.earned) MaterialTheme.colorScheme.onTertiaryContainer
                           else MaterialTheme.colorScheme.onSurfaceVariant,
                )
            }
        }
        Column {
            Text(
                badge.title,
                fontWeight = if (badge.earned) FontWeight.SemiBold else FontWeight.Normal,
            )
            Text(
                badge.description,
                style = MaterialTheme.typography.bodySmall,
                color = MaterialTheme.colorScheme.onSurfaceVariant,
            )
        }
    }
}
