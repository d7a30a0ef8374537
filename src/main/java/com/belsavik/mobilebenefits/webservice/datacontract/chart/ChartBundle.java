/*
 * Groups a heading with lists of percentage and pie charts read by Moshi. The two lists are
 * private, so outside code can only ask hasCharts whether the bundle has anything to draw.
 */
package com.belsavik.mobilebenefits.webservice.datacontract.chart;

import com.squareup.moshi.Json;

import java.io.Serializable;
import java.util.List;

class ChartBundle implements Serializable {

    private static final long serialVersionUID = 1L;

    @Json(name = "AnalyticsScreenName")
    public String analyticsScreenName;

    @Json(name = "Heading")
    public String heading;

    @Json(name = "PercentageCharts")
    private List<PercentageChart> percentageCharts;

    @Json(name = "PieCharts")
    private List<PieChart> pieCharts;

    /**
     * Returns true when either list is non-null and non-empty. Null lists, which Moshi leaves when
     * a key is missing, count as empty.
     */
    public boolean hasCharts() {
        return (percentageCharts != null && percentageCharts.size() > 0) || (pieCharts != null && pieCharts.size() > 0);
    }
}
