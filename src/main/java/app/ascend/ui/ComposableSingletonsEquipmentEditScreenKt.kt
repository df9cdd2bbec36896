package app.ascend.ui

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable

/**
 * Capture-free `@Composable` lambda used by the equipment edit screen,
 * held as a singleton.
 */
@Suppress("UNUSED_ANONYMOUS_PARAMETER", "FunctionName", "ObjectPropertyName")
internal object ComposableSingletonsEquipmentEditScreenKt {

    /**
     * Because it captures nothing, this one shared instance stays stable across recompositions.
     * The description is the screen-reader label.
     */
    val lambda1743125051: @Composable () -> Unit =
        { Icon(Icons.AutoMirrored.Filled.ArrowBack, contentDescription = "Back") }
}
