/*
 * Checks that `ServerController.sendRequest` reports a refused connection through ApisCallback
 * exactly once, as `onServerError`, for every MethodTypes value. The port comes from a socket that
 * is closed right away, so nothing listens on it.
 */
package net.evdavex.webservices;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.techworld.dollarprice.apis_connections.CommandTypes;

import net.dalrolix.world.numberbook.activities.ui.webservices.ApisCallback;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class ServerControllerTest {

    /** A refused connection reaches the callback as one error, for POST and GET alike. */
    @Test
    public void failedRequestReportsOneError() throws Exception {
        int port;
        // Port 0 lets the system pick a free port. Closing the socket leaves that port refusing
        // connections.
        try (ServerSocket closed = new ServerSocket(0)) {
            port = closed.getLocalPort();
        }
        List<String> calls = new ArrayList<>();
        ApisCallback callback = new ApisCallback() {
            public void onConnectionSuccess(CommandTypes commandType, String responseStr) {
                calls.add("success");
            }

            public void onServerError(CommandTypes commandType, String responseStr) {
                calls.add("error");
            }
        };
        // `calls` is cleared per method, so each method is judged on its own callbacks.
        for (ServerController.MethodTypes method : ServerController.MethodTypes.values()) {
            calls.clear();
            ServerController.INSTANCE.sendRequest(RuntimeEnvironment.getApplication(), CommandTypes.REGISTER,
                    "http://127.0.0.1:" + port + "/", Map.of(), Map.of(), method, callback);
            // Waits up to 200 × 50 ms (10 s) for a callback, idling the main looper in case it is
            // posted there.
            for (int i = 0; i < 200 && calls.isEmpty(); i++) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(50);
            }
            // Exactly one "error": any success, or a second error already delivered by then, fails
            // the check.
            assertEquals(method.name(), List.of("error"), calls);
        }
    }
}
