/*
 * Shows a bottom-anchored popup that lists certificate options from a list the caller supplies,
 * one row per entry showing its info text. Tapping a row reports the entry's integer value and
 * info text to the registered CertificateClickListener when a listener is set and the value is
 * non-null. The popup is dismissed either way. The cancel view also dismisses it. The popup slides
 * up from below on show and slides back down on dismiss, each over 500 ms.
 */
package com.cytavel.userbundle.business.autonym.status.view;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.hello.rover.R;
import com.cytavel.userbundle.business.autonym.status.listener.CertificateClickListener;
import com.cytavel.userbundle.business.autonym.status.model.api.CertificateInfo;

import java.util.ArrayList;

import razerdp.basepopup.BasePopupWindow;

/**
 * ================================================
 * 描    述：证件类型弹窗
 * ================================================
 */
public class CertificatePopup extends BasePopupWindow implements View.OnClickListener {

    //回调点击监听
    private CertificateClickListener onItemClickListener;

    //适配器选择数据源
    private final ArrayList<CertificateInfo> certDataList;
    private final Context context;

    /**
     * The list is kept by reference, so the adapter reads whatever the caller's list holds when
     * rows are bound and counted.
     */
    public CertificatePopup(Context context, ArrayList<CertificateInfo> data) {
        super(context);
        this.context = context;
        this.certDataList = data;
        findViewById(R.id.tv_certificate_cancel).setOnClickListener(this);
        RecyclerView infoClassesRecyclerView = findViewById(R.id.certificate_info_classes);
        if (infoClassesRecyclerView != null) {
            infoClassesRecyclerView.setOnClickListener(this);
            // Vertical list with nested scrolling off and a size declared fixed, so adapter
            // changes don't re-measure the RecyclerView itself.
            infoClassesRecyclerView.setLayoutManager(new LinearLayoutManager(context));
            infoClassesRecyclerView.setAdapter(new CertificateAdapter());
            infoClassesRecyclerView.setNestedScrollingEnabled(false);
            infoClassesRecyclerView.setHasFixedSize(true);
        }

        // No blur behind, taps outside dismiss, and the popup sits at the bottom of the screen,
        // where both slide animations start and end.
        setBlurBackgroundEnable(false);
        setOutSideDismiss(true);
        setPopupGravity(Gravity.BOTTOM);
    }


    /**
     * Returns this so the call can be chained. A null listener only suppresses the callback, and a
     * row tap still dismisses the popup.
     */
    public CertificatePopup setUserCertificatePopClickListener(CertificateClickListener listener) {
        this.onItemClickListener = listener;
        return this;
    }

    @Override
    public View onCreateContentView() {
        return createPopupById(R.layout.user_certificate_pop_menu);
    }

    @Override
    protected Animation onCreateShowAnimation() {
        // Slides up: Y moves from one full parent height below (1f) to the resting place (0f), and
        // X stays unchanged.
        TranslateAnimation animation = new TranslateAnimation(
                Animation.RELATIVE_TO_PARENT, 0f, Animation.RELATIVE_TO_PARENT, 0f,
                Animation.RELATIVE_TO_PARENT, 1f, Animation.RELATIVE_TO_PARENT, 0f);
        animation.setDuration(500);
        return animation;
    }

    @Override
    protected Animation onCreateDismissAnimation(int w, int h) {
        // Mirror of the show animation: Y moves from 0f to 1f of the parent height, sliding the
        // popup down out of view. w and h are not read.
        TranslateAnimation animation = new TranslateAnimation(
                Animation.RELATIVE_TO_PARENT, 0f, Animation.RELATIVE_TO_PARENT, 0f,
                Animation.RELATIVE_TO_PARENT, 0f, Animation.RELATIVE_TO_PARENT, 1f);
        animation.setDuration(500);
        return animation;
    }


    @Override
    public void onClick(View v) {
        // Only the cancel view is handled. Clicks on the RecyclerView, which also has this
        // listener, fall to default and do nothing.
        switch (v.getId()) {
            case R.id.tv_certificate_cancel:
                dismiss();
                break;
            default:
                break;
        }
    }

    /**
     * Inner class, so rows can read the popup's context, list and listener and can call dismiss.
     */
    class CertificateAdapter extends RecyclerView.Adapter<CertificateAdapter.MyViewHolder> {
        @Override
        public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

            View view = LayoutInflater.from(context).inflate(R.layout.user_certificate_items, parent, false);
            return new MyViewHolder(view);
        }

        @Override
        public void onBindViewHolder(MyViewHolder holder, int position) {
            holder.certificate.setText(certDataList.get(position).getInfo());
            //回调给 view 中目标 listener
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                // The handler keeps the position given at bind time.
                @Override
                public void onClick(View v) {
                    if (null != onItemClickListener) {
                        // A null entry or a null value skips the callback without any notice, but
                        // the popup is still dismissed below.
                        CertificateInfo info = certDataList.get(position);
                        if (info != null) {
                            // The value is auto-unboxed to int for onCertificateClick, so the null
                            // check must come first.
                            Integer certificateType = info.getValue();
                            if (certificateType != null) {

                                onItemClickListener.onCertificateClick(certificateType,certDataList.get(position).getInfo());
                            }
                        }
                    }
                    dismiss();
                }
            });
        }

        @Override
        public int getItemCount() {
            // An empty list shows no rows, leaving only the cancel view.
            return certDataList.size();
        }

        class MyViewHolder extends RecyclerView.ViewHolder {
            TextView certificate;

            public MyViewHolder(View view) {
                super(view);
                certificate = view.findViewById(R.id.item_tv);
            }
        }
    }

}
