package com.cytavel.gateway.enviroment.hitch;

import com.cytavel.gateway.enviroment.common.EnvironmentSettings;

/**
 * Settings of the hitch environment.
 */
public class HitchEnvironmentSettings extends EnvironmentSettings {

    public HitchEnvironmentSettings(String envTag) {
        super(envTag);
    }
}
