/*
 * Holds a family, an optional strength family (null by default) and a reason.
 */
package app.ascend.engine

data class Recommendation(
    val family: Family,
    val strength: Family? = null,
    val reason: RecommendationReason,
)
