/*
 * Third page of the intro guide: each onCreateView inflates a fresh layout and hands the guide
 * picture to the shared ImageLoader singleton, which loads it into the image view.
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

/**
 * 引导页第三个Fragment
 */
public class WelcomeFragment3 extends Fragment {
    private View view;
    private ImageView imageView;

    /**
     * Plain factory with no arguments, since the page holds no state beyond its views.
     */
    public static WelcomeFragment3 getInstance(){
        WelcomeFragment3 showFragment=new WelcomeFragment3();
        return showFragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view=inflater.inflate(R.layout.newer_guide_fragment_layout3,null,false);
        imageView=(ImageView)view.findViewById(R.id.guide_image);
        ImageLoader.getInstance().displayImage("drawable://2130903238", imageView);
        return view;
    }

}
