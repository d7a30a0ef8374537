/*
 * Returns a result name such as "Success" or "NotSpecified", given whether a value is required.
 */
package com.belsavik.mobilebenefits.webservice.datacontract.consumer;

interface IInputValidator {
    String getInputValidationResult(boolean required);
}
