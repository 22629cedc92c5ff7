/*
 * Subclasses ThreadLocal so that each caller thread draws from its own java.util.Random.
 */
package random

import java.util.Random

/** One Random per thread, created on that thread's first get(). */
class RandomHolder : ThreadLocal<Random>() {
    override fun initialValue(): Random = Random()
}
