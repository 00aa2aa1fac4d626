/*
 * Reads total memory once from /proc/meminfo and caches it in a static field, with -1 meaning not
 * yet known.
 */
package com.huawei.cloudplayer.sdk;

import android.content.Context;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;

public class HuaweiPlayerCheckEnv
{
    /**
     * Stays -1 until a read succeeds, so a failed or missing read is tried again on the next call.
     */
    private static int memory = -1;
    private static final String MEM_INFO_PATH = "/proc/meminfo";
    private static final String MEMTOTAL = "MemTotal";
    
    public static int getMemory(Context context)   
    {
        if(memory != -1)
        {
            return memory;
        }
        try (FileReader fileReader = new FileReader(MEM_INFO_PATH);
                BufferedReader br = new BufferedReader(fileReader,
                            4096);)
        {
            String line;
            
            // Stops at the first line containing MemTotal, or at end of file, where line becomes
            // null.
            do
            {
                 line = br.readLine();
            }while( line != null && !line.contains(MEMTOTAL));
            
            if(line != null)
            {
                // A line such as "MemTotal:   2048000 kB" splits into "MemTotal:", "2048000" and
                // "kB", so array[1] gives 2048000, in kB as the file reports it.
                String[] array = line.split("\\s+");
                memory = Integer.parseInt(array[1]);
            }           
        }catch(IOException e)
        {
            // On IOException the cache is left untouched and the method returns it, -1 if never
            // filled.
            e.printStackTrace();
        }
        
        return memory;    
    }
    
    
}
