/*
 * Robolectric tests of MainActivity's SmsRetrieverHandler. One test drives the activity through
 * its whole lifecycle and checks how many requests were made. The other feeds activity results
 * with different request codes, result codes, pending ids and extras, and checks that only one
 * exact combination reaches dartExecutor.received, and only once.
 */
package com.mirilix.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import unnamed.SmsRetrieverHandler;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    /**
     * The intent extra that carries the SMS text; a result without it is never forwarded.
     */
    private static final String SMS = "com.google.android.gms.auth.api.phone.EXTRA_SMS_MESSAGE";

    /** The app's start: its host launches MainActivity, and then destroys it. */
    @Test
    public void startsInItsHost() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).create();
        System.out.println("MainActivity created, SMS retriever ready: " + (controller.get().smsRetriever != null));
        controller.start().resume();
        System.out.println("MainActivity started and resumed");
        // Kept in a local before destroy, so its fields can still be read once the activity is
        // gone.
        SmsRetrieverHandler handler = controller.get().smsRetriever;
        controller.pause().stop().destroy();
        System.out.println("MainActivity destroyed, SMS retriever released: " + (handler.channel == null));
        assertTrue(controller.get().isDestroyed());
        // The whole lifecycle, from create through destroy, leaves requestCounter at exactly 1.
        assertEquals(1, handler.requestCounter);
    }

    @Test
    public void forwardsOnlyThePendingSmsResult() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        SmsRetrieverHandler handler = activity.smsRetriever;
        Intent data = new Intent().putExtra(SMS, "Your code is 1234");

        // With a matching pending id, a result under request code 1 is ignored and leaves the
        // pending id as it was.
        handler.pendingRequestId = handler.requestCounter;
        activity.onActivityResult(1, Activity.RESULT_OK, data);
        assertEquals(handler.requestCounter, handler.pendingRequestId);
        // A cancelled result under 6347 clears the pending id and forwards nothing.
        activity.onActivityResult(6347, Activity.RESULT_CANCELED, data);
        assertNull(handler.pendingRequestId);
        // A stale id one below the counter, and a result with no SMS extra, are both dropped, so
        // received is still empty afterwards.
        handler.pendingRequestId = handler.requestCounter - 1;
        activity.onActivityResult(6347, Activity.RESULT_OK, data);
        handler.pendingRequestId = handler.requestCounter;
        activity.onActivityResult(6347, Activity.RESULT_OK, new Intent());
        assertTrue(activity.dartExecutor.received.isEmpty());

        // Two identical matching results yield only one message, so a pending request is answered
        // at most once.
        handler.pendingRequestId = handler.requestCounter;
        activity.onActivityResult(6347, Activity.RESULT_OK, data);
        activity.onActivityResult(6347, Activity.RESULT_OK, data);
        // Forwarded text is the method name, a colon and the SMS body.
        assertEquals(List.of("sms_retriever#message: Your code is 1234"), activity.dartExecutor.received);
    }
}
