// Stand-in for com.alibaba.ariver.kernel.common.service.RVEnvironmentService of the mini-program engine (Ariver), which no registry serves.
package com.alibaba.ariver.kernel.common.service;

import android.app.Application;

import com.alibaba.ariver.kernel.common.Proxiable;

public interface RVEnvironmentService extends Proxiable {
    Application getApplicationContext();
}
