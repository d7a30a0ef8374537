package com.belsavik.mobilebenefits.webservice.datacontract.consumer;

/**
 * Which focus listener a list item's input gets from the owning screen.
 */
public enum OnFocusChangeListenerType {
    ClaimOptionsDescriptionTextField
}
