package com.belsavik.mobilebenefits.webservice.datacontract.producteligibility;

import com.belsavik.mobilebenefits.webservice.datacontract.fault.Faultable;
import com.squareup.moshi.Json;

import java.io.Serializable;

@Faultable
public class ProductEligibilityInfoDto implements Serializable {
    private static final long serialVersionUID = 1L;
    @Json(name = "StatusMessage")
    public String statusMessage;
    /**
     * Boxed Boolean, so it can be null as well as true or false; callers must handle all three
     * cases before unboxing.
     */
    @Json(name = "Eligible")
    public Boolean isEligible;
    @Json(name = "Questionable")
    public Boolean isQuestionable;
    @Json(name = "FISInformationNote")
    public String fisInformationNote;
    @Json(name = "CopyrightTitle")
    public String copyrightTitle;
    @Json(name = "CopyrightUrl")
    public String copyrightUrl;
    @Json(name = "AnalyticsScreenName")
    public String analyticsScreenName;
    @Json(name = "Gtin")
    public String gtin;
    @Json(name = "AdditionalInfo")
    public AdditionalInfoDto additionalInfo;
    @Json(name = "ProviderInfo")
    public ProductEligibilityProviderInfoDto providerInfo;
    /**
     * Primitive, so unlike isEligible it can never be null and holds false until a value is
     * assigned.
     */
    @Json(name = "ShouldShowManualEnterButton")
    public boolean shouldShowManualEnterButton;
    @Json(name = "MaxLimitReachedMessage")
    public String maxLimitReachedMessage;
}
