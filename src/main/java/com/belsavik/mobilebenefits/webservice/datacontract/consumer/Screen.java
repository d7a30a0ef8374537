/*
 * Holds one server-driven screen read from JSON: headings, style, menu items, actions and lists of
 * ListItems. The methods walk every ScreenList and its items, skipping null lists and null item
 * lists. They collect items with validation errors and join their messages, push a shared message
 * map and display flag onto every item, and flatten input values into a Form. Because each item
 * caches its validation result, calling
 * setAllListItemsShouldShowValidationErrorMessageAndSetValidationErrorMessage first resets those
 * caches, so later error queries recompute from the current input.
 */
package com.belsavik.mobilebenefits.webservice.datacontract.consumer;

import android.text.TextUtils;

import com.squareup.moshi.Json;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class Screen implements Serializable
{
	private static final long serialVersionUID = 1L;

    @Json(name = "Heading")
	public String heading;
    @Json(name = "Subheading")
	public String subheading;
	@Json(name = "HeadingAccessibilityText")
	public String headingAccessibilityText;
	@Json(name = "Style")
	public String style;
	@Json(name = "Content")
	public String content;
	@Json(name = "AnalyticsScreenName")
	public String analyticsScreenName;
	@Json(name = "Uri")
	public String uri;
	@Json(name = "Title")
	public String title;
	@Json(name = "MenuItems")
	public List<MenuItem> menuItems;
	@Json(name = "Lists")
	public List<ScreenList> lists;
	@Json(name = "Actions")
	public List<Action> actions;
	@Json(name = "DisplayBanner")
	private String displayBanner;                                                   //use Screen.getDisplayBanner() to read this field

    public Screen()
    {
        style = "List";
        content = "Unspecified";
        displayBanner = "false";
    }
    
    /**
     * A shallow copy: new ScreenList objects and new item lists, but the same ListItem instances.
     * Only title, content and listItems are copied, so each copy has style "Normal" and a null
     * uri. A null listItems stays null, while screenLists itself must be non-null.
     */
    private static List <ScreenList> clone (List <ScreenList> screenLists) 
    {
        List <ScreenList> clonedScreenLists = new ArrayList<>();
        
        for (ScreenList screenList : screenLists)
        {
            List <ListItem> clonedListItems = null;
            if (screenList.listItems != null)
                clonedListItems = new ArrayList<>(screenList.listItems);
            
            ScreenList clonedScreenList = new ScreenList();
            clonedScreenList.title = screenList.title;
            clonedScreenList.content = screenList.content;
            clonedScreenList.listItems = clonedListItems;
            
            clonedScreenLists.add(clonedScreenList);
        }
        
        return clonedScreenLists;
    }

    /**
     * Returns an empty list rather than null when nothing is found.
     */
    private List<ListItem> getInputValidationErrorListItems()
    {
        List<ListItem> listItemsWithInputValidationErrors = new ArrayList<>();

        if (lists == null)
            return listItemsWithInputValidationErrors;

        for (ScreenList currentScreenList : lists)
        {
            if (currentScreenList.listItems == null)
                continue;

            for (ListItem currentListItem : currentScreenList.listItems)
            {
                if  (currentListItem.getHasInputValidationError())
                    listItemsWithInputValidationErrors.add(currentListItem);
            }
        }

        return listItemsWithInputValidationErrors;
    }

    public List<ScreenList> getClonedLists()
    {
        if (lists == null)
            return new ArrayList<>();
        return Screen.clone(lists);
    }

    /**
     * For example, "TRUE" gives true, while "yes" or null give false.
     */
    public Boolean getDisplayBanner()
    {
        Boolean displayBanner = this.displayBanner != null && this.displayBanner.equalsIgnoreCase("true");
    	
        return displayBanner;
    }

    public boolean getHasInputValidationError()
    {
        List<ListItem> inputValidationErrorListItems = getInputValidationErrorListItems();
        return !inputValidationErrorListItems.isEmpty();
    }

    /**
     * Joins one block per error item, separated by a blank line. Each block is the field title
     * (the text field hint, else the input title) plus a newline, then any claim-line names with
     * errors, then the item's message. Two errors give "Amount\nmsg1\n\nDate\nmsg2".
     */
    public String getInputValidationErrorMessage()
    {
        StringBuilder inputValidationErrorMessages = new StringBuilder();

        for (ListItem currentListItem: getInputValidationErrorListItems())
        {
            StringBuilder inputValidationErrorMessage = new StringBuilder();

            // The separator depends on text already written, so an item whose block is empty adds
            // no gap before the next one.
            if (inputValidationErrorMessages.length() > 0)
                inputValidationErrorMessage.append("\n\n");

            if (currentListItem.input != null)
            {
                String fieldTitle = null;
                if (currentListItem.input.textField != null)
                    fieldTitle = currentListItem.input.textField.hint;
                if (fieldTitle == null) {
                    fieldTitle = currentListItem.input.title;
                }
                if (!TextUtils.isEmpty(fieldTitle)) {
                    inputValidationErrorMessage.append(fieldTitle).append("\n");
                }

                if (currentListItem.input.claimAmountByExpenseInput != null)
                {
                    String linesWithErrors = currentListItem.input.claimAmountByExpenseInput.getNamesOfLinesWithError();
                    if (!TextUtils.isEmpty(linesWithErrors))
                        inputValidationErrorMessage.append(linesWithErrors);
                }
            }

            inputValidationErrorMessage.append(currentListItem.getInputValidationErrorMessage());
            
            inputValidationErrorMessages.append(inputValidationErrorMessage);
        }

        String allInputValidationErrorMessage = inputValidationErrorMessages.toString();

        return (allInputValidationErrorMessage);
    }

    /**
     * Builds the submission from the current input values on each call.
     */
    public Form getScreenAsForm()
    {
		Form screenAsForm = getScreenAsForm(this);

		return screenAsForm;
	}

    public byte[] getScreenAsFormByteArray()
    {
        Form screenAsForm = getScreenAsForm();
        byte[] screenAsFormByteArray = screenAsForm.toByteArray();
        
        return screenAsFormByteArray;
    }

    /**
     * Returns the first Submit action, matched ignoring case, that has a non-empty failure
     * message; returns null if there is none.
     */
    public String getSubmitFailureMessage()
    {
    	if  (
                (this.actions != null)
                    &&
                (this.actions.isEmpty() == false)
            )
        {
    		for (Action currentAction : actions)
            {
                if  (
                        (currentAction.behavior.equalsIgnoreCase("Submit"))
                            &&
                        (currentAction.submitFailureMessage != null)
                            &&
                        (currentAction.submitFailureMessage.isEmpty() == false)
                    )
                {
                    return currentAction.submitFailureMessage;
                }
            }
    	}

    	return null;
    }

    /**
     * Resets every item's cached result before setting the flag, so the next validation query
     * recomputes from input; all items receive the same map instance.
     */
    public void setAllListItemsShouldShowValidationErrorMessageAndSetValidationErrorMessage(boolean shouldShowValidationErrorMessage, Map<String, String> inputValidationErrorResultMessageFormatMap)
    {
    	if (lists == null)
            return;

    	for (ScreenList currentScreenList : lists)
        {
    		if (currentScreenList.listItems == null)
                continue;
    		
    		for (ListItem currentListItem : currentScreenList.listItems)
            {
    			currentListItem.resetInputValidationResult();
    			currentListItem.setShouldShowValidationErrorMessage(shouldShowValidationErrorMessage);
                currentListItem.setInputValidationResultToInputValidationErrorMessageFormatMap(inputValidationErrorResultMessageFormatMap);
    		}
    	}
    }

    /**
     * Stores "true" or "false"; the argument must be non-null.
     */
    public void setDisplayBanner(Boolean displayBanner)
    {
    	this.displayBanner = displayBanner.toString();
    }

    /**
     * Items with input add content as the key and the input's serialized value, in list order.
     * Items without input and with content "ReceiptOrganizerReceipt" add their raw uri string.
     * Pairs with a null key or value are skipped, and a null lists field yields an empty Form.
     */
    private static Form getScreenAsForm(Screen screen)
    {
        Form screenAsForm = new Form();
		
		if  (
				(screen.lists == null)
			)
        {
			return screenAsForm;
        }
		
		for (ScreenList currentScreenList : screen.lists)
        {
        	if (currentScreenList.listItems == null)
                continue;
        	
        	for (ListItem currentListItem : currentScreenList.listItems)
            {
				if (currentListItem.input != null)
                {
					String currentInputName = currentListItem.content;
					String currentSerializedInputValue = currentListItem.input.getSerializedValue();
					
					if  (
                            (currentInputName != null)
								&&
							(currentSerializedInputValue != null)
						)
                    {
						screenAsForm.addKeyValuePair(currentInputName, currentSerializedInputValue);
                    }
				}
                else if (currentListItem.content.equals("ReceiptOrganizerReceipt"))
                {
                    String currentInputName = currentListItem.content;
                    String currentSerializedInputValue = currentListItem.uri;

                    if  (
                            (currentInputName != null)
                            &&
                            (currentSerializedInputValue != null)
                        )
                    {
                        screenAsForm.addKeyValuePair(currentInputName, currentSerializedInputValue);
                    }
                }
        	}
        }
		
		return screenAsForm;
	}
}
