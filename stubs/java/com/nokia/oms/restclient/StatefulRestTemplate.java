/*
 * Stand-in for the NMS REST client library's StatefulRestTemplate: a Spring RestTemplate for the
 * NMS REST server, whose URL prefix is the setting nms.rest.url-prefix (empty: not configured).
 * Not part of the product.
 */
package com.nokia.oms.restclient;

import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Component;
import org.springframework.web.client.RestTemplate;

@Component
public class StatefulRestTemplate extends RestTemplate {

    @Value("${nms.rest.url-prefix:}")
    private String urlPrefix;

    /**
     * The base URL of the NMS REST server that request paths are appended to, e.g.
     * "https://nms.example:8443"; empty when none is configured.
     */
    public String getUrlPrefix() {
        return urlPrefix;
    }
}
