/*
 * Fetches a URL's body as text with a blocking GET and returns null instead of throwing on any
 * failure. The class is abstract, so it cannot be instantiated and is used only through its static
 * method.
 */
package app.frame;

import android.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

public abstract class HttpUtil {

    /**
     * Blocks for up to timeoutMilliSec while connecting and again while reading, so on Android it
     * must run off the main thread.
     */
    public static String download(String webAddress, int timeoutMilliSec) {

        HttpURLConnection httpConn = null;
        try {
            URL url = new URL(webAddress);
            httpConn = (HttpURLConnection) url.openConnection();
            httpConn.setRequestMethod("GET");
            httpConn.setRequestProperty("Content-length", "0");
            httpConn.setUseCaches(false);
            httpConn.setAllowUserInteraction(false);
            httpConn.setConnectTimeout(timeoutMilliSec);
            httpConn.setReadTimeout(timeoutMilliSec);
            httpConn.connect();
            int responseCode = httpConn.getResponseCode();
            // Only 200 and 201 responses are read; any other status falls through to return null.
            if (responseCode == HttpURLConnection.HTTP_OK || responseCode == HttpURLConnection.HTTP_CREATED) {
                BufferedReader br = new BufferedReader(new InputStreamReader(httpConn.getInputStream()));
                StringBuilder sb = new StringBuilder();
                String line;
                while ((line = br.readLine()) != null) {
                    // Every line gains a "\n", so a body "a\r\nb" comes back as "a\nb\n", with a
                    // trailing newline.
                    sb.append(line + "\n");
                }
                br.close();
                return sb.toString();
            }
        } catch (MalformedURLException e) {
            Log.i("RK ", " Exception :" + e.getMessage());
        } catch (IOException e) {
            Log.i("RK ", " Exception: " + e.getMessage());
        } finally {
            // Runs on every path, including after the successful return above.
            if (httpConn != null) {
                try {
                    httpConn.disconnect();
                } catch (Exception ex) {
                    Log.i("RK ", " Exception While Disconnecting : " + ex.getMessage());
                }
            }
        }
        return null;
    }
}
