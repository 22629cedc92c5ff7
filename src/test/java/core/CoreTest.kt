/*
 * Checks the small core types on their own, without a host: suppressed exceptions, the pair and
 * triple value types, Version, Result with Failure, and the lazy holders. The equality tests pin
 * down content-based equals, the exact hash codes and the printed forms, and the lazy tests check
 * that initialisation happens once under concurrent reads and is retried after a throw.
 */
package core

import org.junit.Assert.*
import org.junit.Test
import java.util.concurrent.CountDownLatch
import java.util.concurrent.Executors
import java.util.concurrent.atomic.AtomicInteger

class CoreTest {
    @Test fun addSuppressedSkipsOnlyTheSameInstance() {
        val cause = Exception("c"); val e = Exception("c")
        // Adding an exception to itself is skipped, while an equal but distinct exception is
        // added.
        cause.addSuppressedException(cause)
        assertEquals(0, cause.suppressed.size)
        cause.addSuppressedException(e)
        assertArrayEquals(arrayOf<Throwable>(e), cause.suppressed)
    }

    @Test fun pairTripleAndVersionCompareByContent() {
        assertEquals(ExtraValues(1, 2), ExtraValues(1, 2))
        assertNotEquals(ExtraValues(1, 2), ExtraValues(1, null))
        // 33 is 31 * 1 + 2, the first component's hash times 31 plus the second's.
        assertEquals(33, ExtraValues(1, 2).hashCode())
        assertEquals("(1, null)", ExtraValues(1, null).toString())
        assertEquals(Triple(1, null, 3), Triple(1, null, 3))
        assertNotEquals(Triple(1, 2, 3), Triple(1, 2, 4))
        // 1026 is (31 * 1 + 2) * 31 + 3, that is 33 * 31 + 3.
        assertEquals(1026, Triple(1, 2, 3).hashCode())
        assertEquals("(1, 2, 3)", Triple(1, 2, 3).toString())
        assertEquals(Version.CURRENT, Version())
        assertEquals("2.2.0", Version.CURRENT.toString())
    }

    @Test fun resultTellsFailureFromSuccess() {
        val e = IllegalStateException("x")
        // A Result holding a Failure is a failure; any other content, even null, is a success.
        val failed = Result(Failure(e))
        assertSame(e, failed.exceptionOrNull())
        assertEquals("Failure(java.lang.IllegalStateException: x)", failed.toString())
        assertNull(Result(null).exceptionOrNull())
        assertEquals("Success(null)", Result(null).toString())
    }

    @Test fun lazyRunsOnceAcrossThreadsAndRetriesAfterAThrow() {
        val calls = AtomicInteger()
        val l = lazy { calls.incrementAndGet(); "v" }
        assertEquals("Lazy value not initialized yet.", l.toString())
        val pool = Executors.newFixedThreadPool(4)
        val go = CountDownLatch(1)
        // The latch holds all eight reads until every task is submitted, so they race on the first
        // access, and the counter shows the initializer ran once.
        val reads = List(8) { pool.submit<String> { go.await(); l.value } }
        go.countDown()
        assertEquals(List(8) { "v" }, reads.map { it.get() })
        pool.shutdown()
        assertEquals(1, calls.get())
        assertEquals("v", l.toString())

        var fail = true
        // A throwing initializer leaves the value unset, so the next read runs it again and gets
        // 5.
        val r = SynchronizedLazyImpl { if (fail) error("boom") else 5 }
        assertThrows(IllegalStateException::class.java) { r.value }
        fail = false
        assertEquals(5, r.value)
    }
}
