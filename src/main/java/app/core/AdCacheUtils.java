/*
 * Converts between positions in a list that mixes content with ad slots and the content or slot
 * index at each position. Ads sit at the positions in a sorted slot array and then every interval
 * positions past the last one. distinctSorted prepares that array, and indexOfPosition and
 * positionForIndex are inverses over it.
 */
package app.core;

import java.util.Arrays;

public class AdCacheUtils {

    /**
     * A single queue shared by every caller of getSharedCache.
     */
    private static final ExpiringQueue<String> sharedCache = new ExpiringQueue<>();

    public static boolean hasNegative(int... numbers) {
        for (int n : numbers) {
            if (n < 0) {
                return true;
            }
        }
        return false;
    }

    /**
     * Dedups a sorted copy in place, with j marking the end of the unique prefix, so the caller's
     * array is untouched: {5,2,5} gives {2,5}. Null or empty input is returned unchanged.
     */
    public static int[] distinctSorted(int[] slots) {
        if (slots != null && slots.length > 0) {
            int[] localSlots = Arrays.copyOf(slots, slots.length);
            Arrays.sort(localSlots);
            int j = 0;
            for (int i = 1; i < localSlots.length; i++) {
                if (localSlots[j] != localSlots[i]) {
                    j++;
                    localSlots[j] = localSlots[i];
                }
            }
            slots = Arrays.copyOf(localSlots, j + 1);
        }
        return slots;
    }

    /**
     * Slots must be sorted ascending. A content position gives an index of 0 or more, and slot i
     * gives -(i+1). With slots {2,5} and interval 3, pos 3 gives 2, pos 5 gives -2, pos 7 gives 5
     * and pos 8 gives -3.
     */
    public static int indexOfPosition(int[] slots, int interval, int pos) {
        int index;
        int slotLen = slots != null ? slots.length : 0;
        int last = slotLen > 0 ? slots[slots.length - 1] : -1;
        if (pos <= last) {
            index = Arrays.binarySearch(slots, pos);
            if (index < 0) {
                // position is not a slot: convert to content index
                index = index + pos + 1;
            } else {
                // position is a slot: encode slot index as negative value
                index = -(index + 1);
            }
        } else {
            int segments = (pos - last);
            if (segments % interval != 0) {
                // position is not a slot: convert to content index
                index = pos - slotLen - segments / interval;
            } else {
                // position is a slot: encode slot index as negative value
                index = -(slotLen + segments / interval);
            }
        }
        return index;
    }

    /**
     * Inverse of indexOfPosition. slotStartIndex is the last content index before the final slot,
     * 5 - 2 = 3 for slots {2,5}, and that final slot always ends the loop below.
     */
    public static int positionForIndex(int[] slots, int interval, int index) {
        int pos = -1;
        int slotLen = slots != null ? slots.length : 0;
        int slotLast = slotLen > 0 ? slots[slots.length - 1] : -1;
        int slotStartIndex = slotLen > 0 ? slots[slots.length - 1] - slots.length : -1;
        if (index >= 0) {
            if (index <= slotStartIndex) {
                for (int i = 0; i < slotLen; i++) {
                    // slots[i] - i is the count of content items before slot i
                    if (slots[i] - i > index) {
                        pos = i + index;
                        break;
                    }
                }
            } else {
                int indexAfterSlotsEnd = (index - slotStartIndex);
                // Past the slots, one more slot follows every interval - 1 content items: with
                // slots {2,5} and interval 3, index 5 gives k = 2 and pos 5 + 2 + 0 = 7.
                pos = slotLast + indexAfterSlotsEnd + (indexAfterSlotsEnd - 1) / (interval - 1);
            }
        } else {
            int insertIndex = -index - 1;
            if (insertIndex < slotLen) {
                pos = slots[insertIndex];
            } else {
                pos = (insertIndex - slotLen + 1) * interval + slotLast;
            }
        }
        return pos;
    }

    public static ExpiringQueue<String> getSharedCache() {
        return sharedCache;
    }

}
