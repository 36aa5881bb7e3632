/*
 * Hosts the chat screen. onCreate checks the JWT or the stored secret, gets the shared ChatConfig
 * through a state fragment found by tag, configures it from intent extras when credentials are
 * given, attaches a ChatFragment and then styles the toolbar. Order matters: the ChatFragment must
 * exist before its style state sets the toolbar title color, and the addActionBar exit skips all
 * toolbar styling. activeCount tracks live instances across the process. Back presses go to the
 * fragment first.
 */
package com.mitanix.dimelosdk.main;

import app.retained.RetainedStateFragment;

import app.interop.Logger2;
import app.interop.StringUtils;

import app.security.SecurityHelper;

import app.chat2.ChatConfig;
import app.chat2.StyleConfig;
import app.chat2.ChatFragment;
import app.chat2.BackClickListener;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentManager;

import com.mitanix.dimelosdk.R;

import androidx.appcompat.app.AppCompatActivity;

import java.util.concurrent.atomic.AtomicInteger;

public class ChatActivity extends AppCompatActivity
{
    public Toolbar toolbar;

    public ChatFragment chatFragment;
    public ChatConfig sdk;

    /**
     * Static and atomic. It is incremented in onCreate and decremented in onDestroy, so it equals
     * the number of instances created and not yet destroyed.
     */
    public static final AtomicInteger activeCount = new AtomicInteger();

    @Override
    public final void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        activeCount.incrementAndGet();
        setContentView(R.layout.activity_chat);
        // A token that is present but fails the issued-at check is only logged here; the next
        // branch decides what happens.
        if (getIntent().getStringExtra("mitanix_jwt") != null) {
            if (!StringUtils.hasValidIssuedAt(getIntent().getStringExtra("mitanix_jwt")))
                Logger2.error("Error", "Expired signature");
        }

        // When the token fails the check and the secret extra is present but empty, the stored
        // secret decides. With none stored the activity backs out, and since chatFragment is still
        // null on a new instance, that reaches super.onBackPressed.
        if (!StringUtils.hasValidIssuedAt(getIntent().getStringExtra("mitanix_jwt"))) {
            if (getIntent().getStringExtra("mitanix_api_secret") != null && getIntent().getStringExtra("mitanix_api_secret").isEmpty()) {
                if (SecurityHelper.getStoredSecret(this) == null) {
                    this.onBackPressed();
                } else {
                    SecurityHelper.checkSecret(this);
                }
            }
        }

        FragmentManager fm = getSupportFragmentManager();
        // The ChatConfig is kept in a fragment found by tag, so after recreation the stored value
        // is reused instead of calling instanceFor again. The fragment is added with container id
        // 0, so it has no view.
        RetainedStateFragment retained_fragment = (RetainedStateFragment) fm.findFragmentByTag("mitanix_chat_activity_retained_fragment");
        if (retained_fragment == null) {
            retained_fragment = new RetainedStateFragment();
            androidx.fragment.app.FragmentTransaction transaction = fm.beginTransaction();
            transaction.add(0, retained_fragment, "mitanix_chat_activity_retained_fragment");
            // commit() is asynchronous, but the local reference is used right away, so value is
            // set on the new fragment even before it is attached.
            transaction.commit();
        }
        if (retained_fragment.value == null)
            retained_fragment.value = ChatConfig.instanceFor(this);
        this.sdk = (ChatConfig) retained_fragment.value;

        // configure runs only when both extras exist and either a token is given or the secret is
        // non-empty. The last two arguments leave the thread uuid null and thread mode off;
        // ReplyBroadcastReceiver fills those two slots from rc_threadUuid and rc_threadEnabled.
        if (getIntent().hasExtra("mitanix_jwt") && getIntent().hasExtra("mitanix_api_secret")
                && (getIntent().getStringExtra("mitanix_jwt") != null || (getIntent().getStringExtra("mitanix_api_secret") != null && !getIntent().getStringExtra("mitanix_api_secret").isEmpty()))) {
            sdk.configure(
                    getIntent().getStringExtra("mitanix_device_token")
                    , getIntent().getStringExtra("mitanix_api_key")
                    , getIntent().getBooleanExtra("mitanix_debug", false)
                    , getIntent().getStringExtra("mitanix_api_secret")
                    , getIntent().getStringExtra("mitanix_domain_name")
                    , getIntent().getStringExtra("mitanix_host_name")
                    , getIntent().getStringExtra("mitanix_messageContext_info")
                    , getIntent().getStringExtra("mitanix_authentication_info")
                    , getIntent().getStringExtra("mitanix_user_identifier")
                    , getIntent().getStringExtra("mitanix_user_name")
                    , getIntent().getStringExtra("mitanix_jwt")
                    , null
                    , false
            );
        }

        FragmentManager fm2 = getSupportFragmentManager();
        // Looking the fragment up by tag reuses the one the fragment manager restores after
        // recreation, so a second chat fragment is not stacked into R.id.chat_fragment.
        chatFragment = (ChatFragment) fm2.findFragmentByTag("mitanix_activity_chat_fragment");
        if (chatFragment == null) {
            chatFragment = new ChatFragment();
            androidx.fragment.app.FragmentTransaction transaction = fm2.beginTransaction();
            transaction.add(R.id.chat_fragment, chatFragment, "mitanix_activity_chat_fragment");
            transaction.commit();
        }

        toolbar = findViewById(R.id.toolbar);

        // Colors are loaded before they are used. The title takes colorSurface, and any onChange
        // hook runs once the colors are in place.
        StyleConfig theme2 = chatFragment.getStyleState();
        theme2.loadColors(getApplicationContext(), getResources());
        toolbar.setTitleTextColor(theme2.colorSurface);
        if (theme2.onChange != null)
            theme2.onChange.run();

        // Only an explicit false hides the toolbar. Returning here skips setSupportActionBar, so
        // the background, the up button and the title are never applied.
        if (getIntent().getExtras() != null && getIntent().getExtras().containsKey("addActionBar")) {
            if (!getIntent().getExtras().getBoolean("addActionBar")) {
                toolbar.setVisibility(View.GONE);
                return;
            }
        }
        setSupportActionBar(toolbar);
        Toolbar toolbar2 = toolbar;

        int backgroundColor = getResources().getIdentifier("mitanix_toolbar_background_color", "color", getPackageName());
        int backgroundDrawableTint = getResources().getIdentifier("mitanix_toolbar_background_drawable_tint", "color", getPackageName());
        int backgroundDrawable = getResources().getIdentifier("mitanix_toolbar_background_drawable", "drawable", getPackageName());

        if (backgroundDrawable != 0 && getSupportActionBar() != null) {
            Drawable drawable;
            if (backgroundDrawableTint != 0) {
                drawable = getDrawable(backgroundDrawable);
                drawable.setTint(getColor(backgroundDrawableTint));
            } else {
                drawable = getDrawable(backgroundDrawable);
            }

            ImageView imageView = toolbar2.findViewById(R.id.toolbar_background);
            imageView.setImageDrawable(drawable);
        }

        if (backgroundColor != 0)
            toolbar2.setBackgroundColor(getColor(backgroundColor));

        // An unresolved colorPrimary theme attribute falls back to this package's
        // R.color.colorPrimary, so the toolbar always gets a color on this path.
        if (backgroundColor == 0 && backgroundDrawable == 0) {
            TypedValue val = new TypedValue();
            if (getTheme().resolveAttribute(R.attr.colorPrimary, val, true)) {
                toolbar2.setBackgroundColor(val.data);
            } else {
                toolbar2.setBackgroundColor(getColor(R.color.colorPrimary));
            }
        }

        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            toolbar2.setNavigationOnClickListener(new BackClickListener(this, 1));

            int resourceNavigationIcon = getResources().getIdentifier("mitanix_navigation_icon", "drawable", getPackageName());
            if (resourceNavigationIcon != 0) {
                toolbar2.setNavigationIcon(resourceNavigationIcon);
            }
        }

        int resourceToolbarDisplayTitle = getResources().getIdentifier("mitanix_toolbar_display_title", "bool", getPackageName());
        // A missing bool resource counts as true, so the title shows unless the host app sets it
        // false.
        if (resourceToolbarDisplayTitle == 0 || getResources().getBoolean(resourceToolbarDisplayTitle)) {
            getSupportActionBar().setDisplayShowTitleEnabled(true);

            int resourceToolbarTitle = getResources().getIdentifier("mitanix_toolbar_title", "string", getPackageName());
            if (resourceToolbarTitle != 0) {
                getSupportActionBar().setTitle(getString(resourceToolbarTitle));

                if (chatFragment.getStyleState() != null) {
                    chatFragment.getStyleState().getClass();
                }
            }
        } else {
            getSupportActionBar().setDisplayShowTitleEnabled(false);
        }
    }

    @Override
    public final void onBackPressed() {
        // If popBack returns true, the fragment has handled the press. Otherwise the default
        // handling runs.
        if (chatFragment != null && chatFragment.popBack())
            return;
        super.onBackPressed();
    }

    @Override
    public final void onDestroy() {
        // Pairs with the increment in onCreate. It also runs for instances that left onCreate
        // early through the addActionBar return.
        activeCount.decrementAndGet();
        chatFragment = null;
        super.onDestroy();
    }
}
