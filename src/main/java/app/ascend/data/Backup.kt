/*
 * Holds a snapshot of the app's data that is written to and read back from a JSON backup. Decoding
 * skips unknown fields and fills absent newer fields from their defaults, then accepts the result
 * only if its format marker and version pass the checks.
 */
package app.ascend.data

import kotlinx.serialization.Serializable
import kotlinx.serialization.decodeFromString
import kotlinx.serialization.encodeToString
import kotlinx.serialization.json.Json

@Serializable
data class Backup(
    val format: String = "ascend-backup",
    val version: Int = CURRENT_VERSION,
    val exportedAt: String,
    val summary: String,
    val routine: List<RoutineSlot>,
    val ladderStates: List<LadderState>,
    val sessions: List<Session>,
    val sets: List<SetEntry>,
    val bodyMetrics: List<BodyMetric>,
    val profile: Profile? = null,
    val dailyLogs: List<DailyLog> = emptyList(),
    val exerciseChecks: List<ExerciseCheck> = emptyList(),
    // Per-exercise state rows. Default empty so older backups still decode.
    val exerciseStates: List<ExerciseStateRow> = emptyList(),
    // Training data and challenge events. Defaults keep older backups decodable.
    val training: List<GameMeta> = emptyList(),
    val challengeEvents: List<GameEventRow> = emptyList(),
    // Profile identity recorded at export time.
    val profileId: String = "",
    val profileName: String = "",
    val appVersion: String = ""
) {
    companion object {
        const val CURRENT_VERSION = 4
        /**
         * encodeDefaults writes every field, including format and version, into each export;
         * ignoreUnknownKeys lets files carrying extra fields still decode.
         */
        val json = Json { prettyPrint = true; ignoreUnknownKeys = true; encodeDefaults = true }
        fun encode(b: Backup): String = json.encodeToString(b)
        fun decode(text: String): Backup {
            val b = json.decodeFromString<Backup>(text)
            require(b.format == "ascend-backup") { "Not an Ascend backup file" }
            // Only newer versions are rejected: a version 5 file fails, while a version 3 file
            // passes.
            require(b.version <= CURRENT_VERSION) { "This backup is from a newer version of Ascend (format v${b.version}). Update the app first." }
            return b
        }
    }
}
