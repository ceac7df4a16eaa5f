/*
 * Builds transport connections from the prefix of a server URI. URIs starting with "socket"
 * produce a SocketConnection bound to the given requester. Those starting with "disConnect"
 * produce a DisconnectConnection. Anything else produces null. The Converter entry point casts its
 * three arguments and delegates to createConnection.
 */
package sdk.network;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import sdk.task.Task;
import sdk.task.api.Converter;
import sdk.transport.Connection;
import sdk.transport.Requester;
import sdk.transport.connection.impl.DisconnectConnection;
import sdk.transport.connection.impl.SocketConnection;

public class SocketConnectionFactory implements Converter {

    public ConnectivityManager connectivityManager;
    public Context context;

    public SocketConnectionFactory(Context context, ConnectivityManager connectivityManager) {
        this.connectivityManager = connectivityManager;
        this.context = context;
    }

    /**
     * Returns null when no prefix matches, when connectivityManager is null, or when there is no
     * active, available network. A null serverURI throws NullPointerException at the first prefix
     * check.
     */
    public Connection createConnection(String serverURI, Integer connectType, Requester requester) {
        Connection ret = null;
        if (serverURI.startsWith("socket")) {
            // a socket connection is only created while a network is available
            if (connectivityManager != null) {
                NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
                if (networkInfo != null && networkInfo.isAvailable()) {
                    ret = new SocketConnection(serverURI, requester);
                }
            }
        } else if (serverURI.startsWith("disConnect")) {
            ret = new DisconnectConnection(serverURI);
        }
        return ret;
    }

    /**
     * Each argument must be null or of its cast type, otherwise ClassCastException is thrown
     * before any connection is built.
     */
    @Override
    public Task convert(Object serverURI, Object connectType, Object requester) {
        return createConnection((String) serverURI, (Integer) connectType, (Requester) requester);
    }
}
