/*
 * Decides which pin-code dialog the home dialog queue shows for a matched command and reports the
 * outcome through the HomeDialogCallback. Command type "8" is tracked, cached and shown as an
 * award dialog, which needs an activity code; every other type is tracked and shown as the normal
 * pin-code dialog. Both paths need an AppCompatActivity context and abort otherwise, and
 * prepareDialog wires dismissal back to the callback.
 */
package com.cytavel.userbundle.business.clip;

import android.content.Context;
import android.content.DialogInterface;

import androidx.appcompat.app.AppCompatActivity;

import com.cytavel.hiubt.UbtTracker;
import com.cytavel.hiubt.event.UbtEvent;
import com.cytavel.routerprotocol.service.homepage.homedialog.HomeDialogCallback;
import com.cytavel.routerprotocol.service.homepage.homedialog.Interceptor2;
import com.cytavel.routerprotocol.service.homepage.homedialog.JsonConverter;
import com.cytavel.userbundle.business.clip.model.MatchEntity;
import com.cytavel.userbundle.utils.CommandCache;

public class MatchDialogInterceptor implements Interceptor2 {
    @Override
    public void intercept(final Context context, Object bean, final HomeDialogCallback callback) {
        
        MatchEntity matchEntity = JsonConverter.convert(bean, MatchEntity.class);
        // A bean that cannot be converted ends the chain here with an abort instead of showing an
        // empty dialog.
        if (matchEntity == null) {
            callback.onHomeDialogAbort("无数据");
            return;
        }

        if ("8".equals(matchEntity.getCommandType())) {
            trackHelloAwardCommand(matchEntity);
            // The command is cached before the activity code check, so it is kept even when the
            // award dialog is then aborted.
            CommandCache.INSTANCE.cacheCommand(context, matchEntity.getCommand());
            if (matchEntity.getActivityCode() == null) {
                callback.onHomeDialogAbort("没有ActivityCode信息");
                return;
            }

            final BasePinCodeDialog dialog = PinCodeAwardDialog.Factory.create(matchEntity);

            if (context instanceof AppCompatActivity) {
                dialog.showPinCode((AppCompatActivity) context);
                // On this path the listeners are attached after showing, and onConfirmShow is not
                // called.
                prepareDialog(callback, dialog);
            } else {
                callback.onHomeDialogAbort("context=null");
            }
        } else {
            trackHKLNormalCommand(matchEntity);
            final BasePinCodeDialog dialog = PinCodeDialog.Companion.newInstance(matchEntity);

            // Listeners are attached before show, and onConfirmShow reports the dialog once show
            // has been requested.
            prepareDialog(callback, dialog);

            if (context instanceof AppCompatActivity) {
                dialog.show(((AppCompatActivity) context).getSupportFragmentManager(), "PinCodeDialog");
                callback.onConfirmShow();
            } else {
                callback.onHomeDialogAbort("context非activity");
            }
        }
    }
    private void trackHelloAwardCommand(MatchEntity matchEntity) {
        UbtEvent builder = new UbtEvent("triggerExpose_wxkl", "platform");
        builder.put("command", matchEntity.getCommand());
        builder.put("channelCode", matchEntity.getChannelCode());
        UbtTracker.getInstance().track(builder);
    }

    private void trackHKLNormalCommand(MatchEntity matchEntity) {
        UbtEvent builder = new UbtEvent("triggerExpose_hklnormal", "platform");
        builder.put("commandName", matchEntity.getCommandName());
        // The command type is recorded under the event key "password".
        builder.put("password", matchEntity.getCommandType());
        builder.put("command", matchEntity.getCommand());
        UbtTracker.getInstance().track(builder);
    }

    private void prepareDialog(final HomeDialogCallback callback, final BasePinCodeDialog dialog) {
        // The callback goes to the dialog's own listener slot. The standard dismiss listener below
        // covers dismissals the dialog did not mark as handled and reports them as
        // onCancelNoReason.
        dialog.setDismissListener2(callback);
        
        dialog.setDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                if (!dialog.getHandled()) {
                    callback.onCancelNoReason();
                }
            }
        });
    }
}
