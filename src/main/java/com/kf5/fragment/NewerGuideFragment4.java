/*
 * An image page with a button that leaves this sequence of pages. A click stores a preference
 * flag, opens LoginActivity and finishes the hosting activity.
 */
package com.kf5.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.kf5.utils.Preferences;
import com.kf5.view.PercentRelativeLayout;
import com.norrelin.ui.LoginActivity;
import com.norrelin.ui.R;
import com.nostra13.universalimageloader.core.ImageLoader;

public class NewerGuideFragment4 extends Fragment implements View.OnClickListener{
	private ImageView imageBtn, imageView;
	private PercentRelativeLayout la;
	private View view;
	private TextView tvExpression;

	public static NewerGuideFragment4 getInstance(){
		return new NewerGuideFragment4();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.newer_guide_fragment_layout4, null, false);
		imageView = (ImageView) view.findViewById(R.id.guide_image);
		// The page image goes through ImageLoader from a fixed drawable URI, as on the other image
		// pages.
		ImageLoader.getInstance().displayImage("drawable://2130903239", imageView);
		tvExpression  = (TextView) view.findViewById(R.id.expression_btn);
		tvExpression.setOnClickListener(this);
		return view;
	}

	@Override
	public void onClick(View view) {
		// Only expression_btn is handled; a click from any other id falls through the switch with
		// no effect.
		switch (view.getId()) {
			case R.id.expression_btn:
				Intent intent = new Intent();
				intent.setClass(getActivity(), LoginActivity.class);
				// The flag is saved before the new activity starts. finish then removes the host
				// activity, so Back from the login screen does not return to these pages.
				Preferences.saveBoolIsFirst(getActivity());
				startActivity(intent);
				getActivity().finish();
				break;
		}
	}

}
