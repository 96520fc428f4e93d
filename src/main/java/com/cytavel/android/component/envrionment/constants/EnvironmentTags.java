/*
 * Log tag constants; the prefixed form ends in "::" for joining a subtag.
 */
package com.cytavel.android.component.envrionment.constants;

public class EnvironmentTags {
    public static final String tagPrefix = "HLEnvironmentManager::";
    public static final String tag = "HLEnvironmentManager";
}
