/*
 * Holds one pie slice as a name and a value, both kept as strings exactly as read.
 */
package com.belsavik.mobilebenefits.webservice.datacontract.chart;

import com.squareup.moshi.Json;

import java.io.Serializable;

class PieChartData implements Serializable {

    private static final long serialVersionUID = 1L;

    @Json(name = "Name")
    public String name;

    @Json(name = "Value")
    public String value;
}
