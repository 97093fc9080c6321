package com.zalbelor.data;

import com.zalbelor.helper.Log;

import java.util.concurrent.LinkedBlockingQueue;

/**
 * One background worker that runs queued tasks in order (downloads and fulfilments).
 */
public class TaskRunner implements Runnable
{
    private final LinkedBlockingQueue<Runnable> queue = new LinkedBlockingQueue<Runnable>();
    private Thread worker;

    /**
     * Queues the task and makes sure the worker runs.
     */
    public void add(Runnable task)
    {
        queue.add(task);
        start();
    }

    /**
     * Starts the worker unless it is running; it then works through the queue.
     */
    public synchronized void start()
    {
        if (worker == null || !worker.isAlive())
        {
            worker = new Thread(this, "TaskRunner");
            worker.setDaemon(true);
            worker.start();
        }
    }

    @Override
    public void run()
    {
        while (true)
        {
            try
            {
                queue.take().run();
            }
            catch (InterruptedException e)
            {
                return;
            }
            catch (RuntimeException e)
            {
                Log.error("TaskRunner", "Task failed", e);
            }
        }
    }
}
