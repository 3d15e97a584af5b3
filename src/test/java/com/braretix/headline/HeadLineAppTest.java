package com.braretix.headline;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.facebook.drawee.backends.pipeline.Fresco;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.HashMap;

@RunWith(RobolectricTestRunner.class)
public class HeadLineAppTest {

    @Test
    public void startsFromTheManifest() {
        HeadLineApp app = HeadLineApp.getInstance();
        assertTrue(app instanceof TestApp);
        assertEquals("https://api.app.example/1.0.0/{method}?appid=50&channel=official", app.baseUrl);
        assertTrue(Fresco.hasBeenInitialized());

        HashMap<String, String> params = app.getBaseParams("get", "Center/Article/getCate");
        assertEquals("https://api.app.example/1.0.0/Center/Article/getCate?appid=50&channel=official", app.getUrl(params));
        assertEquals("get", params.get("http_type"));

        assertTrue(HeadLineApp.appPrefs.getFirstOpenFlag());
        HeadLineApp.appPrefs.setFirstOpenFlag(false);
        assertFalse(HeadLineApp.appPrefs.getFirstOpenFlag());
    }
}
