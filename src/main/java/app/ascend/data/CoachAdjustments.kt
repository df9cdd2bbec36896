package app.ascend.data

import app.ascend.engine.Suggestion
import kotlinx.datetime.LocalDate
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive

/**
 * Stores a validated plan adjustments file; its suggestions and message are offered
 * only while the file's validity window lasts.
 */
class CoachAdjustments(
    private val dao: AppDao,
    private val clock: AppClock,
    private val training: Training,
) {
    private val json = Json {
        // Extra fields in a file don't block decoding.
        ignoreUnknownKeys = true
        encodeDefaults = true
    }

    /**
     * A missing or unreadable stored state counts as no adjustments rather than an error.
     */
    suspend fun state(): CoachState? =
        dao.gameMeta(KEY)?.let { runCatching { json.decodeFromString<CoachState>(it) }.getOrNull() }

    /** A coach message from the latest adjustments file still in its window, or null. */
    suspend fun message(): String? {
        // The window is inclusive: a file valid until day N is still offered on day N.
        val current = state()?.takeIf { clock.today().toEpochDays() <= it.validUntilDay }
        return current?.message?.takeIf { it.isNotBlank() }
    }

    /** The suggestions in the current file, only while it's still current. */
    suspend fun open(): List<Suggestion> {
        val current = state() ?: return emptyList()
        return if (clock.today().toEpochDays() <= current.validUntilDay) current.suggestions else emptyList()
    }

    /** Validates an adjustments file for this profile and stores its checked suggestions. */
    suspend fun import(text: String, profileId: String): AdjustmentsImport {
        // Any decode failure, whether malformed JSON or missing fields, becomes the same
        // user-facing message.
        val file = try {
            json.decodeFromString<AdjustmentsFile>(text)
        } catch (e: Throwable) {
            throw AdjustmentsException("This file isn't a plan adjustments file.")
        }
        if (file.format != "ascend-adjustments") {
            throw AdjustmentsException("This file isn't a plan adjustments file.")
        }
        // Versions 1 and below are accepted.
        if (file.version > 1) {
            throw AdjustmentsException("This file needs a newer version of Ascend. Update the app first.")
        }
        // Only files made for this profile are accepted.
        if (profileId.isBlank() || file.profileId != profileId) {
            // A blank name in the file is shown as "someone else" rather than left empty.
            val name = file.profileName.ifBlank { "someone else" }
            throw AdjustmentsException("This file is for $name, not the profile on this phone, so nothing was changed.")
        }

        val today = clock.today().toEpochDays()
        // A validity date that's missing or doesn't parse falls back to the default window.
        val validUntil = file.validUntil
            ?.let { runCatching { LocalDate.parse(it).toEpochDays() }.getOrNull() }
            ?: (today + DEFAULT_DAYS)
        // Only a parsed date can fail here, because the fallback is always today plus 14, for
        // example day 19000 giving 19014. A date equal to today is still accepted.
        if (validUntil < today) {
            throw AdjustmentsException("This file expired on ${file.validUntil}. Wait for this week's file.")
        }

        val programme = training.programme()
            ?: throw AdjustmentsException("Set up your plan first, then open the file again.")
        val days = programme.programme.cycle.flatten()
        val facts = AdjustmentRules.PlanFacts(
            training.library,
            training.fillContext(programme, training.painAreas()),
            days.flatMap { it.slots + it.reserve }.mapNotNull { it.exerciseId }.toSet(),
            days.map { it.dayKey }.toSet(),
            days.map { it.weekday }.toSet(),
        )
        val (validated, unsupported) = AdjustmentRules.check(file, facts)

        val state = CoachState(
            createdAt = file.createdAt,
            basedOnExport = file.basedOnExport,
            importedDay = today,
            validUntilDay = validUntil,
            message = file.message.take(800),
            suggestions = validated,
            refused = unsupported,
        )
        // This overwrites any earlier adjustments under the one key, and runs only after every
        // check has passed, so a rejected file leaves the previous state in place.
        dao.putGameMeta(GameMeta(KEY, json.encodeToString(CoachState.serializer(), state)))
        return AdjustmentsImport(file.profileName, validated.size, unsupported, state.message)
    }

    companion object {
        /** Validity window used when the file gives no usable date. */
        const val DEFAULT_DAYS = 14
        const val KEY = "coachAdjustments"

        /** Whether the text is a JSON object whose format field marks an adjustments file. */
        fun isAdjustments(text: String): Boolean =
            runCatching { Json.parseToJsonElement(text).jsonObject["format"]?.jsonPrimitive?.content }
                .getOrNull() == "ascend-adjustments"
    }
}
