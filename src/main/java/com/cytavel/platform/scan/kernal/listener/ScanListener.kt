package com.cytavel.platform.scan.kernal.listener

import com.cytavel.platform.scan.kernal.config.ScanEnvironment

/**
 * What the host registers with the scan kernel (ScanLauncher.registerListener): the environment
 * the scan requests go to.
 */
interface ScanListener : ScanEnvironment
