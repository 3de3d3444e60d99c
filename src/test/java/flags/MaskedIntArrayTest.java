/*
 * Checks MaskedIntArray's set, count, getters with their fallbacks, copyFrom and clear.
 */
package flags;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** MaskedIntArray tells set slots (even those set to 0) from unset ones. */
public class MaskedIntArrayTest {
    @Test
    public void setSlotsAreKeptApartFromUnsetOnes() {
        // Three sets yet a count of 2: the test expects slot 12 not to be counted, leaving slots 1
        // and 4.
        MaskedIntArray a = new MaskedIntArray().set(1, 0).set(4, 40).set(12, 5);
        assertTrue(a.isSet(1));
        assertFalse(a.isSet(5));
        assertEquals(2, a.count());
        assertEquals(0, a.getSlot1OrMinusOne());
        assertEquals(40, a.getSlot4OrDefault(-1));
        assertEquals(-1, a.getSlot5OrDefault(-1));
        assertEquals(65535, a.getSlot7OrMax());

        MaskedIntArray b = new MaskedIntArray().set(4, 4).set(7, 70);
        // copyFrom overwrites slot 4 with 40, adds slot 1 and leaves slot 7 at 70. That gives 3
        // set slots (1, 4 and 7), so it merges into the target rather than replacing it.
        b.copyFrom(a);
        assertEquals(40, b.getSlot4OrDefault(-1));
        assertEquals(70, b.getSlot7OrMax());
        assertEquals(3, b.count());

        a.clear();
        assertEquals(0, a.count());
        assertEquals(-1, a.getSlot1OrMinusOne());
    }
}
