package app.ascend.data

import kotlinx.serialization.Serializable

/**
 * Serialized set of adjustments for a profile, identified by [FORMAT] and
 * [VERSION]. Only [profileId] is required; every other field has a default.
 */
@Serializable
data class AdjustmentsFile(
    val format: String = FORMAT,
    val version: Int = VERSION,
    val profileId: String,
    val profileName: String = "",
    val createdAt: String = "",
    val basedOnExport: String = "",
    val validUntil: String? = null,
    val message: String = "",
    val items: List<AdjustmentItem> = emptyList(),
) {
    /**
     * FORMAT and VERSION are only defaults; a parsed file keeps whatever values it contained, so
     * readers must check them.
     */
    companion object {
        const val FORMAT = "ascend-adjustments"
        const val VERSION = 1
    }
}
