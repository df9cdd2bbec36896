package app.ascend.ui

/** The plan-building wizard steps. */
private enum class PlanStep { GOAL, EQUIPMENT, TIME, ABOUT, PREVIEW }
