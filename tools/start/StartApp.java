/*
 * Drives the app as a scripted run: start opens the launcher activity, then acts out each step on
 * the current screen and follows it with settle, which advances the main looper in 50 ms slices.
 * Within each slice, settle picks up new activity starts, started services, due alarms and
 * finished activities. current, stack and controllers together model the back stack: open pushes
 * the previous activity and keeps the new one's controller, so settle can later pause, stop and
 * destroy it in order. view, find and shown locate a step's target in the newest dialog first,
 * then the activity, by resource id or else by visible text. print runs last and dumps the texts,
 * web view text and a PNG of the activity with its dialogs centred over it.
 */
import android.app.Activity;
import android.app.AlarmManager;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.Settings;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlarmManager;

import java.io.FileOutputStream;
import java.time.Duration;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start command (README): under Robolectric, launches the app as Android does (the
 * Application, then the launcher intent), with the backend stand-in on this machine, lets the
 * main looper's clock and the network run, follows the activities and services the app starts and
 * the alarms it sets, prints the intents that leave the app, and prints what the screen shows;
 * saves target/start.png. Steps from -Dstart.args (space-separated) drive a job:
 * action:NAME (the app's link com.orange.meditel.mediteletmoi://NAME), type:ID=TEXT, tap:ID or
 * tap:TEXT (in the screen's dialogs first, newest first; %20 writes a space), back, wait:MS. It holds none of
 * the app's logic.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@org.robolectric.annotation.Config(shadows = StartApp.RenderedWebView.class)
public class StartApp {

    /**
     * The activity on screen; it is null until the first open, and every step and settle rely on
     * it being set, so the launcher check has to come first.
     */
    private Activity current;
    /**
     * Activities covered by current, newest at the head (push and pop both work there); settle
     * pops one back whenever current finishes.
     */
    private final java.util.ArrayDeque<Activity> stack = new java.util.ArrayDeque<>();
    /**
     * The controller of each live activity, keyed by instance, so its lifecycle can be driven down
     * to destroy once it finishes; settle removes the entry at that point.
     */
    private final java.util.Map<Activity, ActivityController<? extends Activity>> controllers = new java.util.HashMap<>();
    /** The running services, as Android keeps one instance of each, with the last start id given. */
    private final java.util.Map<String, ServiceController<? extends android.app.Service>> services = new java.util.HashMap<>();
    /**
     * The start id last passed to startCommand, per service class name; it counts up from 1 after
     * each fresh create and is compared with the id the service stopped itself at.
     */
    private final java.util.Map<String, Integer> startIds = new java.util.HashMap<>();

    @Test
    public void start() throws Exception {
        backend.Backend.start();
        // each frame draws the windows, which runs their view animations to the end, as on a device
        org.robolectric.shadows.ShadowView.setUseRealDrawTraversals(true);
        org.robolectric.shadows.ShadowView.setUseRealViewAnimations(true);
        Application app = RuntimeEnvironment.getApplication();
        // A fixed device id, so every run presents the same device to the app.
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "5f3c9a1e7b2d4068");
        // no browser serving custom tabs is installed: binding to one fails, as on such a device
        shadowOf(app).declareActionUnbindable("android.support.customtabs.action.CustomTabsService");
        // This is null when the manifest declares no launcher activity, which ends the run before
        // any step.
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        System.out.println("start: application " + app.getClass().getName());
        if (launcher == null) {
            System.out.println("start: no launcher activity in the build yet");
            return;
        }
        open(launcher);
        // Three seconds for the first screen's start-up requests and any redirecting activity
        // before the steps begin.
        settle(3000);
        for (String step : System.getProperty("start.args", "").trim().split("\\s+")) {
            if (step.isEmpty()) continue;
            System.out.println("start: step " + step);
            // Everything after the first colon, with %20 turned into a space: tap:Log%20in gives
            // "Log in". For back, which has no colon, indexOf gives -1 and arg is the whole step,
            // which goes unused.
            String arg = step.substring(step.indexOf(':') + 1).replace("%20", " ");
            if (step.startsWith("action:")) {
                // The link names the current activity's class, so open builds a fresh instance of
                // that class for it and pushes the current one beneath it, instead of resolving
                // the link through the manifest.
                open(new Intent(Intent.ACTION_VIEW, android.net.Uri.parse("com.orange.meditel.mediteletmoi://" + arg))
                        .setClassName(app, current.getClass().getName()));
            } else if (step.startsWith("type:")) {
                // The limit of 2 keeps any further = inside the text; a step with no = leaves a
                // one-element array, and idText[1] throws.
                String[] idText = arg.split("=", 2);
                // {mail}: the code of the last e-mail the backend stand-in sent in this run
                ((EditText) view(idText[0])).setText(idText[1].replace("{mail}",
                        backend.AccountEndpoints.lastMail(backend.Backend.start()).replaceAll("\\D+", "")));
            } else if (step.startsWith("tap:")) {
                // view may return a label inside a row; tap walks up from it to whatever handles
                // the click.
                tap(view(arg));
            } else if (step.equals("back")) {
                // the back key, down and up, to the window on top (the newest dialog's, else the activity's), as a device sends it:
                // the focused view's key listener first, else the dialog's or activity's own back
                java.util.List<android.app.Dialog> shown = dialogs();
                View window = (shown.isEmpty() ? current.getWindow() : shown.get(shown.size() - 1).getWindow()).getDecorView();
                window.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
                window.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
            } else if (step.startsWith("wait:")) {
                // A wait step replaces the two-second settle the other steps get, so wait:500
                // advances only half a second.
                settle(Long.parseLong(arg));
                continue;
            }
            // After each action, two seconds of looper time for its requests, transitions and
            // follow-up starts.
            settle(2000);
        }
        print();
    }

    /**
     * Throws instead of returning null, so a mistyped step stops the run with the current activity
     * named.
     */
    private View view(String idName) {
        View v = null;
        java.util.List<android.app.Dialog> dialogs = dialogs();
        // The loop condition stops at the first match, so a newer dialog hides an id or text also
        // found in older ones.
        for (int i = dialogs.size() - 1; v == null && i >= 0; i--) v = find(dialogs.get(i).getWindow().getDecorView(), idName);
        if (v == null) v = find(current.getWindow().getDecorView(), idName);
        if (v == null) throw new IllegalArgumentException("no view with id or text " + idName + " on " + current);
        return v;
    }

    /** The dialogs showing over the activity on screen, oldest first. */
    private java.util.List<android.app.Dialog> dialogs() {
        java.util.List<android.app.Dialog> shown = new java.util.ArrayList<>();
        for (android.app.Dialog dialog : org.robolectric.shadows.ShadowDialog.getShownDialogs()) {
            // A dialog's context may be a wrapper, such as a themed one, around the activity;
            // unwrapping down to the first Activity lets the code leave out dialogs of activities
            // that are covered.
            android.content.Context owner = dialog.getContext();
            while (owner instanceof android.content.ContextWrapper && !(owner instanceof Activity)) {
                owner = ((android.content.ContextWrapper) owner).getBaseContext();
            }
            if (dialog.isShowing() && owner == current) shown.add(dialog);
        }
        return shown;
    }

    /** The view with this id, else the topmost one showing this text (as a finger meets it). */
    private View find(View root, String idName) {
        // getIdentifier gives 0 when the package defines no id of that name, so a text such as
        // "Log in" goes straight to the text search.
        int id = current.getResources().getIdentifier(idName, "id", current.getPackageName());
        // An id that exists but is not in this window also falls back to the text search.
        View v = id != 0 ? root.findViewById(id) : null;
        return v != null ? v : shown(root, idName);
    }

    private View shown(View v, String text) {
        // isShown is false when the view or any ancestor is hidden, so the whole branch is skipped
        // and invisible copies of a label never match.
        if (!v.isShown()) return null;
        // The match is on the whole trimmed text, exactly; partial text or a difference in case
        // does not match.
        if (v instanceof TextView && ((TextView) v).getText().toString().trim().equals(text)) return v;
        // rows and lists in reading order; in other layouts, where children may lie on one another, the top one first
        boolean rows = v instanceof android.widget.LinearLayout || v instanceof AdapterView || v instanceof androidx.recyclerview.widget.RecyclerView;
        int count = v instanceof ViewGroup ? ((ViewGroup) v).getChildCount() : 0;
        for (int i = 0; i < count; i++) {
            View found = shown(((ViewGroup) v).getChildAt(rows ? i : count - 1 - i), text);
            if (found != null) return found;
        }
        return null;
    }

    /** Taps as a finger does: the first clickable view from this one up, or the item click of the list holding it. */
    private void tap(View v) {
        // Climbs through the parents until one is not a View; the view root ends the walk.
        for (View at = v; at != null; at = at.getParent() instanceof View ? (View) at.getParent() : null) {
            if (at.isClickable()) {
                at.performClick();
                return;
            }
            // This is checked at each level before moving up, so a list row that is not clickable
            // itself becomes an item click with its position and id, rather than a click on the
            // list.
            if (at.getParent() instanceof AdapterView) {
                AdapterView<?> list = (AdapterView<?>) at.getParent();
                int position = list.getPositionForView(at);
                list.performItemClick(at, position, list.getItemIdAtPosition(position));
                return;
            }
        }
        // Nothing up the chain was clickable or a list row, so the click goes to the view itself,
        // which may do nothing.
        v.performClick();
    }

    private void open(Intent intent) {
        // An explicit intent names its class; any other is resolved by the package manager, and a
        // null result throws here, which is why settle checks resolveActivity before calling open.
        String name = intent.getComponent() != null ? intent.getComponent().getClassName()
                : RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(intent, 0).activityInfo.name;
        try {
            @SuppressWarnings("unchecked")
            Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(name);
            // Pushed before the build, so that when the new activity finishes, the screen returns
            // to this one.
            if (current != null) stack.push(current);
            // setup runs create, start, postCreate, resume and visible, so the activity is on
            // screen when open returns.
            ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, intent).setup();
            current = controller.get();
            controllers.put(current, controller);
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
        System.out.println("start: activity " + name);
    }

    /**
     * Runs the main looper, its clock passing, for this long while the network threads answer;
     * follows started activities, prints the intents that leave the app, fires the alarms due.
     */
    private void settle(long millis) throws InterruptedException {
        Application app = RuntimeEnvironment.getApplication();
        ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(android.content.Context.ALARM_SERVICE));
        // counted in the looper's steps, each with its pause, so that a busy machine runs as many
        for (long waited = 0; waited < millis; waited += 50) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            // At most one started activity is taken per slice; any others wait for the following
            // slices.
            Intent next = shadowOf(app).getNextStartedActivity();
            // An intent that names a component or resolves to an activity is opened inside the
            // app; anything else, such as a browser link or a chooser, only prints where it goes.
            if (next != null && (next.getComponent() != null || app.getPackageManager().resolveActivity(next, 0) != null)) {
                open(next);
            } else if (next != null) {
                // A chooser wraps the real intent in EXTRA_INTENT, so the inner intent is printed:
                // its data if it has any, else its action.
                Intent target = next.getParcelableExtra(Intent.EXTRA_INTENT) != null ? next.getParcelableExtra(Intent.EXTRA_INTENT) : next;
                System.out.println("start: opens " + (target.getData() != null ? target.getData() : target.getAction()));
            }
            for (ShadowAlarmManager.ScheduledAlarm alarm : alarms.getScheduledAlarms()) {
                // RTC_WAKEUP (0) and RTC (1) trigger at wall-clock times, and the elapsed types at
                // times since boot, so each alarm is compared with its own clock.
                long now = alarm.type <= AlarmManager.RTC ? System.currentTimeMillis() : SystemClock.elapsedRealtime();
                if (alarm.triggerAtTime <= now) alarms.fireAlarm(alarm);
            }
            // Robolectric only records started services: run them as Android would
            Intent service = shadowOf(app).getNextStartedService();
            // An intent without a component cannot be built into a service here and is dropped.
            if (service != null && service.getComponent() != null) {
                runService(service);
            }
            // a finished activity ends (pause, stop, destroy) and gives the screen back to the one below it
            while (current.isFinishing() && !stack.isEmpty()) {
                // remove both drops the controller and returns it, so the same call drives the
                // lifecycle down to destroy.
                controllers.remove(current).pause().stop().destroy();
                current = stack.pop();
                // the one below had finished too (the splash screen that opened the app): no screen of the app is left
                System.out.println(current.isFinishing() && stack.isEmpty() ? "start: the app has closed"
                        : "start: back to " + current.getClass().getName());
            }
            // Real time for the network threads to answer before the next slice.
            Thread.sleep(50);
        }
    }

    /** Creates the service unless it runs (or has stopped itself at its last start), then gives it the start. */
    @SuppressWarnings("unchecked")
    private void runService(Intent intent) {
        String name = intent.getComponent().getClassName();
        try {
            ServiceController<? extends android.app.Service> running = services.get(name);
            if (running != null) {
                org.robolectric.shadows.ShadowService shadow = shadowOf(running.get());
                // Takes the larger of the ids recorded for the service's stopSelf and
                // stopSelfResult calls.
                int stopId = Math.max(shadow.getStopSelfId(), shadow.getStopSelfResultId());
                // A stop id of 0, or one equal to the last start id, ends the service; Android
                // ignores a stop for an older start. Example: after starts 1 and 2, a stop with id
                // 1 keeps the instance, and the next start reuses it.
                if (shadow.isStoppedBySelf() && (stopId == 0 || stopId == startIds.get(name))) {
                    // Destroyed now, so the next start creates a new instance and onCreate runs
                    // again.
                    running.destroy();
                    running = null;
                }
            }
            if (running == null) {
                running = Robolectric.buildService((Class<? extends android.app.Service>) Class.forName(name), intent).create();
                services.put(name, running);
                // A fresh instance restarts the ids, so its first start gets 1.
                startIds.put(name, 0);
            }
            startIds.put(name, startIds.get(name) + 1);
            // The intent is set on every start, so the service sees this start's extras; flags are
            // 0.
            running.withIntent(intent).startCommand(0, startIds.get(name));
        } catch (Exception e) {
            // Any failure, whether a missing class or an exception in the service's own code, is
            // printed and the run goes on.
            System.out.println("start: service " + name + " failed: " + e);
        }
    }

    private void print() throws Exception {
        // Marked finished when the app has closed and the activity left at the bottom of the stack
        // has finished too.
        System.out.println("== screen: " + current.getClass().getName() + (current.isFinishing() ? " (finished)" : ""));
        if (current instanceof FragmentActivity) {
            for (Fragment f : ((FragmentActivity) current).getSupportFragmentManager().getFragments()) {
                // Only visible fragments are listed, so hidden or back-stacked ones are left out.
                if (f.isVisible()) System.out.println("fragment: " + f.getClass().getName());
            }
        }
        View root = current.getWindow().getDecorView();
        texts(root);
        // a screen with no content of its own (a campaign's dialog activity) is the size of the display
        android.util.DisplayMetrics display = current.getResources().getDisplayMetrics();
        // A decor view with no laid-out width or height falls back to the display's pixels in that
        // dimension.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth() > 0 ? root.getWidth() : display.widthPixels,
                root.getHeight() > 0 ? root.getHeight() : display.heightPixels, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        root.draw(canvas);
        // Dialogs are drawn in the order dialogs() returns them, oldest first, so the newest ends
        // up on top.
        for (android.app.Dialog dialog : dialogs()) {
            // drawn over the screen in the middle
            System.out.println("dialog:");
            View window = dialog.getWindow().getDecorView();
            texts(window);
            canvas.save();
            // Example: a 300-pixel-wide dialog window over a 1080-pixel bitmap is shifted (1080 −
            // 300) / 2 = 390 pixels to the right.
            canvas.translate((bitmap.getWidth() - window.getWidth()) / 2f, (bitmap.getHeight() - window.getHeight()) / 2f);
            window.draw(canvas);
            canvas.restore();
        }
        // The relative path resolves against the working directory; if the target folder does not
        // exist, opening the file throws.
        try (FileOutputStream out = new FileOutputStream("target/start.png")) {
            // The quality of 100 is ignored for PNG, which is lossless.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("== saved target/start.png");
    }

    /** The renderer's stand-in: each page a web view loads starts and finishes, its client told (Robolectric's page load callbacks). */
    @org.robolectric.annotation.Implements(android.webkit.WebView.class)
    public static class RenderedWebView extends org.robolectric.shadows.ShadowWebView {
        public RenderedWebView() {
            // Requested once per web view, when its shadow is made, so every later load on that
            // view reports start and finish to its WebViewClient.
            performSuccessfulPageLoadClientCallbacks();
        }
    }

    private void texts(View v) {
        // A view that is not VISIBLE is skipped with its whole subtree, INVISIBLE as well as GONE.
        if (v.getVisibility() != View.VISIBLE) return;
        String id = "-";
        if (v.getId() != View.NO_ID) try {
            id = v.getResources().getResourceEntryName(v.getId());
        } catch (RuntimeException noName) {
            // a view without an id, or with one made at run time
        }
        // Empty text views are left out; the text is printed as it is, without the trimming that
        // web view lines get.
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
            System.out.println("text [" + id + "] " + ((TextView) v).getText());
        }
        if (v instanceof android.webkit.WebView) {
            // what the renderer would show: the page last loaded (after any data, as a link taken), fetched as the web view
            // fetches it (through the hosts file), else the data it was given (loadData's percent-encoded); its text, tags dropped
            org.robolectric.shadows.ShadowWebView web = shadowOf((android.webkit.WebView) v);
            // loadDataWithBaseURL's data wins over loadData's, which is percent-decoded first;
            // with neither, html starts empty, and a page URL, when there is one, replaces it
            // below.
            String url = web.getLastLoadedUrl(), html = web.getLastLoadDataWithBaseURL() != null ? web.getLastLoadDataWithBaseURL().data
                    : web.getLastLoadData() != null ? android.net.Uri.decode(web.getLastLoadData().data) : "";
            if (url != null) try {
                java.net.HttpURLConnection page = (java.net.HttpURLConnection) new java.net.URL(url).openConnection();
                // A status of 400 or above reads the error body, because getInputStream throws for
                // those; the bytes are decoded as UTF-8 whatever charset the page declares.
                html = new String((page.getResponseCode() < 400 ? page.getInputStream() : page.getErrorStream()).readAllBytes(), "UTF-8");
            } catch (java.io.IOException e) {
                // The failure text takes the page's place, so the output still shows which page
                // could not be reached.
                html = "not fetched: " + e;
            }
            System.out.println("web [" + id + "] " + (url != null ? url : "data"));
            // fromHtml drops the tags; each non-blank line is printed trimmed under the web view's
            // id.
            for (String line : android.text.Html.fromHtml(html, android.text.Html.FROM_HTML_MODE_LEGACY).toString().split("\\n")) {
                if (!line.trim().isEmpty()) System.out.println("text [" + id + "] " + line.trim());
            }
        }
        if (v instanceof ViewGroup) {
            // Children in index order, depth first, so texts print in layout order rather than in
            // drawing order.
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) texts(((ViewGroup) v).getChildAt(i));
        }
    }
}
