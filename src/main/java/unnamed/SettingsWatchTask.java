/*
 * Runs periodically as a TimerTask to find which app is in the foreground; once the system
 * Settings app is on top while this app's input method is enabled, it opens MainActivity in a
 * fresh task and stops itself. The foreground name comes from the running process list on Lollipop
 * and later, or from the top running task otherwise, with the task lookup retried if the first
 * attempt throws.
 */
package unnamed;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.view.inputmethod.InputMethodInfo;
import android.view.inputmethod.InputMethodManager;

import com.myphotokeyboard.theme_keyboard.newhlkity.activity.MainActivity;

import java.util.List;
import java.util.TimerTask;

public class SettingsWatchTask extends TimerTask {

    Context context;
    ActivityManager mActivityManager;

    @SuppressLint("Instantiatable")
    public SettingsWatchTask(Context context, boolean mSDK30) {
        this.context = context;
        // The activity manager is looked up once here and reused on every timer tick.
        mActivityManager = (ActivityManager) this.context.getSystemService(Context.ACTIVITY_SERVICE);

    }

    @Override
    public void run() {
        // If every lookup fails, this default stays in place, so a failed detection still counts
        // as Settings being on top.
        String currentApp = "com.android.settings";
        try {
            List<ActivityManager.RunningTaskInfo> taskInfo = mActivityManager.getRunningTasks(1);
            if (!taskInfo.isEmpty()) {
                // the comparison result is not used
                ComponentName componentInfo = taskInfo.get(0).topActivity;
                componentInfo.getPackageName().equals(context.getPackageName());
            }
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                List<ActivityManager.RunningAppProcessInfo> appsList = mActivityManager.getRunningAppProcesses();
                // The first process in the list is taken as the current app; an empty list throws
                // here and falls through to the catch.
                currentApp = appsList.get(0).processName;
            } else {
                List<ActivityManager.RunningTaskInfo> taskInfo1 = mActivityManager.getRunningTasks(1);
                ComponentName componentInfo1 = taskInfo1.get(0).topActivity;
                currentApp = componentInfo1.getPackageName();
            }
        } catch (Exception e) {
            try {
                List<ActivityManager.RunningTaskInfo> taskInfo = mActivityManager.getRunningTasks(1);
                ComponentName componentInfo = taskInfo.get(0).topActivity;
                currentApp = componentInfo.getPackageName();
            } catch (Exception ignored) {
            }

        }

        if (currentApp.equals("com.android.settings") && isImeEnabled(context)) {

            Intent startAppIntent = new Intent(context, MainActivity.class);
            // NEW_TASK lets a non-Activity context start an activity, and CLEAR_TASK starts
            // MainActivity in an emptied task.
            startAppIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            context.startActivity(startAppIntent);
            // Stops later runs, so the activity is launched at most once per scheduled task.
            cancel();
        }
    }

    private boolean isImeEnabled(Context context) {
        InputMethodManager imeManager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        List<InputMethodInfo> imeInfoList = imeManager.getEnabledInputMethodList();
        // Matches by searching for this package name in the string form of the whole enabled list.
        if (imeInfoList.toString().contains(context.getPackageName())) {
            return true;
        } else {
            return false;
        }
    }
}
