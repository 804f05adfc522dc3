/*
 * Holds one shared ConnectionFactory that opens HttpURLConnections with a 15-second connect
 * time-out and a 30-second read time-out; JsonUtils.call uses it for every API request.
 */
package com.fenvaza.mallcomm.Helpers;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

public class NetworkUtils {

    /** Opens the app's HTTP connections, all with the same time-outs. */
    public static class ConnectionFactory {
        private static final ConnectionFactory instance = new ConnectionFactory();

        public static ConnectionFactory getInstance() {
            return instance;
        }

        public HttpURLConnection openConnection(URL url) throws IOException {
            HttpURLConnection connection = (HttpURLConnection) url.openConnection();
            // The values are in milliseconds: 15000 allows 15 seconds to connect and 30000 allows
            // 30 seconds waiting for data.
            connection.setConnectTimeout(15000);
            connection.setReadTimeout(30000);
            return connection;
        }
    }
}
