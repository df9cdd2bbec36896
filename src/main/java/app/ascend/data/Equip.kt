/*
 * Equipment kinds with display labels, plus preset sets: NONE is empty, SOME holds three portable
 * items, GYM holds every kind.
 */
package app.ascend.data

/** What kind of equipment the routine may use. */
enum class Equip(
  val label: String,
) {
  PULLUP_BAR("Pull-up bar"),
  DIP_BARS("Dip bars or parallettes"),
  BANDS("Resistance bands"),
  DUMBBELLS("Dumbbells"),
  KETTLEBELL("Kettlebell"),
  BENCH("Bench"),
  BARBELL("Barbell and rack"),
  CABLES("Cable station or machines"),
  CARDIO_MACHINE("Bike, rower or treadmill"),
  ROPE("Skipping rope"),
  ;

  companion object {
    val NONE: Set<Equip> = setOf()

    val SOME: Set<Equip> = setOf(Equip.PULLUP_BAR, Equip.BANDS, Equip.DUMBBELLS)

    /**
     * Built from entries, so a newly added constant joins GYM automatically.
     */
    val GYM: Set<Equip> = Equip.entries.toSet()
  }
}
