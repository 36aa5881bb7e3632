import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start command (README): under Robolectric, launches the app as Android does (the
 * Application, then the launcher intent), with the backend stand-in on this machine, lets the
 * main looper and the network run, follows the activities the app starts, and prints what the
 * screen shows; saves target/start.png. Steps from -Dstart.args (space-separated) drive a job:
 * action:NAME (the app's link com.orange.meditel.mediteletmoi://NAME), type:ID=TEXT, tap:ID
 * (in the dialog on screen first), back, wait:MS. It holds none of the app's logic.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    private Activity current;
    private final java.util.ArrayDeque<Activity> stack = new java.util.ArrayDeque<>();

    @Test
    public void start() throws Exception {
        backend.Backend.start();
        Application app = RuntimeEnvironment.getApplication();
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        System.out.println("start: application " + app.getClass().getName());
        if (launcher == null) {
            System.out.println("start: no launcher activity in the build yet");
            return;
        }
        open(launcher);
        settle(3000);
        for (String step : System.getProperty("start.args", "").trim().split("\\s+")) {
            if (step.isEmpty()) continue;
            System.out.println("start: step " + step);
            String arg = step.substring(step.indexOf(':') + 1);
            if (step.startsWith("action:")) {
                open(new Intent(Intent.ACTION_VIEW, android.net.Uri.parse("com.orange.meditel.mediteletmoi://" + arg))
                        .setClassName(app, current.getClass().getName()));
            } else if (step.startsWith("type:")) {
                String[] idText = arg.split("=", 2);
                // {mail}: the code of the last e-mail the backend stand-in sent in this run
                ((EditText) view(idText[0])).setText(idText[1].replace("{mail}",
                        backend.AccountEndpoints.lastMail(backend.Backend.start()).replaceAll("\\D+", "")));
            } else if (step.startsWith("tap:")) {
                view(arg).performClick();
            } else if (step.equals("back")) {
                current.onBackPressed();
            } else if (step.startsWith("wait:")) {
                settle(Long.parseLong(arg));
                continue;
            }
            settle(2000);
        }
        print();
    }

    private View view(String idName) {
        int id = current.getResources().getIdentifier(idName, "id", current.getPackageName());
        View v = null;
        for (android.app.Dialog dialog : org.robolectric.shadows.ShadowDialog.getShownDialogs()) {
            if (v == null && dialog.isShowing()) v = dialog.findViewById(id);
        }
        if (v == null) v = current.getWindow().getDecorView().findViewById(id);
        if (v == null) throw new IllegalArgumentException("no view with id " + idName + " on " + current);
        return v;
    }

    private void open(Intent intent) {
        String name = intent.getComponent() != null ? intent.getComponent().getClassName()
                : RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(intent, 0).activityInfo.name;
        try {
            @SuppressWarnings("unchecked")
            Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(name);
            if (current != null) stack.push(current);
            current = Robolectric.buildActivity(type, intent).setup().get();
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
        System.out.println("start: activity " + name);
    }

    /** Runs the main looper for this long while the network threads answer; follows started activities. */
    private void settle(long millis) throws InterruptedException {
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            if (next != null && next.getComponent() != null) {
                open(next);
            }
            // Robolectric only records started services: run them as Android would
            Intent service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
            if (service != null && service.getComponent() != null) {
                runService(service);
            }
            // a finished activity gives the screen back to the one below it
            while (current.isFinishing() && !stack.isEmpty()) {
                current = stack.pop();
                System.out.println("start: back to " + current.getClass().getName());
            }
            Thread.sleep(50);
        }
    }

    @SuppressWarnings("unchecked")
    private void runService(Intent intent) {
        try {
            Class<? extends android.app.Service> type = (Class<? extends android.app.Service>) Class.forName(intent.getComponent().getClassName());
            Robolectric.buildService(type, intent).create().startCommand(0, 1);
        } catch (Exception e) {
            System.out.println("start: service " + intent.getComponent().getClassName() + " failed: " + e);
        }
    }

    private void print() throws Exception {
        System.out.println("== screen: " + current.getClass().getName());
        if (current instanceof FragmentActivity) {
            for (Fragment f : ((FragmentActivity) current).getSupportFragmentManager().getFragments()) {
                if (f.isVisible()) System.out.println("fragment: " + f.getClass().getName());
            }
        }
        View root = current.getWindow().getDecorView();
        texts(root);
        for (android.app.Dialog dialog : org.robolectric.shadows.ShadowDialog.getShownDialogs()) {
            if (dialog.isShowing()) {
                System.out.println("dialog:");
                texts(dialog.getWindow().getDecorView());
            }
        }
        Bitmap bitmap = Bitmap.createBitmap(Math.max(root.getWidth(), 1), Math.max(root.getHeight(), 1), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream("target/start.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("== saved target/start.png");
    }

    private void texts(View v) {
        if (v.getVisibility() != View.VISIBLE) return;
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
            String id = "-";
            try {
                id = v.getResources().getResourceEntryName(v.getId());
            } catch (RuntimeException noName) {
                // a view without an id, or with one made at run time
            }
            System.out.println("text [" + id + "] " + ((TextView) v).getText());
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) texts(((ViewGroup) v).getChildAt(i));
        }
    }
}
