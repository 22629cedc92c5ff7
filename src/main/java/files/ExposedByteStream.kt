package files

import java.io.ByteArrayOutputStream

// Gives direct access to the internal buffer without copying it.
class ExposedByteStream(size: Int): ByteArrayOutputStream(size) {
    /**
     * The array can be longer than the written data, so only the first size() bytes are valid.
     */
    val buffer
        get() = buf
}
