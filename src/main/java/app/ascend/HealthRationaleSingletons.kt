package app.ascend

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

/** Content of the health rationale screen's close button. */
val HealthRationaleClose: @Composable RowScope.() -> Unit = { Text("Close") }
