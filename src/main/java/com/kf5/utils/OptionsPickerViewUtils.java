/*
 * Shows a one-column picker of the allowed maximum concurrent chats and writes the chosen value
 * back to a label and to MainActivity.
 */
package com.kf5.utils;

import android.app.Activity;
import android.widget.TextView;

import com.kf5.entity.MaxServer;
import com.kf5.pickerview.OptionsPickerView;
import com.norrelin.ui.MainActivity;

import java.util.ArrayList;
import java.util.List;

public class OptionsPickerViewUtils {

    private OptionsPickerViewUtils(){

    }

    public static void showSetMaxServerPickerView(final Activity activity, final List<MaxServer> maxServers, final TextView tvMaxServer) {
        // Nothing is shown for a null activity or for a null or empty list.
        if (activity == null || maxServers == null || maxServers.size() < 1) {
            return;
        }
        ArrayList<String> options1Items = new ArrayList<>();
        for (int i = 0; i < maxServers.size(); i++) {
            // Labels keep list order, so option1 from the picker indexes maxServers directly.
            options1Items.add(maxServers.get(i).getValue());
        }
        //条件选择器
        final OptionsPickerView<String> pvOptions = new OptionsPickerView<>(activity
        );
        pvOptions.setPicker(options1Items);
        pvOptions.setCyclic(false);
        pvOptions.setCancelable(true);
        pvOptions.setTitle("交谈最大接待人数");
        pvOptions.setOnoptionsSelectListener((option1, option2, option3) -> {
            try {
                MaxServer maxServer = maxServers.get(option1);
                int count = maxServer.getCount();
                // A count of -1 is shown as 无限制, but MainActivity still receives the raw count, -1
                // included.
                String text = count == -1 ? "无限制" : String.valueOf(count);
                if (tvMaxServer != null) {
                    tvMaxServer.setText(text);
                }
                if (activity instanceof MainActivity) {
                    ((MainActivity) activity).setMaxServer(maxServer.getCount());
                }
            } catch (Exception e) {
                // Any failure while applying the choice is printed and ignored.
                e.printStackTrace();
            }
        });

        pvOptions.show();
    }
}
