/*
 * Runtime diagnostics that log memory and CPU figures for the current process. GetAppMemory logs
 * Java heap and native heap sizes plus PSS, private dirty and shared dirty, then returns total PSS
 * in kilobytes. getCpuUsage looks up this process's PID and parses one run of the top command to
 * find its CPU column. The static MemoryInfo objects are reused on every call, and totalPss keeps
 * the last measured value.
 */
package com.sg.fennovan;

import android.app.ActivityManager;
import android.os.Debug;
import android.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

public class StateMonitor {
    final String TAG = "MemInfo";
    static Debug.MemoryInfo memoryInfo=new Debug.MemoryInfo();
    static ActivityManager.MemoryInfo _memoryInfo = new ActivityManager.MemoryInfo();
    /**
     * Bytes per megabyte; integer division truncates, so 3,500,000 bytes logs as 3 MB.
     */
    static int MB =1024 * 1024;
    static long totalPss=0;
    public StateMonitor() {

    }
    static public long GetAppMemory(){
        
        Runtime info = Runtime.getRuntime();         //实例化一个Runtime变量，用户获取系统信息
        // Percentage of the current heap that is free; for example 8 MB free of 32 MB gives 25.0.
        float f = info.freeMemory() * 100f / info.totalMemory();
        String mesg = String.format("free:%s%% %sMB total:%sMB max:%sMB ", f, info.freeMemory()/MB, info.totalMemory()/MB, info.maxMemory()/MB);
        mesg += String.format("native: free:%sMB total:%sMB max:%sMB", Debug.getNativeHeapFreeSize()/MB, Debug.getNativeHeapAllocatedSize()/MB, Debug.getNativeHeapSize()/MB);
        Log.i("memory",mesg);
        Log.i("alloc memory: ",(info.totalMemory()-info.freeMemory())/MB+" MB");

        Debug.getMemoryInfo(memoryInfo);
        // getTotalPss reports kilobytes, which is why the log divides by 1024.0 to show megabytes.
        totalPss=memoryInfo.getTotalPss();
        String mesg2 = String.format(
                "Memory: Pss=%.2f MB, Private=%.2f MB, Shared=%.2f MB",
                totalPss / 1024.0,
                memoryInfo.getTotalPrivateDirty() / 1024.0,
                memoryInfo.getTotalSharedDirty() / 1024.0);
        Log.i("MemInfo","Memory"+mesg2);

        // Returned in kilobytes, not megabytes.
        return totalPss;
    }
    public static int getCpuUsage()
    {
        Integer lMyPID;
        int lMyCPUUsage = 0;
        lMyPID = android.os.Process.myPid();
        lMyCPUUsage =  getAppCPUUsage(lMyPID);
        return lMyCPUUsage;
    }

    // Reads the output of "top" and returns the CPU column of the line for the given PID
    public static int getAppCPUUsage(Integer aAppPID)
    {
        int lReturn = 0;
        // A null or non-positive PID returns 0 without running top.
        if ( aAppPID == null || aAppPID <= 0 )
        {
            return lReturn;
        }
        try
        {
            Process lTopProcess = Runtime.getRuntime().exec(new String[] { "top", "-n", "1" });
            BufferedReader bufferedReader = new BufferedReader(
                    new InputStreamReader(lTopProcess.getInputStream()));
            String lLine;
            while ((lLine = bufferedReader.readLine()) != null)
            {
                Log.i("CPUUsage", lLine);
                // At most four fields are split off so the rest of the line stays together; lines
                // with fewer than four fields, such as blank or summary lines, are skipped.
                String[] lSplit = lLine.trim().split("[ ]+", 4);
                if (lSplit.length <= 3)
                {
                    continue;
                }
                Integer lCurrentPID;
                try
                {
                    // Header lines whose first token is not a number throw NumberFormatException
                    // and are skipped.
                    lCurrentPID = Integer.parseInt(lSplit[0]);
                    if (!aAppPID.equals(lCurrentPID))
                    {
                        continue;
                    }
                    // The third field is read as CPU, for example "12%" gives 12; a fractional
                    // value such as "3.5" throws, so the loop moves on and the result stays 0
                    // unless a later line matches.
                    String lCPU = lSplit[2].replace("%", "");
                    lReturn = Integer.parseInt(lCPU);
                }
                catch (NumberFormatException ex)
                {
                    continue;
                }
                // Stops at the first line matching the PID and parsing cleanly.
                break;
            }
            bufferedReader.close();
            lTopProcess.destroy();
        }
        catch (IOException ex)
        {
        }
        catch (Exception ex)
        {
        }
        // Any I/O or other exception is swallowed, so the caller sees 0 in place of an error.
        return lReturn;
    }
}
