package app.ascend.data

/** Moments to celebrate: [full] get full celebrations (at most [Celebrations.MAX_FULL]);
 *  [also] holds the rest. */
data class CelebrationPlan(val full: List<Moment>, val also: List<Moment>)
