package app.ascend.rules

import kotlinx.datetime.DatePeriod
import kotlinx.datetime.LocalDate
import kotlinx.datetime.minus

/** The date [n] days earlier. */
fun LocalDate.minusDays(n: Int): LocalDate = this.minus(DatePeriod(days = n))
