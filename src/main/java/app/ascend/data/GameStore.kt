/*
 * Serialization runs through one shared Json instance. Events become GameEventRow records that
 * hold the id, the class-name type and the epoch day beside the JSON text. Ledger entries become
 * LedgerRow records that store the per-region gp map as a separate JSON string. Reading back uses
 * decodeEvent, gpOf and decodeState, and only decodeState catches parse failures, returning null
 * instead of throwing.
 */
package app.ascend.data

import app.ascend.engine.Region
import app.ascend.rules.GameEvent
import app.ascend.rules.GameState
import app.ascend.rules.LedgerEntry
import app.ascend.rules.SessionFinished
import kotlinx.serialization.builtins.MapSerializer
import kotlinx.serialization.builtins.serializer
import kotlinx.serialization.json.Json

/**
 * Converts game events, ledger entries and the game state to and from their stored forms.
 */
object GameStore {
    const val SESSION = "SessionFinished"
    const val START_DAY = "startDay"
    const val PROJECTION = "projection"
    const val RULES_VERSION = "rulesVersion"

    private val json = Json {
        ignoreUnknownKeys = true
        // Fields still at their default values are left out of the stored JSON, so decoding fills
        // them in from the current class defaults.
        encodeDefaults = false
    }
    private val gpSerializer = MapSerializer(Region.serializer(), Double.serializer())

    fun row(e: GameEvent) = GameEventRow(
        id = e.id,
        type = typeOf(e),
        epochDay = e.date.toEpochDays(),
        json = json.encodeToString(GameEvent.serializer(), e),
    )

    /**
     * The stored type comes from the runtime class's simple name, and a class without one is
     * recorded as Unknown.
     */
    fun typeOf(e: GameEvent) = e::class.simpleName ?: "Unknown"
    fun decodeEvent(text: String): GameEvent = json.decodeFromString(GameEvent.serializer(), text)

    fun ledgerRow(seq: Int, e: LedgerEntry) = LedgerRow(
        id = e.id,
        seq = seq,
        eventId = e.eventId,
        rulesVersion = e.rulesVersion,
        reason = e.reason.name,
        xp = e.xp,
        coins = e.coins,
        gpJson = json.encodeToString(gpSerializer, e.gp),
        ns = e.ns,
        shields = e.shields,
    )

    fun gpOf(row: LedgerRow): Map<Region, Double> = json.decodeFromString(gpSerializer, row.gpJson)

    fun encodeState(s: GameState): String = json.encodeToString(GameState.serializer(), s)
    fun decodeState(text: String): GameState? =
        runCatching { json.decodeFromString(GameState.serializer(), text) }.getOrNull()

    /** Fails fast if the stored type name for sessions no longer matches the session class name. */
    init {
        check(SESSION == SessionFinished::class.simpleName)
    }
}
