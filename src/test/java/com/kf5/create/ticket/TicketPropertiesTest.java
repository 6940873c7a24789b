package com.kf5.create.ticket;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;

import com.norrelin.ui.AppRun;
import com.norrelin.ui.LoginActivity;
import com.norrelin.ui.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class TicketPropertiesTest {

    /** Logs in through the login screen; returns the intent of the main screen it asks for. */
    static Intent signIn(String email, String password) {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.email_address)).setText(email);
        ((EditText) login.findViewById(R.id.password)).setText(password);
        ((EditText) login.findViewById(R.id.help_address)).setText("demo");
        login.findViewById(R.id.login).performClick();
        assertTrue(AppRun.waitFor(login::isFinishing));
        return AppRun.nextStarted();
    }

    static TicketDetailActivity openAttributes(String id) throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TicketDetailActivity.class).putExtra("ticket_id", id);
        TicketDetailActivity detail = (TicketDetailActivity) AppRun.start(intent);
        detail.findViewById(R.id.order_reply_attr_tv).performClick();
        RecyclerView list = detail.findViewById(R.id.recyclerView);
        assertTrue(AppRun.waitFor(() -> list != null && list.getAdapter() != null && list.getAdapter().getItemCount() > 3));
        AppRun.pass(100);
        return detail;
    }

    @Test
    public void probe() throws Exception {
        signIn("admin@example.com", "admin123");
        TicketDetailActivity d = openAttributes("1");
        RecyclerView list = d.findViewById(R.id.recyclerView);
        list.measure(0, 0); list.layout(0, 0, 1080, 5000);
        System.out.println("ROWS " + AppRun.texts(list));
    }
}
