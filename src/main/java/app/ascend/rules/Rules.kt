package app.ascend.rules

import kotlinx.datetime.DatePeriod
import kotlinx.datetime.LocalDate
import kotlinx.datetime.plus

/**
 * Adds calendar days; a negative n moves the date backward.
 */
fun LocalDate.plusDays(n: Int): LocalDate = plus(DatePeriod(days = n))
