package app.ascend.data

/**
 * Minimal persistence seam: a single string slot.
 */
interface TextStore {
    /**
     * A null read means the slot holds no value; each write replaces it whole.
     */
    fun read(): String?
    fun write(value: String)
}
