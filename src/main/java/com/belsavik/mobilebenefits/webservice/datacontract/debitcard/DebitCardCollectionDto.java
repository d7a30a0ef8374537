package com.belsavik.mobilebenefits.webservice.datacontract.debitcard;

import com.squareup.moshi.Json;

import java.io.Serializable;
import java.util.List;

/**
 * The debit cards of the Person.
 */
public class DebitCardCollectionDto implements Serializable {
    private static final long serialVersionUID = 1L;

    @Json(name = "AnalyticsScreenName")
    public String analyticsScreenName;

    @Json(name = "DebitCards")
    public List<DebitCardDto> debitCards;
}
