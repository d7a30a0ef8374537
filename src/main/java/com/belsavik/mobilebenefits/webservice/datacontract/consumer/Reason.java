/*
 * A level, content and message read from JSON; content starts as the sentinel "Unspecified".
 */
package com.belsavik.mobilebenefits.webservice.datacontract.consumer;

import com.squareup.moshi.Json;

public class Reason 
{
	@Json(name = "Level")
	public String level;
	@Json(name = "Content")
	public String content;
	@Json(name = "Message")
	public String message;

    public Reason()
    {
        content = "Unspecified";
    }
}
