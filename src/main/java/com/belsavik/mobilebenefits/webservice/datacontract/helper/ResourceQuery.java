/*
 * Static lookups over a Screen's nested data: a Screen holds ScreenLists, each ScreenList holds
 * ListItems, and each ListItem holds Lines. Lists and items are matched by exact content through
 * List.contains, a few item lookups match by style, and lines match by name. First-match methods
 * return results in the iteration order of the searched collection. Single-string overloads wrap
 * their argument in a one-element list and pass it to a list-taking overload. Fixed content sets
 * pick out receipt items, and the remove methods change the caller's list in place.
 */
package com.belsavik.mobilebenefits.webservice.datacontract.helper;

import com.belsavik.mobilebenefits.webservice.datacontract.consumer.Line;
import com.belsavik.mobilebenefits.webservice.datacontract.consumer.ListItem;
import com.belsavik.mobilebenefits.webservice.datacontract.consumer.MenuItem;
import com.belsavik.mobilebenefits.webservice.datacontract.consumer.Screen;
import com.belsavik.mobilebenefits.webservice.datacontract.consumer.ScreenList;

import java.util.ArrayList;
import java.util.List;

/**
 * Static methods for performing a query against a Screen class.
 */
public class ResourceQuery {

    /**
     * Walks lines in order and returns the first one whose name equals lineName, or null if none
     * match. equals is called on each line's name, so every name checked must be non-null, while a
     * null lineName simply never matches.
     */
    public static Line getFirstLineByName(ListItem listItem, String lineName) {
        // A null item, a null lines list and an empty one all give null before the loop runs.
        if (listItem == null || listItem.lines == null || listItem.lines.size() <= 0) {
            return null;
        }
        for (Line line : listItem.lines) {
            if (line.name.equals(lineName)) {
                return line;
            }
        }
        return null;
    }

    /**
     * Each guard returns null on its own case, so get(0) runs only when at least one line exists.
     */
    public static String getFirstLineName(ListItem listItem) {
        if (listItem == null) {
            return null;
        }
        if (listItem.lines == null) {
            return null;
        }
        if (listItem.lines.isEmpty()) {
            return null;
        }
        return listItem.lines.get(0).name;
    }

    /**
     * Uses the same guards as getFirstLineName but returns the first line's value instead of its
     * name.
     */
    public static String getFirstLineValue(ListItem listItem) {
        if (listItem == null) {
            return null;
        }
        if (listItem.lines == null) {
            return null;
        }
        if (listItem.lines.isEmpty()) {
            return null;
        }
        return listItem.lines.get(0).value;
    }

    /**
     * Searches the lists by their own content, not by item content, through the list-based
     * getFirstList.
     */
    public static ScreenList getFirstList(String listItemContent, List<ScreenList> screenLists) {
        List<String> listItemContents = new ArrayList<>();
        listItemContents.add(listItemContent);
        return getFirstList(listItemContents, screenLists);
    }

    /**
     * Returns the list that holds the first item whose style matches, scanning lists and then
     * items in order. screenLists and each list's listItems must be non-null. screenList is never
     * assigned, so no match gives null.
     */
    public static ScreenList getFirstListContainingListItem(String listItemStyle, List<ScreenList> screenLists) {
        ScreenList screenList = null;

        for (ScreenList list : screenLists) {
            for (ListItem item : list.listItems) {
                if (listItemStyle.equals(item.style)) {
                    return list;
                }
            }
        }

        return screenList;
    }

    /**
     * A null screen gives null; otherwise every list in screen.lists is searched in order by the
     * private List-of-ScreenList overload.
     */
    public static ListItem getFirstListItem(String content, Screen screen) {
        if (screen == null) {
            return null;
        }
        return getFirstListItem(content, screen.lists);
    }

    /**
     * The one-element list is matched by the private item matcher, which returns null for a null
     * listItems.
     */
    public static ListItem getFirstListItemByContent(String listItemContent, List<ListItem> listItems) {
        List<String> listItemContents = new ArrayList<>();
        listItemContents.add(listItemContent);
        return getFirstListItem(listItemContents, listItems);
    }

    /**
     * A null listItems gives null, but listItemStyle must be non-null because equals is called on
     * it.
     */
    private static ListItem getFirstListItemByStyle(String listItemStyle, List<ListItem> listItems) {
        if (listItems != null) {
            for (ListItem listItem : listItems) {
                if (listItemStyle.equals(listItem.style)) {
                    return listItem;
                }
            }
        }
        return null;
    }

    /**
     * A null from the item lookup passes through getFirstLineName and comes back as null.
     */
    public static String getFirstListItemFirstLineName(String content, Screen screen) {
        return getFirstLineName(getFirstListItem(content, screen));
    }

    public static String getFirstListItemFirstLineValue(String content, Screen screen) {
        return getFirstLineValue(getFirstListItem(content, screen));
    }

    /**
     * The first match follows the order of listItems, not the order of the content set.
     */
    public static ListItem getFirstUploadReceiptListItem(List<ListItem> listItems) {
        return getFirstListItem(getUploadReceiptsListItemContents(), listItems);
    }

    /**
     * Matches list-level content names, which differ from the item-level names used by the upload
     * item lookups.
     */
    public static ScreenList getFirstUploadReceiptsList(List<ScreenList> screenLists) {
        return getFirstList(getUploadReceiptsListContents(), screenLists);
    }

    /**
     * Collects matches across every list of the screen; a null screen gives an empty list, not
     * null.
     */
    public static List<ListItem> getListItems(String listItemContent, Screen screen) {
        List<String> listItemContents = new ArrayList<>();
        listItemContents.add(listItemContent);
        return getListItems(listItemContents, screen);
    }

    /**
     * A null screen gives null here, while getListItems gives an empty list.
     */
    public static List<ScreenList> getLists(String content, Screen screen) {
        if (screen == null) {
            return null;
        }
        return getLists(content, screen.lists);
    }

    private static List<String> getLocalReceiptsListItemContents() {
        List<String> listItemContents = new ArrayList<>();
        listItemContents.add("ClaimOptionLocalReceipt");
        listItemContents.add("DashboardExpenseFormLocalReceipt");
        listItemContents.add("ExpenseOptionLocalReceipt");
        listItemContents.add("LocalIdvDocument");
        return listItemContents;
    }

    /**
     * Returns a new filtered list, so the input stays unchanged.
     */
    public static List<ListItem> getLocalReceiptsListItems(List<ListItem> listItems) {
        return getListItems(getLocalReceiptsListItemContents(), listItems);
    }

    /**
     * This one-entry set is consulted only by getShouldScreenLogoutOnBackPressed.
     */
    private static List<String> getLogoutOnBackPressedScreenContents() {
        List<String> screenContents = new ArrayList<>();
        screenContents.add("Agreements");
        return screenContents;
    }

    /**
     * Returns the uri of the first menu item whose behavior equals the argument. Each behavior
     * checked must be non-null, and a null screen, null menuItems or no match gives null.
     */
    public static String getMenuItemUri(Screen screen, String behavior) {
        if (screen != null && screen.menuItems != null) {
            for (MenuItem menuItem : screen.menuItems) {
                if (menuItem.behavior.equals(behavior)) {
                    return menuItem.uri;
                }
            }
        }
        return null;
    }

    private static List<String> getReceiptsListItemContents() {
        List<String> listItemContents = new ArrayList<>();
        listItemContents.add("DashboardExpenseReceipt");
        return listItemContents;
    }

    public static List<ListItem> getReceiptsListItems(List<ListItem> listItems) {
        return getListItems(getReceiptsListItemContents(), listItems);
    }

    /**
     * The set holds no null, so a screen with null content gives false.
     */
    public static boolean getShouldScreenLogoutOnBackPressed(Screen screen) {
        return screen != null && getLogoutOnBackPressedScreenContents().contains(screen.content);
    }

    public static boolean getShouldScreenNavigateToHome(Screen screen) {
        // Calling equals on the constant first makes a null content give false instead of
        // throwing.
        return screen != null && "DashboardExpensePayEobSummary".equals(screen.content);
    }

    private static List<String> getUploadReceiptsListContents() {
        List<String> listContents = new ArrayList<>();
        listContents.add("ClaimOptionsReceipts");
        listContents.add("DashboardExpenseFormReceipts");
        listContents.add("ExpenseOptionsReceipts");
        listContents.add("IdentityDocuments");
        return listContents;
    }

    private static List<String> getUploadReceiptsListItemContents() {
        List<String> listItemContents = new ArrayList<>();
        listItemContents.add("ClaimOptionHasAttachedReceipt");
        listItemContents.add("DashboardExpenseFormHasAttachedReceipt");
        listItemContents.add("ExpenseOptionHasAttachedReceipt");
        listItemContents.add("UploadIdvDocument");
        return listItemContents;
    }

    /**
     * Only the first matching item is removed, and listItems must allow removal. A null listItems
     * finds nothing, so nothing is removed.
     */
    private static void removeFirstListItem(List<String> listItemContents, List<ListItem> listItems) {
        ListItem listItem;

        listItem = getFirstListItem(listItemContents, listItems);
        if (listItem != null) {
            listItems.remove(listItem);
        }
    }

    public static void removeFirstUploadReceiptListItem(List<ListItem> listItems) {
        removeFirstListItem(getUploadReceiptsListItemContents(), listItems);
    }

    /**
     * Removal by style follows the same path; a null or non-matching listItems is left as it is.
     */
    public static void removeListItem(String style, List<ListItem> listItems) {
        ListItem listItem = getFirstListItemByStyle(style, listItems);
        if (listItem != null) {
            listItems.remove(listItem);
        }
    }

    /**
     * Lists are tried in order, and a null entry yields null from the ScreenList overload and is
     * skipped. For example, if the second of three lists holds the first match, the third is never
     * searched.
     */
    private static ListItem getFirstListItem(String content, List<ScreenList> screenLists) {
        if (screenLists == null) {
            return null;
        }
        for (ScreenList list : screenLists) {
            ListItem listItem = getFirstListItem(content, list);
            if (listItem != null) {
                return listItem;
            }
        }
        return null;
    }

    public static String getFirstListItemFirstLineName(String content, ScreenList list) {
        return getFirstLineName(getFirstListItem(content, list));
    }

    public static String getFirstListItemFirstLineValue(String content, ScreenList list) {
        return getFirstLineValue(getFirstListItem(content, list));
    }

    /**
     * Matches the list's own content and returns every match, never null.
     */
    public static List<ScreenList> getLists(String screenListContent, List<ScreenList> screenLists) {
        List<String> screenListContents = new ArrayList<>();
        screenListContents.add(screenListContent);
        return getLists(screenListContents, screenLists);
    }

    /**
     * An empty screenListContents or a null screenLists gives null.
     */
    public static ScreenList getFirstList(List<String> screenListContents, List<ScreenList> screenLists) {
        if (screenLists != null) {
            for (ScreenList screenList : screenLists) {
                if (screenListContents.contains(screenList.content)) {
                    return screenList;
                }
            }
        }
        return null;
    }

    /**
     * A null screenList gives null, as does a null screenList.listItems through the content
     * matcher.
     */
    public static ListItem getFirstListItem(String listItemContent, ScreenList screenList) {
        if (screenList == null) {
            return null;
        }
        return getFirstListItemByContent(listItemContent, screenList.listItems);
    }

    /**
     * Unlike the other screen-based lookups, this one has no null guards, so screen, screen.lists
     * and each list's listItems must be non-null.
     */
    public static ListItem getFirstListItemByContent(List<String> listItemContents, Screen screen) {
        for (ScreenList screenList : screen.lists) {
            for (ListItem listItem : screenList.listItems) {
                if (listItemContents.contains(listItem.content)) {
                    return listItem;
                }
            }
        }
        return null;
    }

    /**
     * When screen is non-null, screen.lists must be non-null; null lists inside it are tolerated
     * by the ScreenList overload.
     */
    private static List<ListItem> getListItems(List<String> listItemContents, Screen screen) {
        List<ListItem> listItems = new ArrayList<>();
        if (screen != null) {
            for (ScreenList screenList : screen.lists) {
                listItems.addAll(getListItems(listItemContents, screenList));
            }
        }
        return listItems;
    }

    /**
     * This is the shared first-match item matcher used by the content and receipt lookups and by
     * removeFirstListItem.
     */
    private static ListItem getFirstListItem(List<String> listItemContents, List<ListItem> listItems) {
        if (listItems != null) {
            for (ListItem listItem : listItems) {
                if (listItemContents.contains(listItem.content)) {
                    return listItem;
                }
            }
        }
        return null;
    }

    /**
     * Keeps every matching list in input order, and a null screenLists gives an empty list.
     */
    public static List<ScreenList> getLists(List<String> screenListContents, List<ScreenList> screenLists) {
        List<ScreenList> foundScreenLists = new ArrayList<>();
        if (screenLists != null) {
            for (ScreenList screenList : screenLists) {
                if (screenListContents.contains(screenList.content)) {
                    foundScreenLists.add(screenList);
                }
            }
        }
        return foundScreenLists;
    }

    /**
     * A null screen gives null instead of reaching screen.lists.
     */
    public static ScreenList getFirstList(String screenListContent, Screen screen) {
        return screen != null ? getFirstList(screenListContent, screen.lists) : null;
    }

    /**
     * A null list contributes nothing, so callers can use addAll on the result without checking.
     */
    private static List<ListItem> getListItems(List<String> listItemContents, ScreenList list) {
        List<ListItem> listItems = new ArrayList<>();
        if (list != null) {
            listItems.addAll(getListItems(listItemContents, list.listItems));
        }
        return listItems;
    }

    /**
     * Returns a new list of every matching item in input order, with duplicates kept. For example,
     * contents ["A","C"] and items with contents A, B, C, A give [A, C, A].
     */
    public static List<ListItem> getListItems(List<String> listItemContents, List<ListItem> allListItems) {
        List<ListItem> listItems = new ArrayList<>();
        if (allListItems != null) {
            for (ListItem listItem : allListItems) {
                if (listItemContents.contains(listItem.content)) {
                    listItems.add(listItem);
                }
            }
        }
        return listItems;
    }

}
