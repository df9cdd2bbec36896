package app.ascend.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.FilterChip
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import app.ascend.data.FitnessProfile
import app.ascend.data.Repo
import app.ascend.engine.Item
import app.ascend.engine.Presets
import kotlinx.coroutines.launch

/**
 * **Your equipment.** Change what you train with while keeping your week, level, XP, streak,
 * history and progress intact.
 *
 * Exercises the new kit still supports stay as they are; any it can't support are swapped for ones
 * it can via [changeEquipment].
 */
@Composable
fun EquipmentEditScreen(repo: Repo, onBack: () -> Unit) {
  val training = repo.training
  val scope = rememberCoroutineScope()

  // Start from the saved plan. Keep a snapshot of what was saved so we only write when something
  // actually changed.
  var profile by remember { mutableStateOf<FitnessProfile?>(null) }
  var original by remember { mutableStateOf<FitnessProfile?>(null) }
  // null until the user saves; set to the number of swapped exercises (0 = nothing changed) so we
  // can tell them how many exercises were adapted.
  var result by remember { mutableStateOf<Int?>(null) }
  var saving by remember { mutableStateOf(false) }

  LaunchedEffect(Unit) {
    val assessment = training.profile() ?: FitnessProfile()
    // The programme's items and dumbbell pairs override the assessment's, since the programme
    // holds the current plan. Without a programme the assessment is used, and without either a
    // default FitnessProfile.
    val saved =
        training.programme()?.let {
          assessment.copy(
              items = it.items,
              dumbbellPairsKg = it.dumbbellPairsKg,
          )
        }
            ?: assessment
    profile = saved
    original = saved
  }

  Column(Modifier.fillMaxSize().statusBarsPadding().navigationBarsPadding()) {
    Row(verticalAlignment = Alignment.CenterVertically) {
      IconButton(onClick = onBack) {
        // The description is the screen-reader label.
        Icon(Icons.AutoMirrored.Filled.ArrowBack, contentDescription = "Back", tint = Tokens.Text.primary)
      }
    }

    // Local copy so the null check smart-casts for the rest of the block.
    val current = profile
    if (current == null) {
      Box(Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
        CircularProgressIndicator()
      }
      // The back button stays usable while loading.
      return@Column
    }

    Column(
        Modifier.weight(1f)
            .verticalScroll(rememberScrollState())
            .padding(horizontal = Tokens.Space.gutter),
        verticalArrangement = Arrangement.spacedBy(Tokens.Space.s3),
    ) {
      Overline("Plan")
      Text("YOUR EQUIPMENT", style = AscendTheme.type.title1)
      Text(
          "Exercises your new kit still supports stay as they are. Any it can't support are swapped " +
              "for ones it can. Your week, level, XP, streak, history and progress on every exercise " +
              "are kept.",
          color = Tokens.Text.secondary,
          style = AscendTheme.type.callout,
      )

      EquipmentStep(repo, current) {
        profile = it
        result = null // selection changed after a save — let them save again
      }
      Spacer(Modifier.height(Tokens.Space.s4))
    }

    Column(
        Modifier.padding(Tokens.Space.gutter),
        verticalArrangement = Arrangement.spacedBy(Tokens.Space.s2),
    ) {
      result?.let { swapped ->
        val note =
            when (swapped) {
              0 -> "Saved. Every exercise in your plan still works with this kit, so nothing changed."
              1 -> "Saved. 1 exercise was swapped for one your kit supports."
              else -> "Saved. $swapped exercises were swapped for ones your kit supports."
            }
        Text(
            note,
            style = AscendTheme.type.bodyStrong,
            color = Tokens.Accent.lime,
        )
      }
      // Only the items and dumbbell pairs count as a change, matching the two fields taken from
      // the programme when loading. Both snapshots are set together, so original is already loaded
      // once current is non-null.
      val hasChanges = current.items != original?.items ||
          current.dumbbellPairsKg != original?.dumbbellPairsKg
      // "Done" only appears after a save with no edits since. Before any save the label stays
      // "Save equipment", even though a tap with no changes just goes back.
      val buttonLabel = if (result != null && !hasChanges) "Done" else "Save equipment"
      AscPrimaryButton(
          text = buttonLabel,
          enabled = !saving,
          onClick = {
            if (!hasChanges) {
              onBack()
              return@AscPrimaryButton
            }
            saving = true
            scope.launch {
              // [changeEquipment] returns how many exercises were swapped for the new kit.
              result = training.changeEquipment(
                  current.items,
                  current.dumbbellPairsKg,
                  current.equipmentPreset,
              )
              // Moving the snapshot to what was just written clears hasChanges, so the button
              // reads "Done" and the next tap goes back instead of saving the same kit again.
              original = current
              saving = false
            }
          },
      )
    }
  }
}

/**
 * The equipment step: the programme set-up's EQUIPMENT step and the body of the kit screen.
 * A preset is the starting point (its items and dumbbell pairs); then each item is ticked on or
 * off, and with dumbbells ticked, the pairs owned. Every change hands back a copy of [profile].
 */
@Composable
fun EquipmentStep(repo: Repo, profile: FitnessProfile, onChange: (FitnessProfile) -> Unit) {
  Overline("Start from")
  FlowRow(
      horizontalArrangement = Arrangement.spacedBy(Tokens.Space.s2),
      verticalArrangement = Arrangement.spacedBy(Tokens.Space.s1),
  ) {
    for (preset in Presets.all) {
      FilterChip(
          selected = profile.equipmentPreset == preset.id,
          onClick = {
            onChange(
                profile.copy(
                    equipmentPreset = preset.id,
                    items = preset.items,
                    dumbbellPairsKg = preset.dumbbellPairsKg,
                )
            )
          },
          label = { Text(preset.name) },
      )
    }
  }

  Overline("What you have")
  FlowRow(
      horizontalArrangement = Arrangement.spacedBy(Tokens.Space.s2),
      verticalArrangement = Arrangement.spacedBy(Tokens.Space.s1),
  ) {
    for (item in Item.entries) {
      val on = item in profile.items
      FilterChip(
          selected = on,
          onClick = { onChange(profile.copy(items = if (on) profile.items - item else profile.items + item)) },
          label = { Text(EngineText.item(item)) },
      )
    }
  }

  if (Item.DUMBBELLS in profile.items) {
    Overline("Dumbbell pairs")
    Text(
        "Tick each pair you have, so loads are set in weights you can pick up.",
        color = Tokens.Text.secondary,
        style = AscendTheme.type.caption,
    )
    // Every weight any preset offers, lightest first.
    val weights = Presets.all.flatMap { it.dumbbellPairsKg }.distinct().sorted()
    FlowRow(
        horizontalArrangement = Arrangement.spacedBy(Tokens.Space.s2),
        verticalArrangement = Arrangement.spacedBy(Tokens.Space.s1),
    ) {
      for (kg in weights) {
        val on = kg in profile.dumbbellPairsKg
        FilterChip(
            selected = on,
            onClick = {
              onChange(
                  profile.copy(
                      dumbbellPairsKg =
                          if (on) profile.dumbbellPairsKg - kg else (profile.dumbbellPairsKg + kg).sorted()
                  )
              )
            },
            label = { Text("${kg.clean()} kg") },
        )
      }
    }
  }
}
