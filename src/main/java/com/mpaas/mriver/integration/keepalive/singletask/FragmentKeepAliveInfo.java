/*
 * Groups an app id, its activity proxy, an activity name and a task.
 */
package com.mpaas.mriver.integration.keepalive.singletask;

public class FragmentKeepAliveInfo {
    String appId;
    KeepAliveActivityProxy activityHelper;
    String activityName;
    Runnable task;
}
