/*
 * A menu entry read from JSON: screen title, target URI and behavior string, each null when
 * absent.
 */
package com.belsavik.mobilebenefits.webservice.datacontract.consumer;

import com.squareup.moshi.Json;

import java.io.Serializable;

public class MenuItem implements Serializable 
{
	private static final long serialVersionUID = 1L;

	@Json(name = "ScreenTitle")
	public String screenTitle;
	@Json(name = "Uri")
	public String uri;
	@Json(name = "Behavior")
	public String behavior;
}
