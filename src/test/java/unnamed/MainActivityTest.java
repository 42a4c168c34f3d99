/*
 * Robolectric tests check that the main button opens the input method settings and that the
 * settings watch reopens MainActivity exactly once, and only when settings is both the top task
 * and a running process while this package is an enabled keyboard. The show helper replaces the
 * shadowed system state the watch reads.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.provider.Settings;
import android.view.inputmethod.InputMethodInfo;
import android.view.inputmethod.InputMethodManager;

import com.myphotokeyboard.theme_keyboard.newhlkity.activity.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    private final Application app = RuntimeEnvironment.getApplication();

    /** Enables one keyboard and lists one top task and, unless null, one process in front. */
    private void show(String keyboard, String topTask, String process) {
        shadowOf(app.getSystemService(InputMethodManager.class))
                .setEnabledInputMethodInfoList(List.of(new InputMethodInfo(keyboard, "Ime", "Ime", null)));
        var task = new ActivityManager.RunningTaskInfo();
        task.topActivity = new ComponentName(topTask, "Top");
        var activityManager = shadowOf(app.getSystemService(ActivityManager.class));
        activityManager.setTasks(List.of(task));
        activityManager.setProcesses(
                process == null ? List.of() : List.of(new ActivityManager.RunningAppProcessInfo(process, 1, null)));
    }

    @Test
    public void buttonOpensKeyboardSettingsThenWatchReopensMainActivityOnce() throws Exception {
        var activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(activity).getContentView().performClick();
        assertEquals(Settings.ACTION_INPUT_METHOD_SETTINGS, shadowOf(app).getNextStartedActivity().getAction());

        show(app.getPackageName(), "com.android.settings", "com.android.settings");
        Intent opened = null;
        // Polls up to 100 times at 50 ms, about five seconds, since the watch runs on its own
        // Timer thread.
        for (int i = 0; i < 100 && opened == null; i++) {
            Thread.sleep(50);
            opened = shadowOf(app).getNextStartedActivity();
        }
        assertEquals(MainActivity.class.getName(), opened.getComponent().getClassName());
        // Exactly NEW_TASK and CLEAR_TASK, so the reopened activity replaces its task.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK, opened.getFlags());
        // 1.1 s spans two more 500 ms ticks under the same conditions, so a second start would
        // appear here.
        Thread.sleep(1100);
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void watchOpensNothingUnlessSettingsIsInFrontWithThisKeyboardEnabled() {
        // Running the task directly on the test thread, without a Timer, makes each check
        // synchronous.
        var watch = new SettingsWatchTask(app, true);
        // Each scene misses one condition: settings not running, another package enabled as
        // keyboard, settings not on top.
        show(app.getPackageName(), "com.android.settings", "com.other.app");
        watch.run();
        show("com.other.keyboard", "com.android.settings", "com.android.settings");
        watch.run();
        show(app.getPackageName(), "com.other.app", null);
        watch.run();
        // None of the three runs may start an activity.
        assertNull(shadowOf(app).getNextStartedActivity());
    }
}
