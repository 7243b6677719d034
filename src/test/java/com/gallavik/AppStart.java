package com.gallavik;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AppStart {
    @Test
    public void start() {
        System.out.println("now=" + System.currentTimeMillis() + " uptime=" + android.os.SystemClock.uptimeMillis() + " app=" + org.robolectric.RuntimeEnvironment.getApplication());
    }
}
