/*
 * Holds one row of a percentage chart as read by Moshi, with amounts kept as preformatted strings.
 */
package com.belsavik.mobilebenefits.webservice.datacontract.chart;

import com.squareup.moshi.Json;

import java.io.Serializable;

class PercentageChartData implements Serializable {

    private static final long serialVersionUID = 1L;

    @Json(name = "Amount")
    public String amount;

    /**
     * Both percentages are primitive ints, so a missing key leaves 0 rather than null. The String
     * fields stay null in that case.
     */
    @Json(name = "AmountOfTotalAsPercent")
    public int amountOfTotalAsPercent;

    @Json(name = "AmountRemainingOfTotalAsPercent")
    public int amountRemainingOfTotalAsPercent;

    @Json(name = "ColorAmount")
    public String colorAmount;

    @Json(name = "ColorRemaining")
    public String colorRemaining;

    @Json(name = "Name")
    public String name;

    @Json(name = "Total")
    public String total;
}
