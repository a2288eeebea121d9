package com.galroto.IndicesHeatwave;

import android.app.ActivityManager;
import android.content.Context;
import com.galroto.IndicesHeatwave.Activity.MainActivity;
import com.galroto.IndicesHeatwave.AppUtils.Utils;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class ProbeTest {
    @Test
    public void probe() throws Exception {
        MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
        System.out.println("bg=" + Utils.isAppIsInBackground(a) + " online=" + Utils.isOnline(a) + " tablet=" + Utils.isTablet(a));
        ActivityManager am = (ActivityManager) a.getSystemService(Context.ACTIVITY_SERVICE);
        System.out.println("procs=" + am.getRunningAppProcesses());
        for (ActivityManager.RunningAppProcessInfo p : am.getRunningAppProcesses()) System.out.println(p.processName + " " + p.importance + " " + java.util.Arrays.toString(p.pkgList));
        ShadowLooper.idleMainLooper(2000, java.util.concurrent.TimeUnit.MILLISECONDS);
        System.out.println("metrics=" + a.getResources().getDisplayMetrics());
    }
}
