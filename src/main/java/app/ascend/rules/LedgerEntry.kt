package app.ascend.rules

import app.ascend.engine.Region
import app.ascend.engine.Seeded
import kotlinx.serialization.Serializable

@Serializable
data class LedgerEntry(
    val id: String,
    val eventId: String,
    val rulesVersion: String,
    val reason: RewardReason,
    val xp: Int = 0,
    val coins: Int = 0,
    val gp: Map<Region, Double> = emptyMap(),
    val ns: Int = 0,
    val shields: Int = 0,
) {
    /**
     * toULong keeps negative hashes free of a minus sign, so every id is exactly 16 hex
     * characters.
     */
    companion object {
        /** Deterministic entry id: the seeded hash of event and rule as 16 zero-padded hex digits. */
        fun id(eventId: String, rule: String): String =
            Seeded.hash(0L, eventId, rule).toULong().toString(16).padStart(16, '0')
    }
}
