/*
 * Last page of the intro guide. It inflates its layout, loads the guide picture through the shared
 * ImageLoader singleton, and wires a button whose tap closes the hosting activity. Unlike the
 * other pages it uses its own layout, which holds the button.
 */
package com.kf5.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.norrelin.ui.R;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * 引导页第四个Fragment
 */
public class WelcomeFragment4 extends Fragment implements View.OnClickListener {
    private View view;
    private ImageView imageView;
    private TextView tvExpression;

    public static WelcomeFragment4 getInstance(){
        WelcomeFragment4 showFragment=new WelcomeFragment4();
        return showFragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view=inflater.inflate(R.layout.welcome_fragment_layout4,null,false);
        imageView=(ImageView)view.findViewById(R.id.guide_image);
        ImageLoader.getInstance().displayImage("drawable://2130903239", imageView);
        tvExpression=(TextView)view.findViewById(R.id.expression_btn);
        tvExpression.setOnClickListener(this);
        // The label is set in code from a string resource, replacing any text the layout gives the
        // button.
        tvExpression.setText(getString(R.string.experience_now));
        return view;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.expression_btn://立即体验
                // This finishes the whole hosting activity, not just this page, so the guide ends
                // here.
                getActivity().finish();
                break;
        }
    }
}
