/*
 * Checks that GDebug counters keep their first putInt, ignore updates to absent keys and start
 * over after reset.
 */
package inair.internal;

import static org.junit.Assert.*;

import org.junit.Test;

public class GDebugTest {
    @Test
    public void countersKeepTheFirstPutAndResetEmptiesThem() {
        GDebug debug = GDebug.getInstance();
        debug.reset();
        debug.putInt(1, 5);
        debug.putInt(1, 9);
        debug.updateAddInt(1, 3);
        debug.updateMinusInt(1, 1);
        debug.updateAddInt(2, 3);
        debug.updateMinusInt(3, 1);
        // 5 from the first put, with the second put ignored, plus 3 minus 1 gives 7.
        assertEquals(7, debug.getInt(1));
        try {
            debug.getInt(2);
            fail("absent key created");
        } catch (NullPointerException e) {
        }
        debug.reset();
        debug.putInt(1, 2);
        assertEquals(2, debug.getInt(1));
    }
}
