/*
 * Typed getters return a slot's value only when its mask bit is set and a fallback otherwise, and
 * copyFrom merges just the set slots of another array, leaving this array's other slots as they
 * were.
 */
package flags;

import java.util.Arrays;

/**
 * Ten int slots; the bit mask records which slots have been set.
 */
public final class MaskedIntArray {
    public int mask;
    public final int[] values = new int[10];

    public void clear() {
        this.mask = 0;
        Arrays.fill(this.values, 0);
    }

    public int get(int index) {
        // Reads the raw value whatever the mask says, so an unset slot reads 0 after clear; an
        // index outside 0..9 throws.
        return this.values[index];
    }

    public int getSlot1OrMinusOne() {
        // Mask value 2 is 1 << 1, so this tests slot 1; likewise 128 tests slot 7, 16 slot 4 and
        // 32 slot 5 below.
        return (this.mask & 2) != 0 ? this.values[1] : -1;
    }

    public int getSlot7OrMax() {
        return (this.mask & 128) != 0 ? this.values[7] : 65535;
    }

    public int getSlot4OrDefault(int defaultValue) {
        return (this.mask & 16) != 0 ? this.values[4] : defaultValue;
    }

    public int getSlot5OrDefault(int defaultValue) {
        return (this.mask & 32) != 0 ? this.values[5] : defaultValue;
    }

    public boolean isSet(int i) {
        return ((1 << i) & this.mask) != 0;
    }

    public void copyFrom(MaskedIntArray other) {
        for (int i = 0; i < 10; i++) {
            if (other.isSet(i)) {
                set(i, other.get(i));
            }
        }
    }

    public MaskedIntArray set(int index, int value) {
        int[] array = this.values;
        // Indexes 10 and above are ignored and return this unchanged; a negative index passes this
        // check and throws on the array write below.
        if (index >= array.length) {
            return this;
        }
        this.mask = (1 << index) | this.mask;
        array[index] = value;
        return this;
    }

    public int count() {
        // Counts set slots: after set(1, x) and set(7, y) it returns 2, and setting a slot twice
        // still counts once.
        return Integer.bitCount(this.mask);
    }
}
