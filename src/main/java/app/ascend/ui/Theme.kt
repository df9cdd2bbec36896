/*
 * Builds the app's Compose theme: a dark colour scheme from the design tokens, a set of text roles
 * in two font families, and corner shapes from the radius tokens. ascendType loads the fonts and
 * assembles the roles. AscendTheme publishes them through LocalAscendType and also maps several of
 * them, some adjusted, onto Material 3's Typography slots so stock components use them. Anything
 * that reads LocalAscendType must run inside AscendTheme, since the local has no usable default.
 * Display roles always carry tabular figures, and other styles can opt in through tabular().
 */
package app.ascend.ui

import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.ColorScheme
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Shapes
import androidx.compose.material3.Typography
import androidx.compose.material3.darkColorScheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.ProvidableCompositionLocal
import androidx.compose.runtime.staticCompositionLocalOf
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.em
import androidx.compose.ui.unit.sp
import app.ascend.ui.res.Res
import app.ascend.ui.res.barlow_condensed_bold_italic
import app.ascend.ui.res.barlow_condensed_extrabold_italic
import app.ascend.ui.res.inter_bold
import app.ascend.ui.res.inter_medium
import app.ascend.ui.res.inter_regular
import app.ascend.ui.res.inter_semibold
import org.jetbrains.compose.resources.Font

// OpenType feature tag for tabular (fixed-width) figures.
private const val TNUM = "tnum"

// Italic display roles: tabular figures, sizes and line heights in sp, tracking in em.
private fun displayStyle(family: FontFamily, weight: FontWeight, size: Int, lineHeight: Int, trackingEm: Double) = TextStyle(
    fontFamily = family,
    fontWeight = weight,
    fontStyle = FontStyle.Italic,
    fontSize = size.sp,
    lineHeight = lineHeight.sp,
    letterSpacing = trackingEm.em,
    fontFeatureSettings = TNUM,
)

// Upright text roles.
private fun textStyle(family: FontFamily, weight: FontWeight, size: Int, lineHeight: Int, trackingEm: Double = 0.0) = TextStyle(
    fontFamily = family,
    fontWeight = weight,
    fontSize = size.sp,
    lineHeight = lineHeight.sp,
    letterSpacing = trackingEm.em,
)

/**
 * Marked composable because the resource Font loader it calls is composable, so it can only run
 * during composition.
 */
@Composable
private fun ascendType(): AscendType {
    // Only Bold and ExtraBold italic faces are registered, and every displayStyle call below asks
    // for one of these two weights. Adding a display role with another weight would fall back to
    // whichever registered face the platform picks.
    val italic = FontFamily(
        Font(Res.font.barlow_condensed_bold_italic, weight = FontWeight.Bold, style = FontStyle.Italic),
        Font(Res.font.barlow_condensed_extrabold_italic, weight = FontWeight.ExtraBold, style = FontStyle.Italic),
    )
    // These four weights are exactly the ones the textStyle calls below request; a new upright
    // role needs its weight registered here as well.
    val upright = FontFamily(
        Font(Res.font.inter_regular, weight = FontWeight.Normal),
        Font(Res.font.inter_medium, weight = FontWeight.Medium),
        Font(Res.font.inter_semibold, weight = FontWeight.SemiBold),
        Font(Res.font.inter_bold, weight = FontWeight.Bold),
    )
    // Values go to AscendType by position, so reordering or inserting a line changes which role
    // each style fills. For example, the first line sets 96 sp text on an 88 sp line height with
    // -0.02 em tracking, which comes to about -1.9 sp of letter spacing.
    return AscendType(
        displayStyle(italic, FontWeight.ExtraBold, 96, 88, -0.02),
        displayStyle(italic, FontWeight.ExtraBold, 56, 52, -0.01),
        displayStyle(italic, FontWeight.ExtraBold, 40, 40, 0.0),
        displayStyle(italic, FontWeight.Bold, 28, 30, 0.01),
        displayStyle(italic, FontWeight.Bold, 22, 24, 0.02),
        textStyle(upright, FontWeight.Bold, 17, 22),
        textStyle(upright, FontWeight.Normal, 16, 22),
        textStyle(upright, FontWeight.SemiBold, 16, 22),
        textStyle(upright, FontWeight.Medium, 14, 20),
        textStyle(upright, FontWeight.Medium, 12, 16, 0.02),
        textStyle(upright, FontWeight.Bold, 11, 14, 0.12),
        displayStyle(italic, FontWeight.ExtraBold, 20, 20, 0.04),
    )
}

// Dark-only palette mapped from the design tokens; the fixed-colour roles keep the Material defaults.
private val AscendColors: ColorScheme = darkColorScheme(
    primary = Tokens.Accent.lime,
    onPrimary = Tokens.Text.onAccent,
    primaryContainer = Tokens.Accent.limeSoft,
    onPrimaryContainer = Tokens.Text.primary,
    secondary = Tokens.Accent.limeDim,
    onSecondary = Tokens.Text.onAccent,
    secondaryContainer = Tokens.Bg.surface3,
    onSecondaryContainer = Tokens.Text.primary,
    tertiary = Tokens.Reward.coin,
    onTertiary = Tokens.Text.onAccent,
    tertiaryContainer = Tokens.Bg.surface3,
    onTertiaryContainer = Tokens.Reward.coin,
    background = Tokens.Bg.base,
    onBackground = Tokens.Text.primary,
    surface = Tokens.Bg.base,
    onSurface = Tokens.Text.primary,
    surfaceVariant = Tokens.Bg.surface2,
    onSurfaceVariant = Tokens.Text.secondary,
    outline = Tokens.Border.strong,
    outlineVariant = Tokens.Border.default,
    error = Tokens.Status.danger,
    onError = Tokens.Text.onAccent,
    errorContainer = Tokens.Status.dangerSoft,
    onErrorContainer = Tokens.Status.danger,
    inverseSurface = Tokens.Text.primary,
    inverseOnSurface = Tokens.Bg.base,
    inversePrimary = Tokens.Accent.limeDim,
    surfaceTint = Color.Transparent,
    scrim = Tokens.Bg.scrim,
    surfaceBright = Tokens.Bg.surface3,
    surfaceDim = Tokens.Bg.base,
    surfaceContainer = Tokens.Bg.surface1,
    surfaceContainerHigh = Tokens.Bg.surface2,
    surfaceContainerHighest = Tokens.Bg.surface3,
    surfaceContainerLow = Tokens.Bg.surface1,
    surfaceContainerLowest = Tokens.Bg.base,
)

/**
 * Reading this outside AscendTheme throws through error(). Because it is static, a new value
 * recomposes the whole provided subtree rather than only the readers.
 */
val LocalAscendType: ProvidableCompositionLocal<AscendType> = staticCompositionLocalOf<AscendType> { error("AscendTheme not applied") }

/**
 * Order matters: the role set is provided first, then MaterialTheme is nested inside it, so
 * content can reach both the custom roles and the Material slots.
 */
@Composable
fun AscendTheme(content: @Composable () -> Unit) {
    // Rebuilt on each recomposition of AscendTheme.
    val type = ascendType()
    // The copy overrides only size and line height, and every other property of the button role
    // carries over. LocalAscendType still provides the unmodified button, so it can differ from
    // labelLarge.
    val buttonRole = type.button.copy(fontSize = 18.sp, lineHeight = 20.sp)

    // Also a copy: titleSmall gets 14/20 sp, while type.bodyStrong keeps its own size.
    val bodyStrong = type.bodyStrong.copy(fontSize = 14.sp, lineHeight = 20.sp)
    val callout = type.callout.copy(fontWeight = FontWeight.Normal)
    // Derived from callout, not from any role of its own: 13 sp text, 18 sp line height, Normal
    // weight, with callout's family kept.
    val subheadline = type.callout.copy(fontSize = 13.sp, fontWeight = FontWeight.Normal, lineHeight = 18.sp)
    CompositionLocalProvider(LocalAscendType provides type) {
        // extraLarge reuses the lg radius, and some Material slots share one role: title1 fills
        // displaySmall, headlineMedium and titleLarge. Changing one of these roles therefore
        // changes all of its slots.
        MaterialTheme(
            colorScheme = AscendColors,
            shapes = Shapes(
                extraSmall = RoundedCornerShape(Tokens.Radius.xs),
                small = RoundedCornerShape(Tokens.Radius.sm),
                medium = RoundedCornerShape(Tokens.Radius.md),
                large = RoundedCornerShape(Tokens.Radius.lg),
                extraLarge = RoundedCornerShape(Tokens.Radius.lg),
            ),
            typography = Typography(
                displayLarge = type.display1,
                displayMedium = type.display2,
                displaySmall = type.title1,
                headlineLarge = type.display2,
                headlineMedium = type.title1,
                headlineSmall = type.title2,
                titleLarge = type.title1,
                titleMedium = type.headline,
                titleSmall = bodyStrong,
                bodyLarge = type.body,
                bodyMedium = callout,
                bodySmall = subheadline,
                labelLarge = buttonRole,
                labelMedium = type.overline.copy(fontSize = 12.sp, lineHeight = 16.sp),
                labelSmall = type.caption,
            ),
            content = content,
        )
    }
}

// Same style with tabular figures enabled.
fun TextStyle.tabular(): TextStyle = copy(fontFeatureSettings = TNUM)
