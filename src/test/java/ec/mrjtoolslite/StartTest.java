package ec.mrjtoolslite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import ec.mrjtoolslite.ui.act.LoginActivity;
import ec.mrjtoolslite.ui.act.WelcomeActivity;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
    @Test
    public void launcherEndsOnLoginScreen() throws Exception {
        StandIns.server();
        Activity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        Intent next = StandIns.nextStarted(welcome);
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        Activity login = StandIns.launch(next);
        assertNotNull(login.findViewById(R.id.edit_mobile));
        assertNotNull(login.findViewById(R.id.edit_pass));
        assertNotNull(login.findViewById(R.id.btn_login));
    }
}
