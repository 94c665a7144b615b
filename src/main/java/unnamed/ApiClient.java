package unnamed;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

import syrevex.ovideo.svault.R;

/**
 * Asks the config server (its URL is the string resource config_server_url) for this package's
 * ad ids and promoted apps: an HTTP POST of the form field package_name.
 */
public class ApiClient {
    public final Context context;

    public ApiClient(Context context) {
        this.context = context;
    }

    /** Returns the server's reply text, or "" when there is none. */
    public String sendApps(String packageName) {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(context.getString(R.string.config_server_url)).openConnection();
            // The connection and each read wait at most 10 s.
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(10000);
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            try (OutputStream out = connection.getOutputStream()) {
                // The body is one URL-encoded form field, e.g. package_name=com.example.app.
                out.write(("package_name=" + URLEncoder.encode(packageName, "UTF-8")).getBytes("UTF-8"));
            }
            ByteArrayOutputStream reply = new ByteArrayOutputStream();
            // An HTTP error status makes getInputStream throw, which lands in the catch and gives
            // "".
            try (InputStream in = connection.getInputStream()) {
                byte[] buffer = new byte[4096];
                for (int n; (n = in.read(buffer)) != -1; ) {
                    reply.write(buffer, 0, n);
                }
            }
            return reply.toString("UTF-8");
        } catch (IOException e) {
            // Any network failure gives "" instead of an exception, so callers cannot tell it from
            // an empty reply.
            return "";
        } finally {
            if (connection != null) {
                // Disconnects on every path, success or failure.
                connection.disconnect();
            }
        }
    }
}
