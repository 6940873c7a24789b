/*
 * A single page that inflates its layout and shows one bundled image in its ImageView.
 */
package com.kf5.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.norrelin.ui.R;
import com.nostra13.universalimageloader.core.ImageLoader;

public class NewerGuideFragment1 extends Fragment{
	private ImageView imageview;
	private View view;

	public static NewerGuideFragment1 getInstance(){
		return new NewerGuideFragment1();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The layout is inflated on every onCreateView call, so view and imageview always refer to
		// the newest copy.
		view = inflater.inflate(R.layout.newer_guide_fragment_layout1, null, false);
		imageview = (ImageView) view.findViewById(R.id.guide_image);
		// The image is loaded by ImageLoader from a fixed drawable URI rather than set on the view
		// directly.
		ImageLoader.getInstance().displayImage("drawable://2130903236", imageview);
		return view;
	}
}
