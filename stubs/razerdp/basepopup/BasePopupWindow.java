// Stand-in for BasePopup (razerdp.basepopup, io.github.razerdp:BasePopup), which no registry
// serves here: a popup over the current activity built from the subclass's content view, shown at
// the chosen gravity on a full-window PopupWindow, dismissed on an outside tap when allowed.
package razerdp.basepopup;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.FrameLayout;
import android.widget.PopupWindow;

public abstract class BasePopupWindow {

    private final Context context;
    private final View contentView;
    private final FrameLayout container;
    private final PopupWindow popupWindow;
    private int popupGravity = Gravity.CENTER;
    private boolean outSideDismiss = true;
    private OnDismissListener dismissListener;

    /** Told when the popup has gone. */
    public abstract static class OnDismissListener implements PopupWindow.OnDismissListener {
    }

    public BasePopupWindow setOnDismissListener(OnDismissListener listener) {
        dismissListener = listener;
        return this;
    }

    public BasePopupWindow(Context context) {
        this.context = context;
        contentView = onCreateContentView();
        container = new FrameLayout(context);
        container.setBackgroundColor(Color.parseColor("#80000000"));
        container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (outSideDismiss) {
                    dismiss();
                }
            }
        });
        if (contentView != null) {
            contentView.setClickable(true);
            container.addView(contentView, new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, popupGravity));
        }
        popupWindow = new PopupWindow(container, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT, true);
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                BasePopupWindow.this.onDismiss();
                if (dismissListener != null) {
                    dismissListener.onDismiss();
                }
            }
        });
    }

    public abstract View onCreateContentView();

    /** Inflates a content view from a layout, for onCreateContentView. */
    public View createPopupById(int layoutId) {
        return android.view.LayoutInflater.from(context).inflate(layoutId, null);
    }

    protected Animation onCreateShowAnimation() {
        return null;
    }

    protected Animation onCreateDismissAnimation() {
        return null;
    }

    protected Animation onCreateDismissAnimation(int width, int height) {
        return onCreateDismissAnimation();
    }

    /** Called once the popup has gone. */
    public void onDismiss() {
    }

    public Context getContext() {
        return context;
    }

    public View getContentView() {
        return contentView;
    }

    @SuppressWarnings("unchecked")
    public <T extends View> T findViewById(int id) {
        return contentView == null ? null : (T) contentView.findViewById(id);
    }

    public void setPopupGravity(int gravity) {
        popupGravity = gravity;
        if (contentView != null && contentView.getLayoutParams() instanceof FrameLayout.LayoutParams) {
            ((FrameLayout.LayoutParams) contentView.getLayoutParams()).gravity = gravity;
        }
    }

    public int getPopupGravity() {
        return popupGravity;
    }

    public BasePopupWindow setOutSideDismiss(boolean outSideDismiss) {
        this.outSideDismiss = outSideDismiss;
        return this;
    }

    /** Blurring the page behind is not done; the page is dimmed instead. */
    public BasePopupWindow setBlurBackgroundEnable(boolean enable) {
        return this;
    }

    public boolean isShowing() {
        return popupWindow.isShowing();
    }

    public void showPopupWindow() {
        if (context instanceof Activity) {
            Activity activity = (Activity) context;
            if (activity.isFinishing() || activity.isDestroyed()) {
                return;
            }
            View anchor = activity.getWindow().getDecorView();
            Animation animation = onCreateShowAnimation();
            if (animation != null && contentView != null) {
                contentView.startAnimation(animation);
            }
            popupWindow.showAtLocation(anchor, Gravity.NO_GRAVITY, 0, 0);
        }
    }

    public void dismiss() {
        if (popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
    }

    /** Closes the popup without going through an overriding dismiss(); no animation runs here. */
    public void dismiss(boolean animateDismiss) {
        if (popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
    }
}
