/*
 * Opens the help screen with no server started and checks the top bar title and the address its
 * WebView was last told to load.
 */
package com.belrorel.souge.view.impl.setting;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.webkit.WebView;
import android.widget.TextView;

import com.belrorel.souge.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** V-86: reading the FAQ (a web page; nothing is asked of the app's server). */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35, application = Application.class)
public class UseHelpActivityTest {

    @Test
    public void opensTheHelpPage() {
        // setup() runs the activity through create, start and resume, so the title is set and the
        // load call has already been made.
        UseHelpActivity activity = Robolectric.buildActivity(UseHelpActivity.class).setup().get();
        assertEquals("搜鸽天下常见问题", ((TextView) activity.findViewById(R.id.layout_topbar_title)).getText().toString());
        WebView web = activity.findViewById(R.id.web_view);
        // The WebView shadow records the URL handed to it, so no network access is needed to check
        // it.
        assertEquals("http://m.pigeon-app.example/help/useWay.html", shadowOf(web).getLastLoadedUrl());
    }
}
