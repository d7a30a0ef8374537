package com.belsavik.mobilebenefits;

public final class BooleanConstants {
    public static final boolean FALSE_VALUE = false;
}
