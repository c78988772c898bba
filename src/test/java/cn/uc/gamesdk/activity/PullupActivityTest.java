/*
 * Checks that PullupActivity finishes itself and hands its incoming intent on to the app's
 * launcher activity. setUp registers a plain Activity with a MAIN/LAUNCHER filter in Robolectric's
 * package manager, so the launch lookup has a target. pullUp asserts the parts every case shares:
 * the finish, the target class and the unchanged data URI.
 */
package cn.uc.gamesdk.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPackageManager;

@RunWith(RobolectricTestRunner.class)
public class PullupActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private String launcher;

    @Before
    public void setUp() {
        ComponentName component = new ComponentName(app, Activity.class.getName());
        ShadowPackageManager pm = shadowOf(app.getPackageManager());
        pm.addActivityIfNotPresent(component);
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        pm.addIntentFilterForActivity(component, filter);
        // The expected class is resolved through getLaunchIntentForPackage, so it matches the
        // component registered just above.
        launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()).getComponent().getClassName();
    }

    private Intent pullUp(Intent intent) {
        // Only create() runs, so the hand-off and the finish must both happen during onCreate.
        PullupActivity activity = Robolectric.buildActivity(PullupActivity.class, intent).create().get();
        assertTrue(activity.isFinishing());
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(launcher, started.getComponent().getClassName());
        assertEquals(intent.getData(), started.getData());
        return started;
    }

    @Test
    public void startsLaunchActivityWithPullupData() {
        Intent started = pullUp(new Intent(Intent.ACTION_VIEW, Uri.parse("ucgame://pullup")).putExtra("data", "{\"gift\":1}"));

        assertEquals("{\"gift\":1}", started.getStringExtra("data"));
        // The data extra is also stored in the pullup preferences under pullup_info.
        assertEquals("{\"gift\":1}", PullupActivity.getPullupPrefs(app).getString("pullup_info", null));
    }

    @Test
    public void intentWithoutExtrasIsStillHandedOn() {
        Intent started = pullUp(new Intent(Intent.ACTION_VIEW, Uri.parse("ucgame://x"))
                .addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS));

        // The incoming flag must not reach the started intent. The AND with
        // FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS is 0 only when that bit is clear.
        assertEquals(0, started.getFlags() & Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
    }
}
