/*
 * Checks that AppActivity's statistics calls reach the Umeng analytics library. A Recorder is
 * handed to the library's event cache, the library's workers are drained, and each recorded
 * event's name and attributes are read back. Sign-in and sign-out are checked through what
 * com.umeng.analytics.e.a(null) returns. The cache's previous handler, read by reflection first,
 * is put back in finally.
 */
package org.cocos2dx.lua;

import static org.cocos2dx.lua.AppTestSupport.launch;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import u.aly.ae;
import u.aly.ah;
import u.aly.ai;
import u.aly.av;

@RunWith(RobolectricTestRunner.class)
public class StatisticsTest {
    @Test
    public void statisticsReachUmeng() throws Exception {
        launch(null);
        // Umeng 6.0.1 hands each tracked event to its cache (u.aly.ae); record them there.
        ae cache = ae.a(RuntimeEnvironment.getApplication());
        // The private field "a" is read before the Recorder is handed over, so its value can be
        // restored afterwards.
        Field handler = ae.class.getDeclaredField("a");
        handler.setAccessible(true);
        Object umengCache = handler.get(cache);
        Map<String, Map<String, Object>> events = new HashMap<>();
        // Items arrive from worker threads while the test thread reads the list, so a concurrent
        // list is used.
        List<av.j> recorded = new CopyOnWriteArrayList<>();
        cache.a(new Recorder(recorded));
        try {
            AppActivity.eventStatistics("win", "room9");
            AppActivity.payStatistics(600, "gold", 3, 2);
            AppActivity.loginStatistics("user42");
            drainUmeng();
            for (av.j event : recorded) {
                // Events are keyed by field c, so a second event with the same name would
                // overwrite the first.
                events.put(event.c, event.f);
            }
            assertEquals("room9", events.get("win").get("win"));
            // payStatistics was given 600 and the recorded cash is 60000L, 100 times larger and
            // stored as a long.
            assertEquals(60000L, events.get("pay").get("cash"));
            // The fourth argument becomes "source" on "pay"; the second and third go to a separate
            // "buy" event as item and amount.
            assertEquals(2, events.get("pay").get("source"));
            assertEquals("gold", events.get("buy").get("item"));
            assertEquals(3, events.get("buy").get("amount"));
            // After login the expected profile pair is the "_adhoc" provider and the user id.
            assertArrayEquals(new String[] {"_adhoc", "user42"}, com.umeng.analytics.e.a(null));

            AppActivity.signoutStatistics();
            drainUmeng();
            // Sign-out must clear the profile, so the same call now returns null.
            assertNull(com.umeng.analytics.e.a(null));
        } finally {
            // Restoring runs even when an assertion fails, so other tests see the previous
            // handler.
            handler.set(cache, umengCache);
        }
    }

    /** Waits for Umeng's two worker executors (profile calls run on the first, the cache on the second). */
    private static void drainUmeng() throws InterruptedException {
        // A task queued on the first executor counts the latch down once it runs; the wait is
        // capped at five seconds.
        CountDownLatch done = new CountDownLatch(1);
        com.umeng.analytics.f.a(done::countDown);
        done.await(5, TimeUnit.SECONDS);
        com.umeng.analytics.f.c(() -> { });
    }

    /**
     * Collects only items of type av.j. a(ai) and b(ai) both record; the methods without arguments
     * do nothing.
     */
    private static final class Recorder implements ah {
        private final List<av.j> recorded;

        Recorder(List<av.j> recorded) {
            this.recorded = recorded;
        }

        @Override
        public void a(ai item) {
            if (item instanceof av.j) {
                recorded.add((av.j) item);
            }
        }

        @Override
        public void b(ai item) {
            a(item);
        }

        @Override
        public void a() {
        }

        @Override
        public void b() {
        }

        @Override
        public void c() {
        }
    }
}
