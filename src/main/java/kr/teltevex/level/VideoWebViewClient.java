package kr.teltevex.level;

import android.webkit.WebViewClient;

/**
 * Keeps the video page inside the dialog's web view instead of handing it to a browser.
 */
final class VideoWebViewClient extends WebViewClient {
}
