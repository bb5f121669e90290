// Stand-in for xUtils 2's HTTP methods.
package com.lidroid.xutils.http.client;

public class HttpRequest {
    /**
     * Only GET and PUT exist here, unlike xUtils, whose HttpMethod also has POST, DELETE and
     * others.
     */
    public enum HttpMethod {
        GET, PUT
    }
}
