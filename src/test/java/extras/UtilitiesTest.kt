/*
 * Checks several small utilities each in isolation: that an ExtrasMap copy does not share entries
 * with its source, that RandomProvider gives one Random per thread, that ExposedByteStream writes
 * into the array it exposes, and how FileOperationException builds its message from one or two
 * files.
 */
package extras

import files.ExposedByteStream
import files.FileOperationException
import org.junit.Assert.*
import org.junit.Test
import random.RandomProvider
import java.io.File
import java.util.Random
import java.util.concurrent.Executors

class UtilitiesTest {
    private object K : ExtrasKey<String>

    @Test fun extrasMapCopyIsIndependent() {
        val a = ExtrasMap().apply { put(K, "x") }
        /**
         * A put on the copy leaves the source holding "x".
         */
        val b = ExtrasMap(a).apply { put(K, "y") }
        assertEquals("x", a.get(K))
        assertEquals("y", b.get(K))
    }

    @Test fun randomProviderKeepsOnePerThread() {
        val p = RandomProvider()
        assertSame(p.random, p.random)
        val pool = Executors.newSingleThreadExecutor()
        // Another thread gets its own Random from the same provider.
        assertNotSame(p.random, pool.submit<Random> { p.random }.get())
        pool.shutdown()
    }

    @Test fun exposedByteStreamWritesIntoTheSharedBuffer() {
        val s = ExposedByteStream(8)
        val buf = s.buffer
        s.write(byteArrayOf(1, 2, 3))
        // Three bytes fit the capacity of 8, so the exposed array stays the same instance and the
        // unused tail stays zero.
        assertSame(buf, s.buffer)
        assertEquals(listOf<Byte>(1, 2, 3, 0), buf.take(4))
        assertEquals(3, s.size())
    }

    @Test fun fileOperationExceptionNamesTheFiles() {
        // The message is the file, or "first -> second" when a second file is given, then a colon
        // and the text.
        assertEquals("a -> b: msg", FileOperationException(File("a"), File("b"), "msg").message)
        assertEquals("a: msg", FileOperationException(File("a"), null, "msg").message)
    }
}
