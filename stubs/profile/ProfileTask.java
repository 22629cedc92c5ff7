// Stand-in for the profile installer's delayed profile-write task (profile installation belongs to the device runtime).
package profile;

import android.content.Context;

public class ProfileTask implements Runnable {
    public final Context context;
    public final int kind;

    public ProfileTask(Context context, int kind) {
        this.context = context;
        this.kind = kind;
    }

    @Override
    public void run() {
        // Nothing to write here: the device runtime installs profiles.
    }
}
