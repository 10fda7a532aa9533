package app.core;

import android.app.ActivityManager;
import android.content.Context;

import com.ixvidex.security.entity.CpuInfoBean;
import com.ixvidex.security.entity.ProcessInfoBean;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.List;
import java.util.Set;

/**
 * CPU use read from /proc: the whole CPU from /proc/stat and each process from /proc/PID/stat,
 * as the share of the CPU time between two samples.
 */
public class CpuUtils {
    private static CpuUtils sInstance;

    private long mLastTotal;
    private long mLastIdle;
    private Map<Integer, Long> mLastPidTimes = new HashMap<>();
    private final Map<Integer, Integer> mPidPercent = new HashMap<>();
    /** Pids counted in an app row since the last sample; the others make the extra rows. */
    private final Set<Integer> mSkipped = new HashSet<>();

    public static synchronized CpuUtils getInstance() {
        if (sInstance == null) {
            sInstance = new CpuUtils();
        }
        return sInstance;
    }

    public static class Sample {
        int totalCpuPercent;

        public int getTotalCpuPercent() {
            return totalCpuPercent;
        }
    }

    /**
     * Reads the CPU times and gives the CPU use since the previous sample (0 on the first one).
     * Unless totalOnly, also each process's share, which calcPidCpu and getCpuInfoMap give.
     */
    public synchronized Sample sample(boolean totalOnly) {
        long[] cpu = readCpu();
        long total = cpu[0] - mLastTotal;
        Sample sample = new Sample();
        if (mLastTotal > 0 && total > 0) {
            sample.totalCpuPercent = (int) ((total - (cpu[1] - mLastIdle)) * 100 / total);
        }
        if (!totalOnly) {
            Map<Integer, Long> times = new HashMap<>();
            mPidPercent.clear();
            mSkipped.clear();
            String[] names = new File("/proc").list();
            for (String name : names == null ? new String[0] : names) {
                if (!name.matches("\\d+")) continue;
                int pid = Integer.parseInt(name);
                String[] stat = readStat(pid);
                if (stat == null) continue;
                long time = Long.parseLong(stat[11]) + Long.parseLong(stat[12]);
                times.put(pid, time);
                Long last = mLastPidTimes.get(pid);
                if (last != null && total > 0) {
                    mPidPercent.put(pid, (int) ((time - last) * 100 / total));
                }
            }
            mLastPidTimes = times;
        }
        mLastTotal = cpu[0];
        mLastIdle = cpu[1];
        return sample;
    }

    public synchronized void skipPid(int pid) {
        mSkipped.add(pid);
    }

    /** The CPU percent of these processes together; they no longer count as other processes. */
    public synchronized int calcPidCpu(Collection<Integer> pids) {
        int percent = 0;
        for (Integer pid : pids) {
            mSkipped.add(pid);
            Integer p = mPidPercent.get(pid);
            percent += p == null ? 0 : p;
        }
        return Math.min(percent, 100);
    }

    /**
     * Fills the memory of each app row from its processes. totalProcesses and includeOthers are
     * not needed for that; the rows of other processes come from getCpuInfoMap.
     */
    public void fillProcessInfo(ActivityManager am, int totalProcesses, List<ProcessInfoBean> list,
                                boolean includeOthers) {
        for (ProcessInfoBean bean : list) {
            long memory = 0;
            for (Integer pid : bean.getPid()) {
                memory += readMemory(pid);
            }
            bean.setMemorySize(memory);
        }
    }

    /** Processes using CPU that no app row counted, by pid. */
    public synchronized Map<Integer, CpuInfoBean> getCpuInfoMap() {
        Map<Integer, CpuInfoBean> map = new HashMap<>();
        for (Map.Entry<Integer, Integer> e : mPidPercent.entrySet()) {
            int pid = e.getKey();
            String[] stat = readStat(pid);
            if (e.getValue() > 0 && !mSkipped.contains(pid) && stat != null) {
                map.put(pid, new CpuInfoBean(stat[stat.length - 1], readMemory(pid), e.getValue()));
            }
        }
        return map;
    }

    /** Stops the app's background processes. */
    public void stopApp(Context context, ProcessInfoBean bean) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        am.killBackgroundProcesses(bean.getpName());
    }

    /**
     * The CPU use over the next 100 ms when wait, else since boot.
     */
    public static int measureCpuPercent(boolean wait) {
        long[] first = wait ? readCpu() : new long[2];
        if (wait) {
            try {
                Thread.sleep(100);
            } catch (InterruptedException ignored) {
            }
        }
        long[] second = readCpu();
        long total = second[0] - first[0];
        return total <= 0 ? 0 : (int) ((total - (second[1] - first[1])) * 100 / total);
    }

    /** Resident memory of a process in bytes, 0 if it can't be read. */
    public static long readMemory(int pid) {
        String line = readLine("/proc/" + pid + "/status", "VmRSS:");
        return line == null ? 0 : Long.parseLong(line.replaceAll("\\D", "")) * 1024;
    }

    /** {total, idle} jiffies of all CPUs. */
    private static long[] readCpu() {
        long[] cpu = new long[2];
        String line = readLine("/proc/stat", "cpu ");
        if (line != null) {
            String[] f = line.trim().split("\\s+");
            for (int i = 1; i < f.length && i <= 8; i++) {
                cpu[0] += Long.parseLong(f[i]);
            }
            cpu[1] = Long.parseLong(f[4]) + Long.parseLong(f[5]);
        }
        return cpu;
    }

    /** Fields of /proc/PID/stat after the name (state first), with the name added last. */
    private static String[] readStat(int pid) {
        String line = readLine("/proc/" + pid + "/stat", "");
        if (line == null || line.lastIndexOf(')') < 0) return null;
        int end = line.lastIndexOf(')');
        String[] f = (line.substring(end + 2) + " x").split("\\s+");
        f[f.length - 1] = line.substring(line.indexOf('(') + 1, end);
        return f.length > 13 ? f : null;
    }

    private static String readLine(String path, String prefix) {
        try {
            BufferedReader reader = new BufferedReader(new FileReader(path));
            try {
                String line;
                while ((line = reader.readLine()) != null) {
                    if (line.startsWith(prefix)) return line;
                }
            } finally {
                reader.close();
            }
        } catch (IOException ignored) {
        }
        return null;
    }
}
