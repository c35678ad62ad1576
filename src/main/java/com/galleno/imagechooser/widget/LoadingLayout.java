/*
 * Overlay holding two inner views, a progress indicator and a message row. showLoading(true) and
 * showMessage each make the overlay visible and choose which inner view shows.
 */
package com.galleno.imagechooser.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.galleno.imagechooser.R;

/**
 * Placeholder shown over a list while it loads: a progress indicator, or a message when there is
 * nothing to show or loading failed.
 */
public class LoadingLayout extends FrameLayout {

	private View mLoadingView;
	private View mMessageLayout;
	private TextView mMessageTv;

	public LoadingLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		// attachToRoot is true, so the inflated views go inside this FrameLayout and the lookups
		// below search its own children.
		LayoutInflater.from(context).inflate(R.layout.loading_layout, this, true);
		mLoadingView = findViewById(R.id.loading_pb);
		mMessageLayout = findViewById(R.id.loading_fail_layout);
		mMessageTv = (TextView)findViewById(R.id.loading_fail_tv);
	}

	/**
	 * true shows the progress indicator (and this layout); false hides the indicator.
	 */
	public void showLoading(boolean show) {
		if (show) {
			setVisibility(View.VISIBLE);
			mMessageLayout.setVisibility(View.GONE);
		}
		// With false only the indicator goes: the overlay stays visible and the message row keeps
		// its state, so hiding the whole layout is left to setVisibility.
		mLoadingView.setVisibility(show ? View.VISIBLE : View.GONE);
	}

	/**
	 * Empty and failed states look the same; only the text differs.
	 */
	public void showEmpty(String msg) {
		showMessage(msg);
	}

	public void showFailed(String msg) {
		showMessage(msg);
	}

	private void showMessage(String msg) {
		setVisibility(View.VISIBLE);
		mLoadingView.setVisibility(View.GONE);
		mMessageTv.setText(msg);
		mMessageLayout.setVisibility(View.VISIBLE);
	}
}
