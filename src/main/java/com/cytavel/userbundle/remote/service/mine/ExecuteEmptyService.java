/*
 * An AuthMarker implementation with no members, so it adds no behaviour of its own.
 */
package com.cytavel.userbundle.remote.service.mine;

import com.cytavel.user.service.services.execute.marker.AuthMarker;

public class ExecuteEmptyService implements AuthMarker {
}
