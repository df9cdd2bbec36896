/*
 * Shifts a kotlinx LocalDate by whole days through epoch-day arithmetic.
 */
package app.ascend.data

import kotlinx.datetime.LocalDate

/**
 * Negative n goes back, so -1 gives the previous day.
 */
internal fun LocalDate.plusDaysCompat(n: Int) = LocalDate.fromEpochDays(this.toEpochDays() + n)
