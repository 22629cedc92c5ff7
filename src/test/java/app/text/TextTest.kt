/*
 * Covers four text helpers: duration printing into a writer, null-safe LabeledIcon equality and
 * hashing, code-point stepping over a StringCursor, and the bounded last-in-first-out pool that
 * StringCursor gives when built with one argument.
 */
package app.text

import org.junit.Assert.*
import org.junit.Test
import java.io.PrintWriter
import java.io.StringWriter

class TextTest {
    @Test fun printDurationWritesEachUnit() {
        // 90061001 ms is 86400000 + 3600000 + 60000 + 1000 + 1, so it prints one of each unit.
        // Positive values get a plus sign and zero prints bare. Once a unit appears, every smaller
        // one follows, even when it is 0.
        for ((ms, text) in listOf(90061001L to "+1d1h1m1s1ms", 0L to "0", -1500L to "-1s500ms",
                59999L to "+59s999ms", 60000L to "+1m0s0ms", 3600000L to "+1h0m0s0ms",
                86400000L to "+1d0h0m0s0ms")) {
            val out = StringWriter()
            PrintWriter(out).use { DurationFormatter.printDuration(ms, it) }
            assertEquals(text, out.toString())
        }
    }

    @Test fun labeledIconEqualityIsNullSafe() {
        assertEquals(LabeledIcon("a", null), LabeledIcon("a", null))
        assertEquals(LabeledIcon(null, null), LabeledIcon(null, null))
        assertNotEquals(LabeledIcon("a", null), LabeledIcon(null, null))
        assertEquals("a".hashCode(), LabeledIcon("a", null).hashCode())
    }

    @Test fun cursorWalksCodePoints() {
        val c = StringCursor(1, "a\uD83D\uDE00b")
        assertEquals('a'.code, c.nextCodePoint())
        assertEquals(0x1F600, c.peekCodePoint())
        assertEquals(0x1F600, c.nextCodePoint())
        assertEquals("a\uD83D\uDE00", c.substringFrom(0))
        assertTrue(c.startsWithText("b") && c.matchesChar('b'))
        assertEquals("b", c.toString())
        c.skip(1)
        assertFalse(c.hasMore())
    }

    @Test fun poolIsLifoBoundedAndRejectsDoubleRelease() {
        val p = StringCursor(2)
        assertNull(p.acquire())
        val a = Any(); val b = Any()
        p.release(a); p.release(b)
        assertThrows(IllegalStateException::class.java) { p.release(a) }
        // The pool already holds two at capacity 2, so this third release is dropped without
        // error. The acquires then return b and a, newest first.
        p.release(Any())
        assertSame(b, p.acquire())
        assertSame(a, p.acquire())
        assertNull(p.acquire())
        assertThrows(IllegalArgumentException::class.java) { StringCursor(0) }
    }
}
