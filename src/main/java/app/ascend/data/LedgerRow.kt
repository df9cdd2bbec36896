package app.ascend.data

import kotlinx.serialization.Serializable

/**
 * A persisted ledger entry as a flat row; the gp deltas stay JSON in [gpJson].
 */
@Serializable
data class LedgerRow(
    val id: String,
    val seq: Int,
    val eventId: String,
    val rulesVersion: String,
    val reason: String,
    val xp: Int,
    val coins: Int,
    val gpJson: String,
    val ns: Int,
    val shields: Int,
)
