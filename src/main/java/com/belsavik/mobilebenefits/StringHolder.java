package com.belsavik.mobilebenefits;

/**
 * A string returned by a service, such as an issued access token.
 */
public class StringHolder {
    private final String value;

    public StringHolder(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }
}
