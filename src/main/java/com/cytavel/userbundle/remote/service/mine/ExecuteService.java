/*
 * Answers the AuthFlow interface with four bridge Transactors in fixed primary-to-quaternary
 * order, an Ali auth service, and no fragment class or auth marker. Every getter builds a fresh
 * object on each call, so a caller that needs the same instance across several steps must keep
 * what it receives.
 */
package com.cytavel.userbundle.remote.service.mine;

import androidx.fragment.app.Fragment;

import com.cytavel.transactorlibrary.Transactor;
import com.cytavel.user.service.services.execute.AuthFlow;
import com.cytavel.user.service.services.execute.ali.AliAuthService;
import com.cytavel.user.service.services.execute.marker.AuthMarker;
import com.cytavel.userbundle.transactor.HelloBBridge;
import com.cytavel.userbundle.transactor.SharedAccountBridge;
import com.cytavel.userbundle.transactor.ProtocolUpdateBridge;
import com.cytavel.userbundle.transactor.MessagesNumsBridge;
import com.cytavel.userbundle.remote.ali.AliAuthServiceImpl;

public class ExecuteService implements AuthFlow {
    @Override
    public Transactor getPrimaryTransactor() {
        return new HelloBBridge();
    }

    @Override
    public Transactor getSecondaryTransactor() {
        return new SharedAccountBridge();
    }

    @Override
    public Transactor getTertiaryTransactor() {
        return new ProtocolUpdateBridge();
    }

    @Override
    public Transactor getQuaternaryTransactor() {
        return new MessagesNumsBridge();
    }

    @Override
    public AliAuthService getAliAuthService() {
        return new AliAuthServiceImpl();
    }

    /**
     * No fragment class is supplied; the result is null on every call.
     */
    @Override
    public Class<? extends Fragment> getFragmentClass() {
        return null;
    }

    /**
     * No marker is supplied either, so callers get null here rather than an ExecuteEmptyService.
     */
    @Override
    public AuthMarker getAuthMarker() {
        return null;
    }
}
