/*
 * Shows the conversation thread list. onCreate checks the JWT and API secret extras, keeps a
 * ChatConfig in a retained fragment so it survives recreation, and configures it from intent
 * extras. It adds a ThreadsFragment once, then styles the toolbar from optional app resources
 * looked up by name. activeInstances counts live instances: onCreate increments it and onDestroy
 * decrements it. onBackPressed first lets a ChatFragment shown in the container consume the back
 * press before default handling.
 */
package com.mitanix.dimelosdk.main;

import app.retained.RetainedStateFragment;

import app.interop.Logger2;
import app.interop.StringUtils;

import app.security.SecurityHelper;

import app.chat2.ChatConfig;
import app.chat2.ChatFragment;
import app.chat2.StyleConfig;
import app.chat2.ThreadsFragment;
import app.chat2.ToolbarClickListener;

import com.mitanix.dimelosdk.R;

import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import java.util.concurrent.atomic.AtomicInteger;

public class ThreadsListActivity extends AppCompatActivity
{
   public ChatConfig chatSession;
   public ThreadsFragment threadFragment;
   public Toolbar toolbar;
   public static final AtomicInteger activeInstances = new AtomicInteger(0);

   @Override
   public final void onCreate(Bundle savedInstanceState)
   {
      super.onCreate(savedInstanceState);
      activeInstances.incrementAndGet();
      setContentView(R.layout.mitanix_threads_activity);
      // Only logs; setup continues either way.
      if (getIntent().getStringExtra("mitanix_jwt") != null && !StringUtils.hasValidIssuedAt(getIntent().getStringExtra("mitanix_jwt")))
      {
         Logger2.log("Error", "Expired signature");
      }
      // Entered when hasValidIssuedAt rejects the JWT and the secret extra is present but empty.
      // Calling onBackPressed does not return from onCreate, so the rest of the setup below still
      // runs.
      if (!StringUtils.hasValidIssuedAt(getIntent().getStringExtra("mitanix_jwt")) && getIntent().getStringExtra("mitanix_api_secret") != null && getIntent().getStringExtra("mitanix_api_secret").isEmpty())
      {
         if (SecurityHelper.getStoredSecret(ThreadsListActivity.this) == null)
         {
            onBackPressed();
         }
         else
         {
            SecurityHelper.checkSecret(ThreadsListActivity.this);
         }
      }


      FragmentManager fm = getSupportFragmentManager();
      RetainedStateFragment f = (RetainedStateFragment)fm.findFragmentByTag("mitanix_chat_activity_retained_fragment");
      if (f == null)
      {
         f = new RetainedStateFragment();
         androidx.fragment.app.FragmentTransaction transaction = fm.beginTransaction();
         transaction.add(0, f, "mitanix_chat_activity_retained_fragment");
         // Container id 0 makes this a view-less fragment used only to hold the ChatConfig.
         transaction.commit();
      }
      // A ChatConfig is created once per retained fragment; a recreated activity reuses the
      // existing one.
      if (f.value == null)
      { f.value = ChatConfig.instanceFor(this); }
      chatSession = (ChatConfig)f.value;

      // A null or empty mitanix_api_secret extra skips configuration when mitanix_jwt is null.
      if (getIntent().hasExtra("mitanix_jwt") && getIntent().hasExtra("mitanix_api_secret") && (getIntent().getStringExtra("mitanix_jwt") != null || (getIntent().getStringExtra("mitanix_api_secret") != null && !getIntent().getStringExtra("mitanix_api_secret").isEmpty())))
      {
         chatSession.configure(
                 getIntent().getStringExtra("mitanix_device_token"),
                 getIntent().getStringExtra("mitanix_api_key"),
                 getIntent().getBooleanExtra("mitanix_debug", false),
                 getIntent().getStringExtra("mitanix_api_secret"),
                 getIntent().getStringExtra("mitanix_domain_name"),
                 getIntent().getStringExtra("mitanix_host_name"),
                 getIntent().getStringExtra("mitanix_messageContext_info"),
                 getIntent().getStringExtra("mitanix_authentication_info"),
                 getIntent().getStringExtra("mitanix_user_identifier"),
                 getIntent().getStringExtra("mitanix_user_name"),
                 getIntent().getStringExtra("mitanix_jwt"),
                 getIntent().hasExtra("rc_threadUuid") ? getIntent().getStringExtra("rc_threadUuid") : null,
                 getIntent().getBooleanExtra("rc_threadEnabled", false)
         );
      }

      // add the threads fragment to the activity
      threadFragment = (ThreadsFragment)getSupportFragmentManager().findFragmentByTag("mitanix_activity_thread_fragment");
      // After recreation the fragment manager restores the tagged fragment, so a new one is built
      // only on first launch. threadUuid starts as chatSession.locale and is replaced by the
      // notification's thread when that extra exists.
      if (threadFragment == null)
      {
                ThreadsFragment newFragment = new ThreadsFragment();
                newFragment.threadUuid = chatSession.locale;
                threadFragment = newFragment;
                threadFragment.pendingVisibility = false;
                Bundle bundle = new Bundle();
                if (getIntent().getExtras() != null && getIntent().hasExtra("threadUuidFromNotif") ) {
                    bundle.putString("threadUuidFromNotif", getIntent().getStringExtra("threadUuidFromNotif"));
                    threadFragment.threadUuid = getIntent().getStringExtra("threadUuidFromNotif");
                }
                // Marks the fragment as hosted by this activity.
                bundle.putBoolean("fromThreadActivity", true);
                threadFragment.setArguments(bundle);
                androidx.fragment.app.FragmentTransaction threadTransaction = getSupportFragmentManager().beginTransaction();
                threadTransaction.add(R.id.RC_serverSelectionContainerLayout, threadFragment, "mitanix_activity_thread_fragment");
                threadTransaction.commit();
      }

      toolbar = findViewById(R.id.toolbar);

      // Loads theme colors into the fragment's style state; onChange, when set, runs after the
      // toolbar title color is applied.
      StyleConfig themeStyle = threadFragment.getStyleState();
      themeStyle.loadColors(getApplicationContext(), getResources());
      ChatConfig.getInstance();
      toolbar.setTitleTextColor(themeStyle.colorSurface);
      if(themeStyle.onChange != null)
         themeStyle.onChange.run();

      if (this.getIntent().getExtras() != null)
      {
         // addActionBar set to false hides the toolbar and returns early, skipping
         // setSupportActionBar and every styling step below.
         if (this.getIntent().getExtras().containsKey("addActionBar") && this.getIntent().getExtras().getBoolean("addActionBar") == false)
         {
            toolbar.setVisibility(View.GONE);
            return;
         }
      }

      setSupportActionBar(toolbar);

      // These optional resources are looked up by name in the app's package; getIdentifier returns
      // 0 when a resource is absent, and each check below treats 0 as not provided.
      int mitanixToolbarColorId = getResources().getIdentifier("mitanix_toolbar_background_color", "color", getPackageName());
      int mitanixToolbarBackgroundDrawableTintColorId = getResources().getIdentifier("mitanix_toolbar_background_drawable_tint", "color", getPackageName());
      int mitanixToolbarBackgroundDrawableId = getResources().getIdentifier("mitanix_toolbar_background_drawable", "drawable", getPackageName());
      // The drawable goes into the toolbar's background image view, tinted only when the tint
      // color resource also exists.
      if (mitanixToolbarBackgroundDrawableId != 0 && getSupportActionBar() != null)
      {
         Drawable backgroundDrawable;
         if (mitanixToolbarBackgroundDrawableTintColorId != 0)
         {
            backgroundDrawable = getDrawable(mitanixToolbarBackgroundDrawableId);
            backgroundDrawable.setTint(getColor(mitanixToolbarBackgroundDrawableTintColorId));
         }
         else
         { backgroundDrawable = getDrawable(mitanixToolbarBackgroundDrawableId); }
         ImageView backgroundImage = toolbar.findViewById(R.id.RC_toolbarBackgroundImageView);
         backgroundImage.setImageDrawable(backgroundDrawable);
      }
      if (mitanixToolbarColorId != 0)
      { toolbar.setBackgroundColor(getColor(mitanixToolbarColorId)); }

      // The theme's colorPrimary, or dark grey when it is unresolved, is used only when neither a
      // toolbar color nor a drawable is provided. For example, a drawable alone leaves the
      // background color unset.
      if (mitanixToolbarColorId == 0 && mitanixToolbarBackgroundDrawableId == 0)
      {
         TypedValue typedValue = new TypedValue();
         Resources.Theme theme = this.getTheme();
         if (theme.resolveAttribute(R.attr.colorPrimary, typedValue, true))
         { toolbar.setBackgroundColor(typedValue.data); }
         else
         { toolbar.setBackgroundColor(getColor(R.color.mitanix_dark_grey)); }
      }

      if (getSupportActionBar() != null)
      {
         getSupportActionBar().setDisplayHomeAsUpEnabled(true);

         View backButton = this.findViewById(R.id.threadsListWebCloseButton);
         // The close button in the layout is wired only when an action bar is set.
         backButton.setOnClickListener(new ToolbarClickListener(this, 3));

         int mitanixNavigationIconId = getResources().getIdentifier("mitanix_navigation_icon", "drawable", getPackageName());
         if (mitanixNavigationIconId != 0)
         { toolbar.setNavigationIcon(mitanixNavigationIconId); }
      }



      int mitanixToolbarDisplayTitleId = getResources().getIdentifier("mitanix_toolbar_display_title", "bool", getPackageName());
      // The title is hidden only when the app defines mitanix_toolbar_display_title as false;
      // otherwise it is shown, and its text is set only if rc_threads_title exists.
      if (mitanixToolbarDisplayTitleId != 0 && !getResources().getBoolean(mitanixToolbarDisplayTitleId))
      { getSupportActionBar().setDisplayShowTitleEnabled(false); }
      else
      {
         getSupportActionBar().setDisplayShowTitleEnabled(true);

         int mitanixToolbarTitleId = getResources().getIdentifier("rc_threads_title", "string", getPackageName());
         if (mitanixToolbarTitleId != 0)
         {
            getSupportActionBar().setTitle(getString(mitanixToolbarTitleId));
            // Colors are reloaded after the title text is set.
            if (threadFragment.getStyleState() != null)
               threadFragment.getStyleState().loadColors(getApplicationContext(), getResources());
         }
      }
   }

   @Override
   public final void onDestroy()
   {
      // Keeps the live-instance count in step with onCreate.
      activeInstances.decrementAndGet();
      threadFragment = null;
      super.onDestroy();
   }

   @Override
   public final void onBackPressed()
   {
      // When the container shows a ChatFragment, it is fetched by the tag
      // "mitanix_activity_chat_fragment", so it must have been added under that tag. popBack
      // returning true means the back press was consumed. The up arrow is re-enabled only while
      // the image preview layout is translated off its rest position.
      Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.RC_serverSelectionContainerLayout);
      if (fragment instanceof ChatFragment)
      {
         ChatFragment thisFragment = (ChatFragment)getSupportFragmentManager().findFragmentByTag("mitanix_activity_chat_fragment");
         if (thisFragment.popBack())
         {
            if (thisFragment.getView() != null && thisFragment.getView().findViewById(R.id.RC_imagePreviewLayout).getTranslationY() != 0)
               getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            return;
         }
      }
      super.onBackPressed();

   }

}
