/*
 * Defines four fixed equipment profiles and gathers them in one list. Each profile sets an id, a
 * display name and a set of items, and all but BODYWEIGHT also list dumbbell pair weights in kg.
 */
package app.ascend.engine

object Presets {
    val BODYWEIGHT: EquipmentProfile = EquipmentProfile(
        id = "bodyweight",
        name = "Bodyweight only",
        items = setOf(Item.WALL),
    )

    val HOME_DUMBBELLS: EquipmentProfile = EquipmentProfile(
        id = "home_dumbbells",
        name = "Home with dumbbells",
        items = setOf(Item.WALL, Item.DUMBBELLS, Item.BENCH, Item.PULLUP_BAR, Item.BANDS),
        dumbbellPairsKg = listOf(4.0, 6.0, 8.0, 10.0, 12.0, 14.0, 16.0, 18.0, 20.0),
    )

    val GYM: EquipmentProfile = EquipmentProfile(
        id = "gym",
        name = "Full commercial gym",
        items = Item.entries.toSet(),
        dumbbellPairsKg = (2..25).map { 2.0 * it },   // 4–50 kg in 2 kg steps
    )

    val HOME_STUDIO_CARDIO: EquipmentProfile = EquipmentProfile(
        id = "home_studio_cardio",
        name = "Home Studio & Cardio",
        items = setOf(Item.WALL, Item.DUMBBELLS, Item.BANDS, Item.YOGA_MAT, Item.PILATES_RING, Item.EXERCISE_BIKE),
        dumbbellPairsKg = (1..10).map { it.toDouble() } // 1–10 kg in 1 kg steps
    )

    /**
     * Lists the profiles in the order they are declared above.
     */
    val all: List<EquipmentProfile> = listOf(BODYWEIGHT, HOME_DUMBBELLS, GYM, HOME_STUDIO_CARDIO)
}
