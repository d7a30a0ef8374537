/*
 * Declares a final class that has no fields, methods or behavior.
 */
package com.belsavik.mobilebenefits.activity;

public final class EmptyMarkerActivityA4 {
	// intentionally empty
}
