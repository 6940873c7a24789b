/*
 * Builds the More tab from the stored user and wires every row to this click handler. The unread
 * count comes from MainActivity, both when the view is created and whenever the tab is shown
 * again. The fragment stays registered on EventBus while its view exists, and events update the
 * max-serve value or show a toast. The presenter's list of max-serve choices is kept for the
 * picker.
 */
package com.kf5.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.kf5.chat.entity.Agent;
import com.kf5.chat.eventmodel.MoreFragmentEventModel;
import com.kf5.entity.MaxServer;
import com.kf5.entity.Person;
import com.kf5.mvp.api.response.MaxServerResponseAPI;
import com.kf5.mvp.controller.presenter.MaxServerPresenter;
import com.kf5.utils.ImageLoaderManager;
import com.kf5.utils.MessageBoxUtils;
import com.kf5.utils.OptionsPickerViewUtils;
import com.kf5.utils.Preferences;
import com.kf5.utils.VersionCheckUtils;
import com.norrelin.ui.AboutUsActivity;
import com.norrelin.ui.LookFeedBackActivity;
import com.norrelin.ui.MainActivity;
import com.norrelin.ui.MessageCentralListActivity;
import com.norrelin.ui.R;
import com.norrelin.ui.UserListActivity;

import java.util.List;

import de.greenrobot.event.EventBus;

/**
 * The More tab: the agent, the message centre with its unread count, the maximum of chats served,
 * user management, feedback, about us, clearing the cache, the update check and logout.
 */
public class MoreFragment extends BaseFragment implements View.OnClickListener, MaxServerResponseAPI {

    private TextView tvMessageCentralNum, tvMaxServer;
    /**
     * Choices for the max-serve picker, filled by onLoadMaxServer; null until the presenter
     * answers.
     */
    private List<MaxServer> maxServerList;

    public static MoreFragment getInstance() {
        return new MoreFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_more, container, false);
        tvMessageCentralNum = (TextView) view.findViewById(R.id.more_message_central_num);
        tvMaxServer = (TextView) view.findViewById(R.id.more_max_server_value);
        Person person = Preferences.getUser(getActivity());
        ((TextView) view.findViewById(R.id.more_user_name)).setText(person.getName());
        ImageLoaderManager.getInstance().loadHeadImg(person.getPhoto(), person.getRole(), (ImageView) view.findViewById(R.id.more_user_head), false);
        for (int id : new int[]{R.id.more_message_central_layout, R.id.more_max_server_layout, R.id.more_user_manage_layout,
                R.id.more_feedback_layout, R.id.more_about_us_layout, R.id.more_clear_cache_layout, R.id.more_check_update_layout, R.id.more_login_out}) {
            view.findViewById(id).setOnClickListener(this);
        }
        // The user-management row stays visible only when the stored user control's manager flag
        // is exactly 1.
        if (Preferences.getUserControl(getActivity()).getUserManager() != 1) {
            view.findViewById(R.id.more_user_manage_layout).setVisibility(View.GONE);
        }
        // Seeds the badge from the count MainActivity already holds. setFragmentLoad can run
        // before this view exists, and it then skips the update because tvMessageCentralNum is
        // still null.
        setMessageCentralNumText(((MainActivity) getActivity()).messageCentralNumText);
        // Registered here and unregistered in onDestroyView, so events arrive only while the text
        // views they touch exist.
        EventBus.getDefault().register(this);
        // Requests the max-serve choices; the answer arrives through onLoadMaxServer.
        new MaxServerPresenter(getActivity(), this).getMaxServer();
        return view;
    }

    @Override
    public void onDestroyView() {
        EventBus.getDefault().unregister(this);
        super.onDestroyView();
    }

    @Override
    protected void setFragmentLoad() {
        MainActivity mainActivity = (MainActivity) getActivity();
        // Updates only when MainActivity has flagged a new count and the view exists. Clearing the
        // flag afterwards stops the same count being applied again each time the tab is shown.
        if (mainActivity != null && mainActivity.needUpdateMessageCentralNum && tvMessageCentralNum != null) {
            setMessageCentralNumText(mainActivity.messageCentralNumText);
            mainActivity.needUpdateMessageCentralNum = false;
        }
    }

    /**
     * Shows the unread count of the message centre; "0" hides it.
     */
    public void setMessageCentralNumText(String text) {
        tvMessageCentralNum.setText(text);
        // Null, empty and "0" hide the badge; for example "3" shows the badge with that text.
        tvMessageCentralNum.setVisibility(TextUtils.isEmpty(text) || "0".equals(text) ? View.GONE : View.VISIBLE);
    }

    @Override
    public void onLoadMaxServer(List<MaxServer> maxServerList) {
        this.maxServerList = maxServerList;
    }

    /**
     * EventBus calls this on the main thread for each MoreFragmentEventModel; codes not listed
     * here are ignored.
     */
    public void onEventMainThread(MoreFragmentEventModel event) {
        switch (event.getEventCode()) {
            case MoreFragmentEventModel.MORE_FRAGMENT_UPDATE_MAX_SERVER:
                // For this code the event object is cast to Agent. A max_serve of -1 shows the
                // unlimited label, while any other value, for example 5, shows as "5".
                int maxServe = ((Agent) event.getObject()).getMax_serve();
                tvMaxServer.setText(maxServe == -1 ? "无限制" : String.valueOf(maxServe));
                break;
            case MoreFragmentEventModel.MORE_FRAGMENT_NO_INTERNET:
                Toast.makeText(getActivity(), "网络未链接，请检查网络", Toast.LENGTH_SHORT).show();
                break;
            case MoreFragmentEventModel.MORE_FRAGMENT_GET_MAX_SERVER_FAILURE:
                Toast.makeText(getActivity(), "获取交谈最大接待人数失败", Toast.LENGTH_SHORT).show();
                break;
            case MoreFragmentEventModel.MORE_FRAGMENT_SET_MAX_SERVER_FAILURE:
                Toast.makeText(getActivity(), "设置交谈最大接待人数失败", Toast.LENGTH_SHORT).show();
                break;
            default:
                break;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.more_message_central_layout:
                startActivity(new Intent(getActivity(), MessageCentralListActivity.class));
                break;
            case R.id.more_max_server_layout:
                // Hands the picker the stored choices, which are null if the presenter has not
                // answered yet, together with the view that shows the value.
                OptionsPickerViewUtils.showSetMaxServerPickerView(getActivity(), maxServerList, tvMaxServer);
                break;
            case R.id.more_user_manage_layout:
                startActivity(new Intent(getActivity(), UserListActivity.class));
                break;
            case R.id.more_feedback_layout:
                startActivity(new Intent(getActivity(), LookFeedBackActivity.class));
                break;
            case R.id.more_about_us_layout:
                startActivity(new Intent(getActivity(), AboutUsActivity.class));
                break;
            case R.id.more_clear_cache_layout:
                MessageBoxUtils.showClearCacheDialog(getActivity(), null);
                break;
            case R.id.more_check_update_layout:
                VersionCheckUtils.checkVersion(getActivity());
                break;
            case R.id.more_login_out:
                MessageBoxUtils.showLoginOutDialog(getActivity());
                break;
            default:
                break;
        }
    }
}
