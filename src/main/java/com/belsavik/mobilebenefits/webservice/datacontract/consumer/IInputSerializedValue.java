/*
 * Exposes an input's value as the string sent back to the service.
 */
package com.belsavik.mobilebenefits.webservice.datacontract.consumer;

interface IInputSerializedValue {
    String getSerializedValue();
}
