package com.huawei.cloudplayer.sdk;

import android.content.Context;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;

public class HuaweiPlayerCheckEnv
{
    /**
     * -1 means not yet read. A successful parse is cached for later calls. A failed read or a
     * missing MemTotal line leaves -1, so the next call retries.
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
            String totlaMemorystr = null;
            String str ;
            
            // Stops at the first line containing MemTotal, or at end of file, where totlaMemorystr
            // becomes null.
            do
            {
                 str = br.readLine();
                 totlaMemorystr = str;
            }while( str != null && !totlaMemorystr.contains(MEMTOTAL));
            
            if(totlaMemorystr != null)
            {
                // For example, "MemTotal:  2048000 kB" splits into ["MemTotal:", "2048000", "kB"],
                // so array[1] is the size in kB.
                String[] array = totlaMemorystr.split("\\s+");
                memory = Integer.parseInt(array[1]);
            }           
        }catch(IOException e)
        {
            e.printStackTrace();
        }
        
        return memory;    
    }
    
    
}
