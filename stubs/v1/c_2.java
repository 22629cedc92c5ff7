// Stand-in for grpc-android's network monitor: context b and its ConnectivityManager c.
package v1;

import android.content.Context;
import android.net.ConnectivityManager;

public final class c_2 {
    public final Context b;
    public final ConnectivityManager c;

    public c_2(Context b) {
        this.b = b;
        this.c = b.getSystemService(ConnectivityManager.class);
    }
}
