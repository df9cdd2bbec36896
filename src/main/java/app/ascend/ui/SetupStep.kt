package app.ascend.ui

/** Steps of the setup flow. */
enum class SetupStep { WELCOME, BODY, LOOK, TEST, DONE }
