// Stand-in for the AIR runtime's Java API, which no registry serves.
// The runtime's side hands over its activity with setActivity and reads
// the status events from getStatusEvents.
package com.adobe.fre;

import android.app.Activity;

import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

public abstract class FREContext {
    private Activity activity;
    private final BlockingQueue<String> statusEvents = new LinkedBlockingQueue<String>();

    public abstract Map<String, FREFunction> getFunctions();

    public abstract void dispose();

    public Activity getActivity() {
        return activity;
    }

    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    /**
     * Only the code is queued and level is dropped; AIR delivers both to ActionScript.
     */
    public void dispatchStatusEventAsync(String code, String level) {
        System.out.println("status event: " + code + " " + level);
        statusEvents.add(code);
    }

    public BlockingQueue<String> getStatusEvents() {
        return statusEvents;
    }
}
