/*
 * Reports whether the device can reach the internet in two stages. isOnline first asks
 * ConnectivityManager for an active network that is connected, and only then calls
 * isInternetAvailable. That method tries a TCP connect to a public host on port 80 with a 2-second
 * timeout. Because this probe blocks, isOnline first sets a permit-all StrictMode policy on the
 * calling thread.
 */
package co.solvario.aichain.hotel.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.StrictMode;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;

public class CheckNetwork {

    public static boolean isOnline(Context context) {

        StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
        StrictMode.setThreadPolicy(policy);
        ConnectivityManager cm = null;
        try {
            cm =
                    (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        } catch (Exception e) {
            e.printStackTrace();
        }

        NetworkInfo netInfo = null;
        if (cm != null)
            netInfo = cm.getActiveNetworkInfo();
        // With no ConnectivityManager, or no active or connected network, the result is false and
        // no probe is made.
        if (netInfo != null && netInfo.isConnected())
            return isInternetAvailable();
        else if (netInfo != null && netInfo.isConnected())
            return true;
        else
            return false;

    }

    public static boolean isInternetAvailable() {
        // Probe reachability with a short TCP connect
        Socket s = new Socket();
        try {
            s.connect(new InetSocketAddress("www.google.com", 80), 2000);
            s.close();
            return true;
        } catch (final IOException ioe) {
            // The socket is closed on failure as well. An error from close is ignored because the
            // result is already false.
            try {
                s.close();
            } catch (final IOException e) {
            }
            return false;
        }
    }
}
