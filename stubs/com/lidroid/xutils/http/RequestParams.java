// Stand-in for xUtils 2's request headers.
package com.lidroid.xutils.http;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Only headers are kept here, unlike xUtils, whose RequestParams also carries query-string and
 * body parameters.
 */
public class RequestParams {
    public final Map<String, String> headers = new LinkedHashMap<>();

    public void addHeader(String name, String value) {
        headers.put(name, value);
    }
}
