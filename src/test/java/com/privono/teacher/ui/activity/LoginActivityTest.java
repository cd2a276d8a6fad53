package com.privono.teacher.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.privono.teacher.AppSupport;
import com.privono.teacher.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

    @Before
    public void setUp() throws Exception {
        AppSupport.resetSingletons();
        AppSupport.startServer();
    }

    @Test
    public void launcherShowsSignInWithItsTwoFieldsWhenNoUserIsSaved() {
        Activity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        assertTrue(login.findViewById(R.id.work_number_et) instanceof EditText);
        assertTrue(login.findViewById(R.id.password_et) instanceof EditText);
        assertEquals(View.VISIBLE, login.findViewById(R.id.login_btn).getVisibility());
        assertNull(shadowOf(login).getNextStartedActivity());
    }

    @Test
    public void signInOpensTheMainTabsAndTheNextLaunchSkipsSignIn() throws Exception {
        Activity main = AppSupport.signIn("T1001", "123456");
        assertTrue(main instanceof MainActivity);
        Activity again = Robolectric.buildActivity(LoginActivity.class).setup().get();
        Intent next = shadowOf(again).getNextStartedActivity();
        assertNotNull(next);
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(again.isFinishing());
    }
}
