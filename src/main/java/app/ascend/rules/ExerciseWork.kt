package app.ascend.rules

import app.ascend.engine.Region
import kotlinx.serialization.Serializable

/** The work a single finished exercise contributed. */
@Serializable data class ExerciseWork(
    /** Catalog id of the exercise. */
    val exerciseId: String,
    val effectiveSets: Double,
    val regionWeights: Map<Region, Double>,
    /** Count of new personal bests in this exercise (0 otherwise). */
    val personalBests: Int = 0,
    /** Whether this exercise earned a promotion, and the muscle it advances in ([promotedRegion]);
     *  the region is null when none was earned. */
    val promoted: Boolean = false,
    val promotedRegion: Region? = null,
)
