/*
 * Maps a profile, strength gains and an optional current weight to avatar proportions and colors;
 * LocalAvatar supplies a default Avatar() where none is provided. Each measure is a base plus gain
 * and mass terms, scaled by an upper- or lower-body frame factor, while colors fall back to fixed
 * palette indices.
 */
@file:JvmName("AvatarKt")

package app.ascend.ui.figure

import androidx.compose.runtime.staticCompositionLocalOf
import androidx.compose.ui.graphics.Color

import app.ascend.data.Frame
import app.ascend.data.Palette
import app.ascend.data.Profile
import app.ascend.domain.Gains

/** The athlete's avatar, provided through composition. */
val LocalAvatar = staticCompositionLocalOf { Avatar() }

/** Profile + earned strength gains → proportions + palette. */
fun avatarFrom(p: Profile, gains: Gains, currentWeightKg: Double?): Avatar {
    val f = when (p.frame) { Frame.SLIM -> 0.86f; Frame.AVERAGE -> 1.0f; Frame.BROAD -> 1.14f }
    // Height is clamped to 120–230 cm, then converted to metres.
    val hm = p.heightCm.coerceIn(120, 230) / 100.0
    val bw = (currentWeightKg ?: p.weightKg)
    val bmi = (bw / (hm * hm)).toFloat()
    // E.g. BMI 26 gives (26-22)/8 = 0.5; BMI 14 gives -1, clamped to -0.4.
    val mass = ((bmi - 22f) / 8f).coerceIn(-0.4f, 1.2f)   // -0.4 lean frame … 1.2 heavy
    val str = (gains.push + gains.pull) / 2f
    // Female profiles soften the frame factor for the upper body and strengthen it for the legs.
    val upper = if (p.female) 1f + (f - 1f) * 0.2f else f
    // E.g. BROAD (1.14) for a female profile gives upper 1.028 and lower 1.168.
    val lower = if (p.female) 1f + (f - 1f) * 1.2f else f
    val look = heroLook(p)
    // A look without its own outfit takes its pack's; getValue throws if the pack is absent.
    val outfit = look.outfit ?: HeroArt.PACKS.getValue(look.pack)
    return Avatar(
        skin = Color(Palette.skins.getOrElse(p.skin) { Palette.skins[2] }),
        hair = Color(Palette.hairColors.getOrElse(p.hairColor) { Palette.hairColors[1] }),
        hairStyle = p.hairStyle,
        shirt = look.topColor ?: Color(outfit.topColor),
        shorts = look.bottomColor ?: Color(outfit.bottomColor),
        top = outfit.top,
        bottom = outfit.bottom,
        flats = outfit.shoes == "flats",
        skinShade = Color(HeroArt.SKIN.getOrElse(p.skin) { HeroArt.SKIN[2] }.second),
        look = look,
        chest = (4.3f + gains.push * 1.9f + gains.pull * 1.0f + mass * 0.9f) * upper,
        waist = ((3.5f + mass * 2.2f - gains.core * 0.3f) * upper).coerceAtLeast(2.8f),
        upperArm = (1.6f + str * 1.5f + mass * 0.35f) * upper,
        forearm = (1.3f + gains.pull * 0.8f + mass * 0.15f) * upper,
        thigh = (2.35f + gains.legs * 1.7f + mass * 0.6f) * lower,
        calf = (1.65f + gains.legs * 0.9f + mass * 0.2f) * lower,
        neck = (1.5f + gains.pull * 0.6f) * upper,
    )
}
