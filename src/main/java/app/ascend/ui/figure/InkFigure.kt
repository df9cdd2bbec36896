package app.ascend.ui.figure

import androidx.compose.ui.geometry.CornerRadius
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Rect
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.ClipOp
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Path
import androidx.compose.ui.graphics.PathOperation
import androidx.compose.ui.graphics.StrokeCap
import androidx.compose.ui.graphics.StrokeJoin
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.graphics.drawscope.clipPath
import androidx.compose.ui.graphics.drawscope.withTransform
import kotlin.math.PI
import kotlin.math.atan2
import kotlin.math.cos
import kotlin.math.sin
import kotlin.math.sqrt

/**
 * Renders the inked exercise figure: tapered, bulged limb capsules and a
 * silhouette torso, each with a lime rim, an ink outline and shaded fills,
 * topped by the hero head and any held props.
 */
object InkFigure {
    private const val FRONT_BAND = 0.14f
    private const val HEAD = 5.2f
    private const val HEAD_SCALE = 0.25f
    private const val INK_W = 0.95f

    val INK  = Color(0xFF0E0F12)
    val LIME = Color(0xFFC8FF2E)

    private val SHOE = Color(0xFFF2F3F5)
    private val SHOE_SHADE = Color(0xFFB9BDC4)
    private val PROP = Color(0xFF8A909C)
    private val FLOOR = Color(0xFF3A3F4A)

    /** Horizontal sign of the figure's front: -1 when mirrored to face left. */
    private var facing = 1f

    /** The poster the figure lives on: dark ground + two lime bands.
     *  [left] offsets the whole poster horizontally. */
    fun poster(d: DrawScope, left: Float, side: Float) {
        d.drawRoundRect(
            color = Color(0xFF14161A), topLeft = Offset(left, 0f),
            size = Size(side, side), cornerRadius = CornerRadius(0.06f * side),
        )
        // Both bands are parallelograms slanting down-left across the full height, given in
        // fractions of side.
        d.drawPath(Path().apply {
            moveTo(left + 0.62f * side, 0f); lineTo(left + 0.80f * side, 0f)
            lineTo(left + 0.30f * side, side); lineTo(left + 0.12f * side, side); close()
        }, LIME.copy(alpha = 0.16f))
        d.drawPath(Path().apply {
            moveTo(left + 0.84f * side, 0f); lineTo(left + 0.87f * side, 0f)
            lineTo(left + 0.37f * side, side); lineTo(left + 0.34f * side, side); close()
        }, LIME.copy(alpha = 0.55f))
    }

    private fun darker(c: Color, k: Float): Color {
        // k is the fraction removed from each channel, with alpha kept: k = 0.45 keeps 55%.
        val f = 1 - k
        return Color(c.red * f, c.green * f, c.blue * f, c.alpha)
    }

    private fun lighter(c: Color, k: Float): Color {
        val f = 1f
        return Color(
            c.red + (f - c.red) * k,
            c.green + (f - c.green) * k,
            c.blue + (f - c.blue) * k,
            c.alpha,
        )
    }

    /** Head ops cached per look and view (side = true). */
    private val heads = mutableMapOf<Pair<HeroLook, Boolean>, List<HeroOp>>()

    // ── Volumetric masses ─────────────────────────────────────────────
    // Every limb member is a tapered capsule with a smooth bulge along
    // its length, on the front and back side separately.
    private class Bulge(
        val front: Float = 0f,                 // front peak height
        val f0: Float = 0f,                    // front hump span, 0..1
        val f1: Float = 1f,                    // root → tip
        val back: Float = 0f,                  // back peak height
        val b0: Float = 0f,                    // back hump span
        val b1: Float = 1f,
    ) {
        fun f(t: Float) = front * hump(t, f0, f1)
        fun b(t: Float) = back * hump(t, b0, b1)
        private fun hump(t: Float, a: Float, b: Float): Float {
            // This guard also returns 0 when a == b, so the division below never sees a zero span.
            if (t <= a || t >= b) return 0f
            val s = sin((t - a) * PI.toFloat() / (b - a))
            // s lies in (0, 1] here, so the root is never negative; the result stays 1 at the peak
            // but drops to about 0.60 where s = 0.71.
            return s * sqrt(s)                 // flat sustained bellies
        }
        companion object { val NONE = Bulge() }
    }
    private val DELT_BICEP = Bulge(0.38f, 0.12f, 0.90f, 0.30f, 0.02f, 0.72f)
    private val FOREARM = Bulge(0.22f, 0f, 0.55f, 0.30f, 0f, 0.60f)
    private val QUAD = Bulge(0.30f, 0.10f, 0.92f, 0.20f, 0f, 0.75f)
    private val CALF = Bulge(0.05f, 0.10f, 0.90f, 0.48f, 0.04f, 0.58f)
    private val SLEEVE = Bulge(0.12f, 0.05f, 0.95f, 0.10f, 0f, 0.90f)

    private class Part(
        val a: Offset,
        val b: Offset,
        val ra: Float,
        val rb: Float,
        val fill: Color,
        val shade: Color,
        val rim: Boolean = true,
        val bulge: Bulge = Bulge.NONE,
        /** When set, this closed outline is drawn instead of the capsule. */
        val outline: List<Offset>? = null,
        /** When set, the part's fills are clipped to this polygon. */
        val clip: List<Offset>? = null,
        /** Whether the part gets the ink outline. */
        val ink: Boolean = true,
    )

    /**
     * @param props equipment drawn behind the figure (empty = bare floor);
     * dumbbells are drawn in the hands on top.
     */
    fun draw(d: DrawScope, pose: Pose, props: List<Prop>, av: Avatar, left: Float, side: Float) {
        with(d) {
            // The canvas is 100 units wide: with side = 400 px, u = 4 and the floor at y = 92.5
            // lands at 370 px.
            val u = side / 100f
            // Canvas units (100 wide) → screen px, shifted by [left].
            fun px(o: Offset) = Offset(left + o.x * u, o.y * u)

            // Front views are never mirrored.
            val faceLeft = !pose.front && facesLeft(pose)
            // facing is object-wide state read by frontOf, so it must be set here before any
            // outline, half-plane or capsule normal is built; every front axis below flips with
            // it.
            facing = if (faceLeft) -1f else 1f

            // Floor line.
            d.drawLine(
                FLOOR, px(Offset(4f, 92.5f)),
                px(Offset(96f, 92.5f)), strokeWidth = 0.8f * u)

            props.forEach { drawProp(d, it, { o -> px(o) }, u) }

            val skin = av.skin
            val skinShade = av.skinShade
            val skinDeep = darker(skin, 0.22f)
            val shirt = av.shirt
            val shirtShade = darker(shirt, 0.45f)
            val botT = av.shorts
            val botShade = darker(botT, 0.45f)

            // Front view widens the chest by 1.55 and the waist by 1.4; the shoulders then sit at
            // ±0.72 of that chest and 1.5 units lower.
            val chest = if (pose.front) av.chest * 1.55f else av.chest
            val waist = if (pose.front) av.waist * 1.4f else av.waist
            val shoulders =
                if (pose.front) pose.shoulder + Offset(-chest * 0.72f, 1.5f) else pose.shoulder
            val shoulderR =
                if (pose.front) pose.shoulder + Offset(0.72f * chest, 1.5f) else pose.shoulder
            val hipL = if (pose.front) pose.hip + Offset(-waist * 0.5f, 0f) else pose.hip
            val hipR = if (pose.front) pose.hip + Offset(waist * 0.5f, 0f) else pose.hip

            val parts = ArrayList<Part>()
            val shoeAt = ArrayList<Pair<Offset, Boolean>>()
            val elbowAt = ArrayList<Triple<Offset, Float, Boolean>>()

            // [front] marks the far limb: darker and without the lime rim.
            fun leg(hip: Offset, knee: Offset, foot: Offset, front: Boolean) {
                val sk = if (front) skinDeep else skin
                parts += Part(hip, knee, av.thigh, av.calf * 1.05f, sk,
                    if (front) darker(skinDeep, 0.2f) else skinShade, rim = !front, bulge = QUAD)
                parts += Part(knee, foot, av.calf, av.calf * 0.72f, sk,
                    if (front) darker(skinDeep, 0.2f) else skinShade, rim = !front, bulge = CALF)
                val bf = if (front) darker(botT, 0.2f) else botT
                val bd = if (front) darker(botShade, 0.2f) else botShade
                // Shorts cover 55% of the thigh; leggings hug at 1.04, and any other bottom is
                // drawn at 1.14 with loose sleeves down to 92% of the shin.
                if (av.bottom == "shorts") {
                    parts += Part(hip, mix(hip, knee, 0.55f),
                        av.thigh * 1.16f, av.thigh * 1.10f, bf, bd, rim = !front, bulge = SLEEVE)
                } else {
                    val pad = if (av.bottom == "leggings") 1.04f else 1.14f
                    parts += Part(hip, knee, av.thigh * pad, av.calf * 1.05f * pad,
                        bf, bd, rim = !front, bulge = if (av.bottom == "leggings") QUAD else SLEEVE)
                    parts += Part(knee, mix(knee, foot, 0.92f), av.calf * pad, av.calf * 0.80f * pad,
                        bf, bd, rim = !front, bulge = if (av.bottom != "leggings") SLEEVE else CALF)
                }
                shoeAt += foot to front
            }

            fun arm(shoulder: Offset, elbow: Offset, hand: Offset, front: Boolean) {
                val sk = if (front) skinDeep else skin
                parts += Part(shoulder, elbow, av.upperArm, av.forearm * 1.05f,
                    sk, if (front) darker(skinDeep, 0.2f) else skinShade, rim = !front, bulge = DELT_BICEP)
                parts += Part(elbow, hand, av.forearm, av.forearm * 0.90f,
                    sk, if (front) darker(skinDeep, 0.2f) else skinShade, rim = !front, bulge = FOREARM)
                val tf = if (front) darker(shirt, 0.2f) else shirt
                val td = if (front) darker(shirtShade, 0.2f) else shirtShade
                // tank adds no sleeve; hoodie and trackTop add sleeves down to 85% of the forearm;
                // any other top gets a short sleeve over 45% of the upper arm.
                when (av.top) {
                    "tank" -> {}
                    "hoodie", "trackTop" -> {
                        parts += Part(shoulder, elbow, av.upperArm * 1.25f, av.forearm * 1.30f, tf, td,
                            rim = !front, bulge = SLEEVE)
                        parts += Part(elbow, mix(elbow, hand, 0.85f),
                            av.forearm * 1.25f, av.forearm * 1.10f, tf, td, rim = !front, bulge = SLEEVE)
                    }
                    else -> parts += Part(shoulder, mix(shoulder, elbow, 0.45f),
                        av.upperArm * 1.32f, av.upperArm * 1.22f, tf, td, rim = !front, bulge = SLEEVE)
                }
                // Centred on the hand with radius 1.18 × forearm, which is larger than the
                // forearm's 0.9 tip radius.
                elbowAt += Triple(hand, av.forearm * 1.18f, front)
            }

            // Shoe capsule ends around the foot.
            fun shoeEnds(foot: Offset, front: Boolean): Pair<Offset, Offset> =
                if (pose.front) {
                    foot + Offset(-1.6f, 0.6f) to foot + Offset(1.6f, 0.6f)
                } else {
                    // Side-view shoes reach 2.6 units toward the front and 1.2 behind, following
                    // [facing].
                    foot + Offset(facing * -1.2f, 0.4f) to foot + Offset(facing * 2.6f, 0.9f)
                }

            // Torso: one silhouette outline drawn twice — shirt above the
            // waist band, shorts below it.
            val clothing: Pair<Part, Part> = if (pose.front) {
                val torso = frontOutline(pose.hip, pose.shoulder, av, shoulderR - pose.shoulder)
                Part(pose.hip, pose.shoulder, 0f, 0f, shirt, shirtShade,
                    outline = torso,
                    clip = halfPlane(pose.hip, pose.shoulder, FRONT_BAND, above = true)) to
                    Part(pose.hip, pose.shoulder, 0f, 0f, botT, botShade,
                        outline = torso,
                        clip = halfPlane(pose.hip, pose.shoulder, FRONT_BAND, above = false), ink = false)
            } else {
                val waistAt = 0.16f
                val outline = torsoOutline(pose.hip, pose.shoulder, chest, waist,
                    av.thigh / 2.7f, female = av.look.female)
                Part(pose.hip, pose.shoulder, 0f, 0f, shirt, shirtShade,
                    outline = outline, clip = halfPlane(pose.hip, pose.shoulder, waistAt, above = true)) to
                    Part(pose.hip, pose.shoulder, 0f, 0f, botT, botShade,
                        outline = outline, clip = halfPlane(pose.hip, pose.shoulder, waistAt, above = false),
                        ink = false)
            }

            // Far limbs first so the body covers them.
            val knee2 = pose.knee2
            val foot2 = pose.foot2
            val elbow2 = pose.elbow2
            val hand2 = pose.hand2
            // Far limbs are drawn only when both of their joints are set.
            if (knee2 != null && foot2 != null)
                leg(if (!pose.front) pose.hip else hipR, knee2, foot2, front = true)
            if (elbow2 != null && hand2 != null)
                arm(if (pose.front) shoulderR else pose.shoulder, elbow2, hand2, front = true)

            // Neck, stopped short of the head.
            val toHead = pose.head - pose.shoulder
            // The 0.01 floor stops a head sitting on the shoulder from dividing by zero; dir is
            // then zero.
            val segLen = toHead.getDistance().coerceAtLeast(0.01f)
            val dir = Offset(toHead.x / segLen, toHead.y / segLen)
            // The neck ends HEAD × 0.7 = 3.64 units short of a point 0.6 units below the head
            // joint; the head art itself is placed back at pose.head.
            val headAt = pose.head - dir * 0.6f
            parts += Part(pose.shoulder, headAt - dir * HEAD * 0.7f,
                av.neck * 1.10f, av.neck, skin, skinShade)

            leg(if (pose.front) hipL else pose.hip, pose.knee, pose.foot, front = false)

            // The shorts part shares the shirt's outline with ink off, so the torso is outlined
            // once, by the shirt.
            parts += clothing.first
            parts += clothing.second

            // Near arm last so its hand isn't buried.
            arm(if (pose.front) shoulders else pose.shoulder, pose.elbow, pose.hand, front = false)

            // ── Pass 1 · rim + ink silhouette ──────────────────────────
            // Rimmed parts get a lime copy shifted by [rimOff], then every
            // inked part gets its ink fill and padded outline stroke.
            val rimOff = Offset(0.55f, -0.45f)
            // Parts paint in list order: far leg, far arm, neck, near leg, shirt, shorts, near
            // arm.
            val shapes = parts.map { p -> p to shapeOf(p, pose.front, { o -> px(o) }) }
            // The stroke straddles the path, so the outline reaches INK_W canvas units beyond each
            // fill; the shoe and hand underlays add the same INK_W to their radii to match.
            val stroke = Stroke(width = u * (INK_W * 2f), join = StrokeJoin.Round)

            // All rims are drawn before any ink, so the ink silhouettes of every part cover the
            // lime copies, and a rim only shows where a shifted part pokes past the union of all
            // inked shapes.
            shapes.filter { (p, _) -> p.rim && p.ink }.forEach { (_, path) ->
                val rim = Path().apply {
                    // Subtracting px(Offset.Zero) cancels the [left] shift and leaves a pure pixel
                    // delta: with u = 4 the rim moves by (2.2, -1.8) px.
                    addPath(path, px(rimOff) - px(Offset.Zero))
                }
                d.drawPath(rim, LIME)                                // rim fill
                d.drawPath(rim, LIME, style = stroke)
            }
            shapes.filter { (p, _) -> p.ink }.forEach { (_, path) ->
                d.drawPath(path, INK)                                // own fill
                d.drawPath(path, INK, style = stroke)
            }
            // Ink underlays for shoes and hands reach INK_W beyond their later fills, which leaves
            // an outline ring of that width.
            shoeAt.forEach { (foot, front) ->
                val (ta, tb) = shoeEnds(foot, front)
                capsule(d, px(ta), px(tb),
                    (av.calf * 0.9f + INK_W) * u, (av.calf * 0.75f + INK_W) * u, INK)
            }
            elbowAt.forEach { (hand, r, _) ->
                d.drawCircle(INK, radius = (r + INK_W) * u, center = px(hand))
            }
            // Offset of the lit fill inside each part's shade.
            val pad = Offset(u * 0.75f, u * -0.6f)

            // ── Pass 2 · shade + lit fill ──────────────────────────────
            // Each part is filled with its shade, then a shifted copy in
            // the fill color is clipped to the part, leaving a shaded edge.
            shapes.forEach { (p, path) ->
                val masked = p.clip?.let {
                    // Clip polygons are in canvas units and must be mapped to pixels before they
                    // are intersected with the pixel-space part path.
                    Path().apply { op(path, polygon(it.map { pt -> px(pt) }), PathOperation.Intersect) }
                } ?: path
                d.drawPath(masked, p.shade)
                // The lit copy is shifted right and up by [pad] and clipped to the part, so the
                // shade stays visible as a band along the left and lower edges.
                clipPath(masked, ClipOp.Intersect) {
                    drawPath(Path().apply { addPath(masked, pad) }, p.fill)
                }
            }

            // ── Front-view detail ──────────────────────────────────────
            if (pose.front) {
                val across = frontOf(pose.hip, pose.shoulder)
                val spine = pose.shoulder - pose.hip
                fun at(ys: Float, depth: Float) = px(pose.hip + spine * ys + across * depth)
                val wR = av.waist * 1.3f
                // Waistband line.
                drawLine(INK, at(FRONT_BAND, -wR), at(FRONT_BAND, wR), strokeWidth = u * 0.5f)
                val crease = Stroke(u * 0.4f, cap = StrokeCap.Round)
                // Pectoral lines, one per side, on male figures.
                if (!av.look.female) for (s in listOf(-1f, 1f)) {
                    val w = av.chest
                    d.drawPath(Path().apply {
                        val start = at(0.64f, s * 0.15f)
                        val ctrl = at(0.58f, s * w * 0.6f)
                        val end = at(0.70f, s * w * 1.05f)
                        moveTo(start.x, start.y)
                        quadraticTo(ctrl.x, ctrl.y, end.x, end.y)
                    }, INK.copy(alpha = 0.55f), style = crease)
                }
                // Midline.
                drawLine(INK.copy(alpha = 0.35f), at(0.62f, 0f),
                    at(0.30f, 0f), strokeWidth = u * 0.35f)
            }
            // Side view: waistband line and a chest crease on male figures.
            if (!pose.front) {
                val across = frontOf(pose.hip, pose.shoulder)
                val spine = pose.shoulder - pose.hip
                fun at(ys: Float, depth: Float) = px(pose.hip + spine * ys + across * depth)
                // 0.16 matches waistAt, which puts the line on the side-view shirt/shorts seam.
                drawLine(INK, at(0.16f, -waist * 1.02f),
                    at(0.16f, waist * 0.98f),
                    strokeWidth = u * 0.5f)
                if (!av.look.female) d.drawPath(Path().apply {
                    val start = at(0.66f, chest * 0.97f)
                    moveTo(start.x, start.y)
                    val ctrl = at(0.60f, chest * 0.55f)
                    val end = at(0.70f, chest * 0.2f)
                    quadraticTo(ctrl.x, ctrl.y, end.x, end.y)
                }, INK.copy(alpha = 0.55f), style = Stroke(u * 0.4f, cap = StrokeCap.Round))
            }

            // Shoes on top: body, lime sole stripe on the near shoe, ankle line.
            shoeAt.forEach { (foot, front) ->
                val (ta, tb) = shoeEnds(foot, front)
                capsule(d, px(ta), px(tb),
                    av.calf * 0.9f * u, av.calf * 0.75f * u,
                    if (av.flats) Color(0xFF2B2F38)
                    else if (front) SHOE_SHADE else SHOE)
                if (!front && !av.flats) {
                    drawLine(LIME, px(mix(ta, tb, 0.25f) + Offset(0f, -0.3f)),
                        px(mix(ta, tb, 0.75f) + Offset(0f, -0.6f)),
                        strokeWidth = u * 0.7f)
                }
                drawLine(INK, px(ta + Offset(-0.6f, av.calf * 0.75f)),
                    px(tb + Offset(0.6f, av.calf * 0.65f)), strokeWidth = u * 0.5f)
            }

            // Hands on top.
            elbowAt.forEach { (p, r, front) ->
                d.drawCircle(if (front) skinDeep else skin, radius = r * u,
                    center = px(p))
            }

            // Side view: lime stripe down the thigh.
            if (!pose.front) {
                drawLine(LIME.copy(alpha = 0.85f), px(pose.hip + Offset(0.4f, -0.5f)),
                    px(mix(pose.hip, pose.knee, 0.5f) + Offset(0.4f, 0f)), strokeWidth = u * 0.45f)
            }

            // Head: hero ops placed at the head joint, rotated along the
            // neck and mirrored when the figure faces left.
            val ops = heads.getOrPut(av.look to !pose.front) {
                HeroArt.head(av.look, "focus", profile = !pose.front)
            }
            // Degrees clockwise from straight up in screen space, where y points down: dir (0, -1)
            // gives 0° and (1, 0) gives 90°.
            val angle = (atan2(dir.x.toDouble(), -dir.y.toDouble()) * 180.0 / PI).toFloat()
            val t = HEAD_SCALE * u
            val headPx = px(headAt + dir * 0.6f)
            // Composed so that head-art point (120, 62) lands on headPx, each art unit spans
            // HEAD_SCALE canvas units, and the art is rotated along the neck and mirrored in x
            // when facing left.
            withTransform({
                translate(headPx.x, headPx.y)
                rotate(angle, Offset.Zero)
                scale(if (faceLeft) -t else t, t, Offset.Zero)
                translate(-120f, -62f)
            }) {
                HeroPainter.drawOps(d, ops, null, t)
            }

            // Dumbbells in the hand(s).
            if (props.any { it is Prop.Dumbbell }) {
                dumbbell(d, px(pose.hand), u)
                pose.hand2?.let { h -> dumbbell(d, px(h), u) }
            }
        }
    }

    /** Unit vector toward the figure's front, perpendicular to far → near. */
    private fun frontOf(far: Offset, near: Offset): Offset {
        val axis = near - far
        val len = axis.getDistance().coerceAtLeast(0.001f)
        // Rotates the far → near axis a quarter turn, then mirrors it with [facing]: with facing
        // 1, an upward axis (0, -1) gives (1, 0).
        return Offset(-axis.y / len, axis.x / len) * facing
    }

    /** An explicit facing on the pose wins; otherwise it is derived from
     *  the joint geometry. */
    internal fun facesLeft(p: Pose): Boolean = p.faceLeft ?: (faceScore(p) < 0)

    /**
     * Pins the facing of a side-view illustration to [faceLeft]
     * (null = derive it from both end poses). Front views are returned
     * unchanged.
     */
    fun withFacing(ill: Illustration, faceLeft: Boolean? = null): Illustration {
        if (ill.start.front) return ill
        // Both end poses vote together, so start and end share one facing; a total of 0 faces
        // right.
        val left = faceLeft ?: (faceScore(ill.start) + faceScore(ill.end) < 0)
        return ill.copy(start = ill.start.copy(faceLeft = left),
            end = ill.end.copy(faceLeft = left))
    }

    /** Facing score from the turn direction of leg, arm and trunk joints;
     *  negative = facing left. */
    private fun faceScore(p: Pose): Int {
        // Normalized 2-D cross product.
        fun cross(a: Offset, b: Offset): Float {
            // Coincident joints give a near-zero product instead of a division by zero, and that
            // product then votes 0.
            val na = a.getDistance().coerceAtLeast(1e-3f)
            val nb = b.getDistance().coerceAtLeast(1e-3f)
            return (a.x * b.y - a.y * b.x) / (na * nb)
        }

        fun vote(x: Float, threshold: Float) =
            when {
                x > threshold -> 1
                x < -threshold -> -1
                else -> 0
            }

        // Each vote is -1, 0 or 1, so the score lies in -4..4. The cross term is the sine of the
        // turn angle, so thresholds 0.2, 0.25 and 0.5 ignore turns under about 11.5°, 14.5° and
        // 30°. The two arm-related terms enter with a minus sign.
        return vote(cross(p.knee - p.hip, p.foot - p.knee), 0.2f) -
            vote(cross(p.elbow - p.shoulder, p.hand - p.elbow), 0.2f) +
            vote(cross(p.shoulder - p.hip, p.knee - p.hip), 0.25f) -
            vote(cross(p.hip - p.shoulder, p.hand - p.shoulder), 0.5f)
    }

    /** Side-view torso silhouette: stops along the spine (hip → shoulder)
     *  with a signed offset along the front axis (positive = front). */
    private fun torsoOutline(
        hip: Offset, shoulder: Offset, chest: Float, waist: Float,
        glute: Float, female: Boolean,
    ): List<Offset> {
        val spine = shoulder - hip                         // points up
        val across = frontOf(hip, shoulder)
        // Female figures push only the 0.72 chest stop forward, by 12%.
        val proj = if (female) 1.12f else 1.0f
        val stops = listOf(
            -0.06f to waist * 0.55f,
            0.10f to 0.92f * waist,
            0.32f to 0.95f * waist,
            0.55f to chest * 0.9f,
            0.72f to chest * 1.0f * proj,
            0.86f to 0.88f * chest,
            1.00f to 0.55f * chest,
            1.08f to 0.10f * chest,
            1.05f to -0.5f * chest,
            0.90f to -0.95f * chest,
            0.64f to -0.88f * chest,
            0.40f to -0.72f * waist,
            0.18f to -0.98f * waist,
            0.02f to -1.12f * waist * glute,   // seat
            -0.12f to -0.80f * waist,
            -0.17f to 0.05f * waist,
        )
        // Stops below 0 and above 1 reach under the hip and over the shoulder. The list runs up
        // the front, over the top and down the back, so smooth() gets one closed loop.
        return stops.map { (s, front) ->
            hip + spine * s + across * front
        }
    }

    /**
     * Front-view torso silhouette: the stops are walked up one side and
     * back down the mirrored side, then closed below the hip.
     */
    private fun frontOutline(
        hip: Offset, shoulder: Offset, av: Avatar, shoulderOffset: Offset,
    ): List<Offset> {
        val spine = shoulder - hip                          // points up
        val across = frontOf(hip, shoulder)
        // shoulderOffset is (0.72 · chest, 1.5) with the widened chest, so shoulderW is slightly
        // more than 0.72 × that chest.
        val shoulderW = shoulderOffset.getDistance()
        // f is 1 or 0, so hipW is waist × 1.55 or × 1.35, plus a quarter of the thigh.
        val f = if (av.look.female) 1.0f else 0.0f
        val hipW = av.waist * (f * 0.2f + 1.35f) + av.thigh * 0.25f
        val stops = listOf(
            -0.15f to 0.82f * hipW,
             0.00f to hipW,
             0.22f to av.waist * 1.22f,
             0.46f to av.chest * 1.08f,
             0.70f to av.chest * 1.18f,
             0.88f to 1.02f * shoulderW,
             1.00f to shoulderW * 0.98f,
             1.06f to av.neck * 1.9f,
             1.10f to av.neck * 1.05f,
        )
        val front = stops.map { (s, wd) -> hip + spine * s + across * wd }
        val back = stops.reversed()
            .map { (s, wd) -> hip + spine * s - across * wd }
        // Nine stops up one side and nine back down the other, plus a point 0.20 of the spine
        // below the hip, give 19 points.
        return front + back + listOf(hip + spine * -0.20f)
    }

    /** Wide quad covering one side of a line across the torso at [band]
     *  of the hip → shoulder span; [above] picks the shoulder side. */
    private fun halfPlane(hip: Offset, shoulder: Offset, band: Float, above: Boolean): List<Offset> {
        val spine = shoulder - hip
        // The quad is 80 units wide and runs to twice the spine above the hip or one spine below,
        // well past the outline stops at 1.10 and -0.20.
        val wide = frontOf(hip, shoulder) * 40f
        val edge = hip + spine * band
        val far = if (above) hip + spine * 2f else hip - spine * 1f
        return listOf(edge - wide, edge + wide, far + wide, far - wide)
    }

    private fun polygon(pts: List<Offset>): Path {
        val path = Path()
        path.moveTo(pts[0].x, pts[0].y)
        for (pt in pts.drop(1)) {
            path.lineTo(pt.x, pt.y)
        }
        path.close()
        return path
    }

    /** Closed quadratic curve through the edge midpoints of [pts], with
     *  each point as the control, so corners come out rounded. */
    private fun smooth(pts: List<Offset>): Path {
        val path = Path()
        val n = pts.size
        // The modulo wraps the last edge back to the first point. The curve passes only through
        // edge midpoints, so corners are cut inside the polygon.
        fun mid(i: Int) = (pts[i % n] + pts[(i + 1) % n]) / 2f
        val start = mid(n - 1)
        path.moveTo(start.x, start.y)
        for (i in 0 until n) {
            val ctrl = pts[i]
            val m = mid(i)
            path.quadraticTo(ctrl.x, ctrl.y, m.x, m.y)
        }
        path.close()
        return path
    }

    /** Screen path of a part: its explicit outline, or a tapered, bulged
     *  capsule from a to b with rounded end caps. */
    private fun shapeOf(p: Part, front: Boolean, px: (Offset) -> Offset): Path {
        p.outline?.let { return smooth(it.map { o -> px(o) }) }
        val axis = p.b - p.a
        val len = axis.getDistance()
        // Coincident ends fall back to a circle of radius ra instead of dividing by a zero length.
        if (len < 0.01f) return Path().apply {
            val c = px(p.a); val e = px(p.a + Offset(p.ra, 0f))
            addOval(Rect(c, (e - c).x))
        }
        fun lerpRadius(u: Float) = p.ra + (p.rb - p.ra) * u
        val t = axis / len                                  // along
        // The axis runs from b toward a, so this normal points opposite to frontOf(a, b).
        val n = frontOf(p.b, p.a)                           // front
        // Front view: both sides bulge by the mean of front and back.
        val rat = { u: Float -> (p.bulge.f(u) + p.bulge.b(u)) * 0.5f }
        // Here [front] is the view flag, not the far-limb flag; in front view both sides use the
        // mean, so the capsule is symmetric.
        val bf: (Float) -> Float = if (front) rat else p.bulge::f
        val bb: (Float) -> Float = if (front) rat else p.bulge::b
        val ring = ArrayList<Offset>()
        val steps = 14
        // 15 samples per side plus five cap points at each end, at 30° steps, give a 40-point
        // ring. Every Bulge here is zero at u = 0 and u = 1, so the sides meet the caps at exactly
        // ra and rb.
        for (i in 0..steps) {
            val u = i / steps.toFloat()
            val base = p.a + axis * u
            val r = lerpRadius(u)
            // The radius grows by the bulge factor: QUAD's 0.30 front peak makes the thigh 30%
            // wider on its front side at that point.
            ring += base + n * (r * (bf(u) + 1f))           // front side
        }
        for (i in 1 until 6) { // round end cap
            val ang = i * PI.toFloat() / 6
            ring += p.b + n * (p.rb * cos(ang)) + t * (p.rb * sin(ang))
        }
        for (i in steps downTo 0) {                          // back side
            val u = i / steps.toFloat()
            val base = p.a + axis * u
            ring += base - n * (lerpRadius(u) * (bb(u) + 1f))
        }
        for (i in 1 until 6) { // round start cap
            val ang = i * PI.toFloat() / 6
            ring += p.a - n * (p.ra * cos(ang)) - t * (p.ra * sin(ang))
        }
        return smooth(ring.map { o -> px(o) })
    }

    /** Tapered capsule: a quad between two end circles of radii [ra] and
     *  [rb], all filled with [fill]. */
    private fun capsule(
        d: DrawScope, a: Offset, b: Offset, ra: Float, rb: Float,
        fill: Color,
    ) {
        val tx = b.x - a.x
        val ty = b.y - a.y
        val len = sqrt(tx * tx + ty * ty)
        // Coincident ends skip the quad, but the two circles still draw.
        if (len > 0.01f) {
            val nx = -ty / len
            val ny = tx / len
            d.drawPath(
                Path().apply {
                    moveTo(a.x + nx * ra, a.y + ny * ra)
                    lineTo(b.x + nx * rb, b.y + ny * rb)
                    lineTo(b.x - nx * rb, b.y - ny * rb)
                    lineTo(a.x - nx * ra, a.y - ny * ra)
                    close()
                },
                fill,
            )
        }
        d.drawCircle(fill, ra, a)
        d.drawCircle(fill, rb, b)
    }

    /** Dumbbell centered at [at]; [u] = unit px. */
    private fun dumbbell(d: DrawScope, at: Offset, u: Float) {
        val x = at.x
        val y = at.y
        d.drawRect(INK, Offset(x - 3.6f * u, y - 0.6f * u), Size(7.2f * u, 1.2f * u))
        listOf(-1f, 1f).forEach { s ->
            d.drawRoundRect(INK, Offset(x + s * 3.2f * u - 1.2f * u, y - 2.4f * u),
                Size(2.4f * u, 4.8f * u), CornerRadius(0.5f * u))
            d.drawRoundRect(PROP, Offset(x + s * 3.2f * u - 0.8f * u, y - 2f * u),
                Size(1.6f * u, 4f * u), CornerRadius(0.4f * u))
        }
    }

    /** Equipment as flat line art in canvas units; the floor is at y = 92. */
    private fun drawProp(d: DrawScope, prop: Prop, px: (Offset) -> Offset, u: Float) {
        fun line(a: Offset, b: Offset, w: Float) =
            d.drawLine(PROP, px(a), px(b), strokeWidth = w, cap = StrokeCap.Round)
        val pw = u * 1.1f                                     // prop weight
        when (prop) {
            is Prop.Bar -> {
                line(Offset(prop.x1, prop.y), Offset(prop.x2, prop.y), u * 1.6f)
                if (prop.posts) {
                    // Posts run from the bar down to the floor at y = 92.
                    line(Offset(prop.x1, prop.y), Offset(prop.x1, 92f), pw)
                    line(Offset(prop.x2, prop.y), Offset(prop.x2, 92f), pw)
                }
            }
            is Prop.Bench -> {
                line(Offset(prop.x1, prop.top), Offset(prop.x2, prop.top), u * 2.2f)
                // Bench legs are inset 2 units from each end.
                line(Offset(prop.x1 + 2f, prop.top), Offset(prop.x1 + 2f, 92f), pw)
                line(Offset(prop.x2 - 2f, prop.top), Offset(prop.x2 - 2f, 92f), pw)
            }
            is Prop.Wall -> line(Offset(prop.x, 0f), Offset(prop.x, 92f), u * 2f)
            is Prop.DipBar -> {
                line(Offset(prop.x - 2f, prop.y), Offset(prop.x + 2f, prop.y), u * 1.6f)
                line(Offset(prop.x, prop.y), Offset(prop.x, 92f), pw)
            }
            is Prop.Pole -> line(Offset(prop.x, 8f), Offset(prop.x, 92f), u * 1.2f)
            // Held in the hand(s): drawn atop the figure.
            Prop.Dumbbell -> {}
        }
    }

    private fun mix(a: Offset, b: Offset, t: Float) =
        Offset(a.x + (b.x - a.x) * t, a.y + (b.y - a.y) * t)
}
