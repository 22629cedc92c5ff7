/*
 * Declares an abstract base whose subclasses must supply a java.util.Random instance.
 */
package random

import java.util.Random

abstract class PlatformRandomBase {
    abstract val random: Random
}
