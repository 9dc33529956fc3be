/*
 * Sends a form-encoded request and returns the reply body as text. The params are joined as
 * name=value pairs with '&' and written as the request body in UTF-8. The reply is read line by
 * line back into one string.
 */
package com.jalvotra.hotel.util;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.List;

import org.apache.http.NameValuePair;

/**
 * Calls the hotel's web service.
 */
public class MyWebService {

    /**
     * Sends the params as form fields to the URL with the given method and returns the reply's
     * body. A failure to connect, or an error status, throws.
     */
    public static String callHttpRequestGeneral(String url, String method, List<NameValuePair> params) throws IOException {
        StringBuilder form = new StringBuilder();
        for (NameValuePair param : params) {
            // Adds '&' only between pairs, so an empty list sends an empty body.
            if (form.length() > 0) form.append('&');
            // URLEncoder turns a space into '+' and escapes '&' and '=', so a value like "a b&c"
            // is sent as "a+b%26c".
            form.append(URLEncoder.encode(param.getName(), "UTF-8")).append('=')
                    .append(URLEncoder.encode(param.getValue(), "UTF-8"));
        }
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setRequestMethod(method);
        // Both timeouts are 15 seconds; hitting either throws, and the calling tasks turn that
        // into an "exception" reply.
        connection.setConnectTimeout(15000);
        connection.setReadTimeout(15000);
        connection.setDoOutput(true);
        connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        try (OutputStream out = connection.getOutputStream()) {
            out.write(form.toString().getBytes("UTF-8"));
        }
        StringBuilder body = new StringBuilder();
        // getInputStream throws an IOException for an error status such as 404, so no error body
        // is ever returned.
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(connection.getInputStream(), "UTF-8"))) {
            String line;
            while ((line = reader.readLine()) != null) body.append(line).append('\n');
        }
        return body.toString();
    }
}
