/*
 * Lets script code open a dispatch log by forwarding its id to the MainActivity supplied at
 * construction.
 */
package com.belletia.pomclient.script;

import com.belletia.pomclient.MainActivity;

public class ShowSheet {

    private MainActivity mainActivity = null;

    public ShowSheet(MainActivity context) {
        mainActivity = context;
    }

    public void showDispatchLog(int dispatchId) {
        mainActivity.showDispatchLog(dispatchId, -1);
    }
}
