// Stand-in for grpc-android's network monitor: context and its connectivityManager.
package v1;

import android.content.Context;
import android.net.ConnectivityManager;

public final class AndroidChannel {
    public final Context context;
    public final ConnectivityManager connectivityManager;

    public AndroidChannel(Context context) {
        this.context = context;
        this.connectivityManager = context.getSystemService(ConnectivityManager.class);
    }
}
