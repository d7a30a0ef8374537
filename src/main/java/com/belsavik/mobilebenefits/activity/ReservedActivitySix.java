/*
 * Declares an empty final class with no fields or methods.
 */
package com.belsavik.mobilebenefits.activity;

public final class ReservedActivitySix {
}
