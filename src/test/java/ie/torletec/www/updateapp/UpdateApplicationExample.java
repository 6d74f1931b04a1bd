/*
 * Starts the extension as the runtime would and collects its status events. update creates a
 * context bound to a Robolectric activity, calls the update function, and reads events until one
 * starting with "DOWNLOAD_" arrives. It then drains the serial executor and disposes the
 * extension, so callers can check the installer right away.
 */
package ie.torletec.www.updateapp;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

// Plays the AIR runtime's part: loads the extension and calls "updateApplication" with -Durl
// (none: the default URL), then "cancelDownload" after the first progress event with -Dcancel=true.
@RunWith(RobolectricTestRunner.class)
public class UpdateApplicationExample {
    @Test
    public void run() throws Exception {
        String url = System.getProperty("url");
        // Boolean.getBoolean is true only when the system property "cancel" is set to "true".
        update(Boolean.getBoolean("cancel"), url == null ? new FREObject[0] : new FREObject[]{new FREObject(url)});
        Intent installer = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        System.out.println("installer: " + (installer == null ? "none" : installer.getAction() + " " + installer.toUri(0)));
    }

    static List<String> update(boolean cancel, FREObject... args) throws Exception {
        UpdateApplication extension = new UpdateApplication();
        extension.initialize();
        FREContext context = extension.createContext("ie.torletec.www.updateapp");
        context.setActivity(Robolectric.buildActivity(Activity.class).setup().get());
        Map<String, FREFunction> functions = context.getFunctions();
        functions.get("updateApplication").call(context, args);
        List<String> events = new ArrayList<String>();
        while (events.isEmpty() || !events.get(events.size() - 1).startsWith("DOWNLOAD_")) {
            // Each wait is capped at 60 seconds per event.
            events.add(context.getStatusEvents().poll(60, TimeUnit.SECONDS));
            // Cancels once, right after the first event, while the download is still running.
            if (cancel && events.size() == 1) {
                functions.get("cancelDownload").call(context, new FREObject[0]);
            }
        }
        // The task can still be working after its last event, for example opening the installer,
        // so wait for it to finish.
        waitForUpdate();
        extension.dispose();
        return events;
    }

    // the updates run one after another on AsyncTask's serial executor
    static void waitForUpdate() throws Exception {
        // A no-op task that the serial executor runs only after every task queued before it, so
        // its completion marks them all as done.
        FutureTask<Void> done = new FutureTask<Void>(() -> null);
        AsyncTask.SERIAL_EXECUTOR.execute(done);
        done.get(60, TimeUnit.SECONDS);
    }
}
