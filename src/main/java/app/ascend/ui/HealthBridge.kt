package app.ascend.ui

import app.ascend.data.HealthDay

/** Thin seam around the platform health store. */
interface HealthBridge {
    val name: String

    /**
     * Availability of the health store itself, which is separate from whether access has been
     * granted ([hasAccess]).
     */
    suspend fun status(): HealthStatus

    /** Ask for access to the health store; [onResult] receives whether it is now granted. */
    fun requestAccess(onResult: (Boolean) -> Unit)

    /** Whether access is currently granted. */
    suspend fun hasAccess(): Boolean

    /** Reads the last [days] days from the health store. */
    suspend fun read(days: Int): List<HealthDay>

    /** Open the platform's health store app so the user can install or enable it. */
    fun openInstall()
}
