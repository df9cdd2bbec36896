package app.ascend.rules

import app.ascend.engine.Region
import app.ascend.engine.ToningSettings
import kotlin.math.min

/** Pure deterministic toning rules. */
object ToningMorph {

    /** Regions whose size is withheld on the toning track. */
    val noBulkRegions = setOf(
        Region.SHOULDERS, Region.BACK, Region.ARMS, Region.LEGS, Region.CHEST, Region.CORE, Region.GLUTES
    )

    /** The displayed `size` value for a region under [settings]. Ordinarily it is the measured [size];
     *  on the toning track every region in [noBulkRegions] is held at 0. */
    fun visibleSize(region: Region, size: Double, settings: ToningSettings): Double =
        if (settings.femaleToningTrack && region in noBulkRegions) 0.0 else size

    /** Map levels (0–100 scale, one per region) onto continuous [MorphParams]. */
    fun fromLevels(size: Map<Region, Double>): MorphParams {
        // A missing region counts as 0, and levels are clamped to 0..1, so 150 becomes 1.0 and −20
        // becomes 0.0.
        fun l(r: Region) = ((size[r] ?: 0.0) / 100.0).coerceIn(0.0, 1.0)
        val core = l(Region.CORE)
        val upperBack = l(Region.ARMS) * 0.7 + l(Region.BACK) * 0.3
        val base = l(Region.LEGS) + l(Region.GLUTES)
        val q = base / 2.0
        // Averages over every Region entry, so regions absent from the map pull the average down
        // as 0.
        val g = Region.entries.sumOf { l(it) } / Region.entries.size  // average over all regions
        return MorphParams(
            faceRoundness = (core + g) / 2,
            waistTaper = core,
            limbTone = upperBack,
            thighTone = l(Region.LEGS),
            gluteLift = l(Region.GLUTES),
            hipCurve = (q + core) / 2,
            postureAlignment = (l(Region.BACK) + l(Region.SHOULDERS)) / 2,
            vitality = g,
        )
    }

    /** Number of milestones in [c] whose session and week gates are both met by [i]. */
    fun stage(i: ToningInputs, c: ToningMorphConfig = ToningMorphConfig()): Int =
        c.stageSessions.indices.count { k ->
            i.totalSessions >= c.stageSessions[k] && i.weeksOnTrack >= c.stageWeeks[k]
        }

    /** Derive the toning look. @return the [ToningLook] for [i]. */
    fun derive(i: ToningInputs, c: ToningMorphConfig = ToningMorphConfig()): ToningLook {
        val stage = stage(i, c)
        // Stage 2 gives prog ≈ 0.67. Each channel fill is capped by prog, so no channel can outrun
        // confirmed milestones.
        val prog = stage / 3.0

        // With 10 sessions and channelSessionsForFull of 20, the fill is min(0.67, 0.5) = 0.5.
        val coreFill = channel(prog, c, i.coreOrCardioSessions)
        val armsFill = channel(prog, c, i.armsOrUpperBackSessions)
        val legsFill = channel(prog, c, i.legsGlutesRingSessions)
        val mobilityFill = channel(prog, c, i.mobilityCooldowns)

        val armTexture = (0.6 * mobilityFill + 0.4 * armsFill).coerceAtMost(prog)
        // Integer division, so 7 total sessions count as 3.
        val halfFill = channel(prog, c, i.totalSessions / 2)
        // The spread never exceeds halfFill; a lower mobility fill can only pull it down.
        val spread = min(halfFill, (mobilityFill + halfFill) / 2)
        val params = MorphParams(
            faceRoundness = min(prog, (coreFill + channel(prog, c, i.totalSessions / 2)) / 2),
            waistTaper = coreFill,
            limbTone = armsFill,
            thighTone = legsFill,
            gluteLift = legsFill,
            hipCurve = min(prog, (legsFill + coreFill) / 2),
            postureAlignment = armTexture,
            vitality = spread,
        )
        return ToningLook(stage = stage, params = params)
    }

    /** Relative fill for one training channel: the stage progress capped by how many of that session
     *  type have been logged relative to [ToningMorphConfig.channelSessionsForFull], clamped to 0..1. */
    private fun channel(prog: Double, config: ToningMorphConfig, sessions: Int): Double =
        min(prog, sessions.toDouble() / config.channelSessionsForFull).coerceIn(0.0, 1.0)
}
