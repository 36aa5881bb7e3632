/*
 * Shows the list of chat threads and opens a chat screen for one of them. Thread summaries live in
 * the pager's olderPages list, which the adapter displays directly; loadThreads refreshes it
 * through ThreadApi, online or offline, and onNewMessage patches it from the newest message.
 * openThread, createNewThread and openNewThreadFragment each add a ChatFragment under a fixed tag,
 * with arguments carrying the thread UUID, unread counts and title; the first two remove any
 * existing one first, while the last does nothing if one is already there. Lifecycle callbacks add
 * the fragment to ChatConfig.pendingViews while shown, unregister it when hidden, paused or
 * destroyed, and toggle the connectivity receiver on resume and pause.
 */
package app.chat2;

import android.content.ComponentName;
import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.os.BaseBundle;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.mitanix.dimelosdk.main.ConnectionChangeReceiver;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.mitanix.dimelosdk.R;

import java.util.ArrayList;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicInteger;

import app.chat.Attachment;
import app.chat.ChatMessage;
import app.chat.ConversationSummary;
import app.chat.MessagePager;
import app.chat.MessageStore;
import app.core.data.PlatformViewState;
import app.gallery.DelayedRunner;
import app.interop.ResultPoster;
import app.network2.JsonBytesRequest;
import app.network3.ChatSdk;
import app.retained.RetainedStateFragment;

public class ThreadsFragment extends StyledFragment {
    /**
     * Static counter shared by all instances; onDestroy decrements it.
     */
    public static final AtomicInteger instanceCount = new AtomicInteger(0);

    public MessageListAdapter threadsAdapter;
    public FloatingActionButton composeButton;
    public SdkAppInfo viewModel;
    public View emptyView;
    public View loadingView;
    public SwipeRefreshLayout refreshLayout;
    public DelayedRunner refreshHandler;
    public LinearLayoutManager layoutManager;
    /**
     * Position in olderPages of the thread last opened through openThread, or -1. onNewMessage
     * updates that row and then resets the index to -1. openNewThreadFragment sets -1 because a
     * new thread has no row yet.
     */
    public int selectedIndex = -1;
    public boolean hasLoadedThreads = false;
    /**
     * UUID of the thread being opened or created. It is written into the chat fragment arguments
     * and into ChatConfig.locale.
     */
    public String threadUuid;
    /**
     * UUID of the thread whose messages are loaded in the pager; openThread compares against it to
     * skip clearing the pager when the same thread is reopened.
     */
    public String currentThreadUuid;
    /**
     * Taken from the threadUuidFromNotif argument; when non-empty, onViewCreated does not attach
     * the adapter immediately.
     */
    public String pendingThreadUuid;
    /**
     * Captured in onPause and restored, then cleared, in onResume, so the list keeps its scroll
     * position across a pause.
     */
    public android.os.Parcelable savedLayoutState;
    public RecyclerView recyclerView;
    /**
     * Read from the arguments in onViewCreated. When true, openThread uses a fixed container id
     * and the fragment is not stored as ChatFragment.activeThreadFragment.
     */
    public boolean fromThreadActivity;
    public int containerId;
    /**
     * Indices into olderPages of threads with unread messages, rebuilt in onViewCreated and
     * onNewMessage; setUserVisibleHint opens the first one. loadThreads replaces it with an empty
     * list.
     */
    public ArrayList unreadPositions;
    /**
     * Indices of threads that are not closed. When none are unread, setUserVisibleHint opens the
     * only open thread if there is exactly one, or creates a new thread if there are none.
     */
    public final ArrayList openPositions = new ArrayList();
    public ChatFragment chatFragment;
    /**
     * Back-button setting for the next ChatFragment. openThread treats null as shown, while
     * createNewThread passes it on unchanged, null included.
     */
    public Boolean pendingVisibility;

    // Visible only when this fragment and, if present, its parent are both shown to the user
    public final boolean isFragmentVisible() {
        boolean userVisibleHint;
        boolean visible;
        if (getParentFragment() == null) {
            userVisibleHint = getUserVisibleHint();
            visible = isVisible();
        } else {
            userVisibleHint = getUserVisibleHint() && getParentFragment().getUserVisibleHint();
            visible = isVisible() && getParentFragment().isVisible();
        }
        return visible && userVisibleHint;
    }

    /**
     * Requests the thread list and delivers the parsed summaries to a PlatformViewState through
     * Listener. Returns at once when viewModel is unset, which is the case before onCreate and
     * after onDestroy.
     */
    public final void loadThreads(ThreadsRefreshAction listener) {
        if (viewModel == null) {
            return;
        }

        // Shows the empty view right away when the cached list is already empty, before the
        // request answers.
        if (emptyView != null && viewModel.sessionManager.pager.olderPages != null && viewModel.sessionManager.pager.olderPages.size() == 0) {
            emptyView.setVisibility(View.VISIBLE);
        }

        // Reset before the request, so callers that rebuild unread indices right after this call,
        // as onNewMessage does, start from an empty list.
        unreadPositions = new ArrayList();
        ChatConfig2 presenter = viewModel.sessionManager;
        PlatformViewState viewState = new PlatformViewState(17, this, listener, false);
        Listener callback = new Listener(viewState);

        // Without a live connection the threads are requested through the offline path
        if (!ThreadApi.connected) {
            ThreadApi api = presenter.api;
            api.getClass();
            ThreadApi.fetch(callback, "threads");
            return;
        }
        // Online path: builds the /threads URL and sends a JsonBytesRequest. The same
        // ResponseHandler, wrapping the same Listener, is passed for both handler arguments.
        ThreadApi api = presenter.api;
        String url = api.buildUrl("/threads");
        ThreadApi.ResponseHandler handler = new ThreadApi.ResponseHandler(callback);
        JsonBytesRequest request = new JsonBytesRequest(url, handler, handler);
        api.enqueue(request, callback);
    }

    /**
     * Opens the chat screen for one summary. The pager is cleared and reloaded only when the
     * summary belongs to a different thread than the one last loaded, so reopening the same thread
     * keeps its messages.
     */
    public final void openThread(ConversationSummary summary) {
        if (!isAdded() || getView() == null) {
            return;
        }
        hasLoadedThreads = true;
        // Inside the thread activity the chat fragment goes into a fixed container; otherwise it
        // goes into the view group holding this fragment. A parent without an id (-1, View.NO_ID)
        // stops the call.
        containerId = fromThreadActivity ? R.id.RC_serverSelectionContainerLayout : ((ViewGroup) getView().getParent()).getId();
        if (containerId == -1) {
            return;
        }
        refreshLayout.setRefreshing(false);

        // indexOf uses ConversationSummary equality and gives -1 when the summary is not listed,
        // which makes onNewMessage skip its row update.
        selectedIndex = viewModel.sessionManager.pager.olderPages.indexOf(summary);

        threadUuid = summary.uuid;

        if (currentThreadUuid == null || !currentThreadUuid.equals(threadUuid)) {
            ChatConfig2 presenter = viewModel.sessionManager;
            // Drops the previous thread's paging state in order: API state, pager listener, both
            // message lists, then the initial pages are loaded again.
            presenter.api.reset();
            MessagePager pager = presenter.pager;
            pager.removeListener();
            pager.pages.clear();
            pager.recentPages.clear();
            pager.loadInitialPages();

            // Every observer stored in pager.updates is told the data changed, so anything bound
            // to the pager redraws from the cleared state.
            if (!pager.updates.isEmpty()) {
                for (int j = 0; j < pager.updates.size(); j++) {
                    androidx.recyclerview.widget.RecyclerView.AdapterDataObserver update = (androidx.recyclerview.widget.RecyclerView.AdapterDataObserver) pager.updates.get(j);
                    update.onChanged();
                }
            }

            // Offset 0 and loaded false make the next message load start from the beginning of the
            // new thread.
            presenter.settings.offset = 0;
            presenter.loaded = false;
            currentThreadUuid = threadUuid;
        }

        // Only one chat fragment with this tag is kept; an existing one is removed in its own
        // transaction before the new one is added.
        ChatFragment existing = (ChatFragment) getActivity().getSupportFragmentManager().findFragmentByTag("mitanix_activity_chat_fragment");
        if (existing != null) {
            FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
            fragmentManager.getClass();
            androidx.fragment.app.FragmentTransaction transaction = fragmentManager.beginTransaction();
            transaction.remove(existing);
            transaction.commit();
        }

        ChatConfig.getInstance().getClass();
        ChatFragment fragment = new ChatFragment();

        if (!fromThreadActivity) {
            // Stored in a static field so the chat fragment can reach this list, except inside the
            // thread activity.
            ChatFragment.activeThreadFragment = this;
        }

        ChatConfig.getInstance().locale = threadUuid;

        Bundle bundle = new Bundle();
        // The global count is the sum over all summaries, while localUnreadCount is this thread's
        // own count. For example, threads with 2, 0 and 3 unread give 5 globally; opening the
        // first one gives a local count of 2.
        int unreadTotal = 0;
        for (ConversationSummary item : (ArrayList<ConversationSummary>) viewModel.sessionManager.pager.olderPages) {
            unreadTotal += item.unreadCount;
        }

        bundle.putInt("globalUnreadCount", unreadTotal);
        bundle.putInt("localUnreadCount", summary.unreadCount);
        bundle.putBoolean("backDisabled", false);
        // Falls back to a string resource when the agent name is null or empty.
        bundle.putString("title", summary.agentName != null && summary.agentName.length() > 0 ? summary.agentName : getActivity().getString(2131886370));
        bundle.putBoolean("threadClosed", summary.closed);
        bundle.putBoolean("fromThreadActivity", fromThreadActivity);

        if (threadUuid != null && threadUuid.length() > 0) {
            bundle.putString("threadUuid", threadUuid);
        }

        fragment.setArguments(bundle);
        fragment.setUserVisibleHint(true);

        if (pendingVisibility == null) {
            fragment.showBackButton = Boolean.TRUE;
        } else {
            fragment.showBackButton = pendingVisibility;
        }

        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        fragmentManager.getClass();
        androidx.fragment.app.FragmentTransaction transaction = fragmentManager.beginTransaction();
        // commit is asynchronous, so the style merge below works on the fragment object before its
        // views are created.
        transaction.add(containerId, fragment, "mitanix_activity_chat_fragment");
        transaction.commit();
        fragment.getStyleState().mergeFrom(getStyleState());
    }

    /**
     * Starts a brand-new thread with a random UUID and opens an empty chat for it. It always uses
     * the parent view's id as container and touches the pager only through startThread.
     * visibleToUser becomes the fragment's visibility hint, and fromThreadsButton its
     * fromCreateThreadButton argument.
     */
    public final void createNewThread(boolean visibleToUser, boolean fromThreadsButton) {
        if (!isAdded() || getView() == null) return;
        hasLoadedThreads = true;
        View view = getView();
        ViewGroup parent = (ViewGroup) view.getParent();
        containerId = parent.getId();
        if (containerId == -1) return;

        ChatFragment existing = (ChatFragment) getActivity().getSupportFragmentManager().findFragmentByTag("mitanix_activity_chat_fragment");
        if (existing != null) {
            FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
            fragmentManager.getClass();
            androidx.fragment.app.FragmentTransaction transaction = fragmentManager.beginTransaction();
            transaction.remove(existing);
            transaction.commit();
        }
        ChatConfig.getInstance().getClass();
        ChatFragment fragment = new ChatFragment();
        if (!fromThreadActivity) {
            ChatFragment.activeThreadFragment = this;
        }
        threadUuid = UUID.randomUUID().toString();
        Bundle bundle = new Bundle();
        if (threadUuid != null && threadUuid.length() > 0) {
            bundle.putString("threadUuid", threadUuid);
        }
        viewModel.sessionManager.startThread(threadUuid);

        // Passed unchanged, so it may be null here, unlike in openThread.
        fragment.showBackButton = pendingVisibility;

        ChatConfig.getInstance().locale = threadUuid;

        bundle.putBoolean("isNewThread", true);
        bundle.putInt("localUnreadCount", 0);

        int unreadTotal = 0;
        for (ConversationSummary item : (ArrayList<ConversationSummary>) viewModel.sessionManager.pager.olderPages) {
            unreadTotal += item.unreadCount;
        }

        bundle.putInt("globalUnreadCount", unreadTotal);
        bundle.putBoolean("backDisabled", false);
        bundle.putBoolean("fromThreadActivity", fromThreadActivity);
        bundle.putBoolean("fromCreateThreadButton", fromThreadsButton);

        // Looked up by name in the host app's package; getIdentifier returns 0 when no such string
        // exists, and then no title argument is set.
        int resId = getResources().getIdentifier("mitanix_toolbar_title", "string", getActivity().getPackageName());
        if (resId != 0) {
            bundle.putString("title", getString(resId));
        }

        fragment.setArguments(bundle);
        fragment.setUserVisibleHint(visibleToUser);

        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        fragmentManager.getClass();
        androidx.fragment.app.FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.add(containerId, fragment, "mitanix_activity_chat_fragment");
        transaction.commit();

        fragment.getStyleState().mergeFrom(getStyleState());
    }

    /**
     * Opens a new-thread chat, as setUserVisibleHint does when olderPages is empty. It returns
     * without changes when a fragment with the chat tag already exists, so repeated calls do not
     * stack fragments. The arguments disable back navigation.
     */
    public final void openNewThreadFragment() {
        if (!isAdded() || getView() == null) return;
        hasLoadedThreads = true;

        selectedIndex = -1;

        chatFragment = (ChatFragment) getActivity().getSupportFragmentManager().findFragmentByTag("mitanix_activity_chat_fragment");
        containerId = ((ViewGroup) getView().getParent()).getId();
        if (chatFragment != null || containerId == -1) return;

        threadUuid = UUID.randomUUID().toString();
        ChatConfig2 presenter = viewModel.sessionManager;
        presenter.startThread(threadUuid);
        ChatConfig.getInstance().getClass();
        chatFragment = new ChatFragment();
        ChatConfig.getInstance().locale = threadUuid;
        Bundle bundle = new Bundle();
        int unreadTotal = 0;
        for (ConversationSummary item : (ArrayList<ConversationSummary>) viewModel.sessionManager.pager.olderPages) {
            unreadTotal += item.unreadCount;
        }

        bundle.putInt("localUnreadCount", 0);
        bundle.putInt("globalUnreadCount", unreadTotal);
        bundle.putBoolean("backDisabled", true);
        bundle.putString("threadUuid", threadUuid);
        bundle.putBoolean("isNewThread", true);
        bundle.putBoolean("fromThreadActivity", fromThreadActivity);
        int resId = getResources().getIdentifier("mitanix_toolbar_title", "string", getActivity().getPackageName());
        if (resId != 0) {
            bundle.putString("title", getString(resId));
        }

        chatFragment.setArguments(bundle);

        if (pendingVisibility == null) {
            chatFragment.showBackButton = Boolean.TRUE;
        } else {
            chatFragment.showBackButton = pendingVisibility;
        }
        chatFragment.showBackButton = Boolean.FALSE;
        chatFragment.setUserVisibleHint(true);
        if (!fromThreadActivity) {
            ChatFragment.activeThreadFragment = this;
        }

        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        fragmentManager.getClass();
        androidx.fragment.app.FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.add(containerId, chatFragment, "mitanix_activity_chat_fragment");
        transaction.commit();

        // A bool resource looked up by name controls the action bar title. When it exists and is
        // false the title is hidden; otherwise it is shown, as long as a support action bar
        // exists. The activity must be an AppCompatActivity for these casts.
        int displayTitleId = getResources().getIdentifier("mitanix_toolbar_display_title", "bool", getActivity().getPackageName());
        if (displayTitleId != 0 && !getResources().getBoolean(displayTitleId) && ((androidx.appcompat.app.AppCompatActivity) getActivity()).getSupportActionBar() != null) {
            ((androidx.appcompat.app.AppCompatActivity) getActivity()).getSupportActionBar().setDisplayShowTitleEnabled(false);
        } else if (((androidx.appcompat.app.AppCompatActivity) getActivity()).getSupportActionBar() != null) {
            ((androidx.appcompat.app.AppCompatActivity) getActivity()).getSupportActionBar().setDisplayShowTitleEnabled(true);
        }
        chatFragment.getStyleState().mergeFrom(getStyleState());
    }

    /**
     * index must be within olderPages, otherwise get throws IndexOutOfBoundsException.
     */
    public final void openThreadAt(int index) {
        if (!isAdded() || getView() == null) return;
        ConversationSummary summary = (ConversationSummary) viewModel.sessionManager.pager.olderPages.get(index);
        openThread(summary);
    }

    /**
     * Reflects the newest message in recentPages onto the thread list. When isSentByUs is true, a
     * new summary is inserted at the top. Otherwise the row of the thread opened through
     * openThread is updated and its unread count cleared. Afterwards the list is reloaded and
     * unread and open indices rebuilt. Nothing changes when the last message equals
     * pager.latestMessage or the adapter is not set.
     */
    public final void onNewMessage(Boolean isSentByUs) {
        if (viewModel.sessionManager.pager.recentPages.size() == 0) {
            return;
        }
        emptyView.setVisibility(View.GONE);

        ChatMessage lastMessage = (ChatMessage) viewModel.sessionManager.pager.recentPages.get(viewModel.sessionManager.pager.recentPages.size() - 1);
        String agentName = "";
        ChatConfig2 presenter = viewModel.sessionManager;

        // agentName stays empty when every message of this thread came from the user.
        String uuid = threadUuid;
        // The newest message of the current thread not sent by the user names the agent
        for (int i = presenter.pager.recentPages.size() - 1; i >= 0; i = i - 1) {
            ChatMessage message = (ChatMessage) presenter.pager.recentPages.get(i);
            if (!message.threadUuid.equals(uuid)) {
                continue;
            }
            if (message.isUserSender()) {
                continue;
            }
            agentName = message.userName;
            break;
        }

        String preview = "";

        // A message equal to latestMessage has already been reflected, so the list is left alone.
        if (!lastMessage.equals(viewModel.sessionManager.pager.latestMessage)) {

            if (threadsAdapter == null) {

            } else {
                // Non-empty text is used as the preview. Otherwise a symbol is chosen by content,
                // in this order: location; then, for the first attachment, missing content type,
                // AAC or MPEG audio, video, image, or anything else. A message with none of these
                // gets an empty preview.
                if (lastMessage.text != null && lastMessage.text.length() > 0) {
                    preview = lastMessage.text;
                } else {
                    if (lastMessage.hasLocation()) {
                        preview = "\uD83D\uDCCD";
                    } else {
                        if (lastMessage.hasImageAttachment) {
                            Attachment attachment = (Attachment) lastMessage.attachments.items.get(0);
                            if (attachment.contentType == null) {
                                preview = "\uD83D\uDCC4";
                            } else if (attachment.contentType.equals("audio/x-aac") || attachment.contentType.equals("audio/mpeg")) {
                                preview = "\uD83C\uDFB5";
                            } else if (attachment.isVideo()) {
                                preview = "\uD83D\uDCF9";
                            } else {
                                if (attachment.contentType.contains("image/")) {
                                    preview = "\uD83D\uDCF7";
                                } else {
                                    preview = "\uD83D\uDCC4";
                                }
                            }
                        } else {
                            preview = "";
                        }
                    }
                }
                if (isSentByUs) {
                    String messageThreadUuid = lastMessage.threadUuid;
                    String sender = lastMessage.sender;
                    Long date = lastMessage.date;
                    ConversationSummary created = new ConversationSummary();
                    created.uuid = messageThreadUuid;
                    created.lastMessageSender = sender;
                    created.lastMessageText = preview;
                    created.lastMessageAt = date;
                    created.agentName = agentName;
                    created.unreadCount = 0;
                    // Index 0 puts the new thread first, and scrolling to 0 keeps it in view.
                    viewModel.sessionManager.pager.olderPages.add(0, created);
                    threadsAdapter.notifyItemInserted(0);
                    recyclerView.setItemAnimator(null);
                    layoutManager.scrollToPosition(0);
                } else {
                    // Only a row chosen earlier through openThread is updated; with -1 the
                    // summaries are left as they are.
                    if (selectedIndex != -1) {
                        ConversationSummary selected = (ConversationSummary) viewModel.sessionManager.pager.olderPages.get(selectedIndex);
                        selected.unreadCount = 0;
                        selected.lastMessageSender = lastMessage.sender;
                        selected.lastMessageAt = lastMessage.date;
                        selected.agentName = agentName;
                        selected.lastMessageText = preview;

                        viewModel.sessionManager.pager.olderPages.set(selectedIndex, selected);
                        threadsAdapter.notifyItemChanged(selectedIndex);
                        recyclerView.setItemAnimator(null);
                        selectedIndex = -1;
                    }
                }
                // With a single thread listed, it becomes the current thread, so a later
                // openThread on it keeps the pager contents.
                if (viewModel.sessionManager.pager.olderPages.size() == 1) {
                    currentThreadUuid = lastMessage.threadUuid;
                }
                // loadThreads(null) empties unreadPositions before the loop below refills it. It
                // also starts an asynchronous refresh whose result arrives later through Listener.
                loadThreads(null);
                if (!viewModel.sessionManager.pager.olderPages.isEmpty()) {
                    openPositions.clear();
                    for (ConversationSummary item : (ArrayList<ConversationSummary>) viewModel.sessionManager.pager.olderPages) {
                        if (item.unreadCount > 0) {
                            // Positions come from indexOf, which returns the first equal entry.
                            unreadPositions.add(viewModel.sessionManager.pager.olderPages.indexOf(item));
                        }
                        if (!item.closed) {
                            openPositions.add(viewModel.sessionManager.pager.olderPages.indexOf(item));
                        }
                    }
                }
                updateThreadList(viewModel.sessionManager.pager.olderPages);
            }
        }
    }

    /**
     * Hands the list to the UI thread through ResultPoster. It is skipped when the view has not
     * been built yet (composeButton is set in onViewCreated) or the fragment has no activity.
     */
    public final void updateThreadList(ArrayList items) {
        if (composeButton == null || getActivity() == null) {
            return;
        }
        getActivity().runOnUiThread(new ResultPoster(6, this, items, false));
    }

    /**
     * Takes the SdkAppInfo from a fragment found by tag in the activity's FragmentManager, so
     * every ThreadsFragment in that activity reads the value stored there. The first time, it
     * comes from ChatConfig.instanceFor(activity).
     */
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        RetainedStateFragment retained = (RetainedStateFragment) fragmentManager.findFragmentByTag("mitanix_threads_internal_retained_fragment");
        if (retained == null) {
            retained = new RetainedStateFragment();
            androidx.fragment.app.FragmentTransaction transaction = fragmentManager.beginTransaction();
            // Container id 0 adds the fragment without a view; commitAllowingStateLoss lets the
            // commit go through even after the activity has saved its state.
            transaction.add(0, retained, "mitanix_threads_internal_retained_fragment");
            transaction.commitAllowingStateLoss();
        }
        if (retained.value == null) {
            retained.value = ChatConfig.instanceFor(getActivity()).appInfo;
        }
        viewModel = (SdkAppInfo) retained.value;

        // Created once per instance; onPause cancels its pending task and onResume checks whether
        // it was dismissed.
        if (refreshHandler == null) {
            refreshHandler = new DelayedRunner(new FragmentTask(this, 0));
        }
    }

    /**
     * Detaches ChatSdk when an HTTP client exists, matching the attach calls in onCreateView and
     * onViewCreated. Clearing viewModel makes any later loadThreads call return immediately.
     */
    @Override
    public final void onDestroy() {
        if (ChatConfig.getInstance().httpClient != null) {
            ChatSdk.detach(ChatConfig.getInstance());
        }
        instanceCount.decrementAndGet();
        pendingThreadUuid = null;
        viewModel = null;
        refreshHandler = null;
        super.onDestroy();
    }

    @Override
    public final void onDestroyView() {
        if (ChatConfig.getInstance() != null) {
            ChatConfig.getInstance().unregisterListener(this);
        }

        // Detaches the adapter before the RecyclerView reference is dropped; onViewCreated builds
        // a fresh one.
        recyclerView.setAdapter(null);
        recyclerView = null;
        chatFragment = null;
        super.onDestroyView();
    }

    @Override
    public final void onDetach() {
        super.onDetach();
        ChatConfig.getInstance().unregisterListener(this);
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (ChatConfig.getInstance().httpClient != null) {
            ChatSdk.attach(ChatConfig.getInstance());
        }
        setRetainInstance(true);
        return inflater.inflate(2131493051, container, false);
    }

    @Override
    public final void onHiddenChanged(boolean hidden) {
        // A hidden fragment unregisters its listener, and a shown one is added to pendingViews at
        // most once.
        super.onHiddenChanged(hidden);
        if (hidden) {
            ChatConfig.getInstance().unregisterListener(this);
        } else {
            ChatConfig instance = ChatConfig.getInstance();
            if (!instance.pendingViews.contains(this)) {
                instance.pendingViews.add(this);
            }
        }
    }

    @Override
    public final void onPause() {
        if (getActivity() != null) {
            ChatConfig instance = ChatConfig.getInstance();
            Context applicationContext = getActivity().getApplicationContext();
            // Stop listening for connectivity changes while the list is paused
            if (instance.reconnectionEnabled) {
                ComponentName name = new ComponentName(applicationContext, ConnectionChangeReceiver.class);
                applicationContext.getPackageManager().setComponentEnabledSetting(name, 2, 1);
                instance.reconnectionEnabled = false;
            }
        }
        // Cancels a scheduled task so it cannot run while paused, and resets the flag to match.
        if (refreshHandler != null && refreshHandler.scheduled) {
            refreshHandler.handler.removeCallbacks(refreshHandler.dismissTask);
            refreshHandler.scheduled = false;
        }
        ChatConfig.getInstance().unregisterListener(this);
        // layoutManager is created in onViewCreated, so the view must exist by the time onPause
        // runs.
        savedLayoutState = (android.os.Parcelable) layoutManager.onSaveInstanceState();
        // Every MessageStore in pager.pages saves itself with saveToPreferences(true) before the
        // pause completes.
        for (MessageStore store : (ArrayList<MessageStore>) viewModel.sessionManager.pager.pages) {
            store.saveToPreferences(true);
        }

        super.onPause();
    }

    @Override
    public final void onResume() {
        super.onResume();
        if (getActivity() != null) {
            ChatConfig instance = ChatConfig.getInstance();
            Context applicationContext = getActivity().getApplicationContext();
            // Listen for connectivity changes while the list is shown
            if (!instance.reconnectionEnabled) {
                ComponentName name = new ComponentName(applicationContext, ConnectionChangeReceiver.class);
                applicationContext.getPackageManager().setComponentEnabledSetting(name, 1, 1);
                instance.reconnectionEnabled = true;
            }
        }
        ChatConfig session = ChatConfig.getInstance();
        if (!session.pendingViews.contains(this)) {
            session.pendingViews.add(this);
        }

        // refreshHandler is created in onCreate and cleared only in onDestroy, so it is set here.
        if (!refreshHandler.dismissed) {
            JobServiceContext action = new JobServiceContext(this, 1);
            loadThreads(action);
        }
        if (savedLayoutState != null) {
            layoutManager.onRestoreInstanceState(savedLayoutState);
            savedLayoutState = null;
        }
    }

    @Override
    public final void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (layoutManager != null && (threadsAdapter != null && layoutManager.findLastVisibleItemPosition() != threadsAdapter.items.size() - 1)) {
            outState.putParcelable("mitanix_threads_scroll_position", layoutManager.onSaveInstanceState());
        }
    }

    @Override
    public final void onViewCreated(View v, Bundle savedInstanceState) {
        BaseBundle arguments = getArguments();
        if (arguments != null) {
            fromThreadActivity = arguments.getBoolean("fromThreadActivity");
            pendingThreadUuid = arguments.getString("threadUuidFromNotif");
        }

        // A view with this id in the host activity is hidden when present.
        if (getActivity().findViewById(2131296841) != null) {
            getActivity().findViewById(2131296841).setVisibility(View.GONE);
        }

        if (ChatConfig.getInstance().httpClient != null) {
            ChatSdk.attach(ChatConfig.getInstance());
        }
        composeButton = (FloatingActionButton) v.findViewById(2131296481);
        emptyView = v.findViewById(2131296834);
        loadingView = v.findViewById(R.id.message_loading_view);
        refreshLayout = (SwipeRefreshLayout) v.findViewById(2131296937);
        refreshLayout.setOnRefreshListener(new RefreshListener(this, 27));
        recyclerView = (RecyclerView) v.findViewById(2131296977);
        recyclerView.setHasFixedSize(true);
        layoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(layoutManager);

        // Same index rebuild as in onNewMessage, so setUserVisibleHint has current positions even
        // before any message arrives.
        if (viewModel.sessionManager.pager.olderPages.size() > 0) {
            unreadPositions = new ArrayList();
            openPositions.clear();
            for (ConversationSummary item : (ArrayList<ConversationSummary>) viewModel.sessionManager.pager.olderPages) {
                if (item.unreadCount > 0) {
                    unreadPositions.add(viewModel.sessionManager.pager.olderPages.indexOf(item));
                }
                if (!item.closed) {
                    openPositions.add(viewModel.sessionManager.pager.olderPages.indexOf(item));
                }
            }
        }

        if (savedInstanceState != null) {
            Parcelable scrollState = savedInstanceState.getParcelable("mitanix_threads_scroll_position");
            if (scrollState != null) {
                layoutManager.onRestoreInstanceState(scrollState);
            }
        }
        Runnable styleCallback = new FragmentTask(this, 1);
        // When a style already exists, as with a retained instance, fresh colors from resources
        // are merged with it in both directions. The change callback is then attached and run
        // once. Otherwise a new style is built from resources alone.
        if (styleState != null) {
            StyleConfig freshStyle = new StyleConfig(styleCallback);
            freshStyle.loadColors(getContext(), getResources());
            freshStyle.mergeFrom(styleState);
            styleState.mergeFrom(freshStyle);
            styleState.onChange = styleCallback;
            styleCallback.run();
        } else {
            styleState = new StyleConfig(styleCallback);
            styleState.loadColors(getContext(), getResources());
        }

        refreshLayout.setColorSchemeResources(styleState.gradientColors);
        composeButton.setBackgroundTintList(ColorStateList.valueOf(styleState.textColorSecondary));
        try {
            composeButton.setImageResource(2131231026);
        } catch (Resources.NotFoundException e) {
            composeButton.setImageResource(2131231026);
        }
        composeButton.setColorFilter(styleState.colorSelected);

        MessageListAdapter adapter = new MessageListAdapter();
        // The adapter holds the pager's olderPages list itself, so the changes made in
        // onNewMessage appear once the matching notify call runs.
        adapter.items = viewModel.sessionManager.pager.olderPages;
        adapter.owner = this;
        adapter.style = styleState;
        threadsAdapter = adapter;
        // With a thread UUID from the arguments, the adapter is not attached here; a FragmentTask
        // is posted to the main looper with a 400 ms delay instead.
        if (pendingThreadUuid == null || pendingThreadUuid.isEmpty()) {
            recyclerView.setAdapter(threadsAdapter);
        } else {
            new Handler(Looper.getMainLooper()).postDelayed(new FragmentTask(this, 2), 400L);
        }

        recyclerView.setItemAnimator(null);
        emptyView = v.findViewById(2131296834);
        viewModel.storage.load();
        // The empty view is shown only after storage reports ready, so an empty list that is still
        // loading does not show it.
        if (viewModel.storage.ready && viewModel.sessionManager.pager.olderPages != null && viewModel.sessionManager.pager.olderPages.size() == 0) {
            emptyView.setVisibility(View.VISIBLE);
        }
        composeButton.setOnClickListener(new BackClickListener(this, 4));

    }

    @Override
    public final void setUserVisibleHint(boolean isVisibleToUser) {
        if (isVisibleToUser) {
            ChatConfig instance = ChatConfig.getInstance();
            if (!instance.pendingViews.contains(this)) {
                instance.pendingViews.add(this);
            }

            if (ChatConfig.getInstance().appInfo.sessionManager.pager.olderPages.size() == 0) {
                openNewThreadFragment();
            } else if (unreadPositions != null && unreadPositions.size() > 0) { // open first unread thread
                openThreadAt((Integer) unreadPositions.get(0));
            } else {
                if (openPositions.size() == 1) {
                    openThreadAt((Integer) openPositions.get(0));
                } else if (openPositions.size() == 0) {
                    createNewThread(true, false);
                }
            }

        } else {

            // When the fragment stops being visible, it unregisters its listener.
            ChatConfig instance = ChatConfig.getInstance();
            instance.unregisterListener(this);
        }
        super.setUserVisibleHint(isVisibleToUser);
    }
}
