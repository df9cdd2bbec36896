/*
 * Swap.apply changes the context only for TOO_HARD and DONT_LIKE reasons.
 */
package app.ascend.engine

import kotlinx.serialization.Serializable

@Serializable
enum class SwapReason { TOO_HARD, EQUIPMENT_NOT_AVAILABLE, IT_HURTS, DONT_LIKE, JUST_THIS_ONCE }
