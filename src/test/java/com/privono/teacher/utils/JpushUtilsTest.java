package com.privono.teacher.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.privono.teacher.AppSupport;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import schoolserver.SchoolServer;

@RunWith(RobolectricTestRunner.class)
public class JpushUtilsTest {

    private SchoolServer server;
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        AppSupport.resetSingletons();
        server = AppSupport.startServer();
        AppSupport.signIn("T2001", "123456");
        AppSupport.await(() -> Boolean.TRUE.equals(server.bindFlag("T2001")));
    }

    @Test
    public void onlyANonEmptyAliasOfTheAllowedCharactersIsReportedAsBound() throws Exception {
        // Read before cleanAlisa signs the user out, so the same saved user can be put back below.
        String saved = SharedUserInfo.SharedGetDate(app);
        JpushUtils.newInstance(app).cleanAlisa();
        AppSupport.await(() -> Boolean.FALSE.equals(server.bindFlag("T2001")) && !SharedUserInfo.isLogined(app));

        SharedUserInfo.SharedSave(app, saved); // signed in again with the same token
        JpushUtils.newInstance(app).setAlias("");
        JpushUtils.newInstance(app).setAlias("T 2001");
        JpushUtils.newInstance(app).setAlias("T-2001");
        // Nothing should change here, so a fixed 500 ms idle is used instead of await before
        // checking that the flag is still false.
        AppSupport.idleFor(500);
        assertEquals(Boolean.FALSE, server.bindFlag("T2001"));
        JpushUtils.newInstance(app).setAlias("王芳_T2001@x.cn");
        AppSupport.await(() -> Boolean.TRUE.equals(server.bindFlag("T2001")));
    }

    @Test
    public void anUnbindTheServerDoesNotTakeKeepsTheSavedUser() throws Exception {
        // Points the app at port 1 on the loopback, where no server is expected, so the unbind
        // fails and the SchoolServer keeps its TRUE flag.
        System.setProperty("teacher.server", "http://127.0.0.1:1");
        JpushUtils.newInstance(app).cleanAlisa();
        AppSupport.idleFor(1000);
        assertTrue(SharedUserInfo.isLogined(app));
        assertEquals(Boolean.TRUE, server.bindFlag("T2001"));
    }
}
