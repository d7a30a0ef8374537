/*
 * Declares an empty final class with no fields or methods.
 */
package com.belsavik.mobilebenefits;

public final class PlaceholderA {

}
