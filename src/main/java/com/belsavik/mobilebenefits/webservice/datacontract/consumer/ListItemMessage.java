/*
 * Title, image tag and text read from JSON; ListItem requires one for its ShowMessage and
 * PostToUriWithConfirm clicks.
 */
package com.belsavik.mobilebenefits.webservice.datacontract.consumer;

import com.squareup.moshi.Json;

import java.io.Serializable;

public class ListItemMessage implements Serializable 
{
    private static final long serialVersionUID = 1L;
    
    @Json(name = "Title")
    public String title;
    @Json(name = "ImageTag")
    public String imageTag;
    @Json(name = "Text")
    public String text;
}
