/*
 * An IOException whose secondary constructor builds the message as the source, an optional " ->
 * destination", then ": message". For example, files a and b give "a -> b: failed".
 */
package files

import java.io.File
import java.io.IOException

open class FileOperationException(message: String): IOException(message) {
    constructor(source: File, destination: File?, message: String)
            : this(buildString {
        append(source.toString())
        if (destination != null) {
            append(" -> ")
            append(destination)
        }
        append(": $message")
    })
}
