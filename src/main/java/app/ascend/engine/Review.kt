/*
 * Three serializable review states; their declared order fixes each ordinal.
 */
package app.ascend.engine

import kotlinx.serialization.Serializable

@Serializable
public enum class Review { CURRENT_BUILD, PROPOSED, DRAFT }
