/*
 * Tests learnNative's AI call end to end. aiThinkDeeply returns a new think id at once and answers
 * Lua later, so the test polls the recorded Lua calls. A second test shows the call refusing work
 * before init.
 */
package com.galdaro.extension;

import static org.cocos2dx.lua.AppTestSupport.idle;
import static org.cocos2dx.lua.AppTestSupport.launch;
import static org.cocos2dx.lua.AppTestSupport.logs;
import static org.cocos2dx.lua.AppTestSupport.luaCalls;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class learnNativeTest {
    @Test
    public void aiAnswersTheSmallestCardToLua() throws Exception {
        launch(null);
        int before = learnNative.thinkID;

        int id = learnNative.aiThinkDeeply(0, "0a0305", "", "", 1, 5);
        // Each accepted call increments the static thinkID and returns it.
        assertEquals(before + 1, id);
        waitForLua("release 5");

        assertEquals(2, luaCalls().size());
        assertTrue(luaCalls().get(0).startsWith("call 5 "));
        JSONObject answer = new JSONObject(luaCalls().get(0).substring("call 5 ".length()));
        // The answer carries the same thinkID the call returned, so Lua can match each answer to
        // its request.
        assertEquals(id, answer.getInt("thinkID"));
        assertEquals(1, answer.getInt("bGetWinPath"));
        assertEquals("03", answer.getString("result"));
        assertEquals("release 5", luaCalls().get(1));
    }

    private static void waitForLua(String call) throws InterruptedException {
        // A 10-second deadline makes a missing answer fail rather than hang. idle on each round
        // lets any posted work run.
        long deadline = System.currentTimeMillis() + 10000;
        while (!luaCalls().contains(call) && System.currentTimeMillis() < deadline) {
            idle();
            Thread.sleep(10);
        }
        assertTrue("no answer from Lua: " + call, luaCalls().contains(call));
    }

    @Test
    public void beforeInitItAnswersNothing() {
        // A null appActivity stands for the state before init; the call then returns 0, leaves the
        // counter unchanged and logs instead.
        learnNative.appActivity = null;
        int before = learnNative.thinkID;

        assertEquals(0, learnNative.aiThinkDeeply(0, "0a0305", "", "", 1, 5));
        assertEquals(before, learnNative.thinkID);
        assertTrue(logs("learnNative").contains("please init appActivity"));
    }
}
