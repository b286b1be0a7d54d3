/*
 * Reads the launcher activity from the manifest, runs it and follows the intent it starts to the
 * home screen. It then prints the home screen's visible text and checks the screens its two
 * buttons start.
 */
package com.dratara.maps.appsence;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dratara.maps.appsence.iap.InAppPurchase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Starts the app as Android does, from the manifest's launcher, and prints what the home screen
 * shows: the README's start command runs this.
 */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void launcherOpensHomeScreenWhoseButtonsOpenCompassAndOffer() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // The launcher is loaded by the class name in the launch intent, so the test follows
        // whatever the manifest declares.
        Class<? extends Activity> launcher = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        Activity intro = Robolectric.buildActivity(launcher, launch).setup().get();
        // The launcher must have finished itself during setup.
        assertTrue(intro.isFinishing());

        Intent next = shadowOf(intro).getNextStartedActivity();
        assertEquals(HomeScreenActivity.class.getName(), next.getComponent().getClassName());
        // The home screen is built with the very intent the launcher sent.
        HomeScreenActivity home = Robolectric.buildActivity(HomeScreenActivity.class, next).setup().get();
        System.out.println("Home screen:");
        print(home.getWindow().getDecorView());

        home.findViewById(R.id.open_compass).performClick();
        // Each getNextStartedActivity call pops one intent, so the two checks see the compass
        // start and then the offer start, in click order.
        assertEquals(StandardModeCompass.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        home.findViewById(R.id.open_ads_free).performClick();
        assertEquals(InAppPurchase.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
    }

    private static void print(View view) {
        // Visible TextViews, buttons included since Button extends TextView, are printed;
        // ViewGroups are walked recursively; hidden text and any other view are skipped.
        if (view instanceof TextView && view.isShown()) {
            System.out.println("  [" + view.getClass().getSimpleName() + "] " + ((TextView) view).getText());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
