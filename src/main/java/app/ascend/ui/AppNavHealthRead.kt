/*
 * Reads health data covering a given number of days by delegating straight to the bridge.
 */
package app.ascend.ui

import app.ascend.data.HealthDay

suspend fun readHealthDays(bridge: HealthBridge, days: Int): List<HealthDay> = bridge.read(days)
