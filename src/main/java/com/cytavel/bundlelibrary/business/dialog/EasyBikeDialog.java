/*
 * Builds and shows a styled confirmation dialog. The nested Builder collects text, colours,
 * images, margins, a button style and click listeners. create() inflates one layout, shows or
 * hides its parts, sets their margins from those settings and returns the dialog. create() can
 * also start a countdown thread that posts a message each second to a Handler. The Handler updates
 * the countdown text and, at zero, calls the confirm or cancel listener. The dialog keeps a pixel
 * width, which create() sets and show() applies to the window, and a dismissed flag, which
 * dismiss() sets and the countdown thread reads.
 */
package com.cytavel.bundlelibrary.business.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.hello.rover.R;
import com.cytavel.bundlelibrary.business.view.NoDoubleClickListener;
import com.cytavel.publicbundle.logger.Logger2;
import com.cytavel.publicbundle.util.DensityUtils;

public class EasyBikeDialog extends Dialog {

    /**
     * dismiss() writes this flag on the thread that closes the dialog, and the countdown thread
     * reads it. Declaring it volatile makes that write visible to the reading thread without
     * locking.
     */
    private volatile boolean dismissed = false;

    /**
     * Window width in pixels, given to getWindow().setLayout in show(). It stays 0 until setWidth
     * is called; create() sets it for every dialog it builds.
     */
    private int width;

    /**
     * Values for Builder.setStyle, compared in create(). The default is flat. A value outside
     * these three skips every style-specific branch, so the buttons keep the layout's own look.
     * Divider hiding then follows the non-selector path, and the title's bottom margin is 10dp.
     */
    public interface ButtonStyle {
        int selector = 0;
        int flat = 1;
        int rounded = 2;
    }

    /**
     * 新的对话按钮窗口
     *
     * @param context
     */
    protected EasyBikeDialog(Context context) {
        super(context);
    }

    /**
     * 创建新的对话框
     *
     * @param context
     * @param theme
     */
    protected EasyBikeDialog(Context context, int theme) {
        // create() builds every dialog through this constructor with the easybikedialog style.
        // Both constructors are protected, so outside callers go through Builder.
        super(context, theme);
    }

    @Override
    public void dismiss() {
        super.dismiss();
        // Setting this flag ends the countdown loop for this dialog at its next one-second tick.
        dismissed = true;
    }

    /**
     * Helper class for creating a custom dialog
     */
    public static class Builder {

        private Context context;
        /**
         * Set by each call to create(). The countdown Handler and the button and close listeners
         * read this field when they run, not when they are attached. They therefore act on the
         * dialog from the most recent create() on this Builder.
         */
        private EasyBikeDialog dialog;

        private CharSequence message;
        private CharSequence title;
        private String confirmText;
        private String cancelText;

        private DialogInterface.OnKeyListener keyListener;
        private OnClickListener confirmListener;
        private OnClickListener cancelListener;
        private OnClickListener closeListener;

        /**
         * When no setter is called, the dialog can be cancelled with the back key but not by
         * touching outside it, since canceledOnTouchOutside defaults to false.
         */
        private boolean cancelable = true;
        private boolean canceledOnTouchOutside;

        private View customView;

        private boolean showCountdown = false;
        private TextView countdownView;

        /**
         * Colour fields use 0 to mean unset. create() applies a colour only when it is nonzero, so
         * a fully transparent black cannot be chosen through these setters.
         */
        private int confirmTextColor;
        private int cancelTextColor;

        /**
         * When true, selector drawables and text colours are put on both buttons. The flat and
         * rounded branches that follow replace them, so they are only seen with the selector
         * style.
         */
        private boolean buttonStyled = false;
        private int style = ButtonStyle.flat;

        private float titleTextSize = 0;
        /**
         * Unit passed to TextView.setTextSize together with titleTextSize. create() treats the
         * value 0 as no unit, and 0 is the px unit's value.
         */
        private int titleTextSizeUnit = TypedValue.COMPLEX_UNIT_PX;
        private int titleColor = 0;
        private int messageColor = 0;
        private boolean titleBold = false;

        /**
         * 0 means unset. A nonzero message gravity is applied to both the message text and its
         * container.
         */
        private int messageGravity;
        private int titleGravity;
        private float lineSpacingMultiplier = 1.0f;
        private float lineSpacingExtra = 0;
        private float messageTextSize = 15;
        /**
         * Share of the screen width given to the dialog. On a 1080px-wide screen, 1080 × 0.735 =
         * 793.8, which the int cast in create() cuts to 793px. The selector style replaces this
         * ratio with 0.77 inside create().
         */
        private float widthRatio = 0.735f;
        private boolean dismissOnClick = true; // 点击对话框的按钮后消失

        /**
         * Drawable resource ids, applied only when nonzero and only when that button has text.
         * They replace any background set earlier by buttonStyled or the style branches.
         */
        private int confirmBackground;
        private int cancelBackground;

        // 对话框顶部的图片
        private int titleImage;
        /**
         * Resource ids for the top image and its container's background. They are used only when
         * topImage is nonzero, and the four padding values are then applied to the container.
         */
        private int topImage;
        private int closeImage;
        /**
         * Defaults to false, which hides the close image. Its visibility also sets the title's
         * default top margin: 13dp when visible, 20dp otherwise.
         */
        private boolean closeButtonVisible;
        private int topImageBackground;
        private int topImagePaddingTop;
        private int topImagePaddingLeft;
        private int topImagePaddingRight;
        private int topImagePaddingBottom;
        private int topImageBackgroundColor;
        /**
         * Title and message margins are in pixels. A value of 0 counts as unset and is replaced by
         * a dp default in create(), so an explicit zero margin cannot be requested.
         */
        private int titleMarginTop;
        private int titleMarginLeft;
        private int titleMarginRight;
        private int titleMarginBottom;
        private int messageMarginTop;
        private int messageMarginLeft;
        private int messageMarginRight;
        private int messageMarginBottom;

        /**
         * 倒计时剩余秒数
         */
        private int countdownRemaining = 15;

        private int defaultCountdown = 60;

        // 倒计时结束时是否自动确认
        private boolean autoConfirm;

        /**
         * Started by create() on a new thread when showCountdown is set. It only decrements
         * countdownRemaining and posts messages. All view changes happen in countdownHandler on
         * the Handler's thread.
         */
        private Runnable countdownRunnable = new Runnable() {
            @Override
            public void run() {
                try {
                    // Each dialog has its own dismissed flag, so a dismissal of another dialog
                    // does not stop this countdown.
                    final EasyBikeDialog current = dialog;
                    // The loop runs on a background thread, ticks once a second and ends when this
                    // dialog is dismissed or the count reaches zero. Starting from
                    // 15 it posts message 0 fourteen times and message 1 once.
                    while (!current.dismissed && countdownRemaining > 0) {
                        Thread.sleep(1000);
                        countdownRemaining--;
                        if (countdownRemaining == 0) {
                            countdownHandler.sendEmptyMessage(1);
                        } else {
                            countdownHandler.sendEmptyMessage(0);
                        }
                    }
                } catch (Exception e) {
                    // An interrupt during Thread.sleep arrives here as InterruptedException and
                    // ends the countdown after printing the stack trace.
                    e.printStackTrace();
                }
            }
        };

        /**
         * Handler(Callback) binds to the Looper of the thread that constructs the Builder, so
         * messages are handled there. Constructing the Builder on a thread without a Looper makes
         * this constructor throw.
         */
        private Handler countdownHandler = new Handler(new Handler.Callback() {

            @Override
            public boolean handleMessage(Message msg) {
                switch (msg.what) {
                    case 0:
                        // The count is padded to two digits, so 9 becomes "( 09s )" while 12 stays
                        // "( 12s )". The initial text set in create() is not padded, so a start of
                        // 5 first shows "( 5s )".
                        String c = Integer.toString(countdownRemaining);
                        if (countdownRemaining < 10) {
                            c = "0" + countdownRemaining;
                        }
                        countdownView.setText("( " + c + "s )");
                        break;
                    case 1:
                        // A final message can arrive after the dialog is closed, because the loop
                        // checks the flag only once per tick. This check keeps a listener from
                        // firing for a dialog that is no longer shown.
                        if (dialog.isShowing()) {
                            // The chosen listener is only called; nothing here dismisses the
                            // dialog. If no listener is set for the chosen side, reaching zero has
                            // no effect.
                            if (autoConfirm) {
                                if (confirmListener != null) {
                                    confirmListener.onClick(dialog, AlertDialog.BUTTON_POSITIVE);
                                }
                            } else {
                                if (cancelListener != null) {
                                    cancelListener.onClick(dialog, AlertDialog.BUTTON_NEGATIVE);
                                }
                            }
                        }
                        break;
                }
                // Returning false passes the message on to Handler.handleMessage, which does
                // nothing in the base Handler class.
                return false;
            }
        });

        /**
         * The context is used for resource lookups, the layout inflater, screen size, dp
         * conversions and as the dialog's own context.
         */
        public Builder(Context context) {
            this.context = context;
        }

        /**
         * Set the Dialog message from String
         *
         * @param message
         * @return
         */
        public Builder setMessage(CharSequence message) {
            this.message = message;
            return this;
        }

        /**
         * Ignored when the style is selector, because create() then sets the ratio to 0.77 before
         * it computes the width.
         */
        public Builder setWidthRatio(float ratio) {
            this.widthRatio = ratio;
            return this;
        }

        /**
         * Set the Dialog message from resource
         *
         * @param message
         * @return
         */
        public Builder setMessage(int message) {
            // Context.getText keeps any styled spans in the resource. Titles set from a resource
            // keep them too.
            this.message = context.getText(message);
            return this;
        }

        public Builder setMessageGravity(int gravity) {
            this.messageGravity = gravity;
            return this;
        }

        public Builder setTitleGravity(int gravity) {
            this.titleGravity = gravity;
            return this;
        }

        public Builder setTitleImage(int resId) {
            this.titleImage = resId;
            return this;
        }

        /**
         * Left and right title margins are replaced with 20dp in pixels when the style is
         * selector, because create() writes those fields before it uses them.
         */
        public Builder setTitleMargins(int left, int top, int right, int bottom) {
            this.titleMarginLeft = left;
            this.titleMarginTop = top;
            this.titleMarginRight = right;
            this.titleMarginBottom = bottom;
            return this;
        }

        /**
         * Applied to the top image's container only when a top image is set.
         */
        public Builder setTopImagePadding(int left, int top, int right, int bottom) {
            this.topImagePaddingLeft = left;
            this.topImagePaddingTop = top;
            this.topImagePaddingRight = right;
            this.topImagePaddingBottom = bottom;
            return this;
        }

        public Builder setMessageMargins(int left, int top, int right, int bottom) {
            this.messageMarginLeft = left;
            this.messageMarginTop = top;
            this.messageMarginRight = right;
            this.messageMarginBottom = bottom;
            return this;
        }

        public Builder setTopImage(int imageId) {
            this.topImage = imageId;
            return this;
        }

        /**
         * If a background resource is also set, it is applied after this colour and replaces it.
         */
        public Builder setTopImageBackgroundColor(int backgroundColor) {
            this.topImageBackgroundColor = backgroundColor;
            return this;
        }

        public Builder setCloseImage(int closeImage) {
            this.closeImage = closeImage;
            return this;
        }

        public Builder setCloseButtonVisible(boolean visible) {
            this.closeButtonVisible = visible;
            return this;
        }

        public Builder setTopImageBackground(int backgroundId) {
            this.topImageBackground = backgroundId;
            return this;
        }

        /**
         * 设置按钮样式，取值见 ButtonStyle
         *
         * @param style
         * @return
         */
        public Builder setStyle(int style) {
            // See ButtonStyle. The style also decides which button shapes are used and how the
            // vertical divider behaves when only one button is present.
            this.style = style;
            return this;
        }

        /**
         * Set the Dialog title from resource
         *
         * @param title
         * @return
         */
        public Builder setTitle(int title) {
            this.title = context.getText(title);
            return this;
        }

        /**
         * Set the Dialog title from String
         *
         * @param title
         * @return
         */
        public Builder setTitle(CharSequence title) {
            this.title = title;
            return this;
        }

        /**
         * 设置title是否加粗
         *
         * @param boldOrNot
         * @return
         */
        public Builder setTitleBold(boolean boldOrNot) {
            this.titleBold = boldOrNot;
            return this;
        }

        public Builder setTitleColor(int color) {
            this.titleColor = color;
            return this;
        }

        public Builder setMessageColor(int color) {
            this.messageColor = color;
            return this;
        }

        /**
         * Interpreted in dp by create(); the default is 15.
         */
        public Builder setMessageTextSize(float messageTextSize) {
            this.messageTextSize = messageTextSize;
            return this;
        }

        /**
         * create() applies line spacing only when extra is nonzero, so a multiplier given with an
         * extra of 0 has no effect.
         */
        public Builder setLineSpacing(float extra, float multiplier) {
            this.lineSpacingExtra = extra;
            this.lineSpacingMultiplier = multiplier;
            return this;
        }

        public Builder setButtonStyled(boolean styled) {
            this.buttonStyled = styled;
            return this;
        }

        /**
         * Governs buttons that have a listener and the close image when it has no listener. A
         * button without a listener closes the dialog on click whatever this value is.
         */
        public Builder setDismissOnClick(boolean dismiss) {
            dismissOnClick = dismiss;
            return this;
        }

        public Builder setTitleTextSize(float size) {
            titleTextSizeUnit = TypedValue.COMPLEX_UNIT_PX;
            this.titleTextSize = size;
            return this;
        }

        public Builder setTitleTextSize(int unit, float size) {
            titleTextSizeUnit = unit;
            this.titleTextSize = size;
            return this;
        }

        /**
         * Sets the starting count that create() shows and that the countdown thread decrements. A
         * value of 0 or below skips the loop entirely, so no listener is called and the text stays
         * at its initial value.
         */
        public Builder setCountdown(int duration) {
            countdownRemaining = duration;
            return this;
        }

        public Builder setShowCountdown(boolean showCountdown) {
            this.showCountdown = showCountdown;
            return this;
        }

        public boolean isAutoConfirm() {
            return autoConfirm;
        }

        /**
         * When true, the confirm listener runs at zero; otherwise the cancel listener runs.
         */
        public Builder setAutoConfirm(boolean autoConfirm) {
            this.autoConfirm = autoConfirm;
            return this;
        }

        /**
         * create() places the view in the custom-view container after removing that container's
         * children, and gives the container 10dp top and bottom margins.
         */
        public Builder setCustomView(View customView) {
            this.customView = customView;
            return this;
        }

        public Builder setCancelable(boolean cancelable) {
            this.cancelable = cancelable;
            return this;
        }

        public Builder setCanceledOnTouchOutside(boolean canceledOnTouchOutside) {
            this.canceledOnTouchOutside = canceledOnTouchOutside;
            return this;
        }

        public Builder setOnKeyListener(DialogInterface.OnKeyListener keyListener) {
            this.keyListener = keyListener;
            return this;
        }

        /**
         * Applied only when confirm text is set, and after the style colours, so it overrides
         * them.
         */
        public Builder setConfirmTextColor(int color) {
            this.confirmTextColor = color;
            return this;
        }

        public Builder setCancelTextColor(int color) {
            this.cancelTextColor = color;
            return this;
        }

        /**
         * Set the positive button resource and it's listener
         *
         * @param confirmText
         * @param listener
         * @return
         */
        public Builder setConfirmButton(int confirmText, OnClickListener listener) {
            // The resource text is converted to a plain String, so any styling is dropped.
            this.confirmText = context.getText(confirmText).toString();
            this.confirmListener = listener;
            return this;
        }

        /**
         * Set the positive button text and it's listener
         *
         * @param confirmText
         * @param listener
         * @return
         */
        public Builder setConfirmButton(String confirmText, OnClickListener listener) {
            this.confirmText = confirmText;
            this.confirmListener = listener;
            return this;
        }

        public Builder setCancelButton(int cancelText, OnClickListener listener) {
            this.cancelText = context.getText(cancelText).toString();
            this.cancelListener = listener;
            return this;
        }

        /**
         * When set, this listener runs instead of the dismissal on a close-image click and
         * receives BUTTON_NEUTRAL. The dialog then closes only if the listener closes it.
         */
        public Builder setCloseListener(OnClickListener listener) {
            this.closeListener = listener;
            return this;
        }

        public Builder setCancelButton(String cancelText, OnClickListener listener) {
            this.cancelText = cancelText;
            this.cancelListener = listener;
            return this;
        }

        public Builder setConfirmBackground(int background) {
            confirmBackground = background;
            return this;
        }

        public Builder setCancelBackground(int background) {
            cancelBackground = background;
            return this;
        }

        /**
         * Each call builds a new dialog and stores it in the dialog field. Steps run in order, and
         * later ones override earlier ones on the same view. Style colours replace buttonStyled
         * drawables, per-button backgrounds and colours replace style colours, and a message
         * gravity replaces the centring applied when there is no title.
         */
        public EasyBikeDialog create() {
            // The inflater comes from the application context, so theme attributes in the inflated
            // layout resolve against the application theme, not the dialog style.
            LayoutInflater inflater = (LayoutInflater) context
                    .getApplicationContext()
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // instantiate the dialog with the custom Theme
            dialog = new EasyBikeDialog(context, R.style.easybikedialog);
            View layout = inflater.inflate(R.layout.view_easybike_dialog, null);
            int width = DensityUtils.getScreenSize(context).x; //屏幕宽度
            // The selector style overrides any ratio or left and right title margins set through
            // the Builder, which changes the fields themselves.
            if (style == ButtonStyle.selector) {
                widthRatio = 0.77f;
                titleMarginLeft = DensityUtils.toPixels(context, 20);
                titleMarginRight = DensityUtils.toPixels(context, 20);
            }
            // For example, a 1080px screen with the selector style gives 1080 × 0.77 = 831.6,
            // stored as 831. show() applies the stored width.
            dialog.setWidth((int) (width * widthRatio));
            dialog.addContentView(layout, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
            dialog.setCancelable(cancelable);
            dialog.setCanceledOnTouchOutside(canceledOnTouchOutside);
            // Kept in a field because countdownHandler writes the remaining seconds into this
            // view.
            countdownView = (TextView) layout.findViewById(R.id.countdown);
            TextView titleTxt = (TextView) layout.findViewById(R.id.title);
            TextView messageTxt = (TextView) layout.findViewById(R.id.message);
            titleTxt.setText(title);
            // In TypedValue, the px unit is 0, as is the default unit. With a px unit this test
            // fails, and a nonzero size goes to setTextSize(float), which uses sp. Only other
            // units reach the first call.
            if (titleTextSizeUnit != 0) {
                titleTxt.setTextSize(titleTextSizeUnit, titleTextSize);
            } else if (titleTextSize != 0) {
                titleTxt.setTextSize(titleTextSize);
            }
            if (titleBold) {
                titleTxt.getPaint().setFakeBoldText(true);
            }
            if (titleColor != 0) {
                titleTxt.setTextColor(titleColor);
            }
            if (titleGravity != 0) {
                titleTxt.setGravity(titleGravity);
            }
            // An empty or null title hides the title view and centres the message. A nonzero
            // message gravity set below replaces that centring.
            if (title == null || title.length() == 0) {
                titleTxt.setVisibility(View.GONE);
                messageTxt.setGravity(Gravity.CENTER);
            }
            if (lineSpacingExtra != 0) {
                messageTxt.setLineSpacing(lineSpacingExtra, lineSpacingMultiplier);
            }
            if (messageGravity != 0) {
                LinearLayout messageLlt = (LinearLayout) layout.findViewById(R.id.message_llt);
                messageLlt.setGravity(messageGravity);
                messageTxt.setGravity(messageGravity);
            }
            // The message size is given in dp and defaults to 15dp unless setMessageTextSize is
            // called.
            messageTxt.setTextSize(TypedValue.COMPLEX_UNIT_DIP, messageTextSize);
            if (messageColor != 0) {
                messageTxt.setTextColor(messageColor);
            }
            // The countdown starts when create() runs, not when the dialog is shown. Time spent
            // between create() and show() therefore counts down too.
            if (showCountdown) {
                countdownView.setVisibility(View.VISIBLE);
                countdownView.setText("( " + countdownRemaining + "s )");
                new Thread(countdownRunnable).start();
            } else {
                countdownView.setVisibility(View.GONE);
            }
            if (keyListener != null) {
                dialog.setOnKeyListener(keyListener);
            }
            if (buttonStyled) {
                layout.findViewById(R.id.cancel_btn).setBackgroundResource(R.drawable.selector_easybikedialog_rightbtn);
                ((Button) layout.findViewById(R.id.cancel_btn)).setTextColor(context.getResources().getColorStateList(R.color.selector_easybikedialog_rightbtntxt));
                layout.findViewById(R.id.confirm_btn).setBackgroundResource(R.drawable.selector_easybikedialog_leftbtn);
                ((Button) layout.findViewById(R.id.confirm_btn)).setTextColor(context.getResources().getColorStateList(R.color.selector_easybikedialog_leftbtntxt));
            }
            // 不同 tyle 进行相关的样式设置
            if (style == ButtonStyle.flat) {
                // Flat buttons get transparent backgrounds and the dividers, and the bottom
                // padding view is hidden. The vertical divider is hidden again further down if
                // either button is missing.
                layout.findViewById(R.id.bottom_line_h).setVisibility(View.VISIBLE);
                layout.findViewById(R.id.bottom_line_v).setVisibility(View.VISIBLE);
                layout.findViewById(R.id.bottom_padding).setVisibility(View.GONE);
                layout.findViewById(R.id.confirm_btn).setBackgroundColor(Color.TRANSPARENT);
                ((Button) layout.findViewById(R.id.confirm_btn)).setTextColor(context.getResources().getColor(R.color.color_B1));
                layout.findViewById(R.id.cancel_btn).setBackgroundColor(Color.TRANSPARENT);
                ((Button) layout.findViewById(R.id.cancel_btn)).setTextColor(context.getResources().getColor(R.color.color_L));
            } else if (style == ButtonStyle.rounded) {
                Button confirmBtn = (Button) layout.findViewById(R.id.confirm_btn);
                confirmBtn.setBackgroundResource(R.drawable.shape_bg_dialog_right_radius_btn);
                confirmBtn.setTextColor(context.getResources().getColor(R.color.color_W));
                LinearLayout.LayoutParams confirmBtnLayoutParams = (LinearLayout.LayoutParams) confirmBtn.getLayoutParams();
                // The inner margin is 7dp when the other button has a listener and 15dp otherwise.
                // With both listeners set, the gap between the buttons is 7 + 7 = 14dp. The choice
                // uses the listeners, not whether the button has text.
                confirmBtnLayoutParams.setMargins(DensityUtils.dip2px(context, cancelListener == null ? 15f : 7f), 0, DensityUtils.dip2px(context, 15f), 0);
                confirmBtn.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
                confirmBtn.setLayoutParams(confirmBtnLayoutParams);

                Button cancelBtn = (Button) layout.findViewById(R.id.cancel_btn);
                cancelBtn.setBackgroundResource(R.drawable.shape_bg_dialog_left_radius_btn);
                cancelBtn.setTextColor(context.getResources().getColor(R.color.color_B2));
                LinearLayout.LayoutParams cancelBtnLayoutParams = (LinearLayout.LayoutParams) cancelBtn.getLayoutParams();
                cancelBtnLayoutParams.setMargins(DensityUtils.dip2px(context, 15.0f), 0, DensityUtils.dip2px(context, confirmListener == null ? 15f : 7f), 0);
                cancelBtn.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
                cancelBtn.setLayoutParams(cancelBtnLayoutParams);

                LinearLayout bottomLine = (LinearLayout) layout.findViewById(R.id.bottom_line_llt);
                LayoutParams bottomLineLayoutParams = bottomLine.getLayoutParams();
                // The rounded style gives the button bar a fixed height of 40dp and the padding
                // view below it 15dp.
                bottomLineLayoutParams.height = DensityUtils.dip2px(context, 40);
                bottomLine.setLayoutParams(bottomLineLayoutParams);

                View bottomPadding = layout.findViewById(R.id.bottom_padding);
                LayoutParams bottomPaddingLayoutParams = bottomPadding.getLayoutParams();
                bottomPaddingLayoutParams.height = DensityUtils.dip2px(context, 15);
                bottomPadding.setLayoutParams(bottomPaddingLayoutParams);
            }

            // A title image id of 0 leaves the image view at its layout visibility.
            if (titleImage != 0) {
                layout.findViewById(R.id.title_img).setVisibility(View.VISIBLE);
                ((ImageView) layout.findViewById(R.id.title_img)).setImageResource(titleImage);
            }

            // 如果有topImage，设置topImage
            if (topImage != 0) {
                layout.findViewById(R.id.top_img).setVisibility(View.VISIBLE);
                ((ImageView) layout.findViewById(R.id.top_img)).setImageResource(topImage);
                layout.findViewById(R.id.top_img_llt).setPadding(topImagePaddingLeft, topImagePaddingTop, topImagePaddingRight, topImagePaddingBottom);
                if (topImageBackgroundColor != 0) {
                    layout.findViewById(R.id.top_img_llt).setBackgroundColor(topImageBackgroundColor);
                }
                // Set after the colour, so the resource replaces the colour when both are given.
                if (topImageBackground != 0) {
                    layout.findViewById(R.id.top_img_llt).setBackgroundResource(topImageBackground);
                }
            }

            layout.findViewById(R.id.title_close_img).setVisibility(closeButtonVisible ?
                    View.VISIBLE : View.GONE);
            if (closeImage != 0) {
                ((ImageView) layout.findViewById(R.id.title_close_img)).setImageResource(closeImage);

            }

            // The click handler is attached whether or not the close image is visible.
            layout.findViewById(R.id.title_close_img).setOnClickListener(new NoDoubleClickListener() {
                @Override
                public void onNoDoubleClick(View v) {
                    if (closeListener != null) {
                        closeListener.onClick(dialog, AlertDialog.BUTTON_NEUTRAL);
                    } else if (dismissOnClick) {
                        dialog.dismiss();
                    }
                }
            });

            // Cancel text is applied here and again in the cancel-button section below, which also
            // sets its background, colour and click handler.
            if (cancelText != null) {
                ((Button) layout.findViewById(R.id.cancel_btn)).setText(cancelText);
            }
            // set the confirm button
            if (confirmText != null) {
                ((Button) layout.findViewById(R.id.confirm_btn)).setText(confirmText);
                // The background and text colour set here replace those from buttonStyled and the
                // style branches.
                if (confirmBackground != 0) {
                    layout.findViewById(R.id.confirm_btn).setBackgroundDrawable(context.getResources().getDrawable(confirmBackground));
                }
                if (confirmTextColor != 0) {
                    ((Button) layout.findViewById(R.id.confirm_btn)).setTextColor(confirmTextColor);
                }

                if (confirmListener != null) {
                    layout.findViewById(R.id.confirm_btn).setOnClickListener(new NoDoubleClickListener() {
                        @Override
                        public void onNoDoubleClick(View v) {
                            // The dialog is dismissed before the listener runs. This also sets the
                            // dialog's dismissed flag, which stops its running countdown.
                            if (dismissOnClick) {
                                dialog.dismiss();
                            }
                            confirmListener.onClick(dialog, AlertDialog.BUTTON_POSITIVE);
                        }
                    });
                } else {
                    // With text but no listener, the confirm button closes the dialog without
                    // checking dismissOnClick.
                    layout.findViewById(R.id.confirm_btn).setOnClickListener(new NoDoubleClickListener() {
                        @Override
                        public void onNoDoubleClick(View v) {
                            dialog.dismiss();
                        }
                    });
                }
            } else {
                // if no confirm button just set the visibility to GONE
                layout.findViewById(R.id.confirm_btn).setVisibility(View.GONE);
                // When only the cancel button remains, the selector style gives it the left-button
                // selector, and other styles hide the vertical divider between the buttons.
                if (style == ButtonStyle.selector) {
                    layout.findViewById(R.id.cancel_btn).setBackgroundResource(R.drawable.selector_easybikedialog_leftbtn);
                } else {
                    layout.findViewById(R.id.bottom_line_v).setVisibility(View.GONE);
                }
            }
            // set the cancel button
            if (cancelText != null) {
                ((Button) layout.findViewById(R.id.cancel_btn)).setText(cancelText);
                if (cancelBackground != 0) {
                    layout.findViewById(R.id.cancel_btn).setBackgroundDrawable(context.getResources().getDrawable(cancelBackground));
                }
                if (cancelTextColor != 0) {
                    ((Button) layout.findViewById(R.id.cancel_btn)).setTextColor(cancelTextColor);
                }

                if (cancelListener != null) {
                    layout.findViewById(R.id.cancel_btn).setOnClickListener(new NoDoubleClickListener() {
                        @Override
                        public void onNoDoubleClick(View v) {
                            // The dialog closes before the listener runs, as with the confirm
                            // button, and the countdown stops with it.
                            if (dismissOnClick) {
                                dialog.dismiss();
                            }
                            cancelListener.onClick(dialog, AlertDialog.BUTTON_NEGATIVE);
                        }
                    });
                } else {
                    // With text but no listener, the cancel button closes the dialog without
                    // checking dismissOnClick.
                    layout.findViewById(R.id.cancel_btn).setOnClickListener(new NoDoubleClickListener() {
                        @Override
                        public void onNoDoubleClick(View v) {
                            dialog.dismiss();
                        }
                    });
                }
            } else {
                // if no cancel button just set the visibility to GONE
                layout.findViewById(R.id.cancel_btn).setVisibility(View.GONE);
                // When only the confirm button remains, the selector style gives it the
                // right-button selector unless a confirm background was set.
                if (style == ButtonStyle.selector) {
                    if (confirmBackground == 0) {
                        layout.findViewById(R.id.confirm_btn).setBackgroundResource(R.drawable.selector_easybikedialog_rightbtn);
                    }
                } else {
                    layout.findViewById(R.id.bottom_line_v).setVisibility(View.GONE);
                }
            }
            // TextUtils.isEmpty is true for null and for "". The whole button bar and its
            // horizontal divider are hidden only when both button texts are empty.
            if (TextUtils.isEmpty(confirmText) && TextUtils.isEmpty(cancelText)) {
                layout.findViewById(R.id.bottom_line_llt).setVisibility(View.GONE);
                layout.findViewById(R.id.bottom_line_h).setVisibility(View.GONE);
            }

            // set the content message
            if (message != null) {
                // A non-null message shows its container, even when the message is "". The margin
                // code below treats "" as absent.
                messageTxt.setText(message);
                layout.findViewById(R.id.message_llt).setVisibility(View.VISIBLE);
            } else {
                layout.findViewById(R.id.message_llt).setVisibility(View.GONE);
            }
            // set the custom view
            if (customView != null) {
                layout.findViewById(R.id.cust_view_llt).setVisibility(View.VISIBLE);
                ((LinearLayout) layout.findViewById(R.id.cust_view_llt)).removeAllViews();
                ((LinearLayout) layout.findViewById(R.id.cust_view_llt)).addView(customView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
            } else {
                layout.findViewById(R.id.cust_view_llt).setVisibility(View.GONE);
            }
            //设置title边距
            if (TextUtils.isEmpty(message) && customView == null) {
                // With no message and no custom view, the centre area is hidden. The title then
                // takes weight 1, with default margins of 25dp left and right and 20dp top and
                // bottom.
                layout.findViewById(R.id.center_llt).setVisibility(View.GONE);
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, 1);
                params.leftMargin = titleMarginLeft == 0 ? DensityUtils.dip2px(context, 25) : titleMarginLeft;
                params.rightMargin = titleMarginRight == 0 ? DensityUtils.dip2px(context, 25) : titleMarginRight;
                params.topMargin = titleMarginTop == 0 ? DensityUtils.dip2px(context, 20) : titleMarginTop;
                params.bottomMargin = titleMarginBottom == 0 ? DensityUtils.dip2px(context, 20) : titleMarginBottom;
                titleTxt.setLayoutParams(params);
            } else {
                if (customView != null) {
                    LinearLayout custViewLlt = (LinearLayout) layout.findViewById(R.id.cust_view_llt);
                    LinearLayout.LayoutParams custViewLp = (LinearLayout.LayoutParams) custViewLlt.getLayoutParams();
                    custViewLp.topMargin = DensityUtils.dip2px(context, 10f);
                    custViewLp.bottomMargin = DensityUtils.dip2px(context, 10f);
                    custViewLlt.setLayoutParams(custViewLp);
                }
                if (!TextUtils.isEmpty(message)) {
                    LinearLayout messageLlt = (LinearLayout) layout.findViewById(R.id.message_llt);
                    LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) messageLlt.getLayoutParams();
                    // The top margin defaults to 20dp when there is no title and 0 when there is
                    // one, because the title's own bottom margin supplies the gap. A nonzero
                    // messageMarginTop overrides both.
                    params.topMargin = messageMarginTop == 0 ? TextUtils.isEmpty(title) ? DensityUtils.dip2px(context, 20) : 0 : messageMarginTop;
                    params.leftMargin = messageMarginLeft == 0 ? DensityUtils.dip2px(context, 25) : messageMarginLeft;
                    params.rightMargin = messageMarginRight == 0 ? DensityUtils.dip2px(context, 25) : messageMarginRight;
                    // The bottom margin defaults to 20dp when there is no custom view and 0 when
                    // there is one, because the custom view's container has its own 10dp margins.
                    params.bottomMargin = messageMarginBottom == 0 ? customView == null ? DensityUtils.dip2px(context, 20) : 0 : messageMarginBottom;
                    messageLlt.setLayoutParams(params);

                }
                if (!TextUtils.isEmpty(title)) {
                    LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) titleTxt.getLayoutParams();
                    params.leftMargin = titleMarginLeft == 0 ? DensityUtils.dip2px(context, 28) : titleMarginLeft;
                    params.rightMargin = titleMarginRight == 0 ? DensityUtils.dip2px(context, 28) : titleMarginRight;
                    // Read from the view set just above, so setCloseButtonVisible alone decides
                    // this.
                    boolean closeImgVisible = layout.findViewById(R.id.title_close_img).getVisibility() == View.VISIBLE;
                    params.topMargin = titleMarginTop == 0 ? DensityUtils.dip2px(context, closeImgVisible ? 13 : 20) : titleMarginTop;
                    // The default bottom margin is 11dp for the selector style and 10dp for the
                    // others.
                    params.bottomMargin = titleMarginBottom == 0 ? DensityUtils.dip2px(context, style == ButtonStyle.selector ? 11f : 10f) : titleMarginBottom;
                    titleTxt.setLayoutParams(params);
                }
            }

            dialog.setContentView(layout);
            return dialog;
        }
    }

    /**
     * Called by create() with the screen width times the width ratio. The value is only stored
     * here and reaches the window in show().
     */
    public void setWidth(int width) {
        this.width = width;
    }

    @Override
    public void show() {
        // Showing a dialog whose activity is finishing is skipped. show() then returns without any
        // effect.
        if (getContext() instanceof Activity) {
            Activity activity = (Activity) getContext();
            if (activity.isFinishing()) {

                return;
            }
        }
        try {
            // The width is set on the window before super.show(), so the dialog opens at the
            // Builder's width instead of the theme's.
            this.getWindow().setLayout(width, ViewGroup.LayoutParams.WRAP_CONTENT);
            super.show();
        } catch (Exception e) {
            // Any exception from setting the layout or showing is logged under the "CytaVelDialog"
            // tag and swallowed, so a failed show leaves no dialog on screen and the caller is not
            // told.
            Logger2.log("CytaVelDialog", e);
        }
    }

}
