package app.ascend.engine

import kotlinx.serialization.Serializable

/**
 * The fixed vocabulary of equipment the exercise library can ask for. Each item is a
 * token only: it carries no weight, rep, or tension.
 */
@Serializable
enum class Item {
  /**
   * Serialized by entry name, so renaming an entry breaks previously stored data; reordering does
   * not.
   */
  DUMBBELLS,
  BENCH,
  PULLUP_BAR,
  DIP_BARS,
  RINGS,
  BANDS,
  KETTLEBELL,
  BARBELL,
  CABLE,
  CARDIO_MACHINE,
  ROPE,
  WALL,
  STURDY_TABLE,
  MEDICINE_BALL,
  PLYO_BOX,
  SANDBAG,
  SLED,
  TRAP_BAR,
  LEG_PRESS,
  LEG_CURL,
  YOGA_MAT,
  PILATES_RING,
  ROWING_MACHINE,
  TREADMILL,
  EXERCISE_BIKE,
}
