/*
 * Formats a Double to one decimal place by rounding to whole tenths and splitting them.
 */
@file:JvmName("AppClockKt")

package app.ascend.data

import kotlin.math.abs
import kotlin.math.round

fun Double.oneDecimal(): String {
    val tenths = round(this * 10).toLong()
    // The sign comes from the rounded tenths, so -0.04 gives "0.0" while -1.26 gives "-1.3".
    val sign = if (tenths < 0) "-" else ""
    val absolute = abs(tenths)
    return "$sign${absolute / 10}.${absolute % 10}"
}
