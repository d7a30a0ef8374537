package com.belsavik.mobilebenefits.webservice.datacontract.consumer;

import java.io.Serializable;
import java.text.DateFormat;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.Locale;

/**
 * A calendar day (no time) chosen in a date picker or read from an xml date (yyyy-MM-dd).
 */
public class SimpleDate implements Serializable {
    private static final long serialVersionUID = 1L;

    private final int year;
    private final int month; // 0-based, as in Calendar
    private final int day;

    public SimpleDate(Calendar calendar) {
        this(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
    }

    private SimpleDate(int year, int month, int day) {
        this.year = year;
        this.month = month;
        this.day = day;
    }

    public static SimpleDate create(int year, int month, int day) {
        return new SimpleDate(year, month, day);
    }

    public static SimpleDate create(Calendar calendar) {
        return new SimpleDate(calendar);
    }

    // reads the date part of an xml date or date-time, e.g. 2020-03-31 or 2020-03-31T00:00:00
    public static SimpleDate create(String xmlDate) {
        return new SimpleDate(
                Integer.parseInt(xmlDate.substring(0, 4)),
                Integer.parseInt(xmlDate.substring(5, 7)) - 1,
                Integer.parseInt(xmlDate.substring(8, 10)));
    }

    public static SimpleDate today() {
        return new SimpleDate(Calendar.getInstance());
    }

    public Calendar getCalendar() {
        return new GregorianCalendar(year, month, day);
    }

    public String getDisplayString() {
        return DateFormat.getDateInstance(DateFormat.MEDIUM).format(getCalendar().getTime());
    }

    public String getSerializedValue() {
        return String.format(Locale.US, "%04d-%02d-%02d", year, month + 1, day);
    }
}
