/*
 * Defines four serializable training-experience bands, declared in order from none to over two
 * years.
 */
package app.ascend.engine

import kotlinx.serialization.Serializable

@Serializable
enum class Experience { NEVER, UNDER_6_MONTHS, SIX_MONTHS_TO_2_YEARS, OVER_2_YEARS }
