/*
 * One process-wide mutable switch, on unless some code sets it false.
 */
package com.cytavel.android.component.envrionment.config;

public class FeatureFlags {
    public static boolean enabled = true;
}
