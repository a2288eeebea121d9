package com.galroto.IndicesHeatwave.AppUtils;

import android.app.ActivityManager;
import android.content.Context;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.view.ViewGroup;

import com.galroto.IndicesHeatwave.Model.HomeModel;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.TimeZone;

/**
 * State shared between the pages, the SharedPreferences keys of the cached bars, and the checks
 * and layout helpers the pages use.
 */
public class Utils {

    public static int ToolBarHeight;
    public static int BottomHeight;

    /**
     * The display names of R.array.mainvolumetype, in feed order; MainActivity fills it.
     */
    public static ArrayList<String> mKeyArrayList;

    /**
     * Home's last parsed rows in feed order; Range maps display names to feed names with it.
     */
    public static ArrayList<HomeModel> mFillHomeModelArrayList;

    public static final String Volume_M15 = "Volume_M15";
    public static final String Volume_H1 = "Volume_H1";
    public static final String Volume_H4 = "Volume_H4";
    public static final String Volume_D1 = "Volume_D1";
    public static final String Volume_W1 = "Volume_W1";
    public static final String Volume_MN1 = "Volume_MN1";

    public static final String Volatility_M15 = "Volatility_M15";
    public static final String Volatility_H1 = "Volatility_H1";
    public static final String Volatility_H4 = "Volatility_H4";
    public static final String Volatility_D1 = "Volatility_D1";
    public static final String Volatility_W1 = "Volatility_W1";
    public static final String Volatility_MN1 = "Volatility_MN1";

    public static boolean isOnline(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /**
     * True unless a foreground process of this app is running, so the polls stop while the app
     * is in the background.
     */
    public static boolean isAppIsInBackground(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processes = am.getRunningAppProcesses();
        if (processes != null) {
            for (ActivityManager.RunningAppProcessInfo process : processes) {
                if (process.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND
                        && Arrays.asList(process.pkgList).contains(context.getPackageName())) {
                    return false;
                }
            }
        }
        return true;
    }

    public static boolean isTablet(Context context) {
        return (context.getResources().getConfiguration().screenLayout
                & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }

    /**
     * The markets are taken as closed on Saturday and Sunday, UTC.
     */
    public static boolean isMarketClosed() {
        return isMarketClosed(System.currentTimeMillis());
    }

    public static boolean isMarketClosed(long timeMillis) {
        Calendar calendar = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
        calendar.setTimeInMillis(timeMillis);
        int day = calendar.get(Calendar.DAY_OF_WEEK);
        return day == Calendar.SATURDAY || day == Calendar.SUNDAY;
    }

    public static void SetLayoutWidthHeight(View view, int width, int height) {
        ViewGroup.LayoutParams params = view.getLayoutParams();
        params.width = width;
        params.height = height;
        view.setLayoutParams(params);
    }

    public static void SetLayoutWidth(View view, int width) {
        ViewGroup.LayoutParams params = view.getLayoutParams();
        params.width = width;
        view.setLayoutParams(params);
    }

    public static void SetLayoutHeight(View view, int height) {
        ViewGroup.LayoutParams params = view.getLayoutParams();
        params.height = height;
        view.setLayoutParams(params);
    }
}
