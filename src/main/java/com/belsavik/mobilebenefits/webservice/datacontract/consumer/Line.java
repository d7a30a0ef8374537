package com.belsavik.mobilebenefits.webservice.datacontract.consumer;

import com.squareup.moshi.Json;

import java.io.Serializable;

/**
 * One label/value row with style, image tags, accessibility text and a wrap flag that arrives as a
 * string.
 */
public class Line implements Serializable {
    private static final long serialVersionUID = 1L;

    /**
     * True only for a case-insensitive "true". A null value or any other text gives false, so the
     * boxed result is never null.
     */
    public Boolean getLineWrap() {
        return lineWrap != null && lineWrap.equalsIgnoreCase("true");
    }

    @Json(name = "AccessibilityText")
    public String accessibilityText;
    @Json(name = "Name")
    public String name;
    /**
     * The defaults apply whenever the JSON leaves out these keys.
     */
    @Json(name = "NameImageTag")
    public String nameImageTag = "Unknown";
    @Json(name = "Style")
    public String style = "Body";
    @Json(name = "Value")
    public String value;
    @Json(name = "ValueImageTag")
    public String valueImageTag = "Unknown";

    @Json(name = "LineWrap")
    private String lineWrap = "false";
}
