package ec.mrjtoolslite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.RobolectricTestRunner;

import ec.mrjtoolslite.ui.act.LoginActivity;
import ec.mrjtoolslite.ui.act.WelcomeActivity;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
    @Test
    public void launcherEndsOnLoginScreen() throws Exception {
        StandIns.server();
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        assertEquals(WelcomeActivity.class.getName(), launch.getComponent().getClassName());
        Activity welcome = StandIns.launch(launch);
        Intent next = StandIns.nextStarted(welcome);
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        Activity login = StandIns.launch(next);
        assertNotNull(login.findViewById(R.id.edit_mobile));
        assertNotNull(login.findViewById(R.id.edit_pass));
        assertNotNull(login.findViewById(R.id.btn_login));
    }
}
