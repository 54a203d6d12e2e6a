/*
 * Shared static listener list whose members are told to recheck network access.
 */
package com.dramerio.redrawkeyboard.app.main.themes;

import java.util.ArrayList;
import java.util.List;

public interface OnRecheckInternet {

    List<OnRecheckInternet> RECHECKS_INTERNET = new ArrayList<>();

    void onInternetRecheck();
}
