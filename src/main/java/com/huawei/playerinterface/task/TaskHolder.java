/*
 * Wraps a single Worker created at construction and forwards reset to it; setLevel ignores its
 * argument.
 */
package com.huawei.playerinterface.task;

public class TaskHolder
{
    
    private Worker worker;

    public TaskHolder()
    {
        worker = new Worker();
    }

    public void setLevel(int level)
    {
    }

    public void reset()
    {
        worker.reset();
    }

    public class Worker
    {
        void reset()
        {
        }
    }
}
