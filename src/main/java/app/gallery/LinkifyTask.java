/*
 * AsyncTask whose mode is fixed by the constructor. Kind 0 takes a ContactStoreHolder and a
 * TextView. It runs the holder's pattern over the view's text in the background, stores each match
 * as a LinkMatch in the holder's matches list with a LinkSpan over it, and sets the spanned text
 * on the view afterwards. Kind 1 takes a FragmentActivity and a ChatFragment. It adds an
 * ImageRequest to a Volley queue shared by the whole process and needs no UI step on completion.
 */
package app.gallery;

import app.chat2.ChatFragment;
import app.core.data.ContactStoreHolder;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.text.SpannableString;
import android.text.Spanned;
import android.view.KeyEvent;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.BasicNetwork;
import com.android.volley.toolbox.DiskBasedCache;
import com.android.volley.toolbox.HurlStack;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class LinkifyTask extends AsyncTask {
    // 0: linkify the text of a TextView, 1: download through a request queue
    public final int kind;
    public final Object target;
    public final KeyEvent.Callback view;
    /**
     * Shared by every kind-1 task and created lazily. It keeps a disk cache in the "volley"
     * directory under the app cache and runs four network threads.
     */
    private static RequestQueue sharedQueue;

    public LinkifyTask(ContactStoreHolder contactStoreHolder, TextView textView) {
        this.kind = 0;
        this.target = contactStoreHolder;
        this.view = textView;
    }

    @Override
    public final Object doInBackground(Object[] objArr) {
        switch (this.kind) {
            case 0:
                String valueOf = ((TextView) this.view).getText().toString();
                ContactStoreHolder contactStoreHolder = (ContactStoreHolder) this.target;
                contactStoreHolder.getClass();
                contactStoreHolder.spannable = new SpannableString(valueOf);
                Matcher matcher = ((Pattern) contactStoreHolder.pattern).matcher((SpannableString) contactStoreHolder.spannable);
                while (matcher.find()) {
                    int start = matcher.start();
                    int end = matcher.end();
                    LinkMatch linkMatch = new LinkMatch();
                    linkMatch.text = ((SpannableString) contactStoreHolder.spannable).subSequence(start, end);
                    linkMatch.span = new LinkSpan(linkMatch);
                    linkMatch.start = start;
                    linkMatch.end = end;
                    ((ArrayList) contactStoreHolder.matches).add(linkMatch);
                }
                // Spans are attached only after all matches are collected;
                // SPAN_INCLUSIVE_INCLUSIVE lets a span widen over text inserted at either edge.
                Iterator it = ((ArrayList) contactStoreHolder.matches).iterator();
                while (it.hasNext()) {
                    LinkMatch linkMatch2 = (LinkMatch) it.next();
                    ((SpannableString) contactStoreHolder.spannable).setSpan(linkMatch2.span, linkMatch2.start, linkMatch2.end, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
                }
                return (SpannableString) contactStoreHolder.spannable;
            default:
                // The params must be a String array of at least two elements: [0] is the URL and
                // [1] goes to the DownloadListener, which is both the success and the error
                // listener.
                DownloadListener downloadListener = new DownloadListener(this, ((String[]) objArr)[1]);
                String url = ((String[]) objArr)[0];
                ImageRequest imageRequest = new ImageRequest(url, downloadListener, downloadListener);
                Context applicationContext = ((FragmentActivity) this.view).getApplicationContext();
                File file = new File(applicationContext.getCacheDir(), "volley");
                try {
                    String packageName = applicationContext.getPackageName();
                    PackageInfo packageInfo = applicationContext.getPackageManager().getPackageInfo(packageName, 0);
                    int i = packageInfo.versionCode;
                } catch (PackageManager.NameNotFoundException e) {
                }
                RequestQueue volleyQueue;
                // Locking on the class keeps concurrent tasks from creating two queues.
                synchronized (LinkifyTask.class) {
                    if (sharedQueue == null) {
                        BasicNetwork network = new BasicNetwork(new HurlStack());
                        sharedQueue = new RequestQueue(new DiskBasedCache(file), network, 4);
                        sharedQueue.start();
                    }
                    volleyQueue = sharedQueue;
                }
                volleyQueue.add(imageRequest);
                // Returns as soon as the request is queued; the download finishes later and
                // reaches the DownloadListener.
                return Boolean.TRUE;
        }
    }

    @Override
    public void onPostExecute(Object result) {
        switch (this.kind) {
            case 0:
                SpannableString spannableString = (SpannableString) result;
                ((TextView) this.view).setText(spannableString);
                return;
            default:
                super.onPostExecute(result);
                return;
        }
    }

    public LinkifyTask(FragmentActivity activity, ChatFragment chatFragment) {
        this.kind = 1;
        this.view = activity;
        this.target = chatFragment;
    }
}
