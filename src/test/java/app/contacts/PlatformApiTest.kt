/*
 * Checks that PlatformApi reads the picked ringtone URI from an intent extra, giving null when the
 * extra is absent. It also checks that PlatformApi exposes application info flags with value 128.
 */
package app.contacts

import android.content.Intent
import android.media.RingtoneManager
import android.net.Uri
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class PlatformApiTest {
    @Test fun readsThePickedRingtoneAndMetaDataFlag() {
        val uri = Uri.parse("content://media/internal/audio/media/1")
        val picked = Intent().putExtra(RingtoneManager.EXTRA_RINGTONE_PICKED_URI, uri)
        assertEquals(uri, PlatformApi.getPickedRingtoneUri(picked))
        assertNull(PlatformApi.getPickedRingtoneUri(Intent()))
        assertEquals(128L, PlatformApi.applicationInfoFlags().value)
    }
}
