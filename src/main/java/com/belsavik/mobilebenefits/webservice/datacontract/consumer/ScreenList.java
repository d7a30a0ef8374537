/*
 * A titled group of ListItems within a Screen, read from JSON with style, title, content and uri.
 */
package com.belsavik.mobilebenefits.webservice.datacontract.consumer;

import com.squareup.moshi.Json;

import java.io.Serializable;
import java.util.List;

public class ScreenList implements Serializable 
{
	private static final long serialVersionUID = 1L;

	@Json(name = "Style")
	public String style;
	@Json(name = "Title")
	public String title;
	@Json(name = "Content")
	public String content;
	@Json(name = "Uri")
	public String uri;
	@Json(name = "ListItems")
	public List<ListItem> listItems;

    /**
     * listItems is left null when JSON omits it, and Screen's loops skip that case.
     */
    public ScreenList()
    {
        style = "Normal";
        content = "Unspecified";
    }
}
