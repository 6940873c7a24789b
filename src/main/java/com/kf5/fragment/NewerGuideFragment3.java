/*
 * An image page that inflates its layout and asks ImageLoader to show one fixed drawable.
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

public class NewerGuideFragment3 extends Fragment{

	private ImageView imageView;
	private View view;

	public static NewerGuideFragment3 getInstance(){
		return new NewerGuideFragment3();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// A new view is inflated on each onCreateView call, replacing the previous reference held
		// in view.
		view = inflater.inflate(R.layout.newer_guide_fragment_layout3, null , false);
		imageView = (ImageView) view.findViewById(R.id.guide_image);
		// The drawable is loaded by ImageLoader through its URI scheme rather than through
		// setImageResource.
		ImageLoader.getInstance().displayImage("drawable://2130903238", imageView);
		return view;
	}

}
