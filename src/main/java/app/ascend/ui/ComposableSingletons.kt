package app.ascend.ui

import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material.icons.filled.Delete
import androidx.compose.material.icons.filled.Edit
import androidx.compose.runtime.Composable

/**
 * A holder class for static composable instances (singletons) to prevent re-allocation.
 */
public object ComposableSingletons {

  // Inner object for the SessionDetailScreen.kt file
  public object SessionDetailScreenKt {
    /**
     * Each lambda is allocated once and shared, so a slot receiving it gets the same instance on
     * every recomposition and can be skipped. The contentDescription strings are what screen
     * readers announce.
     */
    internal val backIcon: @Composable () -> Unit = 
       {
        androidx.compose.material3.Icon(
          imageVector = androidx.compose.material.icons.Icons.AutoMirrored.Filled.ArrowBack,
          contentDescription = "Back",
        )
      }

    internal val editIcon: @Composable () -> Unit = 
       {
        androidx.compose.material3.Icon(
          imageVector = androidx.compose.material.icons.Icons.Filled.Edit,
          contentDescription = "Edit",
        )
      }

    internal val deleteIcon: @Composable () -> Unit = 
       {
        androidx.compose.material3.Icon(
          imageVector = androidx.compose.material.icons.Icons.Filled.Delete,
          contentDescription = "Delete",
        )
      }

    /**
     * The RowScope receiver matches the content slot of Material 3 buttons, so these labels can be
     * passed directly as a button's content.
     */
    internal val deleteButtonLabel: @Composable 
      androidx.compose.foundation.layout.RowScope.() -> Unit
  = 
       {
        androidx.compose.material3.Text("Delete")
      }

    internal val cancelButtonLabel: @Composable 
      androidx.compose.foundation.layout.RowScope.() -> Unit
  = 
       {
        androidx.compose.material3.Text("Cancel")
      }

    internal val deleteDialogTitle: @Composable () -> Unit = 
       {
        androidx.compose.material3.Text("Delete this session?")
      }

    internal val deleteDialogText: @Composable () -> Unit = 
       {
        androidx.compose.material3.Text(
          "Its sets are deleted too. This can't be undone unless you have an export.",
        )
      }

  }
}
