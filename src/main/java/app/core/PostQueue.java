/*
 * Walks a list of file slots to be posted, one at a time, recording a result for each. create
 * builds one WaitingToPost item per slot and sets the cursor to -1. The caller then repeats
 * nextSlot to move to and get the next slot, and setCurrentResult to record its outcome. hasFailed
 * reports whether any item failed, and messages are collected on the side.
 */
package app.core;

import java.util.ArrayList;
import java.util.List;

public class PostQueue {

    private enum PostState {
        Unknown,
        WaitingToPost,
        PostSuccessful,
        PostFailed
    }

    private static class PostItem {
        static void setSlot(PostItem item, FileSlots.Slot slot) { item.slot = slot; }
        static void setState(PostItem item, PostState state) { item.state = state; }
        static FileSlots.Slot getSlot(PostItem item) { return item.slot; }
        static PostState getState(PostItem item) { return item.state; }

        private FileSlots.Slot slot;
        private PostState state;
    }

    /**
     * -1 means the cursor is before the first item.
     */
    private int index;
    private List<PostItem> items;
    private List<String> messages;

    public static PostQueue create(List<FileSlots.Slot> postSlots) {
        PostQueue p = new PostQueue();
        p.setItems(newItems(postSlots));
        p.setIndex(-1);
        p.messages = new ArrayList<>();
        return p;
    }

    private static PostItem newItem(FileSlots.Slot slot) {
        PostItem item = new PostItem();
        PostItem.setSlot(item, slot);
        PostItem.setState(item, PostState.WaitingToPost);
        return item;
    }

    private static List<PostItem> newItems(List<FileSlots.Slot> postSlots) {
        List<PostItem> items = new ArrayList<>();
        if (postSlots == null)
            return items;
        for(FileSlots.Slot slot : postSlots) {
            PostItem item = newItem(slot);
            items.add(item);
        }
        return items;
    }

    private FileSlots.Slot currentSlot() {
        PostItem item = currentItem();
        return item != null ? PostItem.getSlot(item) : null;
    }

    private PostItem currentItem() {
        List<PostItem> items = getItems();
        int index = getIndex();
        // Any index outside the list, including the initial -1 and every position past the end,
        // gives null.
        return (index < 0) || (index >= items.size()) ? null : items.get(index);
    }

    private int getIndex() {
        return index;
    }

    private List<PostItem> getItems() {
        // Creates an empty list on first use, so getItems never returns null.
        if (items == null)
            items = new ArrayList<>();
        return items;
    }

    private void advance() {
        setIndex(getIndex() + 1);
    }

    private void setIndex(int index) {
        this.index = index;
    }

    private void setItems(List<PostItem> items) {
        // A null argument is ignored and the current list is kept.
        if (items != null)
            this.items = items;
    }

    public void addMessage(String message) {
        messages.add(message);
    }

    public boolean hasFailed() {
        for(PostItem item : getItems()) {
            if (PostState.PostFailed == PostItem.getState(item))
                return true;
        }
        return false;
    }

    public int nextIndex() {
        // Looks ahead without moving the cursor; right after create it returns 0.
        return increment(getIndex());
    }

    public int size() {
        return getItems().size();
    }

    public List<String> getMessages() {
        // Returns the same list that addMessage appends to.
        return messages;
    }

    public FileSlots.Slot nextSlot() {
        // With two slots A and B, the first call returns A, the second B, and the third moves the
        // index to 2 and returns null. Further calls keep incrementing and keep returning null.
        advance();
        return currentSlot();
    }

    public void reset() {
        // Only the cursor moves back; item states stay, so hasFailed still reflects earlier
        // results.
        index = -1;
    }

    public void setCurrentResult(boolean success) {
        PostItem item =  currentItem();
        // No-op when the cursor is not on an item, such as before the first nextSlot call.
        if (item != null)
            PostItem.setState(item, success ? PostState.PostSuccessful : PostState.PostFailed);
    }

    private static int increment(int value) {
        return value + 1;
    }
}
