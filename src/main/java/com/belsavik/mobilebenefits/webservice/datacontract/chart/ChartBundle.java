package com.belsavik.mobilebenefits.webservice.datacontract.chart;

import com.squareup.moshi.e_2;

import java.io.Serializable;
import java.util.List;

class ChartBundle implements Serializable {

    private static final long serialVersionUID = 1L;

    @e_2(name = "AnalyticsScreenName")
    public String analyticsScreenName;

    @e_2(name = "Heading")
    public String heading;

    @e_2(name = "PercentageCharts")
    private List<PercentageChart> percentageCharts;

    @e_2(name = "PieCharts")
    private List<PieChart> pieCharts;

    public boolean hasCharts() {
        return (percentageCharts != null && percentageCharts.size() > 0) || (pieCharts != null && pieCharts.size() > 0);
    }
}
