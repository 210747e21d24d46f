// Stand-in for XPopup's BasePopupView: a layer over the activity's content view holding one content view.
package com.bravavik.android.base.util.xpopup.core;

import android.app.Activity;
import android.content.Context;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.bravavik.android.base.util.xpopup.interfaces.XPopupCallback;

public class BasePopupView extends FrameLayout {
    private boolean dismissOnBackPressed = true;
    private boolean dismissOnTouchOutside = true;
    private XPopupCallback callback;
    private boolean showing;

    public BasePopupView(Context context) {
        super(context);
        setFocusableInTouchMode(true);
    }

    public void setOptions(boolean onBack, boolean onOutside, boolean shadow, XPopupCallback callback) {
        this.dismissOnBackPressed = onBack;
        this.dismissOnTouchOutside = onOutside;
        this.callback = callback;
        setBackgroundColor(shadow ? 0x7F000000 : 0);
        setOnClickListener(v -> {
            if (dismissOnTouchOutside) {
                dismiss();
            }
        });
    }

    /** Sets the popup's content; the content gets FrameLayout params, centred. */
    protected void setContent(View content, int width, int height) {
        LayoutParams lp = new LayoutParams(width, height);
        lp.gravity = android.view.Gravity.CENTER;
        addView(content, lp);
        content.setClickable(true);
    }

    public View getPopupContentView() {
        return getChildAt(0);
    }

    public BasePopupView show() {
        if (showing || !(getContext() instanceof Activity)) {
            return this;
        }
        ViewGroup root = ((Activity) getContext()).findViewById(android.R.id.content);
        root.addView(this, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        showing = true;
        requestFocus();
        // Calls onShow as soon as the layer is added; XPopup calls it only once its show animation
        // has finished.
        if (callback != null) {
            callback.onShow();
        }
        return this;
    }

    public void dismiss() {
        if (!showing) {
            return;
        }
        showing = false;
        // Removes the layer and then calls onDismiss at once; XPopup does both only after its
        // dismiss animation ends.
        if (getParent() != null) {
            ((ViewGroup) getParent()).removeView(this);
        }
        if (callback != null) {
            callback.onDismiss();
        }
    }

    public boolean isShow() {
        return showing;
    }

    public boolean isDismiss() {
        return !showing;
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP && dismissOnBackPressed) {
            dismiss();
            return true;
        }
        return super.dispatchKeyEvent(event);
    }
}
