package com.belsavik.mobilebenefits.webservice.datacontract.chart;

import com.squareup.moshi.e_2;

import java.io.Serializable;

class PercentageChartData implements Serializable {

    private static final long serialVersionUID = 1L;

    @e_2(name = "Amount")
    public String amount;

    @e_2(name = "AmountOfTotalAsPercent")
    public int amountOfTotalAsPercent;

    @e_2(name = "AmountRemainingOfTotalAsPercent")
    public int amountRemainingOfTotalAsPercent;

    @e_2(name = "ColorAmount")
    public String colorAmount;

    @e_2(name = "ColorRemaining")
    public String colorRemaining;

    @e_2(name = "Name")
    public String name;

    @e_2(name = "Total")
    public String total;
}
