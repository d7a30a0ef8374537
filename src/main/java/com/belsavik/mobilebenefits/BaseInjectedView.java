package com.belsavik.mobilebenefits;

/**
 * Groups the injection interfaces used at view model scope.
 */
public abstract class BaseInjectedView implements ia.d_2, ma.c_2.b_2, oa.a_2 
{

}
