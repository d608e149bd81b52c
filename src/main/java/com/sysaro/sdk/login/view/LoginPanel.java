/*
 * Base holder for a login screen panel. It wraps a FrameLayout tagged with the panel itself, so
 * code that holds only the view can recover the panel with getTag. It also keeps an optional
 * parent panel, which stays null until setParent is called.
 */
package com.sysaro.sdk.login.view;

import android.content.Context;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;

import com.sysaro.sdk.ui.DimensionUtils;

public class LoginPanel {

    private Context context;
    final FrameLayout container;
    private LoginPanel parent;
    private Object extra;

    LoginPanel(Context context) {
        parent = null;
        extra = null;
        this.context = context;
        container = new FrameLayout(context);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.CENTER;
        // The tag links the container back to this panel object.
        container.setTag(this);
    }

    /**
     * Converts through DimensionUtils, which is independent of this panel's context.
     */
    int toPx(float dp) {
        return DimensionUtils.dpToPx(dp);
    }

    public void setParent(LoginPanel panel) {
        parent = panel;
    }

    Context getContext() {
        return context;
    }

    public ViewGroup getContainer() {
        return container;
    }

    public LoginPanel getParent() {
        return parent;
    }

    /**
     * Hides the soft keyboard of the window the given field is attached to; flag 0 sets no extra
     * conditions.
     */
    void hideKeyboard(EditText editText) {
        InputMethodManager imm = (InputMethodManager) context.
                getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
    }

    public void release(){

    }
}
