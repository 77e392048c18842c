/*
 * Base for dialogs that span the screen width and slide in from the bottom. Subclasses supply a
 * layout, bind their views in initView, which runs inside this constructor, and may consume back
 * presses by returning true from handleOnBackPressed.
 */
package com.garbelix.sdk.utils.common.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Build;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.window.OnBackInvokedCallback;
import android.window.OnBackInvokedDispatcher;

import com.garbelix.sdk.R;
import com.garbelix.util.LogUtils;

public abstract class BaseBottomDialog extends Dialog {

    private static final String TAG = "BaseBottomDialog";
    private OnBackInvokedCallback onBackInvokedCallback;

    protected View view;

    public BaseBottomDialog(Context context) {
        this(context, R.style.BaseDialog);
    }

    public BaseBottomDialog(Context context, int themeResId) {
        super(context, themeResId);
        // On API 33 and above, back goes through this dispatcher callback, which consults
        // handleOnBackPressed in the same way as onBackPressed and dismisses only when the
        // subclass does not consume it.
        if (Build.VERSION.SDK_INT >= 33) {
            onBackInvokedCallback = () -> {
                if (!handleOnBackPressed()) {
                    dismiss();
                }
            };
            getOnBackInvokedDispatcher().registerOnBackInvokedCallback(OnBackInvokedDispatcher.PRIORITY_DEFAULT, onBackInvokedCallback);
        }
        initDialog();
        // initView runs before the subclass constructor body and field initializers, so it must
        // work from the view set by initDialog; a subclass field with an initializer is assigned
        // only after initView returns.
        initView();
    }

    /**
     * 布局id
     */
    public abstract int getLayoutId();

    /**
     * 初始化UI控件等
     */
    public abstract void initView();

    private void initDialog() {
        view = LayoutInflater.from(getContext()).inflate(getLayoutId(), null);
        setContentView(view);

        //设置Dialog的宽
        ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
        // Full screen width in pixels; the layout params exist because setContentView attached the
        // view with window parameters.
        layoutParams.width = getContext().getResources().getDisplayMetrics().widthPixels;
        view.setLayoutParams(layoutParams);

        //设置Dialog的位置和动画
        Window window = getWindow();
        window.setGravity(Gravity.BOTTOM);
        window.setWindowAnimations(R.style.BottomDialog_Animation);
    }

    public boolean handleOnBackPressed() {
        return false;
    }

    @Override
    public void onBackPressed() {
        if (!handleOnBackPressed()) {
            super.onBackPressed();
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        LogUtils.i(TAG, "onWindowFocusChanged:" + hasFocus);
        // Animations are off while the dialog lacks focus and come back 500 ms after focus
        // returns, so window changes in between are not animated.
        if (hasFocus) {
            getWindow().getDecorView().postDelayed(() -> {
                getWindow().setWindowAnimations(R.style.BottomDialog_Animation);
            }, 500);
        } else {
            getWindow().setWindowAnimations(0);
        }
        super.onWindowFocusChanged(hasFocus);
    }
}
