/*
 * Holds one row of a server-driven screen, read from JSON by Moshi, with sentinel defaults set in
 * the constructor. How the row is drawn, what a click does and which focus listener it gets are
 * each decided by classifying its fields into an enum type, then looking that type up in a
 * strategy map supplied through a setter. Those maps and the accept-header value are transient, so
 * a Java-deserialized copy has them null until the setters run again. Validation state is computed
 * lazily from the input, cached until reset, and can be replaced by a message from the service.
 */
package com.belsavik.mobilebenefits.webservice.datacontract.consumer;

import android.net.Uri;
import android.view.View;
import android.view.View.OnFocusChangeListener;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.belsavik.mobilebenefits.webservice.datacontract.helper.ResourceHelper;
import com.squareup.moshi.Json;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.format.FormUrlBuilder;

import app.core.FileSlots;

public class ListItem implements Serializable
{
	private static final long serialVersionUID = 1L;

    /**
     * Set only by CreateLocalImageListItem, through the private setter; unlike the maps below it
     * is not transient.
     */
    private FileSlots.Slot                                                                  fileSlot;
    /**
     * These four fields are transient, so Java serialization drops them; buildView,
     * executeOnClickBehavior and getOnFocusChangeListener read the maps, and each one must be set
     * on the instance before those calls.
     */
    private transient Map<ListItemOnClickBehaviorType, IListItemOnClickBehavior>            _listItemOnClickBehaviorTypeToBehaviorMap;
    private transient Map<ListItemViewBuilderType, IListItemViewBuilder>                    _listItemViewBuilderTypeToViewBuilderMap;
    private transient Map<OnFocusChangeListenerType, OnFocusChangeListener>                 _onFocusChangeListenerTypeToListenerMap;
    /**
     * Media type that getListItemOnClickBehaviorType compares, ignoring case, against
     * uriContentTypes to pick the ContainsMediaType behavior.
     */
    private transient String                                                                _communicationLh1AcceptHeaderScreen;
    /**
     * These three fields hold the latest classification; the getters overwrite them each time
     * rather than reading them back.
     */
    private ListItemOnClickBehaviorType                                                     listItemOnClickBehaviorType;
    private ListItemViewBuilderType                                                         listItemViewBuilderType;
    private OnFocusChangeListenerType                                                       onFocusChangeListenerType;
    /**
     * Maps a validation result string to the message shown for it; Screen fills it in, and the
     * getter swaps null for an empty map.
     */
    private Map<String, String>                                                             inputValidationResultToInputValidationErrorMessageFormatMap;
    /**
     * "Unspecified" means not yet computed; getInputValidationResult fills it in from input on
     * first read and keeps it until resetInputValidationResult.
     */
    private String                                                                          inputValidationResult;
    private String                                                                          serviceValidationResultMessage;
    private boolean                                                                         _ShouldShowValidationErrorMessage;

    @Json(name = "Style")
    public String                                                                           style;                        
    @Json(name = "Lines")
    public List<Line>                                                                       lines;
    @Json(name = "Content")
    public String                                                                           content;                      
    /**
     * Private because getOnClick normalizes it against uri before any branch tests it.
     */
    @Json(name = "OnClick")
    private String                                                                          onClick;
    @Json(name = "ScreenTitle")
    public String                                                                           screenTitle;
    @Json(name = "HtmlContent")
    public String                                                                           htmlContent;
    @Json(name = "InputValueField")
    public String                                                                           inputValueField;
    @Json(name = "InputValueLine")
    public int                                                                              inputValueLine;
    @Json(name = "UriContentTypes")
    public List<ContentType>                                                                uriContentTypes;
    @Json(name = "Uri")
    public String                                                                           uri;
    @Json(name = "Email")
    public String                                                                           email;
    @Json(name = "Phone")
    public String                                                                           phone;
    @Json(name = "Input")
    public Input                                                                            input;
    @Json(name = "Message")
    public ListItemMessage                                                                  listItemMessage;
    public List<Action>                                                                     Actions;
    @Json(name = "DisplayStyle")
    public String                                                                           displayStyle;
    /**
     * Also unannotated, so its JSON key is the field name.
     */
    public Map<String, String>                                                              serverValidationErrors;

    /**
     * The "Unspecified" strings are sentinels that later checks compare against; values read from
     * JSON replace them.
     */
    public ListItem()
    {
        style = "Normal";
        content = "Unspecified";
        onClick = "Unspecified";
        inputValueField = "Unspecified";
        uriContentTypes = new ArrayList<>();
        _ShouldShowValidationErrorMessage = false;
        inputValidationResult = "Unspecified";
        serviceValidationResultMessage = null;
        serverValidationErrors = new HashMap<>();
    }

    /**
     * Builds a one-line item for a local image, with a single content type and onClick
     * "ShowLocalImageFile". The click classifier tests ContainsMediaType first, so if contentType
     * matches the accept-header value (for example both are "image/jpeg"), the item gets
     * ContainsMediaType rather than ShowLocalImageFile. An earlier content match, such as
     * "ChangePasscode", also takes precedence.
     */
    public static ListItem CreateLocalImageListItem(String labelText, String contentType, FileSlots.Slot fileSlot, String content, String inputValue)
    {
        ContentType localImageUriContentType = new ContentType();
        localImageUriContentType.mediaType = contentType;
        List<ContentType> localImageUriContentTypeList = new ArrayList<>();
        localImageUriContentTypeList.add(localImageUriContentType);
        
        Line labelTextLine = new Line();
        labelTextLine.style = "Title";
        labelTextLine.name = labelText;
        // The input value goes onto the title line as its image tag.
        labelTextLine.valueImageTag = inputValue;
        List<Line> textLineList = new ArrayList<>();
        textLineList.add(labelTextLine);
        
        ListItem imageListItem = new ListItem();
        imageListItem.content = content;
        imageListItem.uriContentTypes = localImageUriContentTypeList;
        imageListItem.lines = textLineList;
        imageListItem.onClick = "ShowLocalImageFile";
        imageListItem.setFileSlot(fileSlot);

        return imageListItem;
    }

    /**
     * Returns true at the first case-insensitive match; an empty list gives false. Each entry's
     * mediaType must be non-null.
     */
    private boolean containsMediaTypeIgnoreCase(List<ContentType> contentTypeList, String mediaType)
    {
        for (ContentType currentContentType: contentTypeList)
            if (currentContentType.mediaType.equalsIgnoreCase(mediaType))
                return (true);

        return (false);
    }

    /**
     * onClick keeps its default "Unspecified" and uri stays null, so getOnClick returns
     * "Unspecified" and getIsClickable is false for items built here.
     */
    private static ListItem createListItem(String labelText, String content)
    {
        Line labelTextLine = new Line();
        labelTextLine.style = "Title";
        labelTextLine.name = labelText;
        List<Line> textLineList = new ArrayList<>();
        textLineList.add(labelTextLine);
        
        ListItem paymentsNoClaimsRequireReceiptsListItem = new ListItem();
        paymentsNoClaimsRequireReceiptsListItem.content = content;
        paymentsNoClaimsRequireReceiptsListItem.lines = textLineList;

        return paymentsNoClaimsRequireReceiptsListItem;
    }

    /**
     * Its content is "NoClaimsRequiringReceipts", which no classifier branch tests; with lines
     * set, the view type resolves to Lines.
     */
    public static ListItem createNoClaimsRequireReceiptsListItem(String labelText)
    {
        ListItem noClaimsRequiringReceiptsListItem = createListItem(labelText, "NoClaimsRequiringReceipts");

        return (noClaimsRequiringReceiptsListItem);
    }

    /**
     * Picks the builder from getListItemViewBuilderType and passes this item, the position and the
     * recycled view to it, so the builder map must have been set first.
     */
    public FrameLayout buildView(int i, View reusedConvertView, ViewGroup parent)
    {
        FrameLayout listItemView = getListItemViewBuilder().buildView(this, i, reusedConvertView, parent);

        return (listItemView);
    }

    /**
     * Does nothing when the behavior map is unset or has no entry for the chosen type, including
     * Unspecified.
     */
    public void executeOnClickBehavior()
    {
        IListItemOnClickBehavior onClickBehaviorType = getListItemOnClickBehavior();

        if (onClickBehaviorType != null)
            onClickBehaviorType.execute(this);
    }

    public FileSlots.Slot getFileSlot()
    {
        return fileSlot;
    }

    /**
     * Any result other than "Success" counts as an error, including "ServiceValidationResult".
     */
    public boolean getHasInputValidationError()
    {
        boolean hasInputValidationError = (!"Success".equals(getInputValidationResult()));

        return hasInputValidationError;
    }

    /**
     * True only when there is an error and getInputValidationErrorMessage finds text for it.
     */
    public boolean getHasInputValidationErrorMessage()
    {
        boolean hasInputValidationError = getHasInputValidationError();
        
        if  (
                (hasInputValidationError)
                    &&
                (getInputValidationErrorMessage() == null)
            )
            // an error without a message to show counts as no error message
            hasInputValidationError = false;

        return hasInputValidationError;
    }

    /**
     * A service result returns the stored service message as it is. Any other result is looked up
     * in the format map. For example, result "Required" with no "Required" key gives null, so
     * getHasInputValidationErrorMessage reports false.
     */
    public String getInputValidationErrorMessage()
    {
        if ("ServiceValidationResult".equals(getInputValidationResult()))
            return getServiceValidationResultMessage();
        
        String inputValidationErrorMessage =  getInputValidationResultToInputValidationErrorMessageFormatMap().get(getInputValidationResult());

        return (inputValidationErrorMessage);
    }

    /**
     * Computed lazily: with no input the result is "Success". Once a value other than
     * "Unspecified" is cached, later edits to input are not seen until resetInputValidationResult
     * runs.
     */
    private String getInputValidationResult()
    {
        if ("Unspecified".equals(inputValidationResult))
        {
            inputValidationResult = "Success";
            
            if (input != null)
                inputValidationResult = input.getInputValidationResult();
        }
        
        return inputValidationResult;
    }

    /**
     * Created lazily so the lookup in getInputValidationErrorMessage never dereferences null.
     */
    private Map<String, String> getInputValidationResultToInputValidationErrorMessageFormatMap()
    {
        if  (
                (inputValidationResultToInputValidationErrorMessageFormatMap == null)
            )
            inputValidationResultToInputValidationErrorMessageFormatMap = new HashMap<>();

        return this.inputValidationResultToInputValidationErrorMessageFormatMap;
    }

    /**
     * Uses the normalized onClick. For example, an item with a uri and onClick "Unspecified" reads
     * as "GoToUri" and is clickable, while a "NextPage" style row is never reported clickable even
     * though it still maps to the NextPage behavior.
     */
    private boolean getIsOnClickSpecified()
    {
        boolean isOnClickSpecified =    (
                                            (!"Unspecified".equals(getOnClick()))
                                                &&
                                            (!"CustomText".equals(getOnClick()))
                                                &&
                                            (!"NextPage".equals(style))
                                        );

        return isOnClickSpecified;
    }

    /**
     * The classification runs before the null check, so it also refreshes the cached
     * listItemOnClickBehaviorType field.
     */
    private IListItemOnClickBehavior getListItemOnClickBehavior()
    {
        ListItemOnClickBehaviorType listItemOnClickBehaviorType = getListItemOnClickBehaviorType(getCommunicationLh1AcceptHeaderScreen());
        Map<ListItemOnClickBehaviorType, IListItemOnClickBehavior> listItemOnClickBehaviorTypeMap = getListItemOnClickBehaviorTypeToBehaviorMap();
        if (listItemOnClickBehaviorTypeMap == null)
            return null;
        
        IListItemOnClickBehavior listItemOnClickBehavior = listItemOnClickBehaviorTypeMap.get(listItemOnClickBehaviorType);

        return listItemOnClickBehavior;
    }

    /**
     * A first-match chain, so order decides ties. For example, a mailto uri with onClick
     * "PostToUri" yields MailTo. Any uri that reaches the DownloadFile branch ends the chain, so
     * the ShowMessage and GetInput branches are reached only when getUri() returns null.
     */
    private ListItemOnClickBehaviorType getListItemOnClickBehaviorType(String communicationLh1AcceptHeaderScreen)
    {
        listItemOnClickBehaviorType = ListItemOnClickBehaviorType.Unspecified;

        if ("NextPage".equals(style))
            listItemOnClickBehaviorType = ListItemOnClickBehaviorType.NextPage;
        else if (FormUrlBuilder.isMailTo(getUri()))
            listItemOnClickBehaviorType = ListItemOnClickBehaviorType.MailTo;
        else if (FormUrlBuilder.isTel(getUri()))
            listItemOnClickBehaviorType = ListItemOnClickBehaviorType.Tel;
        else if ("ChangePasscode".equals(content))
            listItemOnClickBehaviorType = ListItemOnClickBehaviorType.ChangePasscode;
        else if (
                    ("InvestmentsFundDetailsFactSheet".equals(content)) ||
                    ("InvestmentsFundDetailsProspectus".equals(content)) ||
                    ("InvestmentsProgramModelFundDetailsFactSheet".equals(content)) ||
                    ("InvestmentsProgramModelFundDetailsProspectus".equals(content))
                )
        {
            listItemOnClickBehaviorType = ListItemOnClickBehaviorType.ExternalLink; 
        }
        else if ("PostToUri".equals(getOnClick()))
        {
            listItemOnClickBehaviorType = ListItemOnClickBehaviorType.PostToUri;
        }
        else if (
                    ("PostToUriWithConfirm".equals(getOnClick()))
                    &&
                    (listItemMessage != null)
                )
        {
            listItemOnClickBehaviorType = ListItemOnClickBehaviorType.PostToUriWithConfirm;
        }
        else if ("UrlControl".equals(content))
            listItemOnClickBehaviorType = ListItemOnClickBehaviorType.UrlControl;
        else if (containsMediaTypeIgnoreCase(uriContentTypes, communicationLh1AcceptHeaderScreen))
            listItemOnClickBehaviorType = ListItemOnClickBehaviorType.ContainsMediaType;
        else if (    
                    ("NewReceipt".equals(content)) ||
                    ("ClaimRequiringReceipt".equals(content))
                )
            listItemOnClickBehaviorType = ListItemOnClickBehaviorType.NewReceipt;
        else if ("ShowLocalImageFile".equals(getOnClick()))
            listItemOnClickBehaviorType = ListItemOnClickBehaviorType.ShowLocalImageFile;
        else if (getUri() != null)
            listItemOnClickBehaviorType = ListItemOnClickBehaviorType.DownloadFile;
        else if (
                    ("ShowMessage".equals(getOnClick()))
                    &&
                    (listItemMessage != null)
                )
            listItemOnClickBehaviorType = ListItemOnClickBehaviorType.ShowMessage;
        else if (
                    ("GetInput".equals(getOnClick()))
                    &&
                    ("DatePicker".equals(input.style)) 
                )
            listItemOnClickBehaviorType = ListItemOnClickBehaviorType.InputDatePicker;
        else if (
                    ("GetInput".equals(getOnClick()))
                    &&
                    ("Chooser".equals(input.style)) 
                )
            listItemOnClickBehaviorType = ListItemOnClickBehaviorType.InputChooser;
        else if (
                    ("GetInput".equals(getOnClick()))
                    &&
                    ("LinkedResource".equals(input.style)) 
                )
            listItemOnClickBehaviorType = ListItemOnClickBehaviorType.AddLinkedResource;

        return listItemOnClickBehaviorType;
    }

    /**
     * Reads the builder map directly, so it is null until
     * setListItemViewBuilderTypeToViewBuilderMap has run.
     */
    private IListItemViewBuilder getListItemViewBuilder()
    {
        ListItemViewBuilderType listItemViewBuilderType = getListItemViewBuilderType();
        
        IListItemViewBuilder listItemViewBuilder = getListItemViewBuilderTypeToViewBuilderMap().get(listItemViewBuilderType);
        
        return listItemViewBuilder;
    }

    private Map<ListItemViewBuilderType, IListItemViewBuilder> getListItemViewBuilderTypeToViewBuilderMap()
    {
        return _listItemViewBuilderTypeToViewBuilderMap;
    }

    public IListItemInputDatePicker getListItemInputDatePicker()
    {
        return input.datePicker;
    }

    public Map<ListItemOnClickBehaviorType, IListItemOnClickBehavior> getListItemOnClickBehaviorTypeToBehaviorMap()
    {
        return this._listItemOnClickBehaviorTypeToBehaviorMap;
    }

    /**
     * Input style wins first, then specific content values, then non-empty Actions, lines and
     * htmlContent. For example, an item with both lines and two actions becomes Actions, and one
     * with a "Checkbox" input and lines becomes CheckboxInput. An unrecognized input style falls
     * through to the content checks, and "ClaimSubmittedMessage" gets Lines even when lines is
     * null.
     */
    public ListItemViewBuilderType getListItemViewBuilderType()
    {
        listItemViewBuilderType = ListItemViewBuilderType.Unspecified;
        
        if    (
                (input != null)
                    &&
                ("TextField".equals(input.style))
            )
            listItemViewBuilderType = ListItemViewBuilderType.TextFieldInput;
        else if (
                    (input != null)
                    &&
                    ("DatePicker".equals(input.style))
                )
            listItemViewBuilderType = ListItemViewBuilderType.DatePickerInput;
        else if (
                    (input != null)
                    &&
                    ("Chooser".equals(input.style))
                )
            listItemViewBuilderType = ListItemViewBuilderType.ChooserInput;
        else if (
                    (input != null)
                    &&
                    ("ClaimAmountByExpense".equals(input.style))
                )
            listItemViewBuilderType = ListItemViewBuilderType.ClaimAmountByExpenseInput;
        else if (
                    (input != null)
                    &&
                    ("Checkbox".equals(input.style))
                )
            listItemViewBuilderType = ListItemViewBuilderType.CheckboxInput;
        else if ("ClaimSubmittedMessage".equals(content))
            listItemViewBuilderType = ListItemViewBuilderType.Lines;
        else if ("InvestmentsCustodianDisclaimerText".equals(content))
            listItemViewBuilderType = ListItemViewBuilderType.AttributedLine;
        else if ((Actions != null) && (Actions.size() > 0))
            listItemViewBuilderType = ListItemViewBuilderType.Actions;
        else if (lines != null)
            listItemViewBuilderType = ListItemViewBuilderType.Lines;
        else if (htmlContent != null)
            listItemViewBuilderType = ListItemViewBuilderType.HtmlContent;

        return listItemViewBuilderType;
    }

    /**
     * The listener type stays null unless content is "ClaimOptionDescription", so most items look
     * up a null key.
     */
    public View.OnFocusChangeListener getOnFocusChangeListener()
    {
        OnFocusChangeListenerType onFocusChangeListenerType = getOnFocusChangeListenerType();
        OnFocusChangeListener onFocusChangeListener = getOnFocusChangeListenerTypeToListenerMap().get(onFocusChangeListenerType);
        
        return onFocusChangeListener;
    }

    /**
     * Assigns only on a match; otherwise it returns the stored field, which nothing else in this
     * class assigns.
     */
    private OnFocusChangeListenerType getOnFocusChangeListenerType()
    {
        if ("ClaimOptionDescription".equals(content))
            onFocusChangeListenerType = OnFocusChangeListenerType.ClaimOptionsDescriptionTextField;

        return onFocusChangeListenerType;
    }

    private Map<OnFocusChangeListenerType, OnFocusChangeListener> getOnFocusChangeListenerTypeToListenerMap()
    {
        return this._onFocusChangeListenerTypeToListenerMap;
    }

    /**
     * Reconciles onClick with uri: "GoToUri" without a uri becomes "Unspecified", and
     * "Unspecified" with a uri becomes "GoToUri". Any other value passes through unchanged,
     * whether or not uri is set.
     */
    private String getOnClick()
    {
        if  (
                (uri == null)
                    &&
                ("GoToUri".equals(onClick))
            )
            return "Unspecified";
        else if (
                    (uri != null)
                        &&
                    ("Unspecified".equals(onClick))
                )
            return "GoToUri";
        else
            return onClick;
    }

    public boolean getIsClickable()
    {
        boolean isOnClickSpecified = getIsOnClickSpecified();

        return (isOnClickSpecified);
    }

    public boolean getShouldShowValidationErrorMessage()
    {
        return this._ShouldShowValidationErrorMessage;
    }

    private String getServiceValidationResultMessage()
    {
        return this.serviceValidationResultMessage;
    }

    /**
     * Parses the raw uri string on every call instead of caching it.
     */
    public Uri getUri()
    {
        return (ResourceHelper.parseUri(uri));
    }

    /**
     * Package-private so Screen can force a recompute; this also drops a stored service result,
     * although the message itself stays in its field.
     */
    void resetInputValidationResult()
    {
        setInputValidationResult("Unspecified");
    }

    private void setFileSlot(FileSlots.Slot fileSlot)
    {
        this.fileSlot = fileSlot;
    }

    /**
     * Needed before executeOnClickBehavior for the ContainsMediaType branch; if left null,
     * equalsIgnoreCase never matches.
     */
    public void setCommunicationLh1AcceptHeaderScreen(String communicationLh1AcceptHeaderScreen)
    {
        this._communicationLh1AcceptHeaderScreen = communicationLh1AcceptHeaderScreen;
    }

    private String getCommunicationLh1AcceptHeaderScreen()
    {
        return this._communicationLh1AcceptHeaderScreen;
    }

    /**
     * Screen passes one map shared by all its items; a null argument is later replaced by an empty
     * map.
     */
    void setInputValidationResultToInputValidationErrorMessageFormatMap(Map<String, String> inputValidationResultToInputValidationErrorMessageFormatMap)
    {
        this.inputValidationResultToInputValidationErrorMessageFormatMap = inputValidationResultToInputValidationErrorMessageFormatMap;
    }

    public void setListItemOnClickBehaviorTypeToBehaviorMap(Map<ListItemOnClickBehaviorType, IListItemOnClickBehavior> listItemOnClickBehaviorTypeToBehaviorMap)
    {
        this._listItemOnClickBehaviorTypeToBehaviorMap = listItemOnClickBehaviorTypeToBehaviorMap;
    }

    public void setListItemViewBuilderTypeToViewBuilderMap(Map<ListItemViewBuilderType, IListItemViewBuilder> listItemViewBuilderTypeToViewBuilderMap)
    {
        this._listItemViewBuilderTypeToViewBuilderMap = listItemViewBuilderTypeToViewBuilderMap;
    }

    public void setOnFocusChangeListenerTypeToListenerMap(Map<OnFocusChangeListenerType, OnFocusChangeListener> onFocusChangeListenerTypeToListenerMap)
    {
        this._onFocusChangeListenerTypeToListenerMap = onFocusChangeListenerTypeToListenerMap;
    }
    
    private void setInputValidationResult(String inputValidationResult)
    {
        this.inputValidationResult = inputValidationResult;
    }

    /**
     * Makes getHasInputValidationError true and makes the message text come from the service,
     * until resetInputValidationResult runs.
     */
    public void setServiceValidationResult(String serviceValidationResultMessage)
    {
        setServiceValidationResultMessage(serviceValidationResultMessage);
        setInputValidationResult("ServiceValidationResult");
    }

    private void setServiceValidationResultMessage(String serviceValidationResultMessage)
    {
        this.serviceValidationResultMessage = serviceValidationResultMessage;
    }

    public void setShouldShowValidationErrorMessage(boolean shouldShowValidationErrorMessage)
    {
        this._ShouldShowValidationErrorMessage = shouldShowValidationErrorMessage;
    }
}
