/*
 * A dial keypad. Digit, star and pound buttons append to the number display; the delete icon
 * removes the last character on tap and clears everything on long press; the call button starts a
 * direct VoIP call to the shown number through YTXVoIPManager. A TextWatcher on the display shows
 * the delete icon and enables the call button only while text is present. setFragmentLoad only
 * marks the fragment loaded half a second after it first becomes prepared and visible.
 */
package com.kf5.fragment.phone;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.kf5.fragment.BaseFragment;
import com.kf5.ytx.YTXVoIPManager;
import com.norrelin.ui.R;
import com.yuntongxun.ecsdk.ECVoIPCallManager;

import java.util.Timer;
import java.util.TimerTask;

public class PhoneKeyboardFragment extends BaseFragment implements View.OnClickListener {

    private TextView tvNum;
    private Button btn0;
    private Button btn1;
    private Button btn2;
    private Button btn3;
    private Button btn4;
    private Button btn5;
    private Button btn6;
    private Button btn7;
    private Button btn8;
    private Button btn9;
    private Button btnStar;
    private Button btnPound;


    private Button btnStartPhoneCall;
    private ImageView mImgDeletePhoneNum;

    private boolean isPrepared;
    private boolean mHasLoadedOnce;

    static PhoneKeyboardFragment newInstance() {
        return new PhoneKeyboardFragment();
    }

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_call_keyboard, container, false);
        isPrepared = true;
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        // 拨号键盘
        btn0 = (Button) view.findViewById(R.id.phone_call_digit_0);
        btn1 = (Button) view.findViewById(R.id.phone_call_digit_1);
        btn2 = (Button) view.findViewById(R.id.phone_call_digit_2);
        btn3 = (Button) view.findViewById(R.id.phone_call_digit_3);
        btn4 = (Button) view.findViewById(R.id.phone_call_digit_4);
        btn5 = (Button) view.findViewById(R.id.phone_call_digit_5);
        btn6 = (Button) view.findViewById(R.id.phone_call_digit_6);
        btn7 = (Button) view.findViewById(R.id.phone_call_digit_7);
        btn8 = (Button) view.findViewById(R.id.phone_call_digit_8);
        btn9 = (Button) view.findViewById(R.id.phone_call_digit_9);
        btnStar = (Button) view.findViewById(R.id.phone_call_digit_star);
        btnPound = (Button) view.findViewById(R.id.phone_call_digit_pound);

        btnStartPhoneCall = (Button) view.findViewById(R.id.phone_call_btn_call);
        // The display starts empty, so calling starts disabled until the watcher sees text.
        btnStartPhoneCall.setEnabled(false);

        tvNum = (TextView) view.findViewById(R.id.phone_call_phone_num);

        mImgDeletePhoneNum = (ImageView) view.findViewById(R.id.phone_call_delete_num);

        btn0.setOnClickListener(this);
        btn1.setOnClickListener(this);
        btn2.setOnClickListener(this);
        btn3.setOnClickListener(this);
        btn4.setOnClickListener(this);
        btn5.setOnClickListener(this);
        btn6.setOnClickListener(this);
        btn7.setOnClickListener(this);
        btn8.setOnClickListener(this);
        btn9.setOnClickListener(this);
        btnStar.setOnClickListener(this);
        btnPound.setOnClickListener(this);

        btnStartPhoneCall.setOnClickListener(this);
        mImgDeletePhoneNum.setOnClickListener(this);
        // Returning true consumes the long press, so the single-character delete click does not
        // also run.
        mImgDeletePhoneNum.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                tvNum.setText("");
                return true;
            }
        });
        tvNum.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // The button's enabled state changes only when the icon's visibility flips. Both
                // therefore rely on starting consistent: button disabled above, icon visibility
                // from the layout.
                if (TextUtils.isEmpty(s)) {
                    if (mImgDeletePhoneNum.getVisibility() != View.INVISIBLE) {
                        mImgDeletePhoneNum.setVisibility(View.INVISIBLE);
                        btnStartPhoneCall.setEnabled(false);
                    }
                } else {
                    if (mImgDeletePhoneNum.getVisibility() != View.VISIBLE) {
                        mImgDeletePhoneNum.setVisibility(View.VISIBLE);
                        btnStartPhoneCall.setEnabled(true);
                    }
                }
            }
        });
        setFragmentLoad();
    }

    @Override
    public void onClick(View v) {
        // Each key case appends exactly one character; num only carries that character.
        String num = "";
        switch (v.getId()) {
            case R.id.phone_call_digit_1:
                num = "1";
                tvNum.append(num);
                break;
            case R.id.phone_call_digit_2:
                num = "2";
                tvNum.append(num);
                break;
            case R.id.phone_call_digit_3:
                num = "3";
                tvNum.append(num);
                break;
            case R.id.phone_call_digit_4:
                num = "4";
                tvNum.append(num);
                break;
            case R.id.phone_call_digit_5:
                num = "5";
                tvNum.append(num);
                break;
            case R.id.phone_call_digit_6:
                num = "6";
                tvNum.append(num);
                break;
            case R.id.phone_call_digit_7:
                num = "7";
                tvNum.append(num);
                break;
            case R.id.phone_call_digit_8:
                num = "8";
                tvNum.append(num);
                break;
            case R.id.phone_call_digit_9:
                num = "9";
                tvNum.append(num);
                break;
            case R.id.phone_call_digit_0:
                num = "0";
                tvNum.append(num);
                break;
            case R.id.phone_call_digit_star:
                num = "*";
                tvNum.append(num);
                break;
            case R.id.phone_call_digit_pound:
                num = "#";
                tvNum.append(num);
                break;
            case R.id.phone_call_delete_num:
                // The watcher hides the icon once the text empties, so this normally sees at least
                // one character: "123" becomes "12".
                String n = tvNum.getText().toString();
                int newLength = n.length() - 1;
                String newNum = n.substring(0, newLength);
                tvNum.setText(newNum);
                break;
            case R.id.phone_call_btn_call:
                // Dials exactly the displayed text, including any * or # characters typed.
                YTXVoIPManager.callVoIPAction(getActivity(), ECVoIPCallManager.CallType.DIRECT, null, null, tvNum.getText().toString(), false);
                break;
            default:
                break;
        }
    }

    @Override
    protected void setFragmentLoad() {
        if (!isPrepared || !isVisible || mHasLoadedOnce) {
            return;
        }

        // TimerTask runs on a background thread after 500 ms. Until then mHasLoadedOnce stays
        // false, so another call in that window passes the guard and schedules a second timer.
        Timer timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                mHasLoadedOnce = true;
            }
        }, 500);
    }


}
