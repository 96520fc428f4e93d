/*
 * Initializes each optional Flutter feature module in a fixed order, passing every one the same
 * Application and Bundle. Each call sits in its own try block that catches only
 * NoClassDefFoundError. A module whose classes are missing at run time is therefore logged and
 * skipped while the rest still run. Any other exception or error thrown by an initialize call ends
 * the sequence, and the later modules are not initialized.
 */
package com.cytavel.module;

import android.app.Application;
import android.os.Bundle;

import com.cytavel.android.component.logger.core.Logger2;
import com.cytavel.ecodriver.flutter.FlutterModule;
import com.cytavel.puhui.flutter.PuhuiFlutterModule;

public class FlutterModuleInitializer {
    public static void initFlutterModules(Application application, Bundle bundle) {
        try {
            // The error is raised when the class is first resolved at this point, so the catch
            // works without any build-time switch.
            new FlutterModule().initialize(application, bundle);
        } catch (NoClassDefFoundError e) {
            //如果不包含改依赖，跳过
            Logger2.e("simply", "FlutterModule 跳过");
        }
        try {
            // Fully qualified names are needed here because several modules share the simple class
            // name FlutterModule.
            new com.cytavel.ecoexpress.business.flutter.FlutterModule().initialize(application, bundle);
        } catch (NoClassDefFoundError e) {
            //如果不包含改依赖，跳过
            Logger2.e("simply", "FlutterModule 跳过");
        }
        try {
            new com.cytavel.hitch.flutter.FlutterModule().initialize(application, bundle);
        } catch (NoClassDefFoundError e) {
            //如果不包含改依赖，跳过
            Logger2.e("simply", "FlutterModule 跳过");
        }
        try {
            new com.cytavel.evehicle.router.flutter.FlutterModule().initialize(application, bundle);
        } catch (NoClassDefFoundError e) {
            //如果不包含改依赖，跳过
            Logger2.e("simply", "FlutterModule 跳过");
        }
        try {
            new com.cytavel.middle.ph_car_middle_bundle.flutter.FlutterModule().initialize(application, bundle);
        } catch (NoClassDefFoundError e) {
            //如果不包含改依赖，跳过
            Logger2.e("simply", "FlutterModule 跳过");
        }
        try {
            new com.cytavel.middle.poi_bundle.FlutterModule().initialize(application, bundle);
        } catch (NoClassDefFoundError e) {
            //如果不包含改依赖，跳过
            Logger2.e("simply", "FlutterModule 跳过");
        }

        // PuhuiFlutterModule runs last and logs under its own name, so it is still reached when
        // any earlier module was skipped.
        try {
            new PuhuiFlutterModule().initialize(application, bundle);
        } catch (NoClassDefFoundError e) {
            //如果不包含改依赖，跳过
            Logger2.e("simply", "PuhuiFlutterModule 跳过");
        }
    }
}
