/*
 * Lists nine animation kinds as bare enum constants without behavior.
 */
package app.ascend.ui.figure

enum class Anim { BREATHE, HEADB, SWING, SWAY, FLUT, FLUT2, BUZZ, BOUNCE, STRETCH }
