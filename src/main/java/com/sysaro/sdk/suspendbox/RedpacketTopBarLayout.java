/*
 * Title bar for the red-packet screens, inflated from the redpacket_title layout into itself, with
 * a title text and back and close icons. The icons' clicks go to CloseClickListener and
 * BackClickListener, each given this layout. The TopBarClickListener is supplied through
 * setListener and stays null until then. setBackVisible and setCloseVisible switch each icon
 * between VISIBLE and GONE.
 */
package com.sysaro.sdk.suspendbox;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sysaro.sdk.ui.ResourceLookup;

public class RedpacketTopBarLayout extends LinearLayout {
	TopBarClickListener listener;
	TextView titleView;
	ImageView backButton;
	ImageView closeButton;

	public RedpacketTopBarLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Inflating with this as root attaches the title layout's views to this LinearLayout, so
		// the findViewById lookups below search them.
		LayoutInflater.from(context).inflate(ResourceLookup.getLayoutId("redpacket_title"), this);
		this.titleView = (TextView) this.findViewById(ResourceLookup.getId("redpacket_text_title"));
		this.closeButton = (ImageView) this.findViewById(ResourceLookup.getId("redpacket_close"));
		this.closeButton.setOnClickListener(new CloseClickListener(this));
		this.backButton = (ImageView) this.findViewById(ResourceLookup.getId("redpacket_back"));
		this.backButton.setOnClickListener(new BackClickListener(this));
	}

	public void setListener(TopBarClickListener listener) {
		this.listener = listener;
	}

	public void setTitle(String title) {
		this.titleView.setText(title);
	}

	@SuppressLint("NewApi")
	public void setBackVisible(boolean visible) {
		if (visible) {
			this.backButton.setVisibility(View.VISIBLE);
		} else {
			// GONE rather than INVISIBLE, so a hidden icon gives up its space in the bar.
			this.backButton.setVisibility(View.GONE);
		}

	}

	public void setCloseVisible(boolean visible) {	
		if (visible) {
			this.closeButton.setVisibility(View.VISIBLE);
		} else {
			this.closeButton.setVisibility(View.GONE);
		}

	}

	public interface TopBarClickListener {
		void onClose(View view);

		void onBack(View view);
	}


}
