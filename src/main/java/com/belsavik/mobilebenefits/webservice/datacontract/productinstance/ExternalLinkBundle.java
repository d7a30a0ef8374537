/*
 * Describes a link with a URL, a label and an icon id, plus a static check that decides whether
 * the bundle is usable.
 */
package com.belsavik.mobilebenefits.webservice.datacontract.productinstance;

import com.squareup.moshi.Json;

import java.io.Serializable;

public class ExternalLinkBundle implements Serializable {
    private static final long serialVersionUID = 1L;
    @Json(name = "Url")
    public String url;
    @Json(name = "Label")
    public String label;
    @Json(name = "IconId")
    private int iconId;

    /**
     * Accepts null and returns false for it. Returns true only when url and label are both
     * non-null and non-empty; iconId plays no part in the check.
     */
    public static boolean IsExternalLinkBundleValid(ExternalLinkBundle externalLinkBundle) {
        return externalLinkBundle != null
                && externalLinkBundle.url != null
                && !externalLinkBundle.url.isEmpty()
                && externalLinkBundle.label != null
                && !externalLinkBundle.label.isEmpty();
    }
}
