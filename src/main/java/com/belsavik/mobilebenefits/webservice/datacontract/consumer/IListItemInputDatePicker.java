/*
 * Serializable contract for getting and replacing the SimpleDate an item holds.
 */
package com.belsavik.mobilebenefits.webservice.datacontract.consumer;

import java.io.Serializable;

public interface IListItemInputDatePicker extends Serializable {
    SimpleDate getSimpleDate();
    void setSimpleDate(SimpleDate value);
}
