/*
 * Serializable result bundling a game state with the ledger entries and signals it carries.
 */
package app.ascend.rules

import kotlinx.serialization.Serializable

@Serializable
data class Applied(val state: GameState, val entries: List<LedgerEntry>, val signals: List<Signal>)
