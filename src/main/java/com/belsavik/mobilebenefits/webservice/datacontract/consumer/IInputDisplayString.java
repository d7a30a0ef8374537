/*
 * Exposes an input's value as a single display string or as a list of strings.
 */
package com.belsavik.mobilebenefits.webservice.datacontract.consumer;

import java.util.List;

interface IInputDisplayString {
    String getDisplayString();
    List<String> getDisplayStrings();
}
