/*
 * Runs one chat conversation screen, binding a message list, a text composer and an attachment
 * sheet to a session controller that is kept in a retained fragment so it outlives activity
 * recreation. The lifecycle drives the flow: onCreate obtains the controller and selects a thread,
 * and onViewCreated builds and styles the views. onResume registers listeners, may request
 * messages, and restores scroll and draft, while onPause undoes those registrations and persists
 * pages, scroll state and draft text. When ChatConfig.loggingEnabled is set, drafts, fetches and
 * sends are keyed by threadUuid; otherwise a single unkeyed draft and a null thread are used.
 * Picked images, photos and locations come back through onActivityResult and leave as sendMessage
 * calls on the controller.
 */
package app.chat2;

import app.interop.DrawableUtils;
import app.interop.ImageFileHelper;
import app.interop.ImageRotator;
import app.interop.ResultPoster;

import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Parcelable;
import android.provider.MediaStore;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import app.badges.UnreadCountUpdater;
import app.chat.Attachment;
import app.chat.ChatMessage;
import app.chat.Location2;
import app.chat.MessagePager;
import app.chat.MessageStore;
import app.chat.StructuredMessage;
import app.chat.StructuredMessageItem;
import app.drafts.DraftStore;
import app.gallery.DelayedRunner;
import app.gallery.GridSpacingDecoration;
import app.gallery.LinkifyTask;
import app.gallery.LocalBinder;
import app.media.BitmapData;
import app.maps.MapPermissions;
import app.network3.ChatSdk;
import app.picker.GalleryPicker;
import app.prefs.PreferenceStore;
import app.retained.RetainedStateFragment;
import app.swiperefresh.anim.ViewAnimationUtils;
import app.retry.RetryTask;
import app.ui.Finisher;

import com.mitanix.dimelosdk.main.AttachmentActivity;
import com.mitanix.dimelosdk.main.ConnectionChangeReceiver;
import com.mitanix.dimelosdk.main.StartAndValidateAttachmentProvider;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Listener, task and runnable objects throughout are built with a reference to this fragment,
 * which is why most state below is held in public fields rather than locals.
 */
public class ChatFragment extends StyledFragment {

    public ImageView avatarView;
    public TextView unreadBadge;
    public View closeButtonView;
    public RecyclerView messageList;
    public GalleryPicker swipeHelper;
    public MessageAdapter messageAdapter;
    public RecyclerView threadRecycler;
    public EditText messageInput;
    /**
     * Static, so one dialog is shared by every instance; its owner activity is checked before
     * reuse, before dismissal in onDestroy, and when openAttachment decides whether to rebuild it.
     */
    public static ProgressDialog progressDialog;
    public FloatingActionButton fab;
    public TextView titleView;
    public DelayedRunner loadingController;
    public View inputContainer;
    public RetryTask draftStore;

    public LinearLayoutManager messageLayoutManager;
    /**
     * Read from the arguments; when set and the only message in recentPages is the selected
     * pending message, popBack refuses to leave and closeChat hands off to popBack.
     */
    public boolean backDisabled;
    /**
     * Together with localUnreadCount this comes from the arguments; their difference becomes the
     * badge count, e.g. 5 global and 2 local show 3.
     */
    public int globalUnreadCount;
    public int localUnreadCount;
    /**
     * Set only when a saved scroll position was found and applied in onViewCreated.
     */
    public boolean scrollRestored;
    public Handler uiHandler;
    /**
     * Stays null until onViewCreated defaults it to true in threaded mode; the close and title
     * click listeners are bound only when it is true.
     */
    public Boolean showBackButton;
    /**
     * One-shot flag: maybeSendIdentity marks the message context on the first send after it is
     * set, then clears it.
     */
    public boolean fromCreateThreadButton;
    public boolean skipAutoScroll;

    public Boolean threadClosed = false;
    public Boolean fromThreadActivity = false;
    public Boolean isNewThread = false;
    /**
     * Static handle used by refreshThreadFragment when this chat was not opened from the thread
     * activity, so the visible thread list can be told about new messages.
     */
    public static ThreadsFragment activeThreadFragment;
    /**
     * Selects the thread in onCreate, builds the draft key and is passed to every fetch and send;
     * null or empty means no particular thread.
     */
    public String threadUuid;

    /**
     * Obtained from the retained fragment in onCreate and set to null in onDestroy; isUnavailable
     * treats null as the fragment being unusable.
     */
    public SdkAppInfo chatController;

    /**
     * Any entry here enables the send button even with empty text; the list is created in
     * onViewCreated and dropped in onDestroyView.
     */
    public ArrayList pendingAttachments;
    /**
     * Remembers the send button's current state so updateSendButton animates only on a change from
     * enabled to disabled or back.
     */
    public boolean sendEnabled = false;

    /**
     * Static guard against opening two attachments at once; set by openAttachment and reset only
     * in onResume, i.e. after the user comes back.
     */
    public static Boolean attachmentOpening = false;

    public ChatFragment() {
        // Required empty public constructor
    }

    /**
     * Obtains the shared controller, reads thread arguments, prepares the loading runner and
     * selects the thread before any view exists.
     */
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The retained fragment is found by tag, so after a configuration change the existing
        // instance and its stored controller are reused instead of being created again.
        androidx.fragment.app.FragmentManager fm = getActivity().getSupportFragmentManager();
        RetainedStateFragment retainedFragment =
                (RetainedStateFragment) fm.findFragmentByTag("mitanix_internal_retained_fragment");
        if (retainedFragment == null) {
            retainedFragment = new RetainedStateFragment();
            androidx.fragment.app.FragmentTransaction transaction = fm.beginTransaction();
            transaction.add(0, retainedFragment, "mitanix_internal_retained_fragment");
            // commitAllowingStateLoss lets the add go through even after state is saved; the local
            // reference is used right away, so the pending transaction does not delay reading the
            // value.
            transaction.commitAllowingStateLoss();
        }

        // The controller is created only the first time; later creations read back the same
        // object.
        if (retainedFragment.value == null) {
            retainedFragment.value = ChatConfig.instanceFor(getActivity()).appInfo;
        }

        chatController = (SdkAppInfo) retainedFragment.value;

        Bundle args = getArguments();

        // Thread arguments are read only in threaded mode, so otherwise threadUuid stays null and
        // the flags keep their false defaults.
        if (ChatConfig.getInstance().loggingEnabled) {
            if (args != null) {
                threadUuid = args.getString("threadUuid");
                threadClosed = args.getBoolean("threadClosed");
                isNewThread = args.getBoolean("isNewThread");
                fromThreadActivity = args.getBoolean("fromThreadActivity");
                fromCreateThreadButton = args.getBoolean("fromCreateThreadButton");

                // When hosted by the thread activity the action bar's up arrow is hidden, since
                // the chat supplies its own title bar controls.
                if (fromThreadActivity && ((androidx.appcompat.app.AppCompatActivity) getActivity()).getSupportActionBar() != null) {
                    ((androidx.appcompat.app.AppCompatActivity) getActivity()).getSupportActionBar().setDisplayHomeAsUpEnabled(false);
                }
            }
        }

        // Built once; with setRetainInstance below the same runner survives a rotation.
        if (loadingController == null) {
            Runnable showRunner = new RegistrationScope(this, 1);
            loadingController = new app.gallery.DelayedRunner(showRunner);
        }

        // An empty threadUuid is treated like null, so the controller is told to select no thread
        // rather than one with an empty id.
        if (chatController != null && chatController.sessionManager != null) {
            if (ChatConfig.getInstance().loggingEnabled) {
                if (threadUuid != null && threadUuid.length() > 0) {
                    chatController.sessionManager.selectThread(threadUuid);
                } else {
                    chatController.sessionManager.selectThread(null);
                }
            } else {
                chatController.sessionManager.selectThread(null);
            }
        }

        // Retaining the instance keeps fields such as loadingController across recreation, but
        // only in threaded mode and when not hosted by the thread activity.
        if (ChatConfig.getInstance().loggingEnabled && !fromThreadActivity) {
            setRetainInstance(true);
        }
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Pairs with the detach call in onDestroy; both are skipped when no HTTP client is
        // configured.
        if (ChatConfig.getInstance().httpClient != null) {
            app.network3.ChatSdk.attach(ChatConfig.getInstance());
        }

        return inflater.inflate(2131492927, container, false);
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        // The maps library is initialised only when the maps permission check passes, so location
        // features work later without paying that cost otherwise.
        if (app.maps.MapPermissions.canUseMaps(view.getContext().getApplicationContext())) {
            Context context = view.getContext().getApplicationContext();
            com.google.android.gms.maps.MapsInitializer.initialize(context, null, null);
        }

        // Must be found before setInputVisible runs further down, since that method changes this
        // container's visibility.
        inputContainer = view.findViewById(2131296506);

        if (ChatConfig.getInstance().loggingEnabled) {
            if (showBackButton == null) {
                showBackButton = true;
            }

            View titleBar = null;

            // The back bar's visibility follows showBackButton and its colour follows the
            // foreground style colour.
            if (getActivity().findViewById(2131296986) != null) {
                getActivity().findViewById(2131296986).setVisibility(showBackButton ? View.VISIBLE : View.GONE);
                getActivity().findViewById(2131296986).setBackgroundColor(styleState.colorForeground);
            }

            // One title bar view is preferred and the back bar is used as a fallback; the avatar,
            // close button, title and badge are all looked up inside whichever is found.
            if (getActivity().findViewById(2131296841) != null) {
                titleBar = getActivity().findViewById(2131296841);
            } else if (getActivity().findViewById(2131296986) != null) {
                titleBar = getActivity().findViewById(2131296986);
            }

            if (titleBar != null) {
                titleBar.setVisibility(View.VISIBLE);
                avatarView = titleBar.findViewById(2131296365);
                closeButtonView = titleBar.findViewById(2131296366);
                titleView = titleBar.findViewById(2131296983);
                unreadBadge = titleBar.findViewById(2131296364);

                unreadBadge.setTextColor(styleState.textColorPrimary);

                // The badge background must be a GradientDrawable; it is recoloured with the
                // border colour and set back.
                GradientDrawable bubble = (GradientDrawable) unreadBadge.getBackground();
                bubble.setColor(styleState.colorBorder);
                unreadBadge.setBackground(bubble);

                // Text sizes here and for the title use style values in raw pixels, so no
                // scaled-density conversion is applied.
                unreadBadge.setTextSize(TypedValue.COMPLEX_UNIT_PX, styleState.iconPadding);
            }

            Bundle args = getArguments();

            if (args != null) {
                globalUnreadCount = args.getInt("globalUnreadCount");
                localUnreadCount = args.getInt("localUnreadCount");
                backDisabled = args.getBoolean("backDisabled");

                String title;

                // The thread activity supplies its own title; otherwise a fixed string resource is
                // shown.
                if (fromThreadActivity) {
                    title = args.getString("title");
                } else {
                    title = getResources().getString(2131886348);
                }

                titleView.setText(title);
                titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, styleState.minHeight);

                // A select action that disables text input leaves the input as it is
                if (chatController.sessionManager.pager.recentPages.isEmpty()
                        || !((ChatMessage) chatController.sessionManager.pager.recentPages.get(chatController.sessionManager.pager.recentPages.size() - 1)).isSelectAction()
                        || !((StructuredMessage) ((ChatMessage) chatController.sessionManager.pager.recentPages.get(chatController.sessionManager.pager.recentPages.size() - 1)).action.payload).textInputDisabled) {
                    // Passing threadClosed means a closed thread hides the input container and an
                    // open one shows it.
                    setInputVisible(threadClosed);
                }

                // Example: globalUnreadCount 7 and localUnreadCount 7 give 0, so the badge
                // reflects only unread messages outside this chat.
                int newUpdates = globalUnreadCount - localUnreadCount;

                if (unreadBadge != null) {
                    getActivity().runOnUiThread(new UnreadCountUpdater(
                            newUpdates, 1, this));
                }

                // Cleared after use so the local count does not shrink the badge again later.
                localUnreadCount = 0;
            }

            if (getActivity() != null && ((androidx.appcompat.app.AppCompatActivity) getActivity()).getSupportActionBar() != null) {
                ((androidx.appcompat.app.AppCompatActivity) getActivity()).getSupportActionBar().setDisplayHomeAsUpEnabled(false);
            }

            // Close and title taps get listeners only when the back button is shown.
            if (showBackButton) {
                if (closeButtonView != null) {
                    closeButtonView.setOnClickListener(new AttachmentClickListener(this, 7));
                }

                if (titleView != null) {
                    titleView.setOnClickListener(new AttachmentClickListener(this, 8));
                }
            }
        }

        // The send container is wired to sendClickListener; updateSendButton later toggles its
        // enabled state.
        view.findViewById(2131296508).setOnClickListener(sendClickListener);

        fab = view.findViewById(2131296762);

        threadRecycler = view.findViewById(2131296592);
        Context context = getActivity();
        threadRecycler.addItemDecoration(new app.gallery.GridSpacingDecoration());

        // The paperclip icon opens the attachment sheet through the shared sheet listener.
        View.OnClickListener attachmentClickListener = sheetClickListener;

        ImageView attachIconView = view.findViewById(2131296505);
        view.getContext();

        attachIconView.setOnClickListener(attachmentClickListener);

        pendingAttachments = new ArrayList();

        messageInput = view.findViewById(2131296507);

        // Caps the composer at one fifth of the display height minus the container's extra height,
        // e.g. a 2000 px display and a 40 px difference give a 360 px maximum.
        int difference = inputContainer.getHeight() - messageInput.getHeight();
        int height = (getActivity().getWindowManager().getDefaultDisplay().getHeight() / 5) - difference;
        messageInput.setMaxHeight(height);

        if (ChatConfig.getInstance().loggingEnabled) {
            // New threads store their draft under the key "create_new_thread"; existing threads
            // use their uuid.
            avatarView.setImageResource(2131230781);

            String draftKey = (isNewThread) ? "create_new_thread" : threadUuid;

            if (((PreferenceStore) chatController.sessionManager.drafts.storage).getLocalDraftText(draftKey) != null) {
                messageInput.setText(((PreferenceStore) chatController.sessionManager.drafts.storage).getLocalDraftText(draftKey));
            }

            // For an existing thread this drops a selected pending message from the pages when it
            // is the only message left.
            clearSelection(!isNewThread);
        } else {
            if (chatController.sessionManager.drafts.getLocalDraftText() != null) {
                messageInput.setText(chatController.sessionManager.drafts.getLocalDraftText());
            }
        }

        // The text watcher lets typing update the send button and related state.
        messageInput.addTextChangedListener(new TextChangeListener(this, 0));

        messageList = view.findViewById(2131296699);
        messageList.setHasFixedSize(false);
        Context listContext = getActivity();
        messageLayoutManager = new LinearLayoutManager(listContext);
        messageList.setLayoutManager(messageLayoutManager);

        // In threaded mode outside the thread activity, the list is padded by the action bar
        // height and clipToPadding is off, so messages start below the bar yet scroll under it.
        if (ChatConfig.getInstance().loggingEnabled && !fromThreadActivity) {
            TypedValue tv = new TypedValue();

            // leave room for the action bar above the messages
            if (getActivity().getTheme().resolveAttribute(android.R.attr.actionBarSize, tv, true)) {
                int actionBarHeight = TypedValue.complexToDimensionPixelSize(tv.data, getResources().getDisplayMetrics());
                messageList.setPadding(0, actionBarHeight, 0, messageList.getPaddingBottom());
                messageList.setClipToPadding(false);
            }
        }

        // This runnable is both the style change callback and, when a style already exists, the
        // first refresh run right away.
        final Runnable onChanged = new RegistrationScope(this, 2);

        // The existing styleState object is kept: fresh resource colours are merged with it and
        // back into it, its onChange is pointed at this view's runnable, and the refresh runs once
        // immediately.
        if (styleState != null) {
            StyleConfig configStyle = styleState;
            StyleConfig styles = new StyleConfig(onChanged);
            styles.loadColors(getContext(), getResources());
            styles.mergeFrom(configStyle);
            configStyle.mergeFrom(styles);
            configStyle.onChange = onChanged;

            onChanged.run();
        } else {
            styleState = new StyleConfig(onChanged);
            styleState.loadColors(getContext(), getResources());
        }

        // The adapter receives the pager's recentPages list and the controller, so it shows the
        // same messages the pager holds.
        messageAdapter = new MessageAdapter(
                this,
                chatController,
                styleState,
                chatController.sessionManager.pager.recentPages,
                new RegistrationScope(this, 3));
        messageList.setAdapter(messageAdapter);
        // With no item animator, the notify tasks posted by queueScroll and syncPendingMessage
        // change rows without animation.
        messageList.setItemAnimator(null);

        // The key matches the one written in onSaveInstanceState, which is stored only when the
        // list was not scrolled to the last item.
        if (savedInstanceState != null) {
            Parcelable listState = savedInstanceState.getParcelable("mitanix_chat_scroll_position");
            if (listState != null) {
                messageLayoutManager.onRestoreInstanceState(listState);

                scrollRestored = true;
            }
        }

        // If the first child is not at the top padding, i.e. the list already overflows, items
        // stack from the end; with no laid-out child or a reversed layout they stack from the top.
        if (messageAdapter.items.size() > 0) {
            View firstItem = messageLayoutManager.getChildAt(0);
            if (firstItem != null && !messageLayoutManager.getReverseLayout()) {
                if (firstItem.getY() != messageList.getPaddingTop()) {
                    messageLayoutManager.setStackFromEnd(true);
                } else {
                    messageLayoutManager.setStackFromEnd(false);
                }
            } else {
                messageLayoutManager.setStackFromEnd(false);
            }
        }

        // After recreation the keyboard keeps its previous state; on a fresh start only the resize
        // mode is set.
        if (savedInstanceState != null) {
            getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE | WindowManager.LayoutParams.SOFT_INPUT_STATE_UNCHANGED);
        } else {
            getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        }

        // With false, this changes nothing unless the composer-empty state differs from whether a
        // message is selected.
        syncPendingMessage(false);

        // The scroll listener receives this fragment and reacts to movement of the message list.
        messageList.addOnScrollListener(new ScrollListener(this, 0));

        // The floating button's tint and icon colour come from the style configuration.
        fab.setBackgroundTintList(ColorStateList.valueOf(styleState.colorPressed));
        try {
            fab.setImageResource(2131230925);
        } catch (Resources.NotFoundException e) {
            fab.setImageResource(2131230925);
        }

        fab.setColorFilter(styleState.colorLink);
    }

    /**
     * Saves the scroll position only when the last item is not visible, e.g. with 30 items and
     * item 29 visible nothing is saved, so a restored list stays at its default position.
     */
    @Override
    public final void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        if (messageLayoutManager != null && messageAdapter != null && messageLayoutManager.findLastVisibleItemPosition() !=
                messageAdapter.items.size() - 1) {
            outState.putParcelable("mitanix_chat_scroll_position", messageLayoutManager.onSaveInstanceState());
        }
    }

    /**
     * Tears down in a fixed order: disable the connection receiver, cancel pending loading work,
     * unregister the view, keep scroll state, detach listeners, persist pages, then save or clear
     * the draft.
     */
    @Override
    public final void onPause() {
        if (getActivity() != null) {
            ChatConfig config = ChatConfig.getInstance();
            Context applicationContext = getActivity().getApplicationContext();
            // The reconnectionEnabled flag mirrors the receiver component's state, so the package
            // manager is called only when the state actually changes.
            if (config.reconnectionEnabled) {
                ComponentName receiver = new ComponentName(applicationContext, ConnectionChangeReceiver.class);
                applicationContext.getPackageManager().setComponentEnabledSetting(receiver,
                        PackageManager.COMPONENT_ENABLED_STATE_DISABLED, PackageManager.DONT_KILL_APP);
                config.reconnectionEnabled = false;
            }
        }

        // A pending dismiss task is removed so it cannot run against a paused fragment.
        if (loadingController.scheduled) {
            loadingController.handler.removeCallbacks(loadingController.dismissTask);
            loadingController.scheduled = false;
        }

        ChatConfig.getInstance().unregisterView(this);

        // Despite its name this field holds layout state; removeScrollListener restores it in
        // onResume and clears it.
        scrollListener = (android.os.Parcelable) messageLayoutManager.onSaveInstanceState();

        ArrayList observers = chatController.sessionManager.pager.updates;
        // The break after removing is required: continuing the for-each loop after changing the
        // list would throw ConcurrentModificationException.
        for (androidx.recyclerview.widget.RecyclerView.AdapterDataObserver observer : (ArrayList<androidx.recyclerview.widget.RecyclerView.AdapterDataObserver>) observers) {
            if (observer == messageListener) {
                observers.remove(observer);
                break;
            }
        }
        ((ArrayList) chatController.sessionManager.session.listeners).remove(connectionListener);

        // Every page is written to preferences before the fragment is paused.
        for (MessageStore page : (ArrayList<MessageStore>) chatController.sessionManager.pager.pages) {
            page.saveToPreferences(true);
        }

        super.onPause();

        // A non-empty composer is stored under "local_draft_text" followed by the draft key, e.g.
        // "local_draft_textcreate_new_thread", or the bare name when the key is null; an empty
        // composer removes that entry.
        if (!messageInput.getText().toString().isEmpty()) {
            ChatConfig.getInstance();

            if (ChatConfig.loggingEnabled) {
                String draftKey = (isNewThread) ? "create_new_thread" : threadUuid;
                SharedPreferences.Editor editor = ((SharedPreferences) ((PreferenceStore) chatController.sessionManager.drafts.storage)
                        .preferences).edit();
                editor.putString(draftKey != null ? "local_draft_text".concat(draftKey) : "local_draft_text",
                        messageInput.getText().toString());
                editor.apply();
            } else {
                SharedPreferences.Editor editor = ((SharedPreferences) ((PreferenceStore) chatController.sessionManager.drafts.storage)
                        .preferences).edit();
                editor.putString("local_draft_text", messageInput.getText().toString());
                editor.apply();
            }
        } else {
            ChatConfig.getInstance();
            if (ChatConfig.loggingEnabled) {
                String draftKey = (isNewThread) ? "create_new_thread" : threadUuid;
                SharedPreferences.Editor editor = ((SharedPreferences) ((PreferenceStore) chatController.sessionManager.drafts.storage)
                        .preferences).edit();
                editor.remove(draftKey != null ? "local_draft_text".concat(draftKey) : "local_draft_text");
                editor.apply();
            } else {
                SharedPreferences.Editor editor = ((SharedPreferences) ((PreferenceStore) chatController.sessionManager.drafts.storage)
                        .preferences).edit();
                editor.remove("local_draft_text");
                editor.apply();
            }
        }
    }

    /**
     * Applies the layout state captured in onPause once, then clears it so a later resume does not
     * reapply a stale position.
     */
    public final void removeScrollListener() {
        final android.os.Parcelable listener = scrollListener;
        if (listener != null) {
            messageLayoutManager.onRestoreInstanceState(listener);
            scrollListener = null;
        }
    }

    public android.os.Parcelable scrollListener;

    /**
     * Registers this view and its listeners, may request messages, and restores scroll and draft
     * text in that order.
     */
    @Override
    public final void onResume() {
        super.onResume();

        // Returning to the fragment re-allows openAttachment.
        attachmentOpening = false;

        if (getActivity() != null) {
            ChatConfig config = ChatConfig.getInstance();
            Context applicationContext = getActivity().getApplicationContext();
            // Enables the connection change receiver only when the flag says it is off; onPause
            // disables it again.
            if (!config.reconnectionEnabled) {
                ComponentName receiver = new ComponentName(applicationContext, ConnectionChangeReceiver.class);
                applicationContext.getPackageManager().setComponentEnabledSetting(receiver,
                        PackageManager.COMPONENT_ENABLED_STATE_ENABLED, PackageManager.DONT_KILL_APP);
                config.reconnectionEnabled = true;
            }
        }

        // Registration checks for an existing entry first, so repeated resumes do not add
        // duplicates.
        ChatConfig registry = ChatConfig.getInstance();
        if (!registry.chatViews.contains(this)) {
            registry.chatViews.add(this);
        }

        MessagePager pager = chatController.sessionManager.pager;
        ArrayList observers = pager.updates;
        // Added here and removed by identity in onPause, so exactly the same observer object is
        // used on both sides.
        observers.add(messageListener);

        // Existing messages are pushed to the observer at once rather than waiting for the next
        // pager change.
        if (!pager.recentPages.isEmpty()) {
            messageListener.onChanged();
        }

        ((ArrayList) chatController.sessionManager.session.listeners).add(connectionListener);

        // Loading happens only while the loading controller has not been dismissed; an empty list
        // triggers a first fetch of 20 through threadLoadCallback, otherwise loadMessages fetches
        // through threadCallback.
        if (!loadingController.dismissed) {
            if (chatController.sessionManager.pager.recentPages.size() == 0) {
                // first time loading messages

                ChatConfig.getInstance();

                String threadId;

                if (ChatConfig.loggingEnabled) {
                    threadId = threadUuid;
                } else {
                    threadId = null;
                }

                ChatConfig2 controller = chatController.sessionManager;
                if (controller.pager.recentPages.isEmpty()) {
                    // Zero for both time arguments asks for the latest 20 messages with no lower
                    // or upper bound.
                    controller.fetchMessages(20, 0L, 0L, threadId, threadLoadCallback);
                } else {
                    controller.fetchMessages(20, controller.lastFetchTime, 0L, threadId, threadLoadCallback);
                }
            } else {
                ChatConfig.getInstance();

                if (ChatConfig.loggingEnabled) {
                    String threadUuid = this.threadUuid;
                    loadMessages(threadUuid);
                } else {
                    loadMessages(null);
                }
            }
        }

        // Runs after the fetch request is issued, so the saved position is reapplied to whatever
        // the list currently holds.
        removeScrollListener();

        // Restore the saved draft
        ChatConfig.getInstance();
        // The draft is reloaded on every resume and the cursor is placed after its last character.
        if (ChatConfig.loggingEnabled) {
            String draftKey = (isNewThread) ? "create_new_thread" : threadUuid;
            if (((PreferenceStore) chatController.sessionManager.drafts.storage).getLocalDraftText(draftKey) != null) {
                messageInput.setText(((PreferenceStore) chatController.sessionManager.drafts.storage).getLocalDraftText(draftKey));
                messageInput.setSelection(messageInput.getText().length());
            }
        } else {
            String draft = chatController.sessionManager.drafts.getLocalDraftText();

            if (draft != null) {
                messageInput.setText(chatController.sessionManager.drafts.getLocalDraftText());
                messageInput.setSelection(messageInput.getText().length());
            }
        }

        // A reversed layout whose first item sits at the top padding stops stacking from the end.
        if (messageAdapter.items.size() > 0) {
            View firstItem = messageLayoutManager.getChildAt(0);
            if (firstItem != null && firstItem.getY() == messageList.getPaddingTop() && messageLayoutManager.getReverseLayout()) {
                messageLayoutManager.setStackFromEnd(false);
            }
        }
    }

    /**
     * With no messages it fetches the latest 20; otherwise it passes lastFetchTime as the second
     * argument so the request starts from the last fetch time; results go to threadCallback.
     */
    public final void loadMessages(String threadUuid) {
        if (chatController.sessionManager.pager.recentPages.isEmpty()) {
            chatController.sessionManager.fetchMessages(20, 0, 0, threadUuid, threadCallback);
        } else {
            chatController.sessionManager.fetchMessages(20, chatController.sessionManager.lastFetchTime, 0, threadUuid, threadCallback);
        }
    }

    /**
     * Used to fetch older history: when messages exist the date of the first message in pages[0]
     * becomes the third argument, anchoring the request to that message; results go to
     * threadLoadCallback.
     */
    public final void loadMoreMessages(String threadUuid) {
        if (chatController.sessionManager.pager.recentPages.isEmpty()) {
            chatController.sessionManager.fetchMessages(20, 0, 0, threadUuid, threadLoadCallback);
        } else {
            ChatConfig2 controller = chatController.sessionManager;
            MessageStore messages = (MessageStore) controller.pager.pages.get(0);
            controller.fetchMessages(
                    20, 0, ((ChatMessage) messages.messages.get(0)).date, threadUuid, threadLoadCallback);
        }
    }

    /**
     * Computes the end index of a changed range and posts the matching notify task with scrolling
     * requested.
     */
    public final void queueScroll(int cursor, int size) {
        final int dbCursor = cursor;
        final int dbSize = size;

        // clamp to the last item
        if (dbCursor + dbSize > messageAdapter.items.size() - 1) {
            size = messageAdapter.items.size() - 1;
        } else {
            size = dbCursor + dbSize;
        }

        Runnable postUUI = null;

        // A single item uses the simple notify task; larger ranges pass the original count and the
        // clamped end to the list update task.
        if (dbSize == 1) {
            postUUI = new NotifyTask(this, dbCursor, size, 0);
        } else {
            postUUI = new ListUpdateTask(this, dbCursor, dbSize, size, 2);
        }

        postOnUi(postUUI, true);
    }

    /**
     * Wraps the runnable in a Finisher carrying the scroll flag and chooses how to get it onto the
     * main thread.
     */
    public final void postOnUi(Runnable runnable, boolean scroll) {
        final Runnable onUiPost = new Finisher(this, scroll, runnable);

        // RecyclerView throws IllegalStateException if notified during a layout pass, so in that
        // case the work is queued on the main looper to run after the pass; otherwise
        // runOnUiThread runs it at once when already on the UI thread.
        if (messageList.isComputingLayout()) {
            new Handler(Looper.getMainLooper()).post(onUiPost);
        } else {
            getActivity().runOnUiThread(onUiPost);
        }
    }

    /**
     * Enables the send button when there are pending attachments or any typed text, and disables
     * it otherwise, animating only on a change.
     */
    public final void updateSendButton() {
        // Returns early once the view is gone, since the lookups and the list below need a live
        // view.
        if (getView() == null) {
            return;
        }

        int textLength = messageInput.getText().length();
        final View container = getView().findViewById(2131296508);
        final ImageView icon = getView().findViewById(2131296509);

        if (pendingAttachments.size() > 0) {
            if (!sendEnabled) {
                ViewAnimationUtils.scaleOut(container, new ResultPoster(4, this, icon, false));
                sendEnabled = true;
            }
        } else if (pendingAttachments.size() == 0) {
            if (textLength > 0) {
                if (!sendEnabled) {
                    ViewAnimationUtils.scaleOut(container, new ResultPoster(4, this, icon, false));
                    sendEnabled = true;
                }
            } else {
                if (sendEnabled) {
                    ViewAnimationUtils.scaleOut(container, new Finisher(4, this, icon, false));
                    sendEnabled = false;
                }
            }
        }

        container.setEnabled(sendEnabled);
    }

    /**
     * True when there are no messages, or when the single message present is the selected pending
     * message.
     */
    public final boolean isComposerEmpty() {
        return chatController.sessionManager.pager.recentPages.isEmpty()
                || (chatController.sessionManager.pager.recentPages.size() == 1
                && hasSelectedMessage());
    }

    /**
     * Keeps a pending message in step with the list: with scroll false it acts only when composer
     * emptiness and selection disagree, e.g. an empty list with nothing selected, or several
     * messages with one selected.
     */
    public final void syncPendingMessage(final boolean scroll) {
        final boolean composerEmpty = isComposerEmpty();

        if (composerEmpty == hasSelectedMessage() && !scroll) {
            return;
        }

        // Nothing is changed before the session manager is initialised.
        if (!chatController.sessionManager.initialized) {
            return;
        }

        int cursorIndex = chatController.sessionManager.pager.pageCursor;
        ChatMessage cursor = chatController.sessionManager.pager.latestMessage;
        ChatMessage terminalMessage = null;

        // A selected message is removed from the first page that holds it, the list is notified at
        // its stored index, and terminalMessage stays null so the selection is cleared below.
        if (cursor != null) {
            MessagePager pager = chatController.sessionManager.pager;

            for (MessageStore page : (ArrayList<MessageStore>) pager.pages) {
                if (page.removeMessage(cursor)) {
                    break;
                }
            }

            getActivity().runOnUiThread(new RegistrationScope(this, 0));
            postOnUi(new NotifyTask(this, cursorIndex, 0, 1), false);
        } else {
            // Reached only when cursor is null, so terminalMessage is null here as well.
            terminalMessage = cursor;
        }

        // When the list was empty and the session has a system message, a "system" ChatMessage is
        // appended, its index becomes the cursor and a scroll is queued to it.
        if (composerEmpty && chatController.sessionManager.session.systemMessage != null) {
            String message = (String) chatController.sessionManager.session.systemMessage;
            terminalMessage = new ChatMessage(threadUuid, threadClosed, message, null, null, null, "system");
            chatController.sessionManager.pager.addMessage(terminalMessage);
            cursorIndex = chatController.sessionManager.pager.recentPages.size() - 1;
            getActivity().runOnUiThread(new RegistrationScope(this, 0));
            queueScroll(cursorIndex, 0);
        }

        // The result is written back: the new system message becomes the selection, or null when
        // none was added.
        MessagePager messages = chatController.sessionManager.pager;
        messages.latestMessage = terminalMessage;
        messages.pageCursor = cursorIndex;
    }

    /**
     * A message counts as selected whenever the pager's latestMessage is non-null.
     */
    public final boolean hasSelectedMessage() {
        return chatController.sessionManager.pager.latestMessage != null;
    }

    /**
     * The sheet counts as open when its translationY is 0; it is then closed and true is returned
     * so the caller can treat the back press as handled.
     */
    public final boolean hideMenuIfShown() {
        if (getView() == null) {
            return false;
        }

        View attachmentSheet = getView().findViewById(2131296583);

        if (attachmentSheet.getTranslationY() == 0) {
            refreshAttachmentIcon(attachmentSheet);
            return true;
        }

        return false;
    }

    /**
     * Detaches adapters before dropping view references so the lists stop referring back to this
     * fragment's adapters.
     */
    @Override
    public final void onDestroyView() {
        if (ChatConfig.getInstance() != null) {
            ChatConfig.getInstance().unregisterView(this);
        }

        messageList.setAdapter(null);

        if (threadRecycler != null) {
            threadRecycler.setAdapter(null);
            threadRecycler = null;
        }

        messageList = null;
        messageAdapter = null;
        messageLayoutManager = null;
        swipeHelper = null;
        pendingAttachments = null;

        super.onDestroyView();
    }

    /**
     * Detach pairs with the attach in onCreateView; the shared dialog is dismissed only when it
     * belongs to this fragment's activity.
     */
    @Override
    public final void onDestroy() {
        if (ChatConfig.getInstance().httpClient != null) {
            app.network3.ChatSdk.detach(ChatConfig.getInstance());
        }

        chatController = null;
        loadingController = null;
        messageInput = null;

        if (progressDialog != null && progressDialog.getOwnerActivity() == getActivity()) {
            progressDialog.dismiss();
            progressDialog = null;
        }

        super.onDestroy();
    }

    /**
     * Hidden fragments leave the view registry and shown ones rejoin it without duplicates.
     */
    @Override
    public final void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);

        if (hidden) {
            ChatConfig.getInstance().unregisterView(this);
        } else {
            ChatConfig config = ChatConfig.getInstance();
            if (!config.chatViews.contains(this)) {
                config.chatViews.add(this);
            }
        }
    }

    /**
     * Applies the same registry rule as onHiddenChanged for pager-style visibility hints.
     */
    @Override
    public final void setUserVisibleHint(boolean visible) {
        if (visible) {
            ChatConfig config = ChatConfig.getInstance();
            if (!config.chatViews.contains(this)) {
                config.chatViews.add(this);
            }
        } else {
            ChatConfig.getInstance().unregisterView(this);
        }

        super.setUserVisibleHint(visible);
    }

    @Override
    public final void onDetach() {
        super.onDetach();

        ChatConfig.getInstance().unregisterView(this);
    }

    /**
     * Images open in AttachmentActivity with the data URL, filename and style colours; other types
     * go to an ACTION_VIEW intent with a jwt query parameter appended.
     */
    public final void openAttachment(Attachment attachment) {
        if (!attachmentOpening) {
            attachmentOpening = true;

            if (getActivity() != null) {
                String dataURL;
                String fileName;

                if (attachment.contentType != null && attachment.contentType.contains("image/")) {
                    Context mActivity = getActivity();
                    Intent intent = new Intent(mActivity, AttachmentActivity.class);
                    Bundle args = new Bundle();

                    args.putBinder("navigationBarTitleFont", new LocalBinder());

                    dataURL = attachment.dataUrl;
                    args.putString("dataURL", dataURL);

                    fileName = attachment.filename;
                    args.putString("fileName", fileName);

                    int navBarTextColor = styleState.colorSurface;
                    args.putInt("navigationBarTitleColor", navBarTextColor);

                    int navBarTintColor = styleState.colorDrawer;
                    args.putInt("navigationBarItemTintColor", navBarTintColor);

                    intent.putExtras(args);

                    startActivity(intent);
                } else {
                    // Example shape: dataUrl "…/file" becomes "…/file?jwt=" followed by the token
                    // from buildJwt.
                    dataURL = attachment.dataUrl + "?jwt=" + ChatConfig.getInstance().buildJwt();
                    Uri url = Uri.parse(dataURL);

                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setDataAndType(url, attachment.contentType);

                    // If no activity can handle the intent, startActivity throws and the fallback
                    // shows a loading dialog and starts LinkifyTask with the URL and filename.
                    try {
                        startActivity(intent);
                    } catch (Exception e) {
                        String[] linkAndFileData = {dataURL, attachment.filename};

                        // The dialog is rebuilt when missing or owned by another activity, and it
                        // cannot be cancelled by the user; onActivityResult dismisses it for
                        // request code 5 when the result is not OK.
                        if (progressDialog == null || progressDialog.getOwnerActivity() != getActivity()) {
                            progressDialog = new ProgressDialog(getActivity());
                            progressDialog.setOwnerActivity(getActivity());
                            String loading = ChatConfig.getInstance().getStringResource(2131886352, getActivity(), "loading");
                            progressDialog.setMessage(loading);
                            progressDialog.setIndeterminate(true);
                            progressDialog.setCancelable(false);
                        }

                        // Showing a dialog on a finishing activity would fail, so it is skipped
                        // then.
                        if (!getActivity().isFinishing()) {
                            progressDialog.show();
                        }

                        androidx.fragment.app.FragmentActivity attachmentActivity = getActivity();
                        ChatFragment chatFragment = this;
                        new app.gallery.LinkifyTask(attachmentActivity, chatFragment).execute(linkAndFileData);
                    }
                }
            }
        }
    }

    /**
     * Hides the keyboard, sets which sheet items are visible from current permissions, then slides
     * the sheet in.
     */
    public final void openAttachmentMenu(View sheetPanel) {
        hideKeyboard();
        updateLayoutForPermissions(getView());
        ViewAnimationUtils.slideIn(sheetPanel);
    }

    /**
     * Slides the sheet out and resets the attach icon to its tinted default drawable.
     */
    public final void refreshAttachmentIcon(View sheetPanel) {
        if (getView() == null) {
            return;
        }

        ViewAnimationUtils.slideOut(sheetPanel);

        ImageView fabIcon = getView().findViewById(2131296505);

        Context mContext = getActivity();
        fabIcon.setImageDrawable(DrawableUtils.getTintedDrawable(mContext, 2131230904,
                getStyleState().colorRipple));
    }

    /**
     * When the composer is empty and the flag is true, a selected message still in recentPages is
     * removed from its page and from recentPages.
     */
    public final void clearSelection(boolean newThread) {
        if (isComposerEmpty() && newThread) {
            MessagePager messages = chatController.sessionManager.pager;
            ChatMessage selectedMessage = messages.latestMessage;

            if (selectedMessage != null && messages.recentPages.contains(selectedMessage)) {
                for (MessageStore page : (ArrayList<MessageStore>) messages.pages) {
                    if (page.removeMessage(selectedMessage)) {
                        break;
                    }
                }

                messages.recentPages.remove(selectedMessage);
            }
        }
    }

    /**
     * Threaded mode only: clears a lone selected message for new threads, then sets
     * identity_initiated_thread in the message context on the first send after the create button,
     * or removes a true value left from earlier.
     */
    public final void maybeSendIdentity() {
        ChatConfig.getInstance();
        if (ChatConfig.loggingEnabled) {
            clearSelection(isNewThread);

            if (fromCreateThreadButton) {
                try {
                    // An existing context is updated in place; otherwise a new JSON object holding
                    // only the flag is installed.
                    if (ChatConfig.getInstance().messageContext != null) {
                        ChatConfig.getInstance().messageContext.put("identity_initiated_thread", true);
                    } else {
                        JSONObject context = new JSONObject();
                        context.put("identity_initiated_thread", true);

                        ChatConfig.getInstance().setMessageContext(context);
                    }

                    fromCreateThreadButton = false;
                } catch (JSONException e) {
                }
            } else if (ChatConfig.getInstance().messageContext != null
                    && ChatConfig.getInstance().messageContext.has("identity_initiated_thread")
                    && ChatConfig.getInstance().messageContext.optBoolean("identity_initiated_thread")) {
                ChatConfig.getInstance().messageContext.remove("identity_initiated_thread");
            }
        }
    }

    /**
     * Tells the visible thread list about a new message, found by tag in the thread activity or
     * through the static activeThreadFragment otherwise.
     */
    public final void refreshThreadFragment() {
        if (fromThreadActivity) {
            androidx.fragment.app.FragmentManager fm = getActivity().getSupportFragmentManager();
            ThreadsFragment threadsFragment = (ThreadsFragment) fm.findFragmentByTag("mitanix_activity_thread_fragment");

            if (threadsFragment != null && threadsFragment.isVisible()) {
                threadsFragment.onNewMessage(isNewThread);
            }
        } else {
            androidx.fragment.app.Fragment activeThreadFragment = this.activeThreadFragment;
            if (activeThreadFragment != null) {
                if (activeThreadFragment.isVisible()) {
                    this.activeThreadFragment.onNewMessage(isNewThread);
                }
            }
        }
    }

    /**
     * Nested fragments count as shown only when both they and their parent are visible and
     * user-visible.
     */
    public final boolean isShownToUser() {
        boolean userVisibleHint;
        boolean isVisible;

        if (getParentFragment() == null) {
            userVisibleHint = getUserVisibleHint();
            isVisible = isVisible();
        } else {
            userVisibleHint = getUserVisibleHint() && getParentFragment().getUserVisibleHint();
            isVisible = isVisible() && getParentFragment().isVisible();
        }
        return isVisible && userVisibleHint;
    }

    /**
     * Looks the enabled colour up by name at runtime; getIdentifier returns 0 when the app defines
     * no such colour, in which case the plain drawable is used.
     */
    public static void tintSendButton(ChatFragment fragment, ImageView sendIcon) {
        String enabledColorKey = "mitanix_send_button_enabled_color"; // R.color.mitanix_send_button_enabled_color
        fragment.getStyleState();

        int colorResourceId = fragment.getResources().getIdentifier(enabledColorKey, "color",
                fragment.getContext().getPackageName());

        if (colorResourceId != 0) {
            int color = sendIcon.getContext().getColor(colorResourceId);
            Drawable icon = sendIcon.getContext().getDrawable(2131230890);
            icon.setTint(color);
            sendIcon.setImageDrawable(icon);
        } else {
            sendIcon.setImageDrawable(DrawableUtils.getDrawable(sendIcon.getContext(), 2131230890));
        }
    }

    /**
     * Same runtime colour lookup as tintSendButton, applied to a given bottom sheet icon resource.
     */
    public final void tintBottomIcon(ImageView imageView, int resId) {
        String bottomIconKey = "mitanix_bottom_sheet_icons_enabled_color"; // R.color.mitanix_bottom_sheet_icons_enabled_color
        getStyleState();

        int colorResourceId = getResources().getIdentifier(bottomIconKey, "color", getContext().getPackageName());

        if (colorResourceId != 0) {
            int color = imageView.getContext().getColor(colorResourceId);
            Drawable icon = imageView.getContext().getDrawable(resId);
            icon.setTint(color);
            imageView.setImageDrawable(icon);
        } else {
            imageView.setImageDrawable(DrawableUtils.getDrawable(imageView.getContext(), resId));
        }
    }

    /**
     * Shows or hides each sheet item by its permission, then sizes the sheet: with storage access
     * it holds a horizontal gallery strip at a dimension-resource height, otherwise it copies
     * another view's height.
     */
    public final void updateLayoutForPermissions(View view) {
        Boolean writePermission = PermissionHelper.requestFragmentPermission(
                this, PermissionType.WRITE_EXTERNAL_STORAGE);

        boolean canWriteToStorage = writePermission;

        Boolean camera = MapPermissions.hasCameraPermissions(view.getContext());
        Boolean maps = MapPermissions.canUseMaps(view.getContext());

        bindOptionalClick(view, 2131296592, writePermission, this.galleryClickListener);
        bindOptionalClick(view, 2131296591, writePermission, this.galleryClickListener);
        bindOptionalClick(view, 2131296793, camera, this.cameraClickListener);
        bindOptionalClick(view, 2131296739, maps, this.locationClickListener);

        View attachmentLayout = view.findViewById(2131296583);
        ViewGroup.LayoutParams layoutParams = attachmentLayout.getLayoutParams();

        // The gallery picker is created once and refreshed on later openings, with its callback
        // set right after creation.
        if (canWriteToStorage) {
            if (swipeHelper == null) {
                ThreadLoadCallback callback = new ThreadLoadCallback(this);
                GalleryPicker channel =
                        new GalleryPicker(this, callback);

                swipeHelper = channel;
                channel.callback = new FragmentHolder(this);
            } else {
                swipeHelper.refresh();
            }

            threadRecycler.setNestedScrollingEnabled(true);
            // Change animations are turned off so gallery rows update in place.
            threadRecycler.setHasFixedSize(true);

            SimpleItemAnimator anim = (SimpleItemAnimator) threadRecycler.getItemAnimator();

            if (anim != null) {
                anim.setSupportsChangeAnimations(false);
            }

            Context context = getActivity();
            LinearLayoutManager threadLayoutManager = new LinearLayoutManager(context);
            threadLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
            threadRecycler.setLayoutManager(threadLayoutManager);

            layoutParams.height = getContext()
                    .getResources()
                    .getDimensionPixelSize(2131165343);
        } else {
            layoutParams.height = view.findViewById(2131296356)
                    .getLayoutParams()
                    .height;
        }

        attachmentLayout.setLayoutParams(layoutParams);
    }

    /**
     * Unboxes show, so it must be non-null; a hidden view keeps whatever listener it had before.
     */
    public static void bindOptionalClick(View parent, int resId, Boolean show, View.OnClickListener clickListener) {
        View view = parent.findViewById(resId);

        if (show) {
            view.setOnClickListener(clickListener);
            view.setVisibility(View.VISIBLE);
        } else {
            view.setVisibility(View.GONE);
        }
    }

    /**
     * Starting through the parent makes the result arrive at the parent fragment when this
     * fragment is nested.
     */
    public final void startForResult(Intent intent, int requestCode) {
        if (getParentFragment() != null) {
            getParentFragment().startActivityForResult(intent, requestCode);
            return;
        }

        startActivityForResult(intent, requestCode);
    }

    // Sends the text of a structured message item, ignoring blank text
    public final void sendStructuredItem(StructuredMessageItem item) {
        String text = item.text;
        String itemId = item.itemId;

        // Blank text is skipped: e.g. "\r\n  " loses its line breaks and spaces and becomes empty,
        // so nothing is sent.
        if (!text.replaceAll("\\r|\\n", "").trim().equals("")) {
            ChatSdk client = ChatConfig.getInstance().httpClient;
            String encodedText;

            try {
                // Decodes the platform-default bytes of the text as UTF-8; on
                // UnsupportedEncodingException the message is sent with null text.
                encodedText = new String(text.getBytes(), "UTF-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
                encodedText = null;
            }

            maybeSendIdentity();

            ChatConfig2 controller = chatController.sessionManager;
            String threadId = threadUuid;
            // The item's payload and id go with the text to the current thread, and the result is
            // reported to sendCallback.
            controller.sendMessage(encodedText, item.payload, itemId, null, null, null, threadId, sendCallback);
        }
    }

    /**
     * The request code is used as an index into PermissionType, and only the first grant result is
     * checked.
     */
    @Override
    public final void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        PermissionType type = PermissionType.values()[requestCode];

        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            if (type == PermissionType.WRITE_EXTERNAL_STORAGE) {
                updateLayoutForPermissions(getView());
            } else if (type == PermissionType.CAMERA) {
                // A granted camera or location permission reruns the matching click handler with a
                // null view.
                cameraClickListener.onClick(null);
            } else if (type == PermissionType.LOCATION) {
                locationClickListener.onClick(null);
            }
        }
    }

    /**
     * In the back-disabled case with only the selected message left, control passes to popBack,
     * which keeps the fragment; otherwise the tagged chat fragment is removed, or the back stack
     * is popped when none is found.
     */
    public static void closeChat(ChatFragment fragment) {
        if (fragment.backDisabled && fragment.chatController.sessionManager.pager.recentPages.size() == 1
                && fragment.hasSelectedMessage()) {
            fragment.popBack();

            return;
        }

        if (fragment.getActivity() != null) {
            fragment.hideKeyboard();
            String KEY = "mitanix_activity_chat_fragment";
            androidx.fragment.app.FragmentManager fm = fragment.getActivity().getSupportFragmentManager();
            ChatFragment chatFragment = (ChatFragment) fm.findFragmentByTag(KEY);

            if (chatFragment != null) {
                androidx.fragment.app.FragmentManager fragManager = fragment.getActivity().getSupportFragmentManager();
                androidx.fragment.app.FragmentTransaction transaction = fragManager.beginTransaction();
                transaction.remove(chatFragment);
                transaction.commit();
            } else {
                androidx.fragment.app.FragmentManager fragmentManager = fragment.getActivity().getSupportFragmentManager();
                fragmentManager.popBackStack();
            }

            fragment.refreshThreadFragment();
        }
    }

    /**
     * Outside threaded mode back only closes the attachment sheet and reports whether it did.
     */
    public final boolean popBack() {
        ChatConfig.getInstance();

        if (!ChatConfig.loggingEnabled) {
            return hideMenuIfShown();
        }

        hideKeyboard();
        hideMenuIfShown();

        // Returns false so the caller does not leave while the only message is the selected
        // pending one.
        if (backDisabled && chatController.sessionManager.pager.recentPages.size() == 1 && hasSelectedMessage()) {
            return false;
        }

        // Hides the title bar, removes this fragment and refreshes the thread list; true is
        // returned even when no activity is attached.
        if (getActivity() != null) {
            View titleBar = getActivity().findViewById(2131296841);
            if (titleBar != null) {
                titleBar.setVisibility(View.GONE);
            }

            androidx.fragment.app.FragmentManager fragmentManager = getActivity().getSupportFragmentManager();

            androidx.fragment.app.FragmentTransaction transaction = fragmentManager.beginTransaction();

            transaction.remove(this);
            transaction.commit();

            refreshThreadFragment();
        }

        return true;
    }

    /**
     * Passing true hides the input container after dismissing the keyboard and the sheet; false
     * shows it.
     */
    public final void setInputVisible(boolean visible) {
        if (visible) {
            hideKeyboard();
            hideMenuIfShown();
        }

        inputContainer.setVisibility((visible ? View.GONE : View.VISIBLE));
    }

    /**
     * Does nothing when the view or input is gone.
     */
    public final void hideKeyboard() {
        if (getView() != null && messageInput != null) {
            InputMethodManager imm =
                    (InputMethodManager) messageInput.getContext().getSystemService(
                            Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(messageInput.getWindowToken(), 0);
        }
    }

    /**
     * True once the controller is released in onDestroy or the activity is absent or finishing.
     */
    public static boolean isUnavailable(ChatFragment fragment) {
        return fragment.chatController == null || fragment.getActivity() == null
                || fragment.getActivity().isFinishing();
    }

    /**
     * Field initialisers run when the fragment is constructed, so these listeners exist before
     * onCreate and keep one identity for add and remove calls.
     */
    public final AdapterDataObserver messageListener = new AdapterDataObserver(this, 0);
    public final RefreshListener refreshListener = new RefreshListener(this, 24);
    public final AttachmentClickListener locationClickListener = new AttachmentClickListener(this, 0);
    public final AttachmentClickListener cameraClickListener = new AttachmentClickListener(this, 1);
    public final AttachmentClickListener galleryClickListener = new AttachmentClickListener(this, 2);
    public final AttachmentClickListener sheetClickListener = new AttachmentClickListener(this, 3);
    public final AttachmentClickListener sendClickListener = new AttachmentClickListener(this, 4);
    public final FragmentHolder threadCallback = new FragmentHolder(this);
    public final ThreadLoadCallback threadLoadCallback = new ThreadLoadCallback(this);
    public final FragmentHolder sendCallback = new FragmentHolder(this);

    /**
     * Closes the sheet first, then handles RESULT_OK (-1) for gallery (2), camera (4) and location
     * (3); a non-OK result for code 5 dismisses the loading dialog.
     */
    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        View view = getView();

        if (view != null) {
            View sheet = view.findViewById(2131296583);
            refreshAttachmentIcon(sheet);
        }

        String content;

        if (resultCode == -1) {
            if (requestCode == 2 || requestCode == 4) {
                if (requestCode == 2) {
                    BitmapData imageLoader = StartAndValidateAttachmentProvider.attachmentImage;
                    Uri selectedImageUri = data.getData();
                    // The MediaStore DATA column gives the file path; with no row, or a null
                    // value, the URI's own path is used instead.
                    String[] filePathColumn = {MediaStore.Images.ImageColumns._ID, MediaStore.Images.Media.DATA};
                    Cursor cursor = MediaStore.Images.Media.query(
                            getActivity().getContentResolver(), selectedImageUri, filePathColumn);

                    if (cursor.getCount() <= 0) {
                        content = selectedImageUri.getPath();
                    } else {
                        cursor.moveToFirst();
                        int columnIndex = cursor.getColumnIndex(filePathColumn[1]);
                        content = cursor.getString(columnIndex);
                        cursor.close();

                        if (content == null) {
                            content = selectedImageUri.getPath();
                        }
                    }

                    maybeSendIdentity();
                    // The selected image is sent as an attachment in the current thread after
                    // identity handling.
                    String attachmentUuid = ((Attachment) chatController.sessionManager.sendMessage(
                            null, null, null, imageLoader, content, null, threadUuid, sendCallback)
                            .attachments.items.get(0)).uuid;
                } else {
                    String mCurrentPhotoPath = app.interop.ImageFileHelper.currentPhotoPath;
                    // The photo is loaded with its rotation applied only when a capture path
                    // exists; the temporary file helper is then cleaned up.
                    Bitmap image = (mCurrentPhotoPath == null) ? null : app.interop.ImageRotator.loadRotatedBitmap(mCurrentPhotoPath);

                    app.interop.ImageFileHelper.cleanUp(getActivity());

                    if (swipeHelper == null) {
                        ThreadLoadCallback callback = new ThreadLoadCallback(this);
                        GalleryPicker channel =
                                new GalleryPicker(this, callback);

                        swipeHelper = channel;
                        channel.callback = new FragmentHolder(this);
                    } else {
                        swipeHelper.refresh();
                    }

                    BitmapData imageLoader = new BitmapData(image, null);
                    String path = mCurrentPhotoPath;

                    maybeSendIdentity();
                    String attachmentUuid = ((Attachment) chatController.sessionManager.sendMessage(
                            null, null, null, imageLoader, path, null, threadUuid, sendCallback)
                            .attachments.items.get(0)).uuid;
                }
            } else if (requestCode == 3) {
                // The static pending location is cleared before sending so it cannot be sent
                // twice.
                Location2 location = StartAndValidateAttachmentProvider.pendingLocation;

                StartAndValidateAttachmentProvider.pendingLocation = null;

                maybeSendIdentity();
                chatController.sessionManager.sendMessage(null, null, null, null, null, location, threadUuid, sendCallback);
            }
        } else if (requestCode == 5) {
            progressDialog.dismiss();
        }
    }

    /**
     * Added to the session's listeners in onResume and removed by identity in onPause.
     */
    public final FragmentHolder2 connectionListener = new FragmentHolder2(this);

}
