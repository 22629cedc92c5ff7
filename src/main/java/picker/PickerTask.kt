/*
 * A Runnable that starts the ringtone picker from activity each time it runs; the outcome never
 * comes back through run itself.
 */
package picker

import android.app.Activity
import android.content.Intent
import android.media.RingtoneManager
import audio.RingtoneUtils.typeOf
import io.flutter.plugin.common.MethodCall
import ringtone.RingtonePickerMethod

/**
 * Opens the system ringtone picker for [type]. The pick comes back to the plugin's
 * onActivityResult under [method]'s requestCode, which answers method.pendingResult. The picker
 * needs only the type, so [call] and [kind] are not read.
 */
class PickerTask(
    private val activity: Activity,
    private val method: RingtonePickerMethod,
    private val type: String,
    call: MethodCall,
    kind: Int
) : Runnable {
    override fun run() {
        val intent = Intent(RingtoneManager.ACTION_RINGTONE_PICKER)
        // typeOf turns the type string into the int that EXTRA_RINGTONE_TYPE takes.
        intent.putExtra(RingtoneManager.EXTRA_RINGTONE_TYPE, typeOf(type))
        // The request code ties the picker's result back to method.
        activity.startActivityForResult(intent, method.requestCode)
    }
}
