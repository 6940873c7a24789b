/*
 * A page showing one bundled image, built fresh each time the fragment creates its view.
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

public class NewerGuideFragment2 extends Fragment{
	private ImageView imageView;
	private View view;

	public static NewerGuideFragment2 getInstance(){
		return new  NewerGuideFragment2();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflated without a parent, so the layout is not attached here; the caller of
		// onCreateView places the returned view.
		view = inflater.inflate(R.layout.newer_guide_fragment_layout2, null, false);
		imageView = (ImageView) view.findViewById(R.id.guide_image);
		// ImageLoader resolves this fixed drawable URI and fills imageView once the image is
		// decoded.
		ImageLoader.getInstance().displayImage("drawable://2130903237", imageView);
		return view;
	}
}
