/*
 * Holds one string in memory; read returns the last written value, else the constructor's.
 */
package app.ascend.data

/** In-memory [TextStore]. */
class MemoryTextStore(private var value: String? = null) : TextStore {
    override fun read(): String? = value
    override fun write(value: String) {
        this.value = value
    }
}
