/*
 * Ranks swap suggestions, and Swap.suggestions lists them in this declaration order.
 */
package app.ascend.engine

import kotlinx.serialization.Serializable

@Serializable
enum class SwapRank { REGRESSION, SAME_PATTERN, SAME_REGION }
