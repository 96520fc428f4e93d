/*
 * Marks a command as a download command, adding no methods.
 */
package com.cytavel.userbundle.business.versionupdate.a;

import com.cytavel.corebundle.net.command.inter.Command;

public interface DownloadCommand extends Command {

    interface Marker2{

    }

}
