/*
 * Encodes the pairs as a form query and sends it as the body of a POST, or appends it to the URL
 * for any other method, then buffers the whole reply and parses it as one JSON object. The
 * connection is kept in a field so closeConnection can disconnect it afterwards.
 */
package us.zoom.skylive;

import com.google.firebase.crashlytics.buildtools.reloc.org.apache.http.NameValuePair;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.List;

import org.json.JSONObject;

// Sends name/value pairs to the server and reads its JSON reply
public class JSONParser {

    /**
     * Overwritten by each request, so only the latest connection of an instance can be
     * disconnected.
     */
    private HttpURLConnection connection;

    // Returns the reply as a JSONObject, or null when there is no answer or no JSON
    public JSONObject makeHttpRequest(String url, String method, List<? extends NameValuePair> params) {
        try {
            StringBuilder query = new StringBuilder();
            for (NameValuePair pair : params) {
                // The separator goes before every pair but the first, giving a=1&b=2.
                if (query.length() > 0) {
                    query.append('&');
                }
                // Names and values are form-encoded, so a value such as "a&b c" becomes a%26b+c
                // and cannot split the query; a null name or value throws and ends in a null
                // return.
                query.append(URLEncoder.encode(pair.getName(), "UTF-8")).append('=')
                        .append(URLEncoder.encode(pair.getValue(), "UTF-8"));
            }
            // Any method string other than Constants.T_HTTP_POST puts the query on the URL.
            boolean post = Constants.T_HTTP_POST.equals(method);
            // With an empty list the URL for a GET still ends in "?".
            connection = (HttpURLConnection) new URL(post ? url : url + "?" + query).openConnection();
            connection.setRequestMethod(method);
            if (post) {
                connection.setDoOutput(true);
                connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                try (OutputStream out = connection.getOutputStream()) {
                    out.write(query.toString().getBytes(StandardCharsets.UTF_8));
                }
            }
            ByteArrayOutputStream reply = new ByteArrayOutputStream();
            // getInputStream throws for a status of 400 or above, so an error page also ends in a
            // null return.
            try (InputStream in = connection.getInputStream()) {
                byte[] buffer = new byte[4096];
                for (int n; (n = in.read(buffer)) != -1; ) {
                    reply.write(buffer, 0, n);
                }
            }
            // A reply that is not a JSON object, including an empty body, throws here and returns
            // null.
            return new JSONObject(reply.toString("UTF-8"));
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public void closeConnection() {
        if (connection != null) {
            connection.disconnect();
        }
    }
}
