package com.belsavik.mobilebenefits.webservice.datacontract.authinfo;

import com.belsavik.mobilebenefits.webservice.datacontract.consumer.Screen;
import com.squareup.moshi.e_2;

public class LoginInformationBundle {

    @e_2(name = "Screen")
    public Screen screen;

}
