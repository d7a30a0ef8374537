package com.belsavik.mobilebenefits.webservice.datacontract.chart;

import com.squareup.moshi.e_2;

import java.io.Serializable;

class PieChartData implements Serializable {

    private static final long serialVersionUID = 1L;

    @e_2(name = "Name")
    public String name;

    @e_2(name = "Value")
    public String value;
}
