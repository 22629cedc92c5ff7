/*
 * Namespace for the callback that receives a loaded Typeface.
 */
package fonts

import android.graphics.Typeface

object FontLoader {
    interface Callback {
        fun onTypefaceLoaded(typeface: Typeface)
    }
}
