package app.ui2

import android.view.View
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.ProgressBar
import app.retry.RetryAction
import app.webretry.RetryTask

internal class RetryWebViewClient
private constructor(
    private val variant: Int,
    private val progressBar: ProgressBar,
    private val retryAction: Runnable
) : WebViewClient() {
    // Doubles after each failed load: 1s, 2s, 4s and so on, with no cap and no reset on success.
    private var retryDelayMs = INITIAL_RETRY_DELAY_MS

    private var retryPending = false

    constructor(onRetry: RetryAction, progressBar: ProgressBar) : this(0, progressBar, onRetry)

    constructor(onRetry: RetryTask, progressBar: ProgressBar) : this(1, progressBar, onRetry)

    override fun onPageFinished(view: WebView, url: String) {
        super.onPageFinished(view, url)
        // Close loading indicator and show the page if there is no retry pending
        if (retryPending) {
            // Wait a while before retrying
            view.postDelayed(retryAction, retryDelayMs)
            // Wait longer for next retry if fails again
            retryDelayMs *= 2
        } else {
            with(view) {
                this@with.visibility = View.VISIBLE
                progressBar.visibility = View.GONE
            }
        }
        // Default state, for next page
        retryPending = false
    }

    override fun onReceivedError(view: WebView, request: WebResourceRequest, error: WebResourceError) {
        super.onReceivedError(view, request, error)
        retryPending = true
    }

    companion object {
        const val INITIAL_RETRY_DELAY_MS = 1000L
    }
}
