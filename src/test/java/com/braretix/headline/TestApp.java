package com.braretix.headline;

import android.os.Environment;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.soloader.SoLoader;
import com.obdeno.common.BaseApplication;
import com.obdeno.common.util.PrefsHelper;

import de.greenrobot.event.EventBus;

import org.robolectric.shadows.ShadowEnvironment;

import java.lang.reflect.Field;

import de.greenrobot.event.EventBus;

/**
 * The host's part: Robolectric has no native-library folder for Fresco's SoLoader, and it makes a
 * new Application for every test in one JVM, so the app's process-wide singletons start afresh (the
 * event bus too: a screen left open by one test gets no events of the next). The device's external
 * storage reads as mounted, as on a phone.
 */
public class TestApp extends HeadLineApp {
    @Override
    public void onCreate() {
        // Lets SoLoader start without loading native libraries.
        SoLoader.setInTestMode();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // Cleared so BaseApplication takes this Application, not the previous test's.
        reset(BaseApplication.class, null, "instance");
        // The instance's prefs are dropped so they are read again from this test's context.
        reset(PrefsHelper.class, PrefsHelper.getInstance(), "prefs");
        reset(EventBus.class, null, "defaultInstance");
        // Fresco keeps its state between Applications in one JVM, so it is shut down before
        // super.onCreate sets it up again.
        if (Fresco.hasBeenInitialized()) {
            Fresco.shutDown();
        }
        super.onCreate();
    }

    /**
     * Sets a declared field to null; target is null for a static field. A missing field fails
     * setup.
     */
    private static void reset(Class<?> type, Object target, String field) {
        try {
            Field f = type.getDeclaredField(field);
            f.setAccessible(true);
            f.set(target, null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}
