/*
 * Static helpers that change server-described screens (Screen, ScreenList, ListItem, Action) in
 * place. They bind click listeners to a screen's submit, OK and navigate actions and gather those
 * actions onto a trailing list item. They add and remove local file list items in the first
 * upload-receipts list and keep the upload item's hasAtLeastOneLinkedResource flag in step. They
 * also turn items into loading placeholders, push behavior maps into every list item and route
 * server validation reasons to matching items. Lists and items are located through ResourceQuery,
 * listeners come from the three factory interfaces supplied by the caller, and nothing is kept
 * between calls.
 */
package com.belsavik.mobilebenefits.webservice.datacontract.helper;

import android.net.Uri;
import android.view.View;

import com.belsavik.mobilebenefits.onclicklistener.ActionClickListener;
import com.belsavik.mobilebenefits.onclicklistener.NavigateActionClickListener;
import com.belsavik.mobilebenefits.onclicklistener.RestrictedActionClickListener;
import com.belsavik.mobilebenefits.webservice.datacontract.consumer.Action;
import com.belsavik.mobilebenefits.webservice.datacontract.consumer.IListItemOnClickBehavior;
import com.belsavik.mobilebenefits.webservice.datacontract.consumer.Line;
import com.belsavik.mobilebenefits.webservice.datacontract.consumer.ListItem;
import com.belsavik.mobilebenefits.webservice.datacontract.consumer.ListItemOnClickBehaviorType;
import com.belsavik.mobilebenefits.webservice.datacontract.consumer.OnFocusChangeListenerType;
import com.belsavik.mobilebenefits.webservice.datacontract.consumer.Reason;
import com.belsavik.mobilebenefits.webservice.datacontract.consumer.Screen;
import com.belsavik.mobilebenefits.webservice.datacontract.consumer.ScreenList;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import app.format.FileHelper;

import app.core.FileSlots;

/**
 * Holds no instance state; all changes land on the Screen, list or map the caller passes in, so
 * the caller must pass the same objects it later renders or submits.
 */
public class ResourceHelper
{
    /**
     * Default file name for a captured JPEG; addLinkedResourceListItem uses it for every screen
     * except one whose content is UploadIdvDocuments.
     */
    public static final String FILE_NAME_CAPTURED_IMAGE = "Mobile Receipt";
    /**
     * File name used instead of FILE_NAME_CAPTURED_IMAGE when the screen content is exactly
     * UploadIdvDocuments.
     */
    private static final String DOCUMENT_FILE_NAME_CAPTURED_IMAGE = "Mobile Document";
    /**
     * These behavior names are compared with equalsIgnoreCase, so a server value such as "submit"
     * or "NAVIGATE" still matches.
     */
    public static final String ACTION_BEHAVIOR_NAVIGATE = "Navigate";
    public static final String ACTION_BEHAVIOR_OK = "Ok";
    public static final String ACTION_BEHAVIOR_SUBMIT = "Submit";
    public static final String ACTION_BEHAVIOR_SUBMIT_AFTER_CONFIRMATION = "SubmitAfterConfirmation";
    public static final String ACTION_BEHAVIOR_CANCEL = "Cancel";

    /**
     * Each matching action gets its own listener from the matching factory, bound with setAction.
     * All matching actions are then gathered, in the order submit kinds, OK, navigate, onto the
     * action list item at the end of the screen's last list. Every Action in screen.actions must
     * have a non-null behavior, because each filter calls equalsIgnoreCase on it.
     */
    public static void addActionsAsListItems(final Screen screen, final OnClickListenerSubmitFormFactory onClickListenerSubmitFormFactory, OnClickListenerCloseFormFactory onClickListenerCloseFormFactory, OnClickListenerNavigateFormFactory onClickListenerNavigateFormFactory)
    {
        // Without this guard the three filters below would iterate a null list.
        if (screen.actions == null) return;

        List<Action> submitActions = getSubmitActions(screen);
        List<Action> closeActions = getCloseActions(screen);
        List<Action> navigateActions = getNavigateActions(screen);

        // A screen whose actions are, for example, only Cancel gets no listeners and no action
        // list item.
        if (submitActions.isEmpty() && closeActions.isEmpty() && navigateActions.isEmpty()) return;

        for (Action submitAction : submitActions)
        {
            // The filter admits only the two submit kinds, so exactly one branch below runs for
            // each action and no listener is left unused.
            RestrictedActionClickListener onActionClickListener = onClickListenerSubmitFormFactory.create();
            if (submitAction.behavior.equalsIgnoreCase(ACTION_BEHAVIOR_SUBMIT))
            {
                onActionClickListener.setAction(submitAction);
                submitAction.onClickListener = onActionClickListener;
            }
            else if (submitAction.behavior.equalsIgnoreCase(ACTION_BEHAVIOR_SUBMIT_AFTER_CONFIRMATION))
            {
                onActionClickListener.setAction(submitAction);
                submitAction.onDialogInterfaceClickListener = onActionClickListener;
            }
        }

        for (Action closeAction : closeActions)
        {
            // Only OK actions reach this loop, so every close action gets its listener.
            ActionClickListener onActionClickListener = onClickListenerCloseFormFactory.create();
            if (closeAction.behavior.equalsIgnoreCase(ACTION_BEHAVIOR_OK))
            {
                onActionClickListener.setAction(closeAction);
                closeAction.onClickListener = onActionClickListener;
            }
        }

        for (Action navigateAction : navigateActions)
        {
            // Navigate actions get a NavigateActionClickListener bound to the action through
            // setAction.
            NavigateActionClickListener onActionClickListener = onClickListenerNavigateFormFactory.create();
            if (navigateAction.behavior.equalsIgnoreCase(ACTION_BEHAVIOR_NAVIGATE))
            {
                onActionClickListener.setAction(navigateAction);
                navigateAction.onClickListener = onActionClickListener;
            }
        }

        // This reuses the last item of the last list if it already carries actions, otherwise a
        // blank item is appended there.
        ListItem listItem = findOrCreateActionListItem(screen);

        // Any Actions already on a reused item are replaced, not merged. The submit list itself
        // becomes the item's list, so appending to either reference extends the same list. For
        // example, screen actions [Ok, Submit, Navigate] end up as [Submit, Ok, Navigate].
        listItem.Actions = submitActions;
        submitActions.addAll(closeActions);
        listItem.Actions.addAll(navigateActions);
    }

    /**
     * Records a JPEG FileInfo under the slot in the caller's map, replacing any earlier entry for
     * that slot. It then inserts a local image item into the first upload-receipts list and marks
     * the upload item as having a linked resource. The list must hold at least one item, and
     * ResourceQuery must find an upload receipt item in it; otherwise the indexing or the final
     * flag write fails.
     */
    public static void addLinkedResourceListItem(Screen screen, FileSlots.Slot slot, Map<FileSlots.Slot, FileHelper.FileInfo> localReceiptFileNames)
    {
        ScreenList localReceiptsList = ResourceQuery.getFirstUploadReceiptsList(screen.lists);
        if (localReceiptsList == null) return;
        // The list's content decides the new item's content; an unrecognised list content yields
        // null item content.
        String localReceiptListItemContent = getLocalReceiptsListItemContent(localReceiptsList.content);
        // Content "UploadIdvDocuments" gives "Mobile Document"; any other content gives "Mobile
        // Receipt". The type is always image/jpeg.
        String fileName = ("UploadIdvDocuments".equals(screen.content)) ? DOCUMENT_FILE_NAME_CAPTURED_IMAGE : FILE_NAME_CAPTURED_IMAGE;
        localReceiptFileNames.put(slot, new FileHelper.FileInfo(fileName, "image/jpeg"));
        ListItem localReceiptListItem = ListItem.CreateLocalImageListItem(fileName, "image/jpeg", slot, localReceiptListItemContent, "PreviewImage");
        // When the last item holds actions, the new item goes in at its index and pushes it down.
        // For example, with three items the new one lands at index 2 and the action item moves to
        // 3, so actions stay at the bottom. Otherwise the new item is appended.
        int localReceiptListItemIndex = localReceiptsList.listItems.size() - 1;
        ListItem lastReceiptsListItem = localReceiptsList.listItems.get(localReceiptListItemIndex);
        if (lastReceiptsListItem.Actions != null)
        {
            localReceiptsList.listItems.add(localReceiptListItemIndex, localReceiptListItem);
        }
        else
        {
            localReceiptsList.listItems.add(localReceiptListItem);
        }
        // This flag is later cleared by removeLinkedResourceListItem once no local receipts
        // remain.
        ResourceQuery.getFirstUploadReceiptListItem(localReceiptsList.listItems).input.linkedResource.hasAtLeastOneLinkedResource = true;
    }

    /**
     * Same insertion as addLinkedResourceListItem, with differences. The item content is always
     * ReceiptOrganizerReceipt whatever the list content, the file's URI string is stored on the
     * item, and no FileInfo is recorded. fileUri must be non-null because toString is called on
     * it.
     */
    public static void addReceiptOrganizerLinkedResourceListItem(Screen screen, FileSlots.Slot slot, Uri fileUri, String fileName, String contentType)
    {
        ScreenList localReceiptsList = ResourceQuery.getFirstUploadReceiptsList(screen.lists);
        if (localReceiptsList == null) return;
        // Only the exact type application/pdf gets the Pdf display style; every other type is
        // shown as PreviewImage.
        ListItem localReceiptListItem = ListItem.CreateLocalImageListItem(fileName, contentType, slot, "ReceiptOrganizerReceipt", "application/pdf".equals(contentType) ? "Pdf" : "PreviewImage");
        localReceiptListItem.uri = fileUri.toString();
        int localReceiptListItemIndex = localReceiptsList.listItems.size() - 1;
        ListItem lastReceiptsListItem = localReceiptsList.listItems.get(localReceiptListItemIndex);
        if (lastReceiptsListItem.Actions != null)
        {
            localReceiptsList.listItems.add(localReceiptListItemIndex, localReceiptListItem);
        }
        else
        {
            localReceiptsList.listItems.add(localReceiptListItem);
        }
        ResourceQuery.getFirstUploadReceiptListItem(localReceiptsList.listItems).input.linkedResource.hasAtLeastOneLinkedResource = true;
    }

    /**
     * Inserts a caller-named file of any content type, with the same before-the-action-row
     * placement and flag update as the other add methods. No FileInfo or URI is stored.
     */
    public static void addStorageAccessFrameworkListItem(Screen screen, FileSlots.Slot slot, String fileName, String contentType)
    {
        ScreenList localReceiptsList = ResourceQuery.getFirstUploadReceiptsList(screen.lists);
        if (localReceiptsList == null) return;
        String localReceiptListItemContent = getLocalReceiptsListItemContent(localReceiptsList.content);
        // For example, "application/pdf" gives Pdf, while "image/png" or a null type gives
        // PreviewImage.
        String displayStyle = "application/pdf".equals(contentType) ? "Pdf" : "PreviewImage";
        ListItem localReceiptListItem = ListItem.CreateLocalImageListItem(fileName, contentType, slot, localReceiptListItemContent, displayStyle);
        int localReceiptListItemIndex = localReceiptsList.listItems.size() - 1;
        ListItem lastReceiptsListItem = localReceiptsList.listItems.get(localReceiptListItemIndex);
        if (lastReceiptsListItem.Actions != null)
        {
            localReceiptsList.listItems.add(localReceiptListItemIndex, localReceiptListItem);
        }
        else
        {
            localReceiptsList.listItems.add(localReceiptListItem);
        }
        ResourceQuery.getFirstUploadReceiptListItem(localReceiptsList.listItems).input.linkedResource.hasAtLeastOneLinkedResource = true;
    }

    /**
     * Overwrites only name, style and valueImageTag; every other field of the line keeps its
     * previous value.
     */
    public static void convertToNextPageLoadingLine(Line line, String loadingMessage)
    {
        line.name = loadingMessage;
        line.style = "Title";
        line.valueImageTag = "Loading";
    }

    /**
     * Strips the item down to a single loading line. Clearing the URI and the behavior map removes
     * what setListsBehaviors gave the item.
     */
    public static void convertToNextPageLoadingListItem(ListItem listItem, String loadingMessage)
    {
        listItem.uri = null;
        listItem.lines = new ArrayList<>();
        Line loadingLine = new Line();
        listItem.lines.add(loadingLine);
        // The line is configured after being added; this works because the list holds the same
        // object reference.
        convertToNextPageLoadingLine(loadingLine, loadingMessage);
        listItem.setListItemOnClickBehaviorTypeToBehaviorMap(null);
    }

    /**
     * screen.lists must be non-empty, because its last list is read by index. A last item without
     * Actions, or an empty or null item list, leads to a fresh ListItem being appended; a null
     * item list is created first.
     */
    private static ListItem findOrCreateActionListItem(Screen screen)
    {
        ScreenList lastList = screen.lists.get(screen.lists.size() - 1);
        ListItem lastListItem = null;

        if (lastList.listItems != null && lastList.listItems.size() != 0)
        {
            lastListItem = lastList.listItems.get(lastList.listItems.size() - 1);
        }

        if (lastListItem == null || lastListItem.Actions == null)
        {
            ListItem listItem = new ListItem();
            if (lastList.listItems == null) lastList.listItems = new ArrayList<>();
            lastList.listItems.add(listItem);
            lastListItem = listItem;
        }

        return lastListItem;
    }

    /**
     * Collects only OK actions, keeping their screen order.
     */
    private static List<Action> getCloseActions(Screen screen)
    {
        List<Action> closeActions = new ArrayList<>();
        for (Action action : screen.actions)
        {
            if (action.behavior.equalsIgnoreCase(ACTION_BEHAVIOR_OK))
            {
                closeActions.add(action);
            }
        }
        return closeActions;
    }

    /**
     * Returns one slot per item in the same order, with no filtering of null or duplicate slots.
     */
    private static List<FileSlots.Slot> getFileSlots(List<ListItem> listItems)
    {
        List<FileSlots.Slot> fileSlots = new ArrayList<>();

        for (ListItem listItem : listItems)
        {
            fileSlots.add(listItem.getFileSlot());
        }

        return fileSlots;
    }

    /**
     * Matches only plain Submit, not SubmitAfterConfirmation. It returns null for a null screen,
     * null actions or no match.
     */
    public static Action getFirstSubmitAction(Screen screen)
    {
        if (screen == null) return null;
        if (screen.actions == null) return null;

        for (Action action : screen.actions)
        {
            if (action.behavior.equalsIgnoreCase(ACTION_BEHAVIOR_SUBMIT))
            {
                return action;
            }
        }

        return null;
    }

    /**
     * The allowed list is rebuilt on every call and searched linearly with exact, case-sensitive
     * equals; a null content gives false.
     */
    private static boolean getIsScreenContentSubmittableAsForm(String content)
    {
        return getSubmittableAsFormScreenContents().contains(content);
    }

    public static boolean getIsScreenSubmittableAsForm(Screen screen)
    {
        if (screen == null) return false;
        return getIsScreenContentSubmittableAsForm(screen.content);
    }

    /**
     * The argument must be non-null, since a switch on a null String throws NullPointerException.
     * Any list content not named below maps to null.
     */
    private static String getLocalReceiptsListItemContent(String localReceiptsListContent)
    {
        String localReceiptsListItemContet;

        switch (localReceiptsListContent)
        {
            case "ClaimOptionsReceipts":
            {
                localReceiptsListItemContet = "ClaimOptionLocalReceipt";
                break;
            }
            case "ExpenseOptionsReceipts":
            {
                localReceiptsListItemContet = "ExpenseOptionLocalReceipt";
                break;
            }
            case "DashboardExpenseFormReceipts":
            {
                localReceiptsListItemContet = "DashboardExpenseFormLocalReceipt";
                break;
            }
            case "IdentityDocuments":
            {
                localReceiptsListItemContet = "LocalIdvDocument";
                break;
            }
            default:
            {
                localReceiptsListItemContet = null;
                break;
            }
        }

        return localReceiptsListItemContet;
    }

    /**
     * Collects only Navigate actions, compared case-insensitively, in screen order.
     */
    private static List<Action> getNavigateActions(Screen screen)
    {
        List<Action> navigateActions = new ArrayList<>();
        for (Action action : screen.actions)
        {
            if (action.behavior.equalsIgnoreCase(ACTION_BEHAVIOR_NAVIGATE))
            {
                navigateActions.add(action);
            }
        }
        return navigateActions;
    }

    /**
     * True only for the exact contents ClaimOptions and DashboardExpenseForm.
     */
    public static boolean getShouldIndicateSuccessfulTransactionForRateTheApp(String contentToCheck)
    {
        return getShouldIndicateSuccessfulTransactionForRateTheAppScreenContents().contains(contentToCheck);
    }

    private static ArrayList<String> getShouldIndicateSuccessfulTransactionForRateTheAppScreenContents()
    {
        ArrayList<String> contents = new ArrayList<>();
        contents.add("ClaimOptions");
        contents.add("DashboardExpenseForm");
        return contents;
    }

    /**
     * Both submit kinds go into one list, keeping their relative screen order.
     */
    private static List<Action> getSubmitActions(Screen screen)
    {
        List<Action> submitActions = new ArrayList<>();
        for (Action action : screen.actions)
        {
            if (action.behavior.equalsIgnoreCase(ACTION_BEHAVIOR_SUBMIT) || action.behavior.equalsIgnoreCase(ACTION_BEHAVIOR_SUBMIT_AFTER_CONFIRMATION))
            {
                submitActions.add(action);
            }
        }
        return submitActions;
    }

    /**
     * Screen contents whose screens count as submittable forms; the comparison is exact and
     * case-sensitive.
     */
    private static ArrayList<String> getSubmittableAsFormScreenContents()
    {
        ArrayList<String> contents = new ArrayList<>();

        contents.add("ClaimOptions");
        contents.add("ExpenseOptions");
        contents.add("DashboardExpenseForm");
        contents.add("ExpenseOptionsUpdate");
        contents.add("LoginInformationOptions");
        contents.add("SecurityQuestionsOptions");
        contents.add("ElevatePermissionsOptions");
        contents.add("HsaDistributionOptions");
        contents.add("HsaContributionOptions");
        contents.add("ForgotPasswordForms");
        contents.add("ForgotUsernameForms");
        contents.add("RsaSecurityChallengeOptionsLogin");
        contents.add("PayeeForm");
		contents.add("DashboardExpensePayEobForm");
        contents.add("DashboardExpensePayEobSummary");
        contents.add("ScanAnEligibleExpense");
        contents.add("InvestmentsRealignForm");
        contents.add("InvestmentsRealignAndUpdateForm");
        contents.add("InvestmentsAutoInvestSettings");
        contents.add("InvestmentsTransferDollarToDollarForm");
        contents.add("InvestmentsTransferDollarToPercentForm");
        contents.add("InvestmentsTransferPercentToPercentForm");
        contents.add("InvestmentsOneTimeTransferSellCurrentElectionsForm");
        contents.add("InvestmentsOneTimeTransferBuyCurrentElectionsForm");
        contents.add("InvestmentsOneTimeTransferSellCustomForm");
        contents.add("InvestmentsOneTimeTransferBuyCustomForm");
        contents.add("InvestmentsOneTimeTransferSellAutoInvestChangeForm");
        contents.add("InvestmentsOneTimeTransferBuyAutoInvestChangeForm");
        contents.add("InvestmentsOneTimeTransferSellAutoInvestSuspendForm");
        contents.add("InvestmentsOneTimeTransferBuyAutoInvestSuspendForm");
        contents.add("AddBankAccountInformationForm");
        contents.add("AddBankInstitutionInformationForm");
        contents.add("SmartScanEobScanForm");
        contents.add("UploadIdvDocuments");
        contents.add("NotificationPreferenceDetails");

        return contents;
    }

    /**
     * Returns null when the screen has no upload-receipts list or that list has no items;
     * otherwise it returns the slots of the local receipt items only.
     */
    public static List<FileSlots.Slot> getUploadReceiptsListLocalReceiptFileSlots(Screen screen)
    {
        ScreenList uploadReceiptsList = ResourceQuery.getFirstUploadReceiptsList(screen.lists);
        if (uploadReceiptsList == null) return null;
        if (uploadReceiptsList.listItems == null) return null;
        List<ListItem> localReceipts = ResourceQuery.getLocalReceiptsListItems(uploadReceiptsList.listItems);
        return getFileSlots(localReceipts);
    }

    /**
     * Passes null through instead of handing it to Uri.parse.
     */
    public static Uri parseUri(String uri)
    {
        if (uri == null) return null;
        return Uri.parse(uri);
    }

    /**
     * Removes the first upload receipt item only when clearAttachedReceipt is false; when it is
     * true, or there is no upload-receipts list, nothing changes.
     */
    public static void removeClaimOptionHasAttachedReceiptListItemIfNecessary(List<ScreenList> screenLists, boolean clearAttachedReceipt)
    {
        ScreenList receiptListItems = ResourceQuery.getFirstUploadReceiptsList(screenLists);
        if (receiptListItems == null) return;

        if (!clearAttachedReceipt)
        {
            ResourceQuery.removeFirstUploadReceiptListItem(receiptListItems.listItems);
        }
    }

    /**
     * Removes the item by List.remove, which uses equals. The upload item's flag is cleared only
     * when no local receipt items are left, so removing one of two keeps it true.
     */
    public static void removeLinkedResourceListItem(Screen screen, ListItem listItem)
    {
        ScreenList localReceiptsList = ResourceQuery.getFirstUploadReceiptsList(screen.lists);
        if (localReceiptsList == null) return;
        localReceiptsList.listItems.remove(listItem);
        List<ListItem> localReceiptsListItems = ResourceQuery.getLocalReceiptsListItems(localReceiptsList.listItems);
        if (localReceiptsListItems.size() == 0)
        {
            ResourceQuery.getFirstUploadReceiptListItem(localReceiptsList.listItems).input.linkedResource.hasAtLeastOneLinkedResource = false;
        }
    }

    /**
     * The flag is only ever raised here, never cleared. It becomes true when ResourceQuery finds
     * any receipt items in the list, and a flag that is already true is left untouched.
     */
    public static void setHasAttachedReceiptListItemHasAtLeastOneAttachedReceipt(List<ScreenList> screenLists)
    {
        ScreenList receiptListItems = ResourceQuery.getFirstUploadReceiptsList(screenLists);
        if (receiptListItems == null) return;

        ListItem hasAttachedReceiptListItem = ResourceQuery.getFirstUploadReceiptListItem(receiptListItems.listItems);

        if (hasAttachedReceiptListItem != null)
        {
            //only enable it if it was not already enabled
            if (!hasAttachedReceiptListItem.input.linkedResource.hasAtLeastOneLinkedResource)
            {
                List<ListItem> localReceiptListItems = ResourceQuery.getReceiptsListItems(receiptListItems.listItems);
                hasAttachedReceiptListItem.input.linkedResource.hasAtLeastOneLinkedResource = !localReceiptListItems.isEmpty();
            }
        }
    }

    /**
     * Gives every item the same click behavior map, focus listener map and relative URI; listItems
     * must be non-null.
     */
    private static void setListItemsBehaviors(List<ListItem> listItems, Map<ListItemOnClickBehaviorType, IListItemOnClickBehavior> onClickBehaviorMap, final Map<OnFocusChangeListenerType, View.OnFocusChangeListener> onFocusChangeListenerMap, String relativeUri)
    {
        for (ListItem listItem : listItems)
        {
            listItem.setListItemOnClickBehaviorTypeToBehaviorMap(onClickBehaviorMap);
            listItem.setOnFocusChangeListenerTypeToListenerMap(onFocusChangeListenerMap);
            listItem.setCommunicationLh1AcceptHeaderScreen(relativeUri);
        }
    }

    /**
     * Each list's listItems must be non-null, because every list is passed straight to the
     * per-item loop.
     */
    public static void setListsBehaviors(List<ScreenList> lists, Map<ListItemOnClickBehaviorType, IListItemOnClickBehavior> onClickBehaviorMap, final Map<OnFocusChangeListenerType, View.OnFocusChangeListener> onFocusChangeListenerMap, String relativeUri)
    {
        for (ScreenList list : lists)
        {
            setListItemsBehaviors(list.listItems, onClickBehaviorMap, onFocusChangeListenerMap, relativeUri);
        }
    }

    /**
     * A null reasons list changes nothing. For each reason, the first item whose content matches
     * gets the message. The ClaimOptionClaimAmountByExpense item, if present, also collects every
     * message keyed by reason content, so a later reason with the same content overwrites an
     * earlier one.
     */
    public static void setValidationFailureReasons(Screen screen, List<Reason> reasons)
    {
        if (reasons == null) return;

        for (Reason reason : reasons)
        {
            ListItem matchingListItem = ResourceQuery.getFirstListItem(reason.content, screen);
            if (matchingListItem != null)
            {
                matchingListItem.setServiceValidationResult(reason.message);
            }
            //also show every validation error message on the claim amount by expense list item
            ListItem claimAmountByExpenseListItem = ResourceQuery.getFirstListItem("ClaimOptionClaimAmountByExpense", screen);
            if (claimAmountByExpenseListItem != null)
            {
                claimAmountByExpenseListItem.serverValidationErrors.put(reason.content, reason.message);
                claimAmountByExpenseListItem.setShouldShowValidationErrorMessage(true);
            }
        }
    }

    /**
     * Supplies a fresh submit listener for each submit action in addActionsAsListItems.
     */
    public interface OnClickListenerSubmitFormFactory
    {
        RestrictedActionClickListener create();
    }

    /**
     * Supplies a fresh listener for each OK action in addActionsAsListItems.
     */
    public interface OnClickListenerCloseFormFactory
    {
        ActionClickListener create();
    }

    /**
     * Supplies a fresh listener for each Navigate action in addActionsAsListItems.
     */
    public interface OnClickListenerNavigateFormFactory
    {
        NavigateActionClickListener create();
    }

}
