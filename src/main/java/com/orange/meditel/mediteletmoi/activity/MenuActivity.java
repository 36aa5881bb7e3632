/*
 * Shares state through public static fields and the public menuFragment. Every screen change
 * replaces R.id.content_frame through the switch methods; the menu variants clear the back stack
 * for the dashboard and the login screen. After the drawer is asked to close, it runs the single
 * action that MenuFragment left pending.
 */
package com.orange.meditel.mediteletmoi.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.orange.meditel.mediteletmoi.R;
import com.orange.meditel.mediteletmoi.data.ClientMeditel;
import com.orange.meditel.mediteletmoi.fragments.ConnexionFragment;
import com.orange.meditel.mediteletmoi.fragments.MenuFragment;
import com.orange.meditel.mediteletmoi.fragments.MonCompteFragment;
import com.orange.meditel.mediteletmoi.utils.Utils;
import com.orange.meditel.mediteletmoi.ws.OrangeService;

import java.util.ArrayList;

/**
 * The app's one screen after the splash: the side menu (MenuFragment) in a drawer and the content
 * frame where every other screen is switched in. It opens on the dashboard (MonCompteFragment),
 * or on the login screen when no line is connected, and then on the screen that a link
 * (com.orange.meditel.mediteletmoi://action/param..., from the widget or the splash) names.
 */
public class MenuActivity extends AppCompatActivity implements MonCompteFragment.OnChangeMenuCallback {

    /** Page-view tracking: the analytics service isn't part of this build, so it only logs. */
    public static class Tracker {
        public void trackView(String name) {
            Log.d("Tracker", name);
        }
    }

    /**
     * One shared instance, so every screen's trackView ends in the same Log.d call under the
     * "Tracker" tag.
     */
    public static Tracker myNewTracker = new Tracker();
    /** true: the dashboard skips its next refresh; false: it refreshes; null: reset to false. */
    public static Boolean Updated = false;
    public static boolean isFromWidgetUpdated = false;
    public static boolean isFromWidgetSessionExpired = false;
    public static String isFromWidgetSessionExpiredMessage = "";
    public static boolean isFromLanguage = false;
    public static boolean switchAgence = false;

    public MenuFragment menuFragment;
    private DrawerLayout mDrawer;
    private View mLoading;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_menu);
        ClientMeditel.sharedInstance();
        ClientMeditel.initUser(this);
        startService(new Intent(this, OrangeService.class));
        mDrawer = findViewById(R.id.drawer_layout);
        mLoading = findViewById(R.id.menu_loading);
        menuFragment = new MenuFragment();
        // commitNow attaches the menu synchronously, so menuFragment is ready before the first
        // content screen or a link calls into it.
        getSupportFragmentManager().beginTransaction().replace(R.id.menu_frame, menuFragment, MenuFragment.TAG).commitNow();
        // Login is shown when the stored flag is the text "true", or when the user is neither a
        // guest nor connected; a guest with no stored line still gets the dashboard.
        if ("true".equals(Utils.getFromSharedPreferences("PREF_IS_DISCONNECTED", this))
                || !(Utils.isGuestMode(this) || isUserConnected())) {
            showConnexion();
        } else {
            switchContentMenuWithoutToggle(MonCompteFragment.newInstance("false"), "moncompte");
            // The starting intent's link is followed only on this branch; when the login screen is
            // shown, the link is ignored.
            openLink(getIntent());
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent makes later getIntent calls return this intent rather than the one the
        // activity started with.
        setIntent(intent);
        openLink(intent);
    }

    /** Opens the screen a link names: its host is the action, its path segments the parameters. */
    private void openLink(Intent intent) {
        Uri data = intent.getData();
        if (data == null || data.getHost() == null) return;
        Fragment fragment = Utils.manageActionInternExtern(data.getHost(), this, new ArrayList<>(data.getPathSegments()));
        // A null fragment means the action opened no screen, so the current one stays.
        if (fragment != null) {
            switchContent(fragment);
        }
    }

    private boolean isUserConnected() {
        String udid = Utils.getClientMeditelUDID(this);
        String num = Utils.getClientMeditelNum(this);
        // Both the stored UDID and the number must be present and non-empty; a number with an
        // empty UDID counts as not connected.
        return udid != null && num != null && !udid.equals("") && !num.equals("");
    }

    /** The login screen, alone in the content frame. */
    public void showConnexion() {
        switchContentMenuWithoutToggle(new ConnexionFragment(), "connexion");
    }

    @Override
    public void onChangeMenuCallback(boolean isMode) {
        menuFragment.changeMenuModeGuest(isMode);
    }

    public void showLoading() {
        mLoading.setVisibility(View.VISIBLE);
    }

    public void hideLoading() {
        if (mLoading != null) mLoading.setVisibility(View.GONE);
    }

    /** Shows the fragment on top of the current screen; back returns to it. */
    public void switchContent(Fragment fragment) {
        switchContent(fragment, true, false);
    }

    public void switchContent(Fragment fragment, boolean addToBackStack, boolean clearBackStack) {
        FragmentManager fm = getSupportFragmentManager();
        if (clearBackStack) {
            // A null name with POP_BACK_STACK_INCLUSIVE pops every entry at once, before the new
            // transaction, so back no longer returns to the cleared screens.
            fm.popBackStackImmediate(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
        }
        // The four animations are enter and exit, then the pop enter and pop exit used when back
        // reverses this transaction.
        androidx.fragment.app.FragmentTransaction ft = fm.beginTransaction()
                .setCustomAnimations(R.anim.slide_in_right, R.anim.slide_out_left, R.anim.slide_in_left, R.anim.slide_out_right)
                .replace(R.id.content_frame, fragment);
        if (addToBackStack) {
            ft.addToBackStack(fragment.getClass().getName());
        }
        // Commits even after the activity has saved its state, where commit would throw; such a
        // change can be lost if the activity is recreated.
        ft.commitAllowingStateLoss();
    }

    /** A screen chosen in the menu, put in as below; then the menu closes. */
    public void switchContentMenu(Fragment fragment, String tag) {
        switchContentMenuWithoutToggle(fragment, tag);
        closeDrawer();
    }

    public void switchContentMenuWithoutToggle(Fragment fragment) {
        switchContentMenuWithoutToggle(fragment, null);
    }

    /** The dashboard and the login screen start a new history; another screen goes over the one shown, which back returns to. */
    public void switchContentMenuWithoutToggle(Fragment fragment, String tag) {
        FragmentManager fm = getSupportFragmentManager();
        // A home screen empties the stack and is not pushed itself, so back from it leaves the
        // activity; any other screen is pushed over the current one.
        boolean home = fragment instanceof MonCompteFragment || fragment instanceof ConnexionFragment;
        if (home) {
            fm.popBackStackImmediate(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
        }
        androidx.fragment.app.FragmentTransaction ft = fm.beginTransaction().replace(R.id.content_frame, fragment, tag);
        if (!home) {
            ft.addToBackStack(fragment.getClass().getName());
        }
        ft.commitAllowingStateLoss();
    }

    public void openDrawer() {
        mDrawer.openDrawer(Gravity.START, false);
    }

    /** Closes the menu; then runs the action the menu leaves pending when an entry is tapped. */
    public void closeDrawer() {
        mDrawer.closeDrawer(Gravity.START, false);
        // Posted to a later pass of the UI message queue, so the pending action runs after this
        // close call has returned.
        mDrawer.post(new Runnable() {
            @Override
            public void run() {
                runPendingMenuAction();
            }
        });
    }

    private void runPendingMenuAction() {
        if (menuFragment != null && menuFragment.mPendingThread != null) {
            // The action is cleared before it runs, so it runs only once even if it closes the
            // drawer again.
            Runnable action = menuFragment.mPendingThread;
            menuFragment.mPendingThread = null;
            action.run();
        }
    }

    public boolean isMenuShowing() {
        return mDrawer.isDrawerOpen(Gravity.START);
    }

    public void disableMenu() {
        // Locked closed: a swipe can't open the menu, although openDrawer still can.
        mDrawer.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
    }

    public void enableMenu() {
        mDrawer.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
    }

    public void menuModifySelectedItem(int id) {
        menuFragment.modifySelectedItem(id);
    }

    /** The trust badge (the app's permissions and data use) comes from an SDK this build lacks. */
    public void startOTB(View view) {
        Log.i("MenuActivity", "trust badge not available");
    }

    @Override
    public void onBackPressed() {
        // Back first closes an open menu, which also runs its pending action, instead of leaving
        // the screen.
        if (isMenuShowing()) {
            closeDrawer();
        } else {
            super.onBackPressed();
        }
    }
}
