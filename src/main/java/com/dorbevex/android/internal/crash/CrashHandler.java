/*
 * Handles uncaught exceptions by recording a crash event, then decides whether to pass the crash
 * on to the handler it replaced. uncaughtException logs the throwable and has getCrashDetail build
 * a JSON report from process, time, diagnosis, error type and device data. It logs that report as
 * a crash, closes sessions and schedules an alarm for pending actions. The crash is forwarded only
 * when no SDK class is in the stack trace, or when it happened on the main thread.
 */
package com.dorbevex.android.internal.crash;

import android.app.ActivityManager;
import android.app.ActivityManager.RunningAppProcessInfo;
import android.content.Context;
import android.os.Build;
import android.os.Looper;
import android.os.Process;
import android.os.SystemClock;
import android.util.Log;

import com.dorbevex.android.DorbeVex;
import com.dorbevex.android.internal.Configuration;
import com.dorbevex.android.internal.Hub;
import com.dorbevex.android.internal.object.Details;
import com.dorbevex.android.internal.service.AlarmUtils;
import com.dorbevex.android.internal.utils.DateUtils;
import com.dorbevex.android.internal.utils.InstallationChecker;
import com.dorbevex.android.internal.utils.Ln;

import java.util.Date;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class CrashHandler implements Thread.UncaughtExceptionHandler {

    //
    // Fields
    //

    private static final String TAG = DorbeVex.class.getName();
    private final Context context;
    private final Thread.UncaughtExceptionHandler previousHandler;

    //
    // Initialization
    //

    public CrashHandler(Thread.UncaughtExceptionHandler previousHandler, Context context) {
        this.context = context;
        this.previousHandler = previousHandler;
    }

    @Override
    public void uncaughtException(final Thread thread, final Throwable throwable) {
        Ln.e(TAG, "New crash detected", throwable);
        // check if we have a crash to display our validator
        if (throwable.getMessage() != null && throwable.getMessage().contains("com.followanalytics.crash_test")) {
            InstallationChecker.showValidatorAtStart(true);
        }

        // Recording happens before forwarding, so the crash is stored whether or not the previous
        // handler is called.
        logThrowable(thread, throwable);

        // Check if a DorbeVex class is present in the stack trace
        boolean hasDorbeVexClass = false;
        if (throwable.getStackTrace() != null) {
            // Class names under either package prefix count as SDK frames, and the scan stops at
            // the first match.
            for (StackTraceElement stk : throwable.getStackTrace()) {
                if (stk.getClassName() != null
                        && (stk.getClassName().startsWith("com.dorbevex.android") || stk.getClassName().startsWith("com.followanalytics"))) {
                    hasDorbeVexClass = true;
                    break;
                }
            }
        }

        // Forward the crash to the previous handler unless it comes from the SDK itself on a
        // thread other than the main thread.
        if (!hasDorbeVexClass || thread == Looper.getMainLooper().getThread()) {
            if (previousHandler != null) {
                previousHandler.uncaughtException(thread, throwable);
            }
        }
    }

    private void logThrowable(final Thread thread, final Throwable throwable) {
        try {
            final JSONObject detail = getCrashDetail(thread, throwable);
            final Details details = new Details(detail);
            // The crash is logged first; then open sessions are closed and an alarm is set to run
            // pending actions.
            Hub.getLogManager().log(0, "FALogNameCrash", details);
            Hub.getLogManager().closeSessions();
            AlarmUtils.setExecutePendingActionsAlarm(context);
        } catch (final JSONException e) {
            Ln.e(TAG, "Cannot compile crash information", e);
        }
    }

    private JSONObject getCrashDetail(final Thread thread, final Throwable throwable) throws JSONException {
        final Configuration config = Configuration.INSTANCE;
        final JSONObject crashDetail = new JSONObject();

        // Report
        final JSONObject report = new JSONObject();
        report.put("type", "standard");
        report.put("process_name", getProcessName());
        report.put("timestamp", getTimeStamp());
        crashDetail.put("report", report);
        // Crash
        final JSONObject crash = new JSONObject();
        crash.put("diagnosis", getDiagnosis(throwable));
        // Error
        final JSONObject error = new JSONObject();
        error.put("type", throwable.getClass().getName());
        crash.put("error", error);

        crashDetail.put("crash", crash);
        // System
        final JSONObject system = new JSONObject();
        system.put("jailbroken", config.isJailbroken());
        system.put("process_name", getProcessName());
        system.put("memory", getMemoryUsage());
        system.put("system_name", "Android");
        system.put("process_id", Process.myPid());
        system.put("machine", Build.DEVICE);
        system.put("os_version", Build.VERSION.RELEASE);
        system.put("model", Build.MODEL);
        // Before Lollipop only the single CPU_ABI field exists. Newer releases list ABIs in order
        // of preference, and the first is used.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            system.put("cpu_arch", Build.CPU_ABI);
        } else {
            system.put("cpu_arch", Build.SUPPORTED_ABIS[0]);
        }
        system.put("kernel_version", Build.DISPLAY);
        system.put("boot_time", getBootTime());

        crashDetail.put("system", system);

        return crashDetail;
    }

    private String getProcessName() {
        final int pid = Process.myPid();
        final ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // An empty string marks an unknown process, both here and when no running process has this
        // pid.
        if (manager == null) return "";
        final List<RunningAppProcessInfo> runningAppProcesses = manager.getRunningAppProcesses();
        for (final RunningAppProcessInfo processInfo : runningAppProcesses) {
            if (processInfo.pid == pid) {
                return processInfo.processName;
            }
        }
        return "";
    }

    private String getTimeStamp() {
        return new DateUtils().convertDateTimeToString(new Date());
    }

    private String getDiagnosis(final Throwable throwable) {
        // A throwable without a message yields the text null before the separator.
        return throwable.getMessage() + " - " + Log.getStackTraceString(throwable);
    }

    private JSONObject getMemoryUsage() throws JSONException {
        Runtime runtime = Runtime.getRuntime();
        JSONObject memory = new JSONObject();
        memory.put("free", runtime.freeMemory());
        // usable is the heap currently allocated, size is the most the heap may grow to, and free
        // is the unused part of the allocated heap.
        memory.put("usable", runtime.totalMemory());
        memory.put("size", runtime.maxMemory());

        return memory;
    }

    private String getBootTime() {
        // elapsedRealtime counts milliseconds since boot, sleep included, so subtracting it from
        // wall time gives the boot moment. For example, now at 10,000,000 ms with 4,000,000 ms
        // elapsed gives 6,000,000 ms.
        final Date bootTime = new Date(System.currentTimeMillis() - SystemClock.elapsedRealtime());
        return new DateUtils().convertDateTimeToString(bootTime);
    }

}
