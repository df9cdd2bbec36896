/*
 * Exposes lazily built name-to-resource lookup maps on Res, one for each resource kind. The
 * drawable, string, string-array and plural maps are always empty. Only the font map gets entries,
 * from the font collector on first access.
 */
@file:OptIn(InternalResourceApi::class)

package app.ascend.ui.res

import org.jetbrains.compose.resources.DrawableResource
import org.jetbrains.compose.resources.FontResource
import org.jetbrains.compose.resources.InternalResourceApi
import org.jetbrains.compose.resources.PluralStringResource
import org.jetbrains.compose.resources.StringArrayResource
import org.jetbrains.compose.resources.StringResource

@InternalResourceApi
public val Res.allDrawableResources: Map<String, DrawableResource> by lazy {
  mutableMapOf<String, DrawableResource>()
}

@InternalResourceApi
public val Res.allStringResources: Map<String, StringResource> by lazy {
  mutableMapOf<String, StringResource>()
}

@InternalResourceApi
public val Res.allStringArrayResources: Map<String, StringArrayResource> by lazy {
  mutableMapOf<String, StringArrayResource>()
}

@InternalResourceApi
public val Res.allPluralStringResources: Map<String, PluralStringResource> by lazy {
  mutableMapOf<String, PluralStringResource>()
}

@InternalResourceApi
public val Res.allFontResources: Map<String, FontResource> by lazy {
  // Built once, on first read, by handing a fresh map to the collector; later reads return that
  // same instance.
  val map = mutableMapOf<String, FontResource>()
  _collectCommonMainFont0Resources(map)
  map
}
