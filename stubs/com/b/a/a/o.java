package com.b.a.a;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

/** Stand-in for the async HTTP client's request params, in the order they were added. */
public class o {
    private final List<String[]> params = new ArrayList<>();

    public void a(String key, String value) {
        params.add(new String[]{key, value});
    }

    /** The params URL-encoded as a query string. */
    String query() throws UnsupportedEncodingException {
        StringBuilder query = new StringBuilder();
        for (String[] param : params) {
            query.append(query.length() == 0 ? "" : "&").append(URLEncoder.encode(param[0], "UTF-8"))
                    .append('=').append(URLEncoder.encode(param[1], "UTF-8"));
        }
        return query.toString();
    }
}
