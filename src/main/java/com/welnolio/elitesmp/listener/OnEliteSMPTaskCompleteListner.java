/*
 * Callback receiving task results as either a string map or a plan list, each tagged with its
 * request id.
 */
package com.welnolio.elitesmp.listener;

import com.welnolio.elitesmp.pojo.Plan;

import java.util.List;
import java.util.Map;

import unnamed.ValueCallback;

public interface OnEliteSMPTaskCompleteListner extends ValueCallback {
    void getResponseMap(Map<String, String> response, int reqId);

    void getPackageList(List<Plan> packageList, int reqId);
}
