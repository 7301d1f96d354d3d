/*
 * Reads an HTTP response body whole and parses it as one JSON object; any failure (connection,
 * error status, reading or parsing) becomes a null return instead of an exception.
 */
package comm.riomusic.jiomusicpro.Utils;

import org.json.JSONObject;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

public class JsonFetcher {

    /**
     * GETs the address and returns the body parsed as a JSONObject, or null on any failure.
     */
    public static JSONObject fetchJson(String url) {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            // Decodes as UTF-8 whatever charset the server declares.
            BufferedReader reader = new BufferedReader(new InputStreamReader(connection.getInputStream(), "UTF-8"));
            StringBuilder body = new StringBuilder();
            String line;
            while ((line = reader.readLine()) != null) {
                // readLine strips line ends, so a newline is put back after each line; JSON
                // ignores it between tokens.
                body.append(line).append('\n');
            }
            reader.close();
            // The JSONObject constructor throws when the body is not a single object, such as a
            // top-level array, and the catch turns that into null.
            return new JSONObject(body.toString());
        } catch (Exception e) {
            return null;
        } finally {
            // Runs on success and on failure, after the return value has been computed.
            if (connection != null) {
                connection.disconnect();
            }
        }
    }
}
