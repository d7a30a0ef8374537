/*
 * Tracks which of four fixed slots are free or in use, and maps each slot to a fixed file name
 * that FileCache turns into a file. create starts with all four free in declaration order. acquire
 * takes the head of the free list and release appends to its tail, so freed slots are reused in
 * the order they were released. The class is Serializable, so its lists and map are serialized
 * with it.
 */
package app.core;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FileSlots implements Serializable
{
    public enum Slot
    {
        FileSlot1,
        FileSlot2,
        FileSlot3,
        FileSlot4
    }

    /**
     * Order matters: acquire always takes index 0.
     */
    private final List<Slot> freeSlots;
    /**
     * Always derived in the constructor as the complement of freeSlots, then kept in step by
     * markUsed and release.
     */
    private final List<Slot> usedSlots;
    private final List<Slot> allSlots = new ArrayList<>(Arrays.asList(Slot.values()));
    private final Map<Slot,String> slotNames;

    private FileSlots(List<Slot> freeSlots, Map<Slot,String> slotNames)
    {
    	this.freeSlots = freeSlots;
    	this.slotNames = slotNames;
    	// Field initializers run before the constructor body, so allSlots is already filled here.
    	// Example: free [FileSlot2, FileSlot4] gives used [FileSlot1, FileSlot3].
    	this.usedSlots = difference(this.allSlots, freeSlots);
    }

    public static FileSlots create() {
        List<Slot> freeSlots = new ArrayList<>(Arrays.asList(Slot.values()));
        Map<Slot,String> slotNames = defaultNames();
        return new FileSlots(freeSlots, slotNames);
    }

    public static List<String> getSlotNames() {
        // Values come from a fresh HashMap, so the list follows the map's iteration order, not the
        // slot order.
        return new ArrayList<>(defaultNames().values());
    }

    private static HashMap<Slot, String> defaultNames() {
        HashMap<Slot, String> slotNames = new HashMap<>();
        slotNames.put(Slot.FileSlot1, "05e3f287-4cb8-4706-b157-ffc01942fed0");
        slotNames.put(Slot.FileSlot2, "94da5232-8d8e-46e1-b851-9cb80141c59d");
        slotNames.put(Slot.FileSlot3, "9c6b87fd-4bfa-4e46-a244-ef1e213bc64a");
        slotNames.put(Slot.FileSlot4, "473222bd-48e8-4900-8997-7882b1b5071c");
        return slotNames;
    }

    private Slot peekFree()
    {
        // Throws IndexOutOfBoundsException when no slot is free; call hasFree first.
        return this.freeSlots.get(0);
    }

    private static List<Slot> difference(List<Slot> allSlots, List<Slot> subset) {
        List<Slot> difference = new ArrayList<>();
        for(Slot s : allSlots) {
            if (!subset.contains(s))
                difference.add(s);
        }
        return difference;
    }

    private void markUsed(Slot slot)
    {
        freeSlots.remove(slot);
        usedSlots.add(slot);
    }

    public boolean hasFree() {
        return freeSlots.size() > 0;
    }

    public String getName(Slot slot) {
        return slotNames.get(slot);
    }

    public Slot acquire()
    {
        Slot free = peekFree();
        markUsed(free);
        return free;
    }

    /**
     * Nothing is checked, so releasing a slot that is already free adds it to freeSlots a second
     * time.
     */
    public void release(Slot slot) {
        usedSlots.remove(slot);
        freeSlots.add(slot);
    }

    public void releaseAll(List<Slot> slots)
    {
        // A null list is a no-op.
        if (slots == null)
            return;
        for(Slot s : slots)
            release(s);
    }
}
