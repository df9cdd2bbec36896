/*
 * Shows the dialog for reaching a new level and computes the XP a session earns. The dialog picks
 * its message by whether the new level appears in Palette.outfitLevel. Both its button and any
 * dismiss request call the same onDismiss callback.
 */
package app.ascend.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import app.ascend.data.Palette
import app.ascend.ui.figure.MyCharacter

@Composable
fun LevelUpDialog(level: Int, onDismiss: () -> Unit) {
    // Number of entries in Palette.outfitLevel equal to level; any value above zero selects the
    // unlock message below.
    val outfitPiece = Palette.outfitLevel.count { it == level }
    AlertDialog(
        onDismissRequest = onDismiss,
        confirmButton = { Button(onClick = onDismiss) { Text("Continue") } },
        title = { Text("Level $level!", fontWeight = FontWeight.Bold, modifier = Modifier.fillMaxWidth(), textAlign = TextAlign.Center, style = MaterialTheme.typography.headlineMedium) },
        text = {
            Column(horizontalAlignment = Alignment.CenterHorizontally, verticalArrangement = Arrangement.spacedBy(12.dp), modifier = Modifier.fillMaxWidth()) {
                Surface(shape = MaterialTheme.shapes.large, color = MaterialTheme.colorScheme.primaryContainer) {
                    MyCharacter(Modifier.padding(8.dp).height(140.dp), "hyped", "fist")
                }
                // The fallback text multiplies the level by 100, so at level 3 it reads 300 XP.
                Text(
                    if (outfitPiece > 0) "New outfit colour unlocked. Try it on in the You tab." else "Keep stacking sets. Next level in ${level * 100} XP.",
                    textAlign = TextAlign.Center,
                )
            }
        },
    )
}

/**
 * Zero sets earn nothing; otherwise each set gives 10 plus a flat 50, so 4 sets give 90.
 */
fun sessionXp(sets: Int): Int = if (sets == 0) 0 else sets * 10 + 50
