/*
 * Bundles exercise outcomes, reward ledger rows, levels before and after, coins, and optional
 * game-state snapshots that default to null.
 */
package app.ascend.data

import app.ascend.rules.GameState

data class SessionResult(
    val outcomes: List<ExerciseOutcome>,
    val rewards: List<LedgerRow>,
    val levelBefore: Int,
    val levelAfter: Int,
    val coins: Int,
    val before: GameState? = null,
    val after: GameState? = null,
)
