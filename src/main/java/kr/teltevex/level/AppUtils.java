/*
 * Static Android helpers that size ad banners and action bars from display density and
 * screen-layout bits. They also show short messages with a brief vibration, check connectivity,
 * detect a compass, and open a store page or a video with fallbacks. Banner sizing chains
 * getBannerHeight to getStandardBannerHeight or getAdaptiveBannerSize, and playYoutubeVideo builds
 * its dialog through createVideoDialog. Apart from three shared constants the methods hold no
 * state, and several catch failures and print them instead of throwing.
 */
package kr.teltevex.level;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.VibrationEffect;
import android.os.Vibrator;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.Toast;

import androidx.core.app.NotificationManagerCompat;

import com.google.android.gms.ads.AdSize;
import com.google.android.material.snackbar.Snackbar;

import java.text.DecimalFormat;
import java.util.Calendar;
import java.util.GregorianCalendar;

public abstract class AppUtils {
    /**
     * These formatters are shared instances. DecimalFormat is not synchronized, so code on other
     * threads should not use them at the same time.
     */
    public static final DecimalFormat oneDecimalFormat = new DecimalFormat("0.0");
    public static final DecimalFormat threeDecimalFormat = new DecimalFormat("0.000");
    public static final GregorianCalendar releaseDate = new GregorianCalendar(2024, Calendar.JANUARY, 30);

    /**
     * adMode 0 (AdMob) picks a smart or adaptive banner, and any other value uses the standard
     * height. The adaptive path needs an Activity context.
     */
    public static int getBannerHeight(Context context, int adMode, boolean isSmartBanner){
        int bannerHeight;
        switch (adMode) {
            case 0:
                if(isSmartBanner) {
                    bannerHeight = AdSize.SMART_BANNER.getHeightInPixels(context);
                    // A smart banner height of 20 px or less is replaced by the density-based
                    // standard height.
                    if (bannerHeight <= 20) bannerHeight = getStandardBannerHeight(context);
                }else{
                    // The Activity cast inside getAdaptiveBannerSize is not guarded, so a
                    // ClassCastException propagates to the caller.
                    bannerHeight = AppUtils.getAdaptiveBannerSize(context).getHeightInPixels(context);
                }
                break;
            default:
                bannerHeight = getStandardBannerHeight(context);
                break;
        }
        return bannerHeight;
    }

    /**
     * Builds, but does not show, a dialog holding a WebView that plays an embedded video iframe
     * sized in density-independent units.
     */
    @SuppressLint("SetJavaScriptEnabled")
    private static AlertDialog createVideoDialog(Context context, String youtubeId){
        final int windowWidth = context.getResources().getDisplayMetrics().widthPixels,
                windowHeight = context.getResources().getDisplayMetrics().heightPixels;
        boolean landScape = windowWidth > windowHeight;
        // Landscape uses the whole shorter screen side and portrait uses 85% of it, divided by
        // density. For example, 1080x1920 px at density 3 gives 0.85*1080/3 = 306.
        final int videoWidth = (int) ((landScape? 1f : 0.85f)* Math.min(windowWidth, windowHeight)/context.getResources().getDisplayMetrics().density);
        // The height keeps a 16:9 ratio of 1.78, so a width of 306 gives 171.
        final int videoHeight = (int)(videoWidth/1.78f);
        final String src = "https://www.youtube.com/embed/" + youtubeId + "?mute=1&autoplay=1&rel=0";
        final String frameVideo = "<html><body style=\"background-color: rgb(33,33,33);\"><center><iframe width=\""+ videoWidth +"\" height=\""+ videoHeight +"\" src='" + src + "' frameborder=\"0\"></iframe></center></body></html>";
        ScrollView scrollView = new ScrollView(context);
        LinearLayout scrollLayout = new LinearLayout(context);
        scrollView.addView(scrollLayout);
        scrollLayout.setOrientation(LinearLayout.HORIZONTAL);
        scrollLayout.setPadding(0, 0, 0, 0);
        AlertDialog.Builder dlg = new AlertDialog.Builder(context);
        dlg.setView(scrollView);
        WebView webView = new WebView(context);
        webView.setWebViewClient(new VideoWebViewClient());
        WebSettings ws = webView.getSettings();
        ws.setJavaScriptEnabled(true);
        ws.setDomStorageEnabled(true);
        webView.loadData(frameVideo, "text/html", "utf-8");
        scrollLayout.addView(webView);
        // Only portrait gets a close button, so a landscape dialog must be dismissed another way,
        // such as back.
        if(!landScape) dlg.setPositiveButton(R.string.close, new DialogClickListener(0));
        return dlg.create();
    }

    /**
     * When the app's notifications are disabled, the message is a Snackbar on parentLayout with
     * newlines replaced by double spaces; otherwise it is a Toast. Either way a 16 ms vibration
     * follows.
     */
    public static void showMessage(Context context, String str, View parentLayout){
        try{
            if (!NotificationManagerCompat.from(context).areNotificationsEnabled()) Snackbar.make(parentLayout, str.replace("\n","  "), Snackbar.LENGTH_SHORT).show();
            else Toast.makeText(context, str, Toast.LENGTH_SHORT).show();
            // A vibrator failure, such as a missing VIBRATE permission, is printed here after the
            // message has already been shown.
            try {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) ((Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE)).vibrate(VibrationEffect.createOneShot(16, VibrationEffect.DEFAULT_AMPLITUDE));
                else ((Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE)).vibrate(16);
            }catch(RuntimeException e){e.printStackTrace();}
        } catch(RuntimeException e){e.printStackTrace();}
    }

    /**
     * Returns true only when the active network uses Wi-Fi, cellular or Ethernet. A null manager,
     * no active network, any other transport, or a RuntimeException gives false.
     */
    public static boolean isOnline(Context context) {
        ConnectivityManager ConnectMgr = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if(ConnectMgr != null) {
            try{
                // API 29 and later check transports only, not validated internet access; older
                // versions also require NetworkInfo.isConnected.
                if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    NetworkCapabilities actNw = ConnectMgr.getNetworkCapabilities(ConnectMgr.getActiveNetwork());
                    if(actNw != null){
                            if ((actNw.hasTransport(NetworkCapabilities.TRANSPORT_WIFI)
                                    || actNw.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR)
                                    || actNw.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET)))
                                return true;
                    }
                }else{
                    NetworkInfo NetInfo = ConnectMgr.getActiveNetworkInfo();
                    if (NetInfo != null && NetInfo.isConnected()) {
                        if ((NetInfo.getType() == ConnectivityManager.TYPE_WIFI) || (NetInfo.getType() == ConnectivityManager.TYPE_MOBILE) || (NetInfo.getType() == ConnectivityManager.TYPE_ETHERNET))
                            return true;
                    }
                }
            }catch(RuntimeException e){e.printStackTrace();}
        }
        return false;
    }

    /**
     * Reports a compass when the feature flag is present, or otherwise only when Build.MODEL
     * exactly matches one of six listed codes.
     */
    public static boolean hasCompass(Context context) {
        // some devices lack the compass feature flag although they have the sensor
        if(context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_SENSOR_COMPASS)) return true;
        else return Build.MODEL.equals("KFAPWA")
                  || Build.MODEL.equals("KFTHWA")
                  || Build.MODEL.equals("KFJWA")
                  || Build.MODEL.equals("GT-S7562")
                  || Build.MODEL.equals("GT-I8190")
                  || Build.MODEL.equals("GT-I9190");
    }

    public static int getActionBarHeight(Context context, boolean screenLandScape){
        float density = context.getResources().getDisplayMetrics().density;
        // Masking with 3 equals SCREENLAYOUT_SIZE_LARGE (3) only for large screens, and the bit-4
        // test below is set by SCREENLAYOUT_SIZE_XLARGE (4). The two are never both true, so !=
        // acts like or.
        int screenType = (context.getResources().getConfiguration().screenLayout & 3);
        boolean screenLarge = screenType == Configuration.SCREENLAYOUT_SIZE_LARGE;
        boolean ldpi = (context.getResources().getConfiguration().screenLayout & 4) == 4;
        // At density 2 a large or xlarge screen gives 128 px; any other screen gives 96 in
        // landscape or 112 in portrait.
        return (int)(density *(screenLarge != ldpi ? 64 : (screenLandScape? 48 : 56)));
    }

    public static int getStandardBannerHeight(Context context){
        float density = context.getResources().getDisplayMetrics().density;
        boolean screenLarge = (context.getResources().getConfiguration().screenLayout & 3) == Configuration.SCREENLAYOUT_SIZE_LARGE;
        boolean ldpi = (context.getResources().getConfiguration().screenLayout & 4) == 4;
        // Uses the same two bit tests: 55 dp for large or xlarge screens, else 50 dp, so density 3
        // on a normal screen gives 150 px.
        return (int)(density*((screenLarge || ldpi)? 55 : 50));
    }

    public static AdSize getAdaptiveBannerSize(Context context) {
        // Converts the display width to dp for an anchored adaptive banner, so 1080 px at density
        // 2.625 gives 411 dp.
        Display display = ((Activity)context).getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);
        float widthPixels = outMetrics.widthPixels;
        float density = outMetrics.density;
        int adWidth = (int) (widthPixels / density);
        // Get adaptive ad size and return for setting on the ad view.
        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(context, adWidth);
    }

    @SuppressWarnings("SameParameterValue")
    public static void openDeveloperPage(Context context){
        // Tries the store app's market URI first, then falls back to the web store page. If no
        // activity handles either, the failure is only printed.
        try {
            //below may goes to google play store
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://search?q=pub:\"Example Apps\"")));
        } catch (ActivityNotFoundException e) {
            try {
                context.startActivity(new Intent(Intent.ACTION_VIEW,
                        Uri.parse("http://play.google.com/store/apps/dev?id=DEVELOPER_ID")));
            } catch (ActivityNotFoundException e2) {
                e2.printStackTrace();
            }
        }
    }

    public static void playYoutubeVideo(Context context, String youtubeId){
        // Any exception while building or showing the dialog falls back to opening the watch URL
        // externally, where only ActivityNotFoundException is caught.
        try {
            createVideoDialog(context, youtubeId).show();
        } catch (Exception e) {
            try {
                context.startActivity(new Intent(Intent.ACTION_VIEW,
                        Uri.parse("http://www.youtube.com/watch?v=" + youtubeId)));
            } catch (ActivityNotFoundException e2) {
                e2.printStackTrace();
            }
        }
    }
}
