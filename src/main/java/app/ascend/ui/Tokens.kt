package app.ascend.ui

import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp

/**
 * The single source of truth for the app's visual language: colors,
 * spacing, radii, sizes, slant and motion durations.
 */
object Tokens {

    // ===== Backgrounds =====
    object Bg {
        val base = Color(0xFF0B0C0E)
        val surface1 = Color(0xFF14161A)
        val surface2 = Color(0xFF1C1F25)
        val surface3 = Color(0xFF262A32)
        /**
         * Alpha byte 0xB8 is 184/255, so this lays about 72% black over whatever lies beneath.
         */
        val scrim = Color(0xB8000000)
    }

    // ===== Borders =====
    object Border {
        /**
         * Alpha 0x14 is 20/255, about 8% white, so this border takes its tone from the surface
         * under it.
         */
        val subtle = Color(0x14FFFFFF)
        val default = Color(0xFF343944)
        val strong = Color(0xFF666C78)
        val focus = Color(0xFFFFFFFF)
    }

    // ===== Text =====
    object Text {
        val primary = Color(0xFFF4F5F0)
        val secondary = Color(0xFFA9AEB8)
        val tertiary = Color(0xFF8B919C)
        val disabled = Color(0xFF4A4F59)
        val onAccent = Color(0xFF0B0C0E)  // same as the base background
    }

    // ===== Accent — lime =====
    object Accent {
        val lime = Color(0xFFC8FF2E)
        val limePress = Color(0xFFA8E000)
        val limeDim = Color(0xFF9BD10F)
        val limeSoft = Color(0xFF1F2A0A)
        val limeGlow = Color(0x59C8FF2E)  // 35% alpha glow
    }

    // ===== Reward colors =====
    object Reward {
        /**
         * Same ARGB as Accent.lime and Data.training; each is its own value, so editing one leaves
         * the others unchanged.
         */
        val xp = Color(0xFFC8FF2E)
        val coin = Color(0xFFFFC93C)
        val rare = Color(0xFF3CC8F5)
        val epic = Color(0xFFA98BFF)
        val legend = Color(0xFFFF5FA8)
    }

    // ===== Data / category palette =====
    object Data {
        val steps = Color(0xFFA98BFF)
        val kcalIn = Color(0xFFFFB020)
        val kcalOut = Color(0xFFFF5FA8)
        val water = Color(0xFF3CC8F5)
        val sleep = Color(0xFF2ED3B7)
        val training = Color(0xFFC8FF2E)
        /**
         * Alpha 0x33 is 51/255, a 20% wash of the primary text color.
         */
        val planGhost = Color(0x33F4F5F0)
    }

    // ===== Status =====
    object Status {
        val warning = Color(0xFFFFB020)
        val info = Color(0xFF3CC8F5)
        val danger = Color(0xFFFF4A2B)
        val dangerSoft = Color(0xFF2A1210)
        val missed = Color(0xFFB23A2A)
    }

    // ===== Set-intent colors =====
    object SetIntent {
        val hard = Color(0xFF9BD10F)
        val groove = Color(0xFFA9AEB8)
        val failure = Color(0xFFC8FF2E)   // a failure set carries the accent lime
    }

    // ===== Space — 4 dp base =====
    object Space {
        /**
         * The suffix times the 4 dp base gives the size: s3 = 3 × 4 = 12 dp, s12 = 12 × 4 = 48 dp.
         */
        val s1 = 4.dp
        val s2 = 8.dp
        val s3 = 12.dp
        val s4 = 16.dp
        val s5 = 20.dp
        val s6 = 24.dp
        val s8 = 32.dp
        val s12 = 48.dp
        val gutter = 16.dp      // default screen gutter
        val cardPad = 16.dp
        val sectionGap = 24.dp
    }

    // ===== Radius =====
    object Radius {
        val xs = 4.dp
        val sm = 8.dp
        val md = 12.dp
        val lg = 20.dp
    }

    // ===== Slant — the app-wide italic lean, in degrees =====
    const val SLANT_DEGREES = 12f

    // ===== Motion =====
    // Durations in milliseconds.
    object Motion {
        /**
         * Compile-time Int constants, so they fit wherever a constant millisecond count is
         * required.
         */
        const val instant = 80
        const val fast = 150
        const val base = 240
        const val slow = 400
        const val reward = 1200
    }

    // ===== Sizes =====
    object Size {
        val touchMin = 48.dp
        val touchWorkout = 56.dp
        val buttonL = 56.dp
        val buttonM = 48.dp
        val ringL = 260.dp
        val ringM = 72.dp
        val ringStroke = 14.dp
        val tabBar = 64.dp
    }
}
