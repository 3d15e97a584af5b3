package com.braretix.headline;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * The README's start command, the host's part: starts the stand-in API server (stubs/apiserver)
 * and routes the app to it through HostRouter's setting (StubApi), lets Robolectric create the app
 * from the manifest and launch the manifest's launcher activity, follows the activities it starts,
 * then prints the texts on the screen that shows and saves a PNG of its window
 * (-Dstart.png, default target/start-screen.png).
 * Run: mvn -B test -Dtest=AppStart -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {
    @Rule
    public StubApi api = new StubApi();

    @Test
    public void start() throws Exception {
        Activity shown = launch();
        System.out.println("Screen: " + shown.getClass().getName());
        for (String text : texts(shown)) {
            System.out.println("  " + text);
        }
        // The default path is relative to the working directory.
        File png = new File(System.getProperty("start.png", "target/start-screen.png"));
        save(shown, png);
        System.out.println("Window saved to " + png.getAbsolutePath());
    }

    /** Launches the manifest's launcher activity and each activity it starts, until one stays. */
    static Activity launch() throws Exception {
        String pkg = RuntimeEnvironment.getApplication().getPackageName();
        Intent intent = RuntimeEnvironment.getApplication().getPackageManager().getLaunchIntentForPackage(pkg);
        Activity activity = null;
        // Each launched activity may start another one. The loop stops when an activity starts
        // nothing or the intent names no component, so only the last activity is settled.
        while (intent != null && intent.getComponent() != null) {
            activity = start(intent);
            intent = shadowOf(activity).getNextStartedActivity();
        }
        settle(activity);
        return activity;
    }

    static Activity start(Intent intent) throws Exception {
        // The class comes from the intent's component name. A non-Activity class fails here with
        // ClassCastException.
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Runs the main looper until the screen's texts stop changing (the requests have answered). */
    static void settle(Activity activity) throws Exception {
        List<String> last = null;
        int same = 0;
        // At most 100 rounds of 100 ms, about 10 s in all. The loop stops early once the texts
        // match the previous round 5 times in a row. The first round compares against null, so it
        // never counts.
        for (int i = 0; i < 100 && same < 5; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            // A real sleep, because answers come from a real server on other threads and idling
            // the looper alone would not wait for them.
            Thread.sleep(100);
            List<String> now = texts(activity);
            same = now.equals(last) ? same + 1 : 0;
            last = now;
        }
    }

    /** The texts of the shown TextViews (buttons included), in layout order. */
    static List<String> texts(Activity activity) {
        List<String> texts = new ArrayList<>();
        collect(activity.getWindow().getDecorView(), texts);
        return texts;
    }

    private static void collect(View view, List<String> texts) {
        // isShown also checks ancestors, so a hidden subtree is skipped whole.
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }

    static void save(Activity activity, File png) throws Exception {
        View root = activity.getWindow().getDecorView();
        // The decor view must already be laid out: createBitmap throws on a zero width or height.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // getAbsoluteFile gives a bare file name a parent folder to create before the stream
        // opens.
        png.getAbsoluteFile().getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
