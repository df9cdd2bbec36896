/*
 * Turns the stored profile, training records and persisted game progress into a GameState for the
 * Compose UI. Repository flows are collected as state, and gamification days are computed from
 * them. A launched effect loads the character state and the toning flag whenever the profile,
 * game, sessions or set count change. Hero, gains and avatar are remembered in a chain, each
 * rebuilt when its keys change, and persisted level and XP override the computed ones when
 * present.
 */
package app.ascend.ui

import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import app.ascend.data.ProfileStore
import app.ascend.data.Repo
import app.ascend.data.characterState
import app.ascend.domain.Gains
import app.ascend.domain.Gamify
import app.ascend.engine.Goal
import app.ascend.rules.CharacterState
import app.ascend.rules.Rules
import app.ascend.ui.figure.Hero
import app.ascend.ui.figure.avatarFrom
import app.ascend.ui.figure.heroLook
import app.ascend.ui.figure.heroState
import kotlin.ranges.coerceIn
import kotlin.time.Clock
import kotlinx.datetime.TimeZone
import kotlinx.datetime.toLocalDateTime

/**
 * Derives the player's avatar from real data (profile + latest body metric) and live gamification
 * ([Gamify.compute]). Tolerates an empty state.
 */
@Composable
fun rememberGame(repo: Repo, profiles: ProfileStore): GameState {
    val profile by profiles.profile.collectAsState()
    // The flow is remembered so one instance survives recomposition and collection is not
    // restarted; the list is empty until the first emission.
    val sessions by remember { repo.dao.sessionsFlow() }.collectAsState(emptyList())
    val sets by remember { repo.dao.allSetsFlow() }.collectAsState(emptyList())
    val ladders by remember { repo.dao.statesFlow() }.collectAsState(emptyList())
    val exercises by remember { repo.dao.exercisesFlow() }.collectAsState(emptyList())
    val metrics by remember { repo.dao.bodyFlow() }.collectAsState(emptyList())
    val days = remember(profile, sessions, sets, ladders, exercises) {
        Gamify.compute(profile, sessions, sets, ladders, exercises)
    }
    // Latest weight by epochDay; null when there are no metrics.
    val current = metrics.maxByOrNull { it.epochDay }?.weightKg
    val game by remember { repo.gameState }.collectAsState(null)
    var character by remember { mutableStateOf<CharacterState?>(null) }
    var toning by remember { mutableStateOf(false) }
    // Keyed on the set count rather than the list, so the effect restarts only when sets are added
    // or removed.
    LaunchedEffect(profile, game, sessions, sets.size) {
        // A failure leaves character null, which makes gains fall back to the computed days.gains.
        character = runCatching { repo.characterState() }.getOrNull()
        toning = runCatching {
            val tp = repo.training.profile()
            tp != null && (tp.toningTrack || tp.goal == Goal.LOSE_FAT)
        }.getOrDefault(false)
    }
    // The hour is read again only when the character changes, not on a timer.
    val hour = remember(character) { Clock.System.now().toLocalDateTime(TimeZone.currentSystemDefault()).hour }
    val hero = remember(profile, character, hour, toning) { Hero(heroLook(profile), heroState(character, hour, toning)) }
    val gains = remember(hero.state.size, days.gains) {
        if (character != null) gainsFrom(hero.state.size) else days.gains
    }
    val avatar = remember(profile, gains, current) {
        avatarFrom(profile, gains, current)
    }
    val effectiveDays = remember(game, days) {
        val g = game
        if (g != null) {
            // Level and XP come from the persisted game state; the other fields keep the computed values.
            val floor = Rules.totalXpFor(g.level)
            // Example: if totalXpFor(3) is 300 and totalXpFor(4) is 450, then level 3 with xp 360
            // gives xpIntoLevel 60 and xpForLevel 150.
            val span = Rules.totalXpFor(g.level + 1) - floor
            days.copy(xp = g.xp, level = g.level, xpIntoLevel = g.xp - floor, xpForLevel = span)
        } else {
            days
        }
    }
    // The reported level is the larger of the computed and persisted levels; the streak is 0
    // without persisted state.
    return GameState(profile, effectiveDays, avatar, current, hero, game?.streakWeeks ?: 0, maxOf(days.level, effectiveDays.level), game)
}

/** Average of the named muscle sizes, normalized to 0..1. */
private fun avg(s: Map<String, Double>, vararg g: String): Float =
    (g.sumOf { s[it] ?: 0.0 } / g.size / 100.0).toFloat().coerceIn(0f, 1f)

/**
 * Example: chest 80 and shoulders 60 give (140 / 2 / 100) = 0.7; missing muscles count as 0, and
 * values over 100 clamp to 1.
 */
fun gainsFrom(size: Map<String, Double>) =
    Gains(avg(size, "chest", "shoulders"), avg(size, "back", "arms"), avg(size, "legs", "glutes"), avg(size, "core"))
