package com.belsavik.mobilebenefits.webservice.datacontract.fault;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Marks a response type whose body may instead be a fault (a ConsumerLoginResult), so it is parsed strictly first.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface Faultable {
}
