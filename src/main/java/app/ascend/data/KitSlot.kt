/*
 * Defines the four wardrobe slots, each with a display label.
 */
package app.ascend.data

enum class KitSlot(val label: String) { TOP("Tops"), BOTTOM("Bottoms"), SHOES("Shoes"), ACC("Accessories") }
