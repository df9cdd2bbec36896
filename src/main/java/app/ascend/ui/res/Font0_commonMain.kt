/*
 * Declares six font resources as lazy extension properties on Res.font, each pointing at one .ttf
 * file under the shared MD prefix. The collector function registers all six by name into a
 * caller-supplied map, and allFontResources calls it once. Reading each property inside the
 * collector also triggers that property's lazy creation.
 */
@file:OptIn(InternalResourceApi::class)

package app.ascend.ui.res

import org.jetbrains.compose.resources.FontResource
import org.jetbrains.compose.resources.InternalResourceApi
import org.jetbrains.compose.resources.ResourceItem

@InternalResourceApi
public fun _collectCommonMainFont0Resources(map: MutableMap<String, FontResource>) {
  map.put("barlow_condensed_bold_italic", Res.font.barlow_condensed_bold_italic)
  map.put("barlow_condensed_extrabold_italic", Res.font.barlow_condensed_extrabold_italic)
  map.put("inter_bold", Res.font.inter_bold)
  map.put("inter_medium", Res.font.inter_medium)
  map.put("inter_regular", Res.font.inter_regular)
  map.put("inter_semibold", Res.font.inter_semibold)
}

/**
 * Paths are built as MD plus "font/<name>.ttf", for example
 * "composeResources/app.ascend.ui.res/font/inter_bold.ttf".
 */
private const val MD: String = "composeResources/app.ascend.ui.res/"

public val Res.font.barlow_condensed_bold_italic: FontResource by lazy {
      // A single ResourceItem with an empty qualifier set, so this one file is the only candidate
      // whatever the environment.
      org.jetbrains.compose.resources.FontResource(
  id = "font:barlow_condensed_bold_italic",
    items = setOf(
      ResourceItem(emptySet(), "${MD}font/barlow_condensed_bold_italic.ttf", -1, -1),
    )
)
    }

public val Res.font.barlow_condensed_extrabold_italic: FontResource by lazy {
      org.jetbrains.compose.resources.FontResource(
  id = "font:barlow_condensed_extrabold_italic",
    items = setOf(
      ResourceItem(emptySet(), "${MD}font/barlow_condensed_extrabold_italic.ttf", -1, -1),
    )
)
    }

public val Res.font.inter_bold: FontResource by lazy {
      org.jetbrains.compose.resources.FontResource(
  id = "font:inter_bold",
    items = setOf(
      ResourceItem(emptySet(), "${MD}font/inter_bold.ttf", -1, -1),
    )
)
    }

public val Res.font.inter_medium: FontResource by lazy {
      org.jetbrains.compose.resources.FontResource(
  id = "font:inter_medium",
    items = setOf(
      ResourceItem(emptySet(), "${MD}font/inter_medium.ttf", -1, -1),
    )
)
    }

public val Res.font.inter_regular: FontResource by lazy {
      org.jetbrains.compose.resources.FontResource(
  id = "font:inter_regular",
    items = setOf(
      ResourceItem(emptySet(), "${MD}font/inter_regular.ttf", -1, -1),
    )
)
    }

public val Res.font.inter_semibold: FontResource by lazy {
      org.jetbrains.compose.resources.FontResource(
  id = "font:inter_semibold",
    items = setOf(
      ResourceItem(emptySet(), "${MD}font/inter_semibold.ttf", -1, -1),
    )
)
    }
