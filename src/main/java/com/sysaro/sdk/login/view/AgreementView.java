/*
 * Builds a horizontal row made of a tappable check area (icon plus label) and a protocol link
 * text, and keeps the agreement's checked state, which starts true. Both tappable views share one
 * AgreementClickListener. That listener reads the package-private checkRow, protocolView,
 * protocolUrl and context fields and calls toggleChecked. Callers place getView() in their own
 * layout and read isChecked().
 */
package com.sysaro.sdk.login.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sysaro.sdk.SdkConstants;
import com.sysaro.sdk.ui.DimensionUtils;

public class AgreementView {
    private TextView agreeText;
    private ImageView checkIcon;
    private LinearLayout agreementRow;
    //协议引入
    final String protocolUrl = SdkConstants.agreementUrl;
    /**
     * Starts true to match the checked icon that buildViews loads; toggleChecked keeps the flag
     * and the icon in step.
     */
    private boolean checked = true;
    /**
     * Field initializers run before the constructor body, so this listener already exists when
     * buildViews attaches it.
     */
    private View.OnClickListener clickListener = new AgreementClickListener(this);
    LinearLayout checkRow;
    TextView protocolView;
    Context context;


    public AgreementView(Context context) {
        this.context = context;
        // Must run here, because getView, setVisibility and toggleChecked all use the views that
        // buildViews creates.
        buildViews();
    }


    private void buildViews() {

        agreementRow = new LinearLayout(context);
        agreementRow.setOrientation(LinearLayout.HORIZONTAL);

        checkRow = new LinearLayout(context);
        checkRow.setOrientation(LinearLayout.HORIZONTAL);

        checkIcon = new ImageView(context);
        Drawable checkedDrawable = DimensionUtils.loadDrawable("base_login_icon_checked.png");
        checkIcon.setImageDrawable(checkedDrawable);
        LinearLayout.LayoutParams checkIconParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        // The icon is forced to a 15 dp square whatever the drawable's own size.
        checkIconParams.width = DimensionUtils.dpToPx(15);
        checkIconParams.height = DimensionUtils.dpToPx(15);
        checkIconParams.gravity = Gravity.CENTER_VERTICAL;
        checkRow.addView(checkIcon, checkIconParams);

        agreeText = new TextView(context);
        // dpToPx has already converted 15 dp to pixels.
        agreeText.setTextSize(TypedValue.COMPLEX_UNIT_PX, DimensionUtils.dpToPx(15));
        agreeText.setTextColor(InputRow.mainColor);
        agreeText.setText("同意");
        LinearLayout.LayoutParams agreeTextParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        agreeTextParams.gravity = Gravity.CENTER_VERTICAL;
        // A 4 dp left margin separates the label from the icon.
        agreeTextParams.setMargins(DimensionUtils.dpToPx(4), 0, 0, 0);
        checkRow.addView(agreeText, agreeTextParams);


        // The listener sits on the whole check row, so a tap on either the icon or the label
        // toggles the state.
        checkRow.setOnClickListener(clickListener);
        LinearLayout.LayoutParams checkRowParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        checkRowParams.gravity = Gravity.CENTER_VERTICAL;
        agreementRow.addView(checkRow, checkRowParams);

        protocolView = new TextView(context);
        protocolView.setTextSize(TypedValue.COMPLEX_UNIT_PX, DimensionUtils.dpToPx(15));
        protocolView.setTextColor(InputRow.mainColor);
        protocolView.setText("《用户协议守则》");
        protocolView.setOnClickListener(clickListener);
        LinearLayout.LayoutParams protocolViewParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        protocolViewParams.gravity = Gravity.CENTER_VERTICAL;
        agreementRow.addView(protocolView, protocolViewParams);

    }

    /**
     * Called from AgreementClickListener. It flips the flag first, then loads the icon matching
     * the new value, reloading the drawable on every toggle.
     */
    final void toggleChecked() {
        this.checked = !this.checked;
        if (this.checked) {
            checkIcon.setImageDrawable(DimensionUtils.loadDrawable("base_login_icon_checked.png"));
        } else {
            checkIcon.setImageDrawable(DimensionUtils.loadDrawable("base_login_icon_uncheck.png"));
        }

    }

    public View getView() {
        return agreementRow;
    }

    /**
     * Applies to the outer row, so it shows or hides the check area and the link together.
     */
    public void setVisibility(int visibility) {
        this.getView().setVisibility(visibility);
    }


    public boolean isChecked() {
        return checked;
    }
}
