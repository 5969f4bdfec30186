package com.belrorel.souge.ui.home;

import org.robolectric.annotation.internal.DoNotInstrument;
import org.robolectric.pluginapi.TestEnvironmentLifecyclePlugin;

/**
 * Robolectric calls this before it sets up each test's application. An earlier test's server calls
 * may still be on the way; their answers would reach the main looper after Robolectric cleared it and
 * run in the next test's set-up, before its application exists. Lets those calls end, then clears
 * what they posted (ScreenTestSupport.settleEarlierTests, in the test's own class loader). Not instrumented: the
 * sandbox makes it before its class handler is set (as the start's host does).
 */
@DoNotInstrument
public class SettleEarlierTests implements TestEnvironmentLifecyclePlugin {

    @Override
    public void onSetupApplicationState() {
        try {
            Class.forName(ScreenTestSupport.class.getName(), true, Thread.currentThread().getContextClassLoader())
                    .getMethod("settleEarlierTests").invoke(null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}
