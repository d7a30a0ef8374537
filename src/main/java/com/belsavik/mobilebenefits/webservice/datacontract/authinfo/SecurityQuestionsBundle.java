/*
 * Wraps a single Screen that Moshi reads from the JSON key "Screen".
 */
package com.belsavik.mobilebenefits.webservice.datacontract.authinfo;

import com.belsavik.mobilebenefits.webservice.datacontract.consumer.Screen;
import com.squareup.moshi.Json;

public class SecurityQuestionsBundle {

    @Json(name = "Screen")
    public Screen screen;

}
