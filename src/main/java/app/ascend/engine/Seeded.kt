package app.ascend.engine

/** Deterministic FNV-1a style hashing of a seed and string parts. */
object Seeded {
    fun hash(seed: Long, vararg parts: String): Long {
        var h = seed xor -0x340d631b7bdddcdbL // FNV offset basis, as signed
        for (p in parts) {
            for (c in p) h = (h xor c.code.toLong()) * 0x100000001b3L
            // Separator after each part, so ("ab","c") and ("a","bc") hash differently.
            h = h xor 0x1f
            h *= 0x100000001b3L
        }
        return h
    }
}
