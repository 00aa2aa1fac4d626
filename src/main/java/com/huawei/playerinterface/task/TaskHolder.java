package com.huawei.playerinterface.task;

import java.util.ArrayList;

public class TaskHolder
{
    
    private Worker worker;

    public TaskHolder()
    {
        new ArrayList<>();
        worker = new Worker();
    }

    public void setLevel(int level)
    {
    }

    /**
     * Delegates to the single Worker created in the constructor.
     */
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
