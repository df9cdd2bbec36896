package app.ascend.engine

import kotlinx.serialization.Serializable

/** The reset applied for a returning user, by how long they were away. */
@Serializable
public enum class ReturnStage {
    /**
     * Serialized by name, so renaming a constant breaks stored values.
     */
    NONE,
    LIGHTER,
    RETEST,
    RECALIBRATE,
}
