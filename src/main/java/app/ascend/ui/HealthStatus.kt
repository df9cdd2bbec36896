package app.ascend.ui

/** The health store availability state. */
enum class HealthStatus {
    /**
     * NEEDS_INSTALL is the case that [HealthBridge.openInstall] serves.
     */
    AVAILABLE, NEEDS_INSTALL, UNAVAILABLE,
}
