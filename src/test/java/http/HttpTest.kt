/*
 * Checks HttpUrl's printed form, port and equality, hexDigitValue, and HeadersBuilder.addHeader,
 * which replaces same-named headers and rejects bad names and values without storing anything.
 */
package http

import org.junit.Assert.*
import org.junit.Test

class HttpTest {
    /**
     * A port of -1 leaves the port unset, so the scheme's default applies.
     */
    private fun url(scheme: String, host: String, port: Int = -1) =
        HttpUrl(HttpUrlBuilder().also { it.scheme = scheme; it.host = host; it.port = port })

    @Test fun urlBracketsIpv6AndOmitsDefaultPorts() {
        // IPv6 hosts are bracketed; a port equal to the scheme default is left out of the text, an
        // unset port reads back as 80 or 443, and a scheme without a default keeps -1.
        for ((u, text, port) in listOf(
            Triple(url("http", "::1", 8080), "http://[::1]:8080", 8080),
            Triple(url("http", "h"), "http://h", 80),
            Triple(url("https", "h"), "https://h", 443),
            Triple(url("https", "h", 443), "https://h", 443),
            Triple(url("ftp", "h"), "ftp://h", -1))) {
            assertEquals(text, u.toString())
            assertEquals(port, u.port)
        }
        assertEquals(url("https", "h"), url("https", "h", 443))
        assertNotEquals(url("http", "h"), url("https", "h"))
        // Digits and a-f in either case map to 0 to 15; every other character gives -1, including
        // those right next to these ranges such as '/', ':', '@', 'g' and 'G'.
        assertEquals(listOf(0, 9, 10, 15, 10, 15, 7, -1, -1, -1, -1, -1),
            "09afAF7/:g@G".map(HttpUrl::hexDigitValue))
    }

    @Test fun addHeaderReplacesEverySameNamedPairAndTrims() {
        val b = HeadersBuilder()
        b.headers.namesAndValues.addAll(listOf("X-A", "1", "x-a", "2", "B", "3"))
        // All pairs named x-a in any case are removed, and the new pair is appended with the given
        // name casing and the value trimmed to "4".
        b.addHeader("x-A", " 4 ")
        assertEquals(listOf("B", "3", "x-A", "4"), b.headers.namesAndValues)
    }

    @Test fun addHeaderRejectsBadNamesAndValues() {
        val b = HeadersBuilder()
        val e = assertThrows(IllegalArgumentException::class.java) { b.addHeader("a\nb", "v") }
        // The message gives the bad character in hex and its index in the name.
        assertEquals("Unexpected char 0x0a at 1 in header name: a\nb", e.message)
        // An empty name, a null value, a DEL in the value and a non-ASCII name are all refused,
        // and nothing is stored.
        for ((n, v) in listOf("" to "v", "a" to null, "a" to "x\u007f", "\u00e9" to "v"))
            assertThrows(IllegalArgumentException::class.java) { b.addHeader(n, v) }
        assertTrue(b.headers.namesAndValues.isEmpty())
    }
}
