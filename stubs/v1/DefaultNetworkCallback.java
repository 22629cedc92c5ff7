// Stand-in for grpc-android's default-network callback (no reaction to network changes here).
package v1;

import android.net.ConnectivityManager;

public class DefaultNetworkCallback extends ConnectivityManager.NetworkCallback {
}
