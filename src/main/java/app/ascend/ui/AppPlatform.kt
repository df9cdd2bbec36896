/*
 * Platform hooks the UI depends on; optional services default to null, and notification checks
 * default to permissive no-ops.
 */
package app.ascend.ui

interface AppPlatform {
    val versionName: String
    val reviewHttp: ReviewHttp? get() = null
    val health: HealthBridge? get() = null
    val ambient: AmbientPlayer? get() = null
    val openBatterySettings: () -> Unit
    val openNotificationSettings: (() -> Unit)? get() = null
    /**
     * Defaults to true, so a platform that doesn't override it treats notifications as allowed.
     */
    fun notificationsAllowed(): Boolean = true
    fun notificationSettingsChanged() {}
    val scheduledNotifications: Boolean get() = false

    /** Whether to play an audible sound with the end-of-session alarm. */
    val alarmSoundSetting: Boolean
}
