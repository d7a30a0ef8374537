package com.belsavik.mobilebenefits;

/**
 * Groups the injection interfaces used at retained activity scope.
*/
public abstract class BaseComponentActivity implements ia.b_2, dagger.hilt.android.internal.managers.a_2.a_3, dagger.hilt.android.internal.managers.b_2.d_2, oa.a_2
{
}
