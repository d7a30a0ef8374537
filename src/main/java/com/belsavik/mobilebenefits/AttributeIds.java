package com.belsavik.mobilebenefits;

import com.belsavik.mobilebenefits.nba.R;

public final class AttributeIds {
    public static final int[] attrGroup020 = R.styleable.BarcodeTargetView;
}
