package app.ascend.ui

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.material3.Button
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier

@Composable
private fun PlanCard(
    title: String,
    why: String,
    ifWord: String,
    thenWord: String,
    ifLabel: String,
    thenLabel: String,
    saved: String,
    ifHint: String,
    thenHint: String,
    onSave: (String) -> Unit,
) {
    Section(title, why) {
        if (saved.isNotBlank()) {
            Text("Today's plan: $saved", style = MaterialTheme.typography.bodyMedium, color = Tokens.Accent.lime)
        }
        // Fields start empty even when a plan is already saved, and saving does not clear them.
        var ifText by remember { mutableStateOf("") }
        var thenText by remember { mutableStateOf("") }
        // Input is cut to its first 80 characters, so a longer paste keeps only that prefix.
        OutlinedTextField(value = ifText, onValueChange = { ifText = it.take(80) }, label = { Text(ifLabel) }, placeholder = { Text("e.g. $ifHint") }, singleLine = true, modifier = Modifier.fillMaxWidth())
        OutlinedTextField(value = thenText, onValueChange = { thenText = it.take(80) }, label = { Text(thenLabel) }, placeholder = { Text("e.g. $thenHint") }, singleLine = true, modifier = Modifier.fillMaxWidth())
        // Preview falls back to the hints while a field is still empty
        val ifPart = ifText.trim().ifBlank { ifHint }
        val thenPart = thenText.trim().ifBlank { thenHint }
        Text("Reads as: \"$ifWord $ifPart, $thenWord $thenPart.\"", style = MaterialTheme.typography.bodySmall, color = Tokens.Text.tertiary)
        // The saved text uses only the trimmed typed words and never the hints. The button stays
        // disabled until both fields hold non-blank text, so "  " cannot be saved.
        Button(onClick = { onSave("$ifWord ${ifText.trim()}, $thenWord ${thenText.trim()}") }, enabled = ifText.isNotBlank() && thenText.isNotBlank()) { Text("Save my plan") }
    }
}
