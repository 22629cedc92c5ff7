/*
 * Supplies PlatformRandomBase's Random by asking its RandomHolder on every access.
 */
package random

import java.util.Random

class RandomProvider: PlatformRandomBase() {
    val randomHolder = RandomHolder()

    override val random: Random
        get() = randomHolder.get()
}
