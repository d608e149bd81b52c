/*
 * Builds a real-name verification dialog in code on creation: an accent line, a title, a notice
 * paragraph, name and ID-card input rows, and a row with a submit and a remind-later button. Every
 * size comes from a fixed dp box chosen by the host activity's orientation and is stored in static
 * fields that addInputRow and addButtonRow read, so those helpers work only after onCreate has set
 * them. Button clicks reach RealNameListener through RealNameSubmitListener and
 * RealNameCancelListener, and neither helper dismisses the dialog.
 */
package com.sysaro.sdk.login.view;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.NonNull;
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

public final class RealNameDialog extends Dialog {

    /**
     * Sizing fields are static, so every instance shares them; each onCreate overwrites them from
     * the current orientation before the row helpers read them.
     */
    private static int dialogWidth;

    private static int dialogHeight;

    private static int titleTextSize;

    private static int tipTextSize;

    private static int labelTextSize;

    private static int buttonTextSize;

    private static int unitWidth;

    private static int unitHeight;

    /**
     * Both boxes are in dp and both heights are 300, so orientation changes only the width, and
     * every height-derived text size is the same either way.
     */
    private static int landscapeWidth = 500, landscapeHeight = 300;

    private static int portraitWidth = 350, portraitHeight = 300;

    private static int rowHeight;

    private static int margin;

    public RealNameListener listener;
    /**
     * Both inputs stay null until onCreate builds them; RealNameSubmitListener reads them only
     * from a button that onCreate also creates.
     */
    EditText idCardInput;

    EditText nameInput;
    private Context context;

    public RealNameDialog(@NonNull Context context) {
        super(context);
        this.context = context;
    }

    /**
     * buttonTextSize is passed to setTextSize(float), which treats it as sp; the touch listener is
     * attached before the click listener and both stay set.
     */
    @SuppressLint("ClickableViewAccessibility")
    private void setupButton(Button button, String text, View.OnClickListener listener) {
        button.setText(text);
        button.setBackgroundColor(Color.parseColor("#FF6100"));
        button.setTextColor(Color.parseColor("#FFFFFF"));
        button.setTextSize(buttonTextSize);
        button.setGravity(Gravity.CENTER);
        
        button.setOnTouchListener(new RealNameButtonTouchListener(this, button));
        button.setOnClickListener(listener);
    }

    /**
     * Label and input share the row 1:3 by weight at zero width. Row height is rowHeight × 1.2
     * truncated: if dpToPx(27) gave 54, rowHeight = (int)(54 × 1.3) = 70 and the row is 84 px.
     */
    private void addInputRow(LinearLayout layout, EditText input, String label, String hint) {
        LinearLayout row = new LinearLayout(context);
        row.setOrientation(LinearLayout.HORIZONTAL);
        
        LinearLayout.LayoutParams rowParams = new LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.MATCH_PARENT,
            (int)(rowHeight * 1.2)
        );
        rowParams.setMargins(margin * 2, margin, margin * 2, 0);
        
        TextView labelView = new TextView(context);
        labelView.setText(label);
        labelView.setTextColor(Color.parseColor("#000000"));
        labelView.setTextSize(labelTextSize);
        labelView.setGravity(Gravity.CENTER);
        
        LinearLayout.LayoutParams labelParams = new LinearLayout.LayoutParams(
            0,
            LinearLayout.LayoutParams.MATCH_PARENT,
            1.0F
        );
        row.addView(labelView, labelParams);
        
        input.setHint("  " + hint);
        LinearLayout.LayoutParams inputParams = new LinearLayout.LayoutParams(
            0,
            LinearLayout.LayoutParams.MATCH_PARENT,
            3.0F
        );
        input.setGravity(Gravity.CENTER);
        input.setSingleLine();
        row.addView(input, inputParams);
        
        layout.addView(row, rowParams);
    }

    /**
     * Both buttons get weight 1 at zero width and the same side margins, so they split the row
     * evenly; the row is rowHeight × 1.3 tall, truncated.
     */
    private void addButtonRow(LinearLayout layout, String submitText, String remindText) {
        LinearLayout row = new LinearLayout(context);
        row.setOrientation(LinearLayout.HORIZONTAL);
        
        LinearLayout.LayoutParams rowParams = new LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.MATCH_PARENT,
            (int)(rowHeight * 1.3)
        );
        rowParams.setMargins(margin * 2, margin, margin * 2, 0);
        
        Button submitButton = new Button(context);
        this.setupButton(submitButton, submitText, new RealNameSubmitListener(this));
        LinearLayout.LayoutParams submitParams = new LinearLayout.LayoutParams(
            0,
            LinearLayout.LayoutParams.MATCH_PARENT,
            1.0F
        );
        submitParams.setMargins(margin, 0, margin, 0);
        row.addView(submitButton, submitParams);
        
        Button remindButton = new Button(context);
        this.setupButton(remindButton, remindText, new RealNameCancelListener(this));
        LinearLayout.LayoutParams remindParams = new LinearLayout.LayoutParams(
            0,
            LinearLayout.LayoutParams.MATCH_PARENT,
            1.0F
        );
        remindParams.setMargins(margin, 0, margin, 0);
        row.addView(remindButton, remindParams);
        
        layout.addView(row, rowParams);
    }

    /**
     * Returns this for chaining. It can be set before or after show, because the button listeners
     * read the field at click time.
     */
    public RealNameDialog setListener(RealNameListener listener) {
        this.listener = listener;
        return this;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must precede setContentView at the end of this method, since requesting a window feature
        // after content is set throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setCanceledOnTouchOutside(false);
        
        // Orientation comes from the activity held by XSDK, not from this dialog's own context.
        int orientation = XSDK.getInstance().getActivity().getResources().getConfiguration().orientation;
        
        DeviceInfo.getScreenWidth(XSDK.getInstance().getActivity());
        DeviceInfo.getScreenHeight(XSDK.getInstance().getActivity());
        
        if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            dialogWidth = landscapeWidth;
            dialogHeight = landscapeHeight;
        } else {
            dialogWidth = portraitWidth;
            dialogHeight = portraitHeight;
        }
        
        LinearLayout rootLayout = new LinearLayout(context);
        rootLayout.setOrientation(LinearLayout.VERTICAL);
        rootLayout.setBackgroundColor(Color.parseColor("#FFFFFF"));
        
        LinearLayout.LayoutParams rootParams = new LinearLayout.LayoutParams(
            DimensionUtils.dpToPx(dialogWidth),
            DimensionUtils.dpToPx(dialogHeight)
        );
        rootParams.gravity = Gravity.CENTER;
        
        // Integer division comes first: in portrait 350 / 11 = 31 and 300 / 11 = 27 dp, converted
        // to pixels afterwards.
        unitWidth = DimensionUtils.dpToPx(dialogWidth / 11);
        unitHeight = DimensionUtils.dpToPx(dialogHeight / 11);
        
        // Text sizes use the dp height, not pixels, and are set as sp: 300 / 10 = 30 for the
        // title, then tip (int)(30 × 0.5) = 15, label 18 and button (int)(16.5) = 16.
        titleTextSize = dialogHeight / 10;
        tipTextSize = (int)(dialogHeight / 10 * 0.5);
        labelTextSize = (int)(dialogHeight / 10 * 0.6);
        buttonTextSize = (int)(dialogHeight / 10 * 0.55);
        // Both truncate: with unitHeight 54 and unitWidth 62, rowHeight = (int)(70.2) = 70 and
        // margin = (int)(18.6) = 18.
        rowHeight = (int)(unitHeight * 1.3);
        margin = (int)(unitWidth * 0.3);
        
        View topLine = new View(context);
        topLine.setBackgroundColor(Color.parseColor("#FF6100"));
        LinearLayout.LayoutParams topLineParams = new LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.MATCH_PARENT,
            unitHeight / 5
        );
        rootLayout.addView(topLine, topLineParams);
        
        TextView titleView = new TextView(context);
        titleView.setText("实名认证");
        titleView.setTextColor(Color.parseColor("#FF6100"));
        titleView.setTextSize(titleTextSize);
        titleView.setGravity(Gravity.CENTER);
        LinearLayout.LayoutParams titleParams = new LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.MATCH_PARENT,
            (int)(unitHeight * 1.5)
        );
        rootLayout.addView(titleView, titleParams);
        
        View titleLine = new View(context);
        titleLine.setBackgroundColor(Color.parseColor("#FF6100"));
        LinearLayout.LayoutParams titleLineParams = new LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.MATCH_PARENT,
            unitHeight / 10
        );
        rootLayout.addView(titleLine, titleLineParams);
        
        TextView tipView = new TextView(context);
        tipView.setText("\t" + "你的游戏账号需要进行实名认证。按照文化部《网络游戏管理暂行办法》的有关要求及你的个人权益保障，网络游戏用户需要使用有效身份证件进行实名认证，确保安全登录游戏。");
        tipView.setTextColor(Color.parseColor("#000000"));
        tipView.setTextSize(tipTextSize);
        LinearLayout.LayoutParams tipParams = new LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.MATCH_PARENT,
            LinearLayout.LayoutParams.WRAP_CONTENT
        );
        tipParams.setMargins(margin * 2, margin, margin * 2, 0);
        rootLayout.addView(tipView, tipParams);
        

        // Each EditText is created here and stored in its field before addInputRow places it, so
        // the submit listener finds both.
        nameInput = new EditText(context);
        addInputRow(rootLayout, nameInput, "姓名：", "请输入真实姓名");
        

        idCardInput = new EditText(context);
        addInputRow(rootLayout, idCardInput, "身份证：", "请输入身份证号码");
        

        addButtonRow(rootLayout, "确认", "下次提示");
        
        setContentView(rootLayout, rootParams);
    }

    /**
     * Adds nothing to Dialog.show; onCreate, and so the whole layout, runs on the first show.
     */
    @Override
    public void show() {
        super.show();
    }

    /**
     * onSubmit gets the ID number first and the name second, both after RealNameSubmitListener's
     * whitespace pass; onRemindLater takes no input.
     */
    public interface RealNameListener {
        void onRemindLater();
        void onSubmit(String idCardNumber, String realName);
    }

}
