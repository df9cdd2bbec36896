/*
 * Connects the app's shared health contract to Health Connect on Android: it reports whether the
 * provider is usable, asks for read-only steps, sleep and weight permissions, opens the store
 * listing when the provider needs installing or updating, and reads recent days into HealthDay
 * rows. The permission launcher is registered in the constructor, so the bridge must be built
 * before the activity is started. A single pending slot holds the caller's callback until the
 * result arrives. read builds three per-day maps, skipping any type whose permission is missing,
 * then merges them day by day.
 */
package app.ascend.health

import android.content.Context
import android.content.Intent
import android.net.Uri

import androidx.activity.ComponentActivity
import androidx.health.connect.client.HealthConnectClient
import androidx.health.connect.client.PermissionController
import androidx.health.connect.client.permission.HealthPermission
import androidx.health.connect.client.records.SleepSessionRecord
import androidx.health.connect.client.records.StepsRecord
import androidx.health.connect.client.records.WeightRecord
import androidx.health.connect.client.request.AggregateGroupByPeriodRequest
import androidx.health.connect.client.request.ReadRecordsRequest
import androidx.health.connect.client.time.TimeRangeFilter

import app.ascend.data.HealthDay
import app.ascend.ui.HealthBridge
import app.ascend.ui.HealthStatus

import java.time.Duration
import java.time.LocalDate
import java.time.LocalDateTime
import java.time.Period
import java.time.ZoneId

/**
 * Android implementation of the shared [HealthBridge] contract, backed by
 * Health Connect. Only read access is requested.
 */
class HealthConnectBridge(
    private val activity: ComponentActivity,
) : HealthBridge {

    override val name: String = "Health Connect"

    /** We only ever read these, so we only ever ask for these. */
    private val permissions: Set<String> = setOf(
        HealthPermission.getReadPermission(StepsRecord::class),
        HealthPermission.getReadPermission(SleepSessionRecord::class),
        HealthPermission.getReadPermission(WeightRecord::class),
    )

    /**
     * Only one callback is held; a second requestAccess before the first result replaces it, so
     * only the latest caller is answered.
     */
    private var pending: ((Boolean) -> Unit)? = null
    private val launcher = activity.registerForActivityResult(
        PermissionController.createRequestPermissionResultContract(),
    ) { granted ->
        pending?.invoke(granted.any { it in permissions })
        pending = null
    }

    /**
     * These match the entries in permissions and let read fetch each data type only when its own
     * permission is held.
     */
    private val stepsPermission = HealthPermission.getReadPermission(StepsRecord::class)
    private val sleepPermission = HealthPermission.getReadPermission(SleepSessionRecord::class)
    private val weightPermission = HealthPermission.getReadPermission(WeightRecord::class)

    private fun sdkStatus(context: Context): Int = HealthConnectClient.getSdkStatus(context, PROVIDER)
    private fun client(): HealthConnectClient = HealthConnectClient.getOrCreate(activity)

    /**
     * A provider that needs an update is reported as NEEDS_INSTALL, so the UI can offer
     * openInstall; every other non-available status becomes UNAVAILABLE.
     */
    override suspend fun status(): HealthStatus = when (sdkStatus(activity)) {
        HealthConnectClient.SDK_AVAILABLE -> HealthStatus.AVAILABLE
        HealthConnectClient.SDK_UNAVAILABLE_PROVIDER_UPDATE_REQUIRED -> HealthStatus.NEEDS_INSTALL
        else -> HealthStatus.UNAVAILABLE
    }

    private suspend fun granted(): Set<String> =
        client().permissionController.getGrantedPermissions()

    override suspend fun hasAccess(): Boolean = when (status()) {
        // Any exception while querying granted permissions counts as no access rather than
        // reaching the caller.
        HealthStatus.AVAILABLE -> runCatching { granted().any { it in permissions } }.getOrDefault(false)
        else -> false
    }

    override fun requestAccess(onResult: (Boolean) -> Unit) {
        pending = onResult
        // If launching throws, the slot is cleared and the callback gets false at once, so no
        // caller is left waiting.
        runCatching { launcher.launch(permissions) }.onFailure {
            pending = null
            onResult(false)
        }
    }

    override fun openInstall() {
        // Try the Play Store app first; fall back to the web listing.
        val healthConnect = "com.google.android.apps.healthdata"
        // The intent is pinned to the Play Store app; if no activity can handle it, startActivity
        // throws and the web listing is tried, and a failure there is ignored.
        val intent = Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=$healthConnect&url=healthconnect%3A%2F%2Fonboarding"))
            .setPackage("com.android.vending")
            .putExtra("overlay", true)
            .putExtra("callerId", activity.packageName)
        runCatching { activity.startActivity(intent) }.onFailure {
            runCatching { activity.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=$healthConnect"))) }
        }
    }

    /** Newest [days] of steps, sleep and weight; days without any data are left out. */
    override suspend fun read(days: Int): List<HealthDay> {
        val client = client()
        val granted = granted()
        // Only a total lack of access fails; with partial grants the missing types just come back
        // empty.
        if (granted.none { it in permissions }) {
            throw IllegalStateException("Ascend has no access to steps, sleep or weight. Allow them in Health Connect.")
        }

        val zone = ZoneId.systemDefault()
        val today = LocalDate.now(zone)
        // The range ends today inclusive: days = 7 on the 10th gives first = the 4th, covering the
        // 4th to the 10th. With days = 0 the final range is empty, so an empty list is returned.
        val first = today.minusDays(days.toLong() - 1)

        // Steps: one aggregate per day.
        val stepsByDay: Map<LocalDate, Int?> = if (stepsPermission !in granted) emptyMap() else
            client.aggregateGroupByPeriod(
                AggregateGroupByPeriodRequest(
                    metrics = setOf(StepsRecord.COUNT_TOTAL),
                    timeRangeFilter = TimeRangeFilter.between(first.atStartOfDay(), today.plusDays(1).atStartOfDay()),
                    timeRangeSlicer = Period.ofDays(1),
                ),
            ).associate { it.startTime.toLocalDate() to it.result[StepsRecord.COUNT_TOTAL]?.toInt() }
                .filterValues { it != null && it > 0 }

        // Sleep: filed by the day sleep ended, i.e. the morning you woke up.
        val sleep: List<SleepSessionRecord> = if (sleepPermission !in granted) emptyList() else
            client.readRecords(
                ReadRecordsRequest(
                    SleepSessionRecord::class,
                    TimeRangeFilter.between(
                        first.minusDays(1).atTime(18, 0),
                        LocalDateTime.now(zone),
                    ),
                ),
            ).records
        // The query starts at 18:00 the evening before first, so a night ending on first is
        // included. Sessions ending on a date outside the range are never looked up.
        val sleepByDay = sleep.groupBy { it.endTime.atZone(zone).toLocalDate() }

        // Weight: its own day, the last reading wins.
        val weightByDay: Map<LocalDate, Double> = if (weightPermission !in granted) emptyMap() else
            client.readRecords(
                ReadRecordsRequest(WeightRecord::class, TimeRangeFilter.between(first.atStartOfDay(), LocalDateTime.now(zone))),
            ).records
                .groupBy { it.time.atZone(zone).toLocalDate() }
                .mapValues { it.value.maxBy { record -> record.time }.weight.inKilograms }

        return (0 until days).map { offset ->
            val day = first.plusDays(offset.toLong())
            val sessions = sleepByDay[day].orEmpty()
            // All sessions ending that day count toward the total, naps included.
            val minutes = sessions.sumOf { Duration.between(it.startTime, it.endTime).toMinutes() }
            // The longest session gives the bed and wake times.
            val main = sessions.maxByOrNull { Duration.between(it.startTime, it.endTime) }
            // sleepHours keeps one decimal: 452 minutes / 6 = 75.33, rounded to 75, giving 7.5
            // hours. Bed and wake times are local clock minutes, so 23:15 becomes 1395. Weight
            // 72.46 kg becomes 72.5. Days with no steps, sleep or weight are filtered out.
            HealthDay(
                epochDay = day.toEpochDay(),
                steps = stepsByDay[day],
                sleepHours = if (minutes > 0) Math.round(minutes / 6.0) / 10.0 else null,
                // Clock times of the main session, as minutes after midnight.
                bedtimeMin = main?.startTime?.atZone(zone)?.let { it.hour * 60 + it.minute },
                wakeMin = main?.endTime?.atZone(zone)?.let { it.hour * 60 + it.minute },
                weightKg = weightByDay[day]?.let { Math.round(it * 10) / 10.0 },
            )
        }.filter { it.steps != null || it.sleepHours != null || it.weightKg != null }
    }

    /**
     * The same package name is used literally in openInstall for the store listing.
     */
    companion object {
        const val PROVIDER = "com.google.android.apps.healthdata"
    }
}
