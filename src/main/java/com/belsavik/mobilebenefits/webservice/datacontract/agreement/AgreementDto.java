package com.belsavik.mobilebenefits.webservice.datacontract.agreement;

import com.squareup.moshi.e_2;

import java.io.Serializable;

public class AgreementDto implements Serializable {

    private static final long serialVersionUID = 1L;

    @e_2(name = "AgreementAsBase64StringMimeType")
    public String agreementAsBase64StringMimeType;

    @e_2(name = "AgreementAsImageAsBase64String")
    public String agreementAsImageAsBase64String;


    @e_2(name = "AnalyticsScreenName")
    public String analyticsScreenName;

    @e_2(name = "Header")
    public String header;


    @e_2(name = "SubmitUri")
    public String submitUri;

    @e_2(name = "Text")
    public String text;

}
