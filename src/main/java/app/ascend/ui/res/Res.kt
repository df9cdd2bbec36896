/*
 * Res is the module's resource entry point. readBytes and getUri resolve a path relative to the
 * composeResources folder, and the nested empty objects serve as receivers for the resource
 * extension properties.
 */
@file:OptIn(InternalResourceApi::class)

package app.ascend.ui.res

import java.net.URISyntaxException
import org.jetbrains.compose.resources.ExperimentalResourceApi
import org.jetbrains.compose.resources.InternalResourceApi
import org.jetbrains.compose.resources.getResourceUri
import org.jetbrains.compose.resources.readResourceBytes

public object Res {
  @OptIn(ExperimentalResourceApi::class)
  public suspend fun readBytes(path: String): ByteArray =
      readResourceBytes("composeResources/app.ascend.ui.res/" + path)

  @Throws(URISyntaxException::class)
  public fun getUri(path: String): String = getResourceUri("composeResources/app.ascend.ui.res/" + path)

  public object drawable

  public object font

  public object string

  public object array

  public object plurals
}
