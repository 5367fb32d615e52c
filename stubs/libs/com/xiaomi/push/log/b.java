// Stand-in for the MiPush SDK (com.xiaomi), which no registry serves: own code written from its callers.
package com.xiaomi.push.log;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;

import java.io.File;
import java.util.concurrent.ConcurrentLinkedQueue;

/**
 * Stand-in for the MiPush SDK log uploader (the SDK is not served): the fields, inner classes and
 * methods that com.xiaomi.push.log.c uses. Tasks run one after another on a worker thread; a
 * collected file is queued in {@link #a} for sending.
 */
public class b {

    /** 待发送的日志文件 */
    final ConcurrentLinkedQueue<c> a = new ConcurrentLinkedQueue<c>();

    final Context context;

    /** 等待执行的任务 */
    final ConcurrentLinkedQueue<Task> tasks = new ConcurrentLinkedQueue<Task>();

    final Handler worker;

    public b(Context context) {
        this.context = context;
        HandlerThread thread = new HandlerThread("log-uploader");
        thread.start();
        this.worker = new Handler(thread.getLooper());
    }

    /**
     * 加入一个任务并执行
     */
    void a(Task task) {
        tasks.add(task);
        a(0L);
    }

    /**
     * After delay ms, runs the next waiting task: its work b(), then its completion c().
     */
    void a(long delay) {
        worker.postDelayed(new Runnable() {
            @Override
            public void run() {
                Task task = tasks.poll();
                if (task != null) {
                    task.b();
                    task.c();
                }
            }
        }, delay);
    }

    /**
     * 任务：b() 在工作线程做事，c() 在之后收尾
     */
    public abstract class Task {

        public abstract void b();

        public void c() {
        }
    }

    /**
     * 一份待发送的日志
     */
    public class c {
        final String title;
        final String description;
        final File file;
        final boolean compressed;

        public c(String title, String description, File file, boolean compressed) {
            this.title = title;
            this.description = description;
            this.file = file;
            this.compressed = compressed;
        }
    }
}
