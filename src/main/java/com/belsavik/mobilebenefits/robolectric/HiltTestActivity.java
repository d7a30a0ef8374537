package com.belsavik.mobilebenefits.robolectric;

/**
 * Empty activity that Hilt tests launch to host the fragments under test.
 */
public class HiltTestActivity extends BaseHiltTestActivity {
}
