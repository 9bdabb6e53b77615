/*
 * Tests ThreadPoolUtil's scheduling of SysTaskInfo records: type 1 runs at a fixed rate, type 2 at
 * a fixed delay and type 3 daily at a clock time. Each record names CountingTask by class name,
 * which records its run count, data and thread in static fields the test thread then polls.
 * ThreadPoolUtil keeps scheduled futures in its threads map keyed by id, so the tests read delays
 * and cancellation from there. After each test every listed task is closed and the counters are
 * reset.
 */
package com.caldefen.task.util;

import static org.junit.jupiter.api.Assertions.*;

import com.caldefen.task.dto.SysTaskInfo;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

public class ThreadPoolUtilTest {
    /**
     * Written on pool threads and read by the test thread, hence the atomic counter and volatile
     * fields.
     */
    static final AtomicInteger runs = new AtomicInteger();
    static volatile JsonObject lastData;
    static volatile Thread lastThread;

    /**
     * ThreadPoolUtil hands the task's data JSON to setData before scheduling; with no data it
     * stays null.
     */
    public static class DataTask {
        protected JsonObject data;

        public void setData(JsonObject data) {
            this.data = data;
        }
    }

    public static class CountingTask extends DataTask implements Runnable {
        public void run() {
            lastData = data;
            lastThread = Thread.currentThread();
            runs.incrementAndGet();
        }
    }

    private static SysTaskInfo task(int id, int type, String configure, String data) {
        SysTaskInfo info = new SysTaskInfo();
        info.setId(id);
        info.setTitle("task " + id);
        info.setClassPath(CountingTask.class.getName());
        info.setType(type);
        info.setConfigure(configure);
        info.setData(data);
        return info;
    }

    /**
     * Polls every 20 ms for up to five seconds, so slow machines still pass while a stuck task
     * fails with the count it reached.
     */
    private static void awaitRuns(int count) throws InterruptedException {
        long end = System.currentTimeMillis() + 5000;
        while (runs.get() < count && System.currentTimeMillis() < end) {
            Thread.sleep(20);
        }
        assertTrue(runs.get() >= count, "ran " + runs.get() + " times");
    }

    @AfterEach
    void closeAll() {
        // With no tasks, split gives a single empty string, so closeTask is also called with "".
        for (String id : ThreadPoolUtil.getTaskIds().split(",")) {
            ThreadPoolUtil.closeTask(id);
        }
        runs.set(0);
        lastData = null;
    }

    @Test
    void fixedRateTaskRunsRepeatedlyWithItsData() throws InterruptedException {
        ThreadPoolUtil.createTask(task(1, 1, "{\"period\":1}", "{\"city\":\"Beijing\"}"));
        // Task ids are listed as a comma-joined string of the SysTaskInfo ids.
        assertEquals("1", ThreadPoolUtil.getTaskIds());
        awaitRuns(2);
        assertEquals("Beijing", lastData.get("city").getAsString());
    }

    @Test
    void fixedDelayTaskRunsRepeatedlyAndCloseStopsIt() throws InterruptedException {
        ThreadPoolUtil.createTask(task(2, 2, "{\"initialDelay\":0,\"period\":1}", null));
        awaitRuns(2);
        assertNull(lastData);

        ScheduledFuture<?> future = ThreadPoolUtil.threads.get("2");
        // Closing an unknown id is expected to leave the other tasks listed.
        ThreadPoolUtil.closeTask("99");
        assertEquals("2", ThreadPoolUtil.getTaskIds());
        ThreadPoolUtil.closeTask("2");
        assertTrue(future.isCancelled());
        assertEquals("", ThreadPoolUtil.getTaskIds());
        // The test expects the thread that ran the task to end within five seconds once its task
        // is closed.
        lastThread.join(5000);
        assertFalse(lastThread.isAlive());
    }

    @Test
    void createTaskAgainReplacesTheOldOne() {
        ThreadPoolUtil.createTask(task(3, 1, "{\"period\":60}", null));
        ScheduledFuture<?> first = ThreadPoolUtil.threads.get("3");
        // Reusing id 3 is expected to cancel the first future and store a new one, so only one
        // entry is listed.
        ThreadPoolUtil.createTask(task(3, 2, "{\"initialDelay\":60,\"period\":60}", null));
        assertTrue(first.isCancelled());
        assertNotSame(first, ThreadPoolUtil.threads.get("3"));
        assertEquals("3", ThreadPoolUtil.getTaskIds());
    }

    @Test
    void dailyTaskWaitsForTheGivenTime() {
        SimpleDateFormat format = new SimpleDateFormat("HH:mm:ss");
        ThreadPoolUtil.createTask(task(4, 3, "{\"everyTime\":\"" + format.format(new Date(System.currentTimeMillis() + 3600_000)) + "\"}", null));
        ThreadPoolUtil.createTask(task(5, 3, "{\"everyTime\":\"" + format.format(new Date(System.currentTimeMillis() - 3600_000)) + "\"}", null));
        // One hour ahead is about 3,600,000 ms away; one hour behind has already passed today, so
        // the next run is 23 hours off. Both checks allow 2 s of slack.
        assertEquals(3600_000, ThreadPoolUtil.threads.get("4").getDelay(TimeUnit.MILLISECONDS), 2000);
        assertEquals(23 * 3600_000, ThreadPoolUtil.threads.get("5").getDelay(TimeUnit.MILLISECONDS), 2000);
    }

    @Test
    void unknownClassSchedulesNothing() {
        SysTaskInfo info = task(6, 1, "{\"period\":1}", null);
        // A class that cannot be loaded is expected to be skipped quietly, leaving no task id.
        info.setClassPath("com.caldefen.task.NoSuchTask");
        ThreadPoolUtil.createTask(info);
        assertEquals("", ThreadPoolUtil.getTaskIds());
    }

    @Test
    void executeFixedRateAndDelayUseTheirArguments() throws InterruptedException {
        CountDownLatch rate = new CountDownLatch(1);
        CountDownLatch delay = new CountDownLatch(1);
        // The third argument is the first delay and the fourth the period, in milliseconds: both
        // start under 300 ms away and, after one run, are nearly 60 s away.
        ThreadPoolUtil.executeFixedRate(rate::countDown, "rate", 300, 60_000);
        ThreadPoolUtil.executeFixedDelay(delay::countDown, "delay", 300, 60_000);
        assertTrue(ThreadPoolUtil.threads.get("rate").getDelay(TimeUnit.MILLISECONDS) > 150);
        assertTrue(ThreadPoolUtil.threads.get("delay").getDelay(TimeUnit.MILLISECONDS) > 150);
        assertTrue(rate.await(5, TimeUnit.SECONDS));
        assertTrue(delay.await(5, TimeUnit.SECONDS));
        Thread.sleep(50);
        assertTrue(ThreadPoolUtil.threads.get("rate").getDelay(TimeUnit.MILLISECONDS) > 59_000);
        assertTrue(ThreadPoolUtil.threads.get("delay").getDelay(TimeUnit.MILLISECONDS) > 59_000);
    }
}
