/*
 * Carries one chart as read by Moshi: titles, footnotes, an HTML template, a colour list, and both
 * percentage and pie data lists. Any field whose key is absent stays null, so readers must check
 * each list before use.
 */
package com.belsavik.mobilebenefits.webservice.datacontract.chart;

import com.squareup.moshi.Json;

import java.io.Serializable;
import java.util.List;

public class Chart implements Serializable {

    /**
     * A fixed version id keeps serialized charts compatible across builds with the same fields.
     */
    private static final long serialVersionUID = 1L;
    @Json(name = "AnalyticsScreenName")
    public String analyticsScreenName;

    @Json(name = "Colors")
    public List<String> colors;

    @Json(name = "Footnotes")
    public List<String> footnotes;

    @Json(name = "HtmlTemplate")
    public String htmlTemplate;

    @Json(name = "PercentageChartData")
    public List<PercentageChartData> percentageChartData;

    @Json(name = "PieChartData")
    public List<PieChartData> pieChartData;

    @Json(name = "Subtitle")
    public String subtitle;

    @Json(name = "Title")
    public String title;
}
