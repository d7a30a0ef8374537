package com.belsavik.mobilebenefits.webservice.datacontract.consumer;

import com.squareup.moshi.Json;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Serializable link with content, screen title, a uri and the content types accepted at that uri.
 */
public class Link implements Serializable {
    private static final long serialVersionUID = 1L;

    @Json(name = "Content")
    public String content;
    @Json(name = "ScreenTitle")
    public String screenTitle;
    @Json(name = "Uri")
    public String uri;
    /**
     * Starts as an empty list rather than null when the object is constructed.
     */
    @Json(name = "UriContentTypes")
    public List<ContentType> uriContentTypes = new ArrayList<>();
}
