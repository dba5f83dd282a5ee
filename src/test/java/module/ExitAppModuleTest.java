/*
 * Checks that the exitApp bridge call finishes every open page activity and then calls
 * System.exit(0). A temporary security manager turns the exit into an exception.
 */
package module;

import android.app.Activity;

import com.prirebex.aipc.Bridge;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
public class ExitAppModuleTest {
    @Test
    public void exitAppFinishesEveryActivityThenExits() {
        Activity first = Bridge.page("http://localhost/a.js").get(), second = Bridge.page("http://localhost/b.js").get();
        // checkPermission is empty, so everything but exit is allowed, including removing this
        // manager in the finally block.
        System.setSecurityManager(new SecurityManager() { // System.exit throws instead
            public void checkPermission(java.security.Permission p) {}
            public void checkExit(int status) { throw new SecurityException("exit " + status); }
        });
        try {
            Bridge.call(Bridge.instanceOf(second), "exitApp", "exitApp", new Bridge.Captor());
            // Reached only if exitApp returns without calling System.exit.
            fail();
        } catch (SecurityException e) {
            assertEquals("exit 0", e.getMessage());
        } finally {
            System.setSecurityManager(null);
        }
        // Checked after the exit, so both pages, including the one that did not make the call,
        // must already be finishing by then.
        assertTrue(first.isFinishing() && second.isFinishing());
    }
}
