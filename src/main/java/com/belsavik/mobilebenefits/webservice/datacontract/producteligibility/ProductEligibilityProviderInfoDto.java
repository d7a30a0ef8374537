/*
 * Two request counters nested in an eligibility result: the requests still available and the
 * monthly maximum. Both are primitive ints that start at 0.
 */
package com.belsavik.mobilebenefits.webservice.datacontract.producteligibility;

import com.squareup.moshi.Json;

import java.io.Serializable;

public class ProductEligibilityProviderInfoDto implements Serializable {
    private static final long serialVersionUID = 1L;
    @Json(name = "NumberOfRemainingRequests")
    public int numberOfRemainingRequests;
    @Json(name = "MaxRequestsPerMonth")
    public int maxRequestsPerMonth;
}
