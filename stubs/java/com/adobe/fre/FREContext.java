/*
 * Stand-in for the Adobe AIR runtime's Java side (com.adobe.fre), with only the members this
 * project calls. The AIR runtime is a host program and is not part of this project.
 */
package com.adobe.fre;

import android.app.Activity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * An extension context. The host side of the stand-in hands it the Activity (setActivity) and
 * records and prints each status event it dispatches (events).
 */
public abstract class FREContext {

    private Activity activity;

    /** Each dispatched event as {code, level}, in order. */
    public final List<String[]> events = Collections.synchronizedList(new ArrayList<String[]>());

    public abstract Map<String, FREFunction> getFunctions();

    public abstract void dispose();

    public Activity getActivity() {
        return activity;
    }

    /** Host side: the Activity the AIR application runs in. */
    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    /**
     * Recorded before this returns; the AIR runtime instead delivers the event to ActionScript
     * later.
     */
    public void dispatchStatusEventAsync(String code, String level) {
        events.add(new String[] { code, level });
        System.out.println("AIR event " + code + " " + level);
    }
}
