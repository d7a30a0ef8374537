/*
 * Attachment-style input: server limits and allowed types, plus a client-held flag that records
 * whether at least one resource has been linked. Both validation and serialization are based on
 * that flag.
 */
package com.belsavik.mobilebenefits.webservice.datacontract.consumer;

import com.squareup.moshi.Json;

import java.io.Serializable;
import java.util.List;

public class LinkedResourceInput implements Serializable, IInputSerializedValue, IInputValidator {
    private static final long serialVersionUID = 1L;

    /**
     * Ignores the required argument and uses the server's IsLinkedResourceRequired instead. A null
     * or false flag always gives "Success".
     */
    @Override
    public String getInputValidationResult(boolean required) {
        String result = "Success";

        if (Boolean.TRUE.equals(isLinkedResourceRequired)) {
            if (!hasAtLeastOneLinkedResource) {
                result = "NotSpecified";
            }
        }

        return result;
    }

    @Override
    public String getSerializedValue() {
        // Always returns "true" or "false", never null.
        return Boolean.valueOf(hasAtLeastOneLinkedResource).toString();
    }

    @Json(name = "AllowedDataSources")
    public List<String> allowedDataSources;
    @Json(name = "AllowedMimeTypes")
    public List<String> allowedMimeTypes;
    @Json(name = "FileSizeErrorMessage")
    public String fileSizeErrorMessage;
    @Json(name = "FileUploadGenericErrorMessage")
    public String fileUploadGenericErrorMessage;
    @Json(name = "IsLinkedResourceRequired")
    private Boolean isLinkedResourceRequired;
    @Json(name = "MaxNumberLinkedResources")
    public int maxNumberLinkedResources;
    @Json(name = "MaximalFileSize")
    public int maximalFileSize;
    @Json(name = "Uri")
    public String uri;

    public boolean hasAtLeastOneLinkedResource;
}
