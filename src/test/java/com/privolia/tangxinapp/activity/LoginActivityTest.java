/*
 * Builds LoginActivity under Robolectric, clicks its bt_sure view without typing anything, and
 * checks that the input_account toast appears and that no other activity is started.
 */
package com.privolia.tangxinapp.activity;

import com.privolia.tangxinapp.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

    @Test
    public void emptyPhoneShowsToastAndStartsNothing() {
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        activity.findViewById(R.id.bt_sure).performClick();
        // Runs the tasks queued on the main looper, so a toast posted after the click has been
        // shown before the asserts run.
        ShadowLooper.idleMainLooper();
        assertEquals(activity.getString(R.string.input_account), ShadowToast.getTextOfLatestToast());
        // Gives null when the activity started no intent.
        assertNull(shadowOf(activity).getNextStartedActivity());
    }
}
