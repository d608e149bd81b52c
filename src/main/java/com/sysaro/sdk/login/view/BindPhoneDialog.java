/*
 * Builds a phone-binding dialog entirely in code: a colored strip, a title and a rule, a bordered
 * input area holding a phone row and an SMS-code row, and a confirm/cancel button row. onCreate
 * derives every size from a dp base size chosen by the SDK activity's orientation. It stores those
 * sizes in static fields that styleButton and addButtonRow read, so they are computed before any
 * row is built. Taps go to separate listener classes that receive this dialog. startCodeCountdown
 * puts the code row into its countdown state, and the code row's EditText is also exposed through
 * the static getCodeInput.
 */
package com.sysaro.sdk.login.view;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.InputFilter;
import android.text.InputType;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sysaro.sdk.XSDK;
import com.sysaro.sdk.ui.DimensionUtils;
import com.sysaro.sdk.utils.DeviceInfo;

public final class BindPhoneDialog extends Dialog {
    private Context context;
    public BindPhoneListener listener;
    PhoneInputView phoneRow;
    PhoneInputView codeRow;
    /**
     * Created during field initialization and shared by both rows' send buttons.
     */
    private View.OnClickListener clickListener = new BindPhoneSendCodeListener(this);
    /**
     * Base dialog sizes in dp: 400 by 250 in landscape and 350 by 250 in portrait.
     */
    private static int landscapeWidth = 400;
    private static int landscapeHeight = 250;
    private static int portraitWidth = 350;
    private static int portraitHeight = 250;
    /**
     * These derived sizes are static, so they are shared by all instances, and each onCreate
     * overwrites them.
     */
    private static int dialogWidth;
    private static int dialogHeight;
    private static int titleTextSize;
    private static int hintTextSize;
    private static int inputTextSize;
    private static int buttonTextSize;
    private static int unitWidth;
    private static int unitHeight;
    private static int rowHeight;
    private static int margin;

    /**
     * Static, so it holds the code field of the most recently created dialog and is null until the
     * first onCreate.
     */
    private static EditText codeInput;

    public BindPhoneDialog(@NonNull Context context) {
        super(context);
        this.context = context;
    }

    @SuppressLint("ClickableViewAccessibility")
    private void styleButton(Button button, String text, View.OnClickListener listener){
        button.setText(text);
        button.setBackgroundColor(Color.parseColor("#FF6100"));
        button.setTextColor(Color.parseColor("#FFFFFF"));
        // setTextSize(float) takes sp. For example, with a height of 250, the value is (int)(25 *
        // 0.55) = 13 sp.
        button.setTextSize(buttonTextSize);
        button.setGravity(Gravity.CENTER);
        button.setOnTouchListener(new TouchFeedbackListener(this, button));
        button.setOnClickListener(listener);
    }

    private void addButtonRow(LinearLayout layout, String confirmText, String cancelText) {
        LinearLayout row = new LinearLayout(context);
        row.setOrientation(LinearLayout.HORIZONTAL);
        LinearLayout.LayoutParams rowParams = new LinearLayout.LayoutParams
                (-1, (int) (rowHeight * 1.3));
        rowParams.setMargins(margin * 2, margin * 2, margin * 2, 0);

        Button confirmButton = new Button(context);
        styleButton(confirmButton, confirmText, new BindPhoneConfirmListener(this));
        LinearLayout.LayoutParams confirmParams = new LinearLayout.LayoutParams
                (0, -1, 1);
        confirmParams.setMargins(margin, 0, margin, 0);
        row.addView(confirmButton, confirmParams);

        Button cancelButton = new Button(context);
        styleButton(cancelButton, cancelText, new BindPhoneCancelListener(this));
        LinearLayout.LayoutParams cancelParams = new LinearLayout.LayoutParams
                (0, -1, 1);
        cancelParams.setMargins(margin, 0, margin, 0);
        row.addView(cancelButton, cancelParams);
        layout.addView(row, rowParams);
    }

    //获取验证码
    public static EditText getCodeInput() {
        return codeInput;
    }

    public BindPhoneDialog setListener(BindPhoneListener listener) {
        this.listener = listener;
        return this;
    }

    public static interface BindPhoneListener {
        void onSendCode(String phone, String userName, boolean smsAppRequired);

        void onConfirm(String phone, String code);

        void onCancel();
    }

    /**
     * codeRow is only created in onCreate, so this must be called after the dialog has been shown.
     */
    public void startCodeCountdown() {
        codeRow.setState(PhoneInputView.stateCountdown);
        codeRow.checkExpired();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // It has to be requested before setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setCanceledOnTouchOutside(false);
        // The check uses the SDK's activity, not this dialog's context.
        int deviceOrientation = XSDK.getInstance().getActivity().getResources().getConfiguration().orientation;
        DeviceInfo.getScreenWidth(XSDK.getInstance().getActivity());
        DeviceInfo.getScreenHeight(XSDK.getInstance().getActivity());
        // Any orientation other than landscape, including undefined, uses the portrait sizes.
        if (deviceOrientation == Configuration.ORIENTATION_LANDSCAPE) {
            dialogWidth = landscapeWidth;
            dialogHeight = landscapeHeight;
        } else {
            dialogWidth = portraitWidth;
            dialogHeight = portraitHeight;
        }
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setBackgroundColor(Color.parseColor("#FFFFFF"));
        LinearLayout.LayoutParams dialogParams = new
                LinearLayout.LayoutParams(DimensionUtils.dpToPx(dialogWidth),
                DimensionUtils.dpToPx(dialogHeight));
        dialogParams.gravity = Gravity.CENTER;

        //计算文字大小
        unitWidth = DimensionUtils.dpToPx(dialogWidth / 11);
        unitHeight = DimensionUtils.dpToPx(dialogHeight / 11);
        titleTextSize = dialogHeight / 10;
        hintTextSize = (int) ((dialogHeight / 10) * 0.5);
        inputTextSize = (int) ((dialogHeight / 10) * 0.6);
        buttonTextSize = (int) ((dialogHeight / 10) * 0.55);
        rowHeight = (int) (unitHeight * 1.3);
        margin = (int) (unitWidth * 0.3);

        // 顶部色条
        View topStrip = new View(context);
        topStrip.setBackgroundColor(Color.parseColor("#FF6100"));
        LinearLayout.LayoutParams stripParams = new LinearLayout.LayoutParams
                (-1, unitHeight / 5);
        layout.addView(topStrip, stripParams);
        // 标题
        TextView titleV = new TextView(context);
        titleV.setText("绑定手机");
        titleV.setTextColor(Color.parseColor("#FF6100"));
        titleV.setTextSize(titleTextSize);
        titleV.setGravity(Gravity.CENTER);
        LinearLayout.LayoutParams titleParams = new LinearLayout.LayoutParams
                (-1, (int) (unitHeight * 1.5));
        layout.addView(titleV, titleParams);
        // 下划线
        View line = new View(context);
        line.setBackgroundColor(Color.parseColor("#FF6100"));
        LinearLayout.LayoutParams lineParams = new LinearLayout.LayoutParams
                (-1, unitHeight / 10);
        layout.addView(line, lineParams);


        LinearLayout inputArea = new LinearLayout(context);
        LinearLayout.LayoutParams inputAreaParams = new LinearLayout.LayoutParams
                (-1, -2);
        inputAreaParams.topMargin = DimensionUtils.dpToPx(10.0f);
        // These four margins are raw pixels, not values converted from dp.
        inputAreaParams.setMargins(80, 50, 80, 0);
        inputArea.setLayoutParams(inputAreaParams);
        inputArea.setOrientation(LinearLayout.VERTICAL);
        inputArea.setGravity(Gravity.CENTER);
        // Both gradient colors are 0, which is fully transparent, so only the rounded stroke
        // border is drawn.
        GradientDrawable gd = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM,
                new int[]{0, 0});
        gd.setCornerRadius(DimensionUtils.dpToPx(3.0f));
        gd.setStroke(DimensionUtils.dpToPx(1.0f), InputRow.mainColor);
        inputArea.setBackgroundDrawable(gd);
        layout.addView(inputArea);
        //手机号
        phoneRow = new PhoneInputView(context);
        phoneRow.editText.setHint("请输入手机号");
        // The length filter caps input at 11 characters but does not check that they are digits.
        phoneRow.editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(11)});
        phoneRow.sendButton.setOnClickListener(this.clickListener);
        // Only the code row's send button is handled by BindPhoneSendCodeListener.
        phoneRow.sendButton.setVisibility(View.GONE);
        inputArea.addView(phoneRow.container);

        View divider = new View(context);
        divider.setLayoutParams(new LinearLayout.LayoutParams
                (-1, DimensionUtils.dpToPx(1.0f)));
        divider.setBackgroundColor(InputRow.mainColor);
        inputArea.addView(divider);
        //验证码
        codeRow = new PhoneInputView(context);
        codeRow.editText.setHint("请输入短信验证码");
        codeRow.iconView.setImageDrawable(DimensionUtils.loadDrawable("base_login_icon_sms.png"));
        codeRow.sendButton.setOnClickListener(this.clickListener);
        // 设置输入类型为数字键盘
        codeRow.editText.setInputType(InputType.TYPE_CLASS_NUMBER);
        inputArea.addView(codeRow.container);
        // This assigns the static field, which makes the field reachable through getCodeInput
        // without a dialog reference.
        this.codeInput = codeRow.editText;

        // Added after the input area, so the vertical layout places the buttons below it.
        addButtonRow(layout, "确认", "放弃");
        //最后添加layout到对话框里
        setContentView(layout, dialogParams);
    }

    public void show() {
        super.show();
    }
}
