package app.ascend.ui.figure

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.runtime.mutableLongStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.runtime.staticCompositionLocalOf
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.semantics.LiveRegionMode
import androidx.compose.ui.semantics.liveRegion
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.unit.dp

import app.ascend.data.Frame
import app.ascend.data.Kit
import app.ascend.data.KitItem
import app.ascend.data.KitSlot
import app.ascend.data.Palette
import app.ascend.data.Profile

import kotlin.time.Clock
import kotlinx.coroutines.delay

/** The whole app reads the same character through this — one source, everywhere. */
val LocalHero = staticCompositionLocalOf { Hero() }

/** Whether motion should be reduced; when set, the character is not animated. */
val LocalReduceMotion = staticCompositionLocalOf { false }

/** Map the user's profile + loadout onto a HeroLook. */
fun heroLook(p: Profile): HeroLook {
    val eq = Kit.equipped(p)
    val tops = Palette.topsFor(p.female)
    val bottoms = Palette.bottomsFor(p.female)
    val hairKeys = Palette.hairKeysFor(p.female)
    return HeroLook(
        female = p.female,
        build = when (p.frame) { Frame.SLIM -> 0; Frame.BROAD -> 2; else -> 1 },
        height = when { p.heightCm < 168 -> 0; p.heightCm > 186 -> 2; else -> 1 },
        skin = p.skin.coerceIn(0, HeroArt.SKIN.lastIndex),
        hair = hairKeys.getOrElse(p.hairStyle) { hairKeys[0] },
        hairColor = Color(Palette.hairColors.getOrElse(p.hairColor) { Palette.hairColors[0] }),
        beard = if (p.female) "clean" else Palette.beardKeys.getOrElse(p.beard) { "fiveoclock" },
        pack = Kit.packOf(eq) ?: "starter",
        topColor = if ("top.ascend" in eq) Color(tops.getOrElse(p.shirt) { tops[0] }) else null,
        bottomColor = if ("bottom.shorts" in eq) Color(bottoms.getOrElse(p.shorts) { bottoms[0] }) else null,
        tattoos = !p.female,
        outfit = outfitOf(eq, p.female),
    )
}

/** Resolve equipped kit ids into a draw spec. */
fun outfitOf(ids: List<String>, female: Boolean = false): HeroArt.Pack {
    val items = ids.mapNotNull { Kit.item(it) }
    // Items later in the list win, so equipping a new item over an old one in the same slot shows
    // the new one.
    fun one(slot: KitSlot) = items.findLast { it.slot == slot } // newest equipped wins
    // Each missing slot falls back to the starter pack. This requires "starter" to exist in
    // Kit.packs and to hold an item for each of TOP, BOTTOM and SHOES, otherwise it throws.
    val top = one(KitSlot.TOP) ?: Kit.packs.getValue("starter")
        .mapNotNull { Kit.item(it) }.first { it.slot == KitSlot.TOP }
    val bot = one(KitSlot.BOTTOM) ?: Kit.packs.getValue("starter")
        .mapNotNull { Kit.item(it) }.first { it.slot == KitSlot.BOTTOM }
    val shoes = one(KitSlot.SHOES) ?: Kit.packs.getValue("starter")
        .mapNotNull { Kit.item(it) }.first { it.slot == KitSlot.SHOES }
    // The pack's display name is used only when the ids form a known pack that HeroArt.PACKS also
    // names. Any other combination is shown as "Your mix".
    val name = Kit.packOf(ids)?.let { HeroArt.PACKS[it]?.name } ?: "Your mix"
    return HeroArt.Pack(
        name = name,
        top = top.style,
        topColor = outfitOfTint(top, female),
        bottom = bot.style,
        bottomColor = outfitOfTint(bot, female),
        shoes = shoes.style,
        acc = items.filter { it.slot == KitSlot.ACC }.map { it.style }.toSet(),
        // The print comes from the top that is worn.
        print = top.print,
        printSub = top.printSub,
    )
}

/**
 * The tint for an item: its women's colour when worn by a woman and set,
 * otherwise its own colour, otherwise a dark default.
 */
private fun outfitOfTint(item: KitItem, female: Boolean): Long =
    (if (female) item.femaleColor else null)
        ?: item.color
        ?: 0xFF17191D // a garment always has a colour; the fallback is a dark base

/** Derive a drawable state from the full character model + the clock. */
fun heroState(c: app.ascend.rules.CharacterState?, localHour: Int, toningTrack: Boolean = false): HeroState {
    if (c == null) return HeroState()
    // Every region gets an entry keyed by its lowercase name. Regions the character has no size
    // for get 0.0.
    val size = app.ascend.engine.Region.entries.associate { it.name.lowercase() to (c.size[it] ?: 0.0) }
    // The night window wraps midnight, so the test is an OR: hour 23 and hours 0 to 5 are night,
    // and hour 6 is day.
    val night = localHour >= 23 || localHour < 6
    val behaving = c.mood != app.ascend.rules.Mood.COUCH
    var bouncy = false
    // Order decides ties. Night beats every mood, CONVALESCING is checked before COUCH, and energy
    // under 30 overrides SMUG, RECOVERING and READY but not HYPED or SULKING. Being bouncy needs
    // energy of 70 or more and no earlier branch matching.
    val (mood, pose) = when {
        // At night a COUCH mood sleeps on the sofa and every other mood lies down.
        night -> "sleep" to if (behaving) "lie" else "sofa"
        c.mood == app.ascend.rules.Mood.CONVALESCING -> "idle" to "blanket"
        c.mood == app.ascend.rules.Mood.COUCH -> "guilty" to "sofa"
        c.mood == app.ascend.rules.Mood.SULKING -> "sulk" to "stand"
        c.mood == app.ascend.rules.Mood.HYPED -> "hyped" to "flex"
        c.energy < 30 -> "tired" to "yawn"
        c.mood == app.ascend.rules.Mood.SMUG -> "smirk" to "stand"
        c.mood == app.ascend.rules.Mood.RECOVERING -> "smirk" to "roller"
        c.mood == app.ascend.rules.Mood.READY -> "focus" to "stretch"
        c.energy >= 70 -> {
            bouncy = true
            "idle" to "stand"
        }
        else -> "idle" to "stand"
    }
    return HeroState(
        size = size,
        condition = c.condition,
        grime = c.grime,
        pose = pose,
        mood = mood,
        pump = c.fatigue.filterValues { it == app.ascend.rules.Fatigue.PUMPED }
            .keys.map { it.name.lowercase() }.toSet(),
        bouncy = bouncy,
        // Only the toning track morphs the body.
        morph = if (toningTrack) app.ascend.rules.ToningMorph.fromLevels(c.size) else null,
    )
}

/** What the character says when tapped, picked from its mood and pose. */
fun tapLine(s: HeroState): String = when {
    // The order follows heroState. Sleep comes first because a sleeping COUCH character also has
    // the "sofa" pose, and it should say the sleep line.
    s.mood == "sleep" -> "Five more minutes."
    s.pose == "blanket" -> "Get well. I'll guard the sofa."
    s.pose == "sofa" -> "One more and the sofa loses custody."
    s.mood == "sulk" -> "I'm not mad. I'm just stretching my arms. Crossed."
    s.mood == "hyped" -> "Did you see that? Everyone saw that."
    s.pose == "yawn" -> "Coffee first. Then greatness."
    s.pose == "roller" -> "Rest day. Muscles are being built."
    s.pose == "stretch" -> "Today's the day. Allegedly."
    s.mood == "smirk" -> "Still glowing from last time."
    s.bouncy -> "Let's go. Now. Or now."
    else -> "Ready when you are."
}

/**
 * The user's hero, bound to the current [HeroState]. [mood]/[pose]
 * overrides let screens stage the character to match the moment.
 *
 * [animate] is ignored while [LocalReduceMotion] is set.
 */
@Composable
fun MyCharacter(
    modifier: Modifier = Modifier,
    mood: String? = null,
    pose: String? = null,
    poster: Boolean = true,
    animate: Boolean = true,
) {
    val hero = LocalHero.current
    // Each override applies on its own. A null override keeps the hero's current value.
    val state = hero.state.copy(mood = mood ?: hero.state.mood, pose = pose ?: hero.state.pose)
    HeroCanvas(
        hero.look,
        state,
        modifier,
        poster = poster,
        animate = animate && !LocalReduceMotion.current,
        description = describe(state),
    )
}

/**
 * The character that answers a tap with its [tapLine], at most once every
 * ten seconds; the line disappears again after a few seconds.
 */
@Composable
fun TappableCharacter(modifier: Modifier = Modifier, poster: Boolean = true) {
    val hero = LocalHero.current
    var line by remember { mutableStateOf<String?>(null) }
    var lastTapMs by remember { mutableLongStateOf(0L) }
    // Hide the line again after a short while.
    LaunchedEffect(line) {
        if (line != null) {
            // The ten-second tap cooldown is longer than this delay. The line is therefore always
            // null again before the next accepted tap, and each new line restarts this effect.
            delay(3500)
            line = null
        }
    }
    Box(
        modifier = modifier.clickable(
            onClickLabel = "Talk to your character",
            onClick = {
                val now = Clock.System.now().toEpochMilliseconds()
                if (now - lastTapMs >= 10_000) {
                    // Only accepted taps move the cooldown start. Ignored taps do not extend the
                    // wait. Because it starts at 0, the first tap always passes.
                    lastTapMs = now
                    line = tapLine(hero.state)
                }
            },
        ),
        contentAlignment = Alignment.TopCenter,
    ) {
        MyCharacter(Modifier.fillMaxHeight(), poster = poster)
        line?.let {
            // Marking the bubble as a polite live region lets screen readers announce the line
            // without interrupting.
            Text(
                it,
                modifier = Modifier
                    .padding(start = 4.dp, top = 4.dp, end = 4.dp)
                    .background(Color(0xFFF4F5F0), RoundedCornerShape(10.dp))
                    .padding(horizontal = 8.dp, vertical = 5.dp)
                    .semantics { liveRegion = LiveRegionMode.Polite },
                color = Color(0xFF0B0C0E),
                style = MaterialTheme.typography.labelMedium,
            )
        }
    }
}

// Accessibility description of the character, built from its mood, pose,
// energy and grime.
private fun describe(s: HeroState): String {
    val sb = StringBuilder("Your character")
    when (s.mood) {
        "guilty" -> sb.append(", on the sofa")
        "sulk" -> sb.append(", sulking")
        "hyped" -> sb.append(", flexing")
        "smirk" -> sb.append(", looking pleased")
       "focus" -> sb.append(", ready to train")
       "sleep" -> sb.append(", asleep")
        "tired" -> sb.append(", tired")
    }
    when (s.pose) {
        "stretch" -> sb.append(", stretching")
        "roller" -> sb.append(", relaxed on a rest day with a foam roller")
        "blanket" -> sb.append(", wrapped in a blanket with tea")
        "yawn" -> sb.append(", yawning over a coffee")
        "lie" -> sb.append(" on a bench")
    }
    if (s.bouncy) sb.append(", full of energy")
    // Any grime above zero is reported.
    if (s.grime > 0) sb.append(", needs a shower")
    return sb.toString()
}
