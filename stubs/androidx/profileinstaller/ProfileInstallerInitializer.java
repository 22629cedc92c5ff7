// Stand-in for AndroidX's ProfileInstallerInitializer (AndroidX is not reachable here).
package androidx.profileinstaller;

import android.os.Handler;
import android.os.Looper;

public class ProfileInstallerInitializer {
    public static class Handler28Impl {
        /** An asynchronous Handler on the looper (API 28+). */
        public static Handler createAsync(Looper looper) {
            return Handler.createAsync(looper);
        }
    }
}
