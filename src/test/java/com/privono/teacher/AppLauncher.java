/*
 * Opens the sign-in screen under Robolectric and can sign in with the launch.user and
 * launch.password system properties. It then waits for the next screen to settle, prints the
 * visible texts depth-first and saves the decor view as a PNG. It is driven by AppSupport, the
 * same helper the tests use to wait and to start activities.
 */
package com.privono.teacher;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.privono.teacher.ui.activity.LoginActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Starts the app the way the launcher does, under Robolectric (the host here), and shows its
 * screen: the visible texts are printed and a picture is saved to target/screen.png. Not a test
 * (no Test suffix); run it with mvn -q test -Dtest=AppLauncher -Dteacher.server=URL.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppLauncher {

    @Test
    public void launch() throws Exception {
        // setup takes the activity through create, start and resume, as a launch would.
        Activity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        String user = System.getProperty("launch.user");
        // Without launch.user the sign-in screen itself is the one shown.
        if (user != null) {
            ((TextView) activity.findViewById(R.id.work_number_et)).setText(user);
            ((TextView) activity.findViewById(R.id.password_et)).setText(System.getProperty("launch.password", ""));
            activity.findViewById(R.id.login_btn).performClick();
            activity = AppSupport.awaitNextActivity(activity);
        }
        // Gives answers that arrive after the screen change a second to come in and be drawn
        // before anything is read.
        AppSupport.idleFor(1000);
        View root = activity.getWindow().getDecorView();
        System.out.println("Screen: " + activity.getClass().getSimpleName());
        printTexts(root);
        // Sized from the laid-out decor view, so the picture matches the whole window, bars
        // included.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File out = new File("target/screen.png");
        try (FileOutputStream stream = new FileOutputStream(out)) {
            // PNG is lossless, so the quality value of 100 makes no difference here.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
        }
        System.out.println("Picture: " + out.getAbsolutePath());
    }

    private static void printTexts(View view) {
        // isShown checks the ancestors as well, so a hidden or gone parent cuts off its whole
        // subtree.
        if (!view.isShown()) {
            return;
        }
        // Views with empty text are skipped, so blank fields print nothing.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
