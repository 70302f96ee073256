/*
 * Opens the manifest's launch intent and follows Host.next until no screen starts within its wait.
 * With all permissions granted and fresh data, the chain must end at GuideActivity, which starts
 * nothing until its button is clicked.
 */
package com.bralevo;

import android.app.Activity;
import android.app.Application;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;

/** The start: launches the manifest's launcher and prints each screen it reaches. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {
    @Rule
    public final Host host = new Host();

    @Test
    public void newInstallReachesTheGuide() throws Exception {
        Host.allowAll();
        Application app = RuntimeEnvironment.getApplication();
        String last = null;
        for (Activity screen = Host.open(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName())); screen != null; screen = Host.next()) {
            System.out.println("screen: " + (last = screen.getClass().getSimpleName()));
        }
        Assert.assertEquals("GuideActivity", last);
    }
}
