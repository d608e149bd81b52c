/*
 * Builds an untitled dialog whose whole content is one image. CopyClickListener holds the dialog,
 * so a tap copies its groupId through VipManager and then dismisses it.
 */
package com.sysaro.sdk.suspendbox;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;

import com.sysaro.sdk.utils.AssetUtils;

/**
 * Shows the VIP image from assets/ftysdk/<background>.jpg; a tap copies the VIP group id and closes.
 */
class VipDialog extends Dialog {
    final String background;
    /**
     * Copied to the clipboard on tap; it is never displayed.
     */
    final String groupId;

    VipDialog(Context context, String background, String groupId) {
        super(context);
        this.background = background;
        this.groupId = groupId;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Has to come before setContentView for the title bar to be removed.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        ImageView image = new ImageView(getContext());
        image.setImageBitmap(AssetUtils.readAssetBitmap(background));
        image.setOnClickListener(new CopyClickListener(this));
        setContentView(image);
    }

    static final class CopyClickListener implements View.OnClickListener {
        final VipDialog owner;

        CopyClickListener(VipDialog owner) {
            this.owner = owner;
        }

        @Override
        public void onClick(View v) {
            VipManager.copyToClipboard(owner.groupId);
            owner.dismiss();
        }
    }
}
