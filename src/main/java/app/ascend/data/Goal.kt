/*
 * Lists the training goals a user can pick. Code refers to each goal by its constant name, while
 * label and blurb hold the user-facing title and the short description of that training style.
 */
package app.ascend.data

/** What the user is training for. */
enum class Goal(val label: String, val blurb: String) {
    STRENGTH_SKILL("Strength and skills", "Calisthenics progressions: pull-ups, dips, handstand push-ups, pistols."),
    MUSCLE("Build muscle", "Bodybuilding: more sets, moderate reps close to failure, longer rests."),
    GENERAL("Overall fitness", "A bit of everything: full-body strength plus regular cardio."),
    CARDIO("Cardio and endurance", "Mostly easy cardio with one hard session, plus light strength work."),
    FAT_LOSS("Lose fat", "Strength to keep muscle, plenty of moderate cardio. Diet does most of the work."),
}
