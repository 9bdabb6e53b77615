/*
 * Runs Runnable jobs on periodic schedules and keeps each one's future in the static threads map
 * under a string key, so it can later be cancelled or listed. createTask loads a class by name,
 * optionally hands it JSON data through a setData method on its superclass, reads the schedule
 * from the task's JSON configure, and picks rate, delay or daily mode by type. Each schedule gets
 * its own one-thread executor, which is shut down right after scheduling. The task survives that
 * shutdown and ends only when closeTask cancels it by key.
 */
package com.caldefen.task.util;

import com.google.gson.JsonObject;
import com.caldefen.serialization.GsonConstructor;
import com.caldefen.task.dto.SysTaskInfo;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import org.apache.commons.lang3.StringUtils;

public class ThreadPoolUtil {
    /**
     * Maps a task key to its running future. createTask uses the task id as text and cancels any
     * earlier entry first, while the execute methods simply overwrite an existing key.
     */
    public static Map<String, ScheduledFuture<?>> threads = new HashMap<>();

    /**
     * Turns a time of day in HH:mm:ss form into epoch millis for today: it prefixes today's date,
     * then parses the whole string. A string that fails to parse prints the stack trace and yields
     * 0.
     */
    private static long getTimeMillis(String time) {
        try {
            DateFormat dateFormat = new SimpleDateFormat("yy-MM-dd HH:mm:ss");
            DateFormat dayFormat = new SimpleDateFormat("yy-MM-dd");
            Date curDate = dateFormat.parse(dayFormat.format(new Date()) + " " + time);
            return curDate.getTime();
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return 0;
    }

    public static void createTask(SysTaskInfo sysTaskInfo){
        System.out.println("创建定时器："+sysTaskInfo.getClassPath()+" -- title "+sysTaskInfo.getTitle());
        // The numeric id as text is the key in threads, so creating a task with the same id again
        // replaces its earlier schedule.
        String serviceKey = sysTaskInfo.getId() + "";
        try {
            Class cls=Class.forName(sysTaskInfo.getClassPath());
            Object obj=cls.newInstance();
            if (StringUtils.isNoneBlank(sysTaskInfo.getClassPath())) {
                if(null!=sysTaskInfo.getData()){
                    // setData is looked up only among the direct superclass's declared methods and
                    // must take a JsonObject. If it is absent, NoSuchMethodException is thrown and
                    // caught below.
                    Method m= cls.getSuperclass().getDeclaredMethod("setData",JsonObject.class);//设置方法名和参数的类型，getName(String.Class)--》String.Class必须与方法参数一致
                    m.invoke(obj, GsonConstructor.get().fromJson(sysTaskInfo.getData(),JsonObject.class));
                }
                // The loaded class must implement Runnable, or this cast throws a
                // ClassCastException that none of the catch blocks handle.
                Runnable runnable = (Runnable) obj;
                // configure supplies the schedule fields: period in seconds for types 1 and 2,
                // initialDelay in seconds for type 2, and everyTime as HH:mm:ss for type 3.
                JsonObject value = GsonConstructor.get().fromJson(sysTaskInfo.getConfigure(), JsonObject.class);
                ScheduledFuture<?> future = null;
                // Any task already running under this id is cancelled before the new schedule is
                // made.
                closeTask(serviceKey);
                ScheduledExecutorService scheduledExecutorService = newScheduledExecutor();
                // A type outside 1 to 3 schedules nothing and stores no entry, even though the
                // earlier task under this id has already been cancelled.
                switch (sysTaskInfo.getType()) {
                    case 1:
                        // Starts at once and repeats every period seconds converted to millis, so
                        // a period of 30 gives 30000 ms.
                        future = scheduledExecutorService.scheduleAtFixedRate(runnable, 0, value.get("period").getAsInt() * 1000L, TimeUnit.MILLISECONDS);
                        threads.put(serviceKey, future);
                        break;
                    case 2:
                        future = scheduledExecutorService.scheduleWithFixedDelay(runnable, value.get("initialDelay").getAsInt() * 1000L, value.get("period").getAsInt() * 1000L, TimeUnit.MILLISECONDS);
                        threads.put(serviceKey, future);
                        break;
                    case 3:
                        long oneDay = 24 * 60 * 60 * 1000;
                        long initDelay = getTimeMillis(value.get("everyTime").getAsString()) - System.currentTimeMillis();
                        // A time already past today gives a negative delay, so one day is added.
                        // For example, at 21:00 with everyTime 20:00:00 the delay is minus one
                        // hour, which becomes 23 hours.
                        initDelay = initDelay > 0 ? initDelay : oneDay + initDelay;
                        future = scheduledExecutorService.scheduleAtFixedRate(runnable, initDelay, oneDay, TimeUnit.MILLISECONDS);
                        threads.put(serviceKey, future);
                        break;
                }
                // After shutdown no other work can reach this executor, and the single scheduled
                // task alone keeps its thread alive.
                scheduledExecutorService.shutdown();
            }
        } catch (ClassNotFoundException e) {
            System.err.println("类"+sysTaskInfo.getClassPath()+"获取失败，查看文件是否存在");
        } catch (IllegalAccessException e) {
            System.err.println("类"+sysTaskInfo.getClassPath()+"实例化失败");
        } catch (InstantiationException e) {
             System.err.println("类"+sysTaskInfo.getClassPath()+"实例化失败");
        } catch (NoSuchMethodException e) {
             System.err.println("类"+sysTaskInfo.getClassPath()+"设置参数错误");
        } catch (InvocationTargetException e) {
             System.err.println("类"+sysTaskInfo.getClassPath()+"设置参数错误");
        }
    }

    /**
     * A one-thread scheduler whose periodic task goes on after shutdown. Once shut down, its
     * thread ends when the task is cancelled.
     */
    private static ScheduledExecutorService newScheduledExecutor() {
        ScheduledThreadPoolExecutor executor = new ScheduledThreadPoolExecutor(1);
        executor.setContinueExistingPeriodicTasksAfterShutdownPolicy(true);
        executor.setRemoveOnCancelPolicy(true);
        return executor;
    }

    /**
     * Unlike createTask, initialDelay and period are taken in milliseconds here. An existing entry
     * under serviceKey is overwritten without being cancelled.
     */
    public static void executeFixedRate(Runnable runnable, String serviceKey, long initialDelay, long period) {
        ScheduledExecutorService executor = newScheduledExecutor();
        ScheduledFuture<?> future = executor.scheduleAtFixedRate(runnable, initialDelay, period, TimeUnit.MILLISECONDS);
        executor.shutdown();
        threads.put(serviceKey, future);
    }

    /**
     * Same as executeFixedRate, except that each run starts period millis after the previous run
     * ends.
     */
    public static void executeFixedDelay(Runnable runnable, String serviceKey, long initialDelay, long period) {
        ScheduledExecutorService executor = newScheduledExecutor();
        ScheduledFuture<?> future = executor.scheduleWithFixedDelay(runnable, initialDelay, period, TimeUnit.MILLISECONDS);
        executor.shutdown();
        threads.put(serviceKey, future);
    }

    /**
     * The delay runs to the next 20:00:00 local time, wrapping to tomorrow the same way as
     * createTask's daily case, and the job then repeats every 24 hours.
     */
    public static void executeEightAtNightPerDay(Runnable runnable, String serviceKey, long initialDelay, long period) {
        long oneDay = 24 * 60 * 60 * 1000;
        long initDelay = getTimeMillis("20:00:00") - System.currentTimeMillis();
        initDelay = initDelay > 0 ? initDelay : oneDay + initDelay;
        ScheduledExecutorService executor = newScheduledExecutor();
        ScheduledFuture<?> future = executor.scheduleAtFixedRate(runnable, initDelay, oneDay, TimeUnit.MILLISECONDS);
        executor.shutdown();
        threads.put(serviceKey, future);
    }

    /**
     * cancel(true) interrupts a run in progress, and the remove-on-cancel policy empties the
     * executor so its thread can end. Unknown keys are ignored.
     */
    public static void closeTask(String serviceKey) {
        ScheduledFuture scheduledFuture = threads.get(serviceKey);
        if (null != scheduledFuture) {
            scheduledFuture.cancel(true);
            threads.remove(serviceKey);
        }
    }

    /**
     * Joins the keys with commas in HashMap iteration order, so keys 3 and 7 give "3,7". An empty
     * map gives an empty string.
     */
    public static String getTaskIds() {
        String key = "";
        Iterator<String> iterator = threads.keySet().iterator();
        while (iterator.hasNext()) {
            if (!"".equals(key)) {
                key = key + ",";
            }
            key += iterator.next();
        }
        return key;
    }
}
