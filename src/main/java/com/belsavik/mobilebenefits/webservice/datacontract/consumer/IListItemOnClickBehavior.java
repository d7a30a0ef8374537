/*
 * Single-method action run against a given ListItem.
 */
package com.belsavik.mobilebenefits.webservice.datacontract.consumer;

public interface IListItemOnClickBehavior {
    void execute(ListItem item);
}
