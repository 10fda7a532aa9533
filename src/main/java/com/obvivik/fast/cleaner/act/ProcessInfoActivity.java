/*
 * Shows live total CPU and memory percentages in two animated ring gauges inside a list header,
 * with the running apps listed below them. onResume starts a worker thread that repeats every ten
 * seconds while the activity is resumed: it samples the totals through CpuUtils and AppManager,
 * posts a three-second gauge animation, rebuilds the app list with buildData, and posts the new
 * list to the UI thread. The worker and the UI share the percent fields, while mInfoList is
 * changed only inside posted runnables. When the screen is opened from the CPU notification, no
 * worker starts. Tapping a row of type 0 opens ProcessInfoDialog.
 */
package com.obvivik.fast.cleaner.act;

import android.animation.Animator;
import android.animation.TypeEvaluator;
import android.animation.ValueAnimator;
import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.ListView;

import com.ixvidex.security.constant.Constant;
import com.ixvidex.security.entity.AppBean;
import com.ixvidex.security.entity.CpuInfoBean;
import com.ixvidex.security.entity.ProcessInfoBean;
import com.obvivik.fast.cleaner.MyApp;
import com.obvivik.fast.cleaner.R;
import com.obvivik.fast.cleaner.v.ColorChangeTextView;
import com.obvivik.fast.cleaner.v.ProcessInfoCircleProgressBar;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.core.ActivityTracker;
import app.core.AppManager;
import app.core.CpuUtils;
import app.core.ProcessInfoAdapter;
import app.core.ProcessInfoDialog;

public class ProcessInfoActivity extends AppCompatActivity {

    private ProcessInfoCircleProgressBar mCpuProgress;
    private ProcessInfoCircleProgressBar mMemoProgress;
    private ListView mListView;
    private View mProcessView;
    private ProcessInfoAdapter mListAdapter;
    private List<ProcessInfoBean> mInfoList;
    private Map<String, ProcessInfoBean> mInfoMap;
    private Thread refreshThread;
    private ColorChangeTextView tvCpuText;
    private ColorChangeTextView tvMempryText;
    private CheckBox mCheckBox;
    private List<AppBean> mAppList;
    /**
     * Loop guard for the refresh thread: set in onResume and cleared in onPause, and checked
     * before every ten-second cycle.
     */
    private boolean refreshing = false;
    private CpuUtils mCpuUtils;
    /**
     * Written by the refresh thread and read by the animation on the UI thread as the target
     * values of the next animation.
     */
    int totalCpuPercent;
    int totalMemoryPercent;
    /**
     * Values the gauges showed at the end of the last animation, so each new animation starts
     * where the previous one stopped.
     */
    int lastCpuPercent;
    int lastMemoryPercent;
    /**
     * When true, onResume returns early, so no sampling or list building happens and the gauges
     * keep their initial state.
     */
    private boolean openedFromNotification = false;

    /**
     * Runs on the refresh thread. Groups running processes and services by package name in a new
     * activity.mInfoMap each refresh, so stopped apps drop out. Returns only packages that are still installed, followed by the extra CPU
     * entries from CpuUtils.
     */
    static List buildData(ProcessInfoActivity activity) {
        List<ProcessInfoBean> list = new ArrayList<>();
        activity.mInfoMap = new HashMap<>();
        ActivityManager am = (ActivityManager) activity.getSystemService(
                Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processList = am.getRunningAppProcesses();
        List<ActivityManager.RunningServiceInfo> serviceList = am.getRunningServices(500);

        // 处理运行的进程
        for (int i = 0; i < processList.size(); i++) {
            ActivityManager.RunningAppProcessInfo processInfo = processList.get(i);
            // Processes with an empty package list are skipped entirely and never reach skipPid.
            if (processInfo.pkgList.length > 0) {
                String pName = processInfo.pkgList[0];
                // Drops a process suffix, e.g. "com.example:remote" becomes "com.example"; an
                // input of ":x" leaves "" and falls back to the process name below.
                if (pName.contains(":")) {
                    String[] name = pName.split(":");
                    pName = name[0];
                }

                if (TextUtils.isEmpty(pName)) {
                    pName = processInfo.processName;
                }

                // Both branches hand the pid to skipPid; only packages that are neither
                // whitelisted nor this app's own are also grouped.
                if (!Constant.whiteList.contains(pName) && !pName.equalsIgnoreCase(MyApp.getInstance().getPackageName())) {
                    activity.mCpuUtils.skipPid(processInfo.pid);

                    ProcessInfoBean infoBean;
                    // Several processes of one package share one bean, and their pids collect in
                    // its pid list.
                    if (activity.mInfoMap.containsKey(pName)) {
                        infoBean = activity.mInfoMap.get(pName);
                    } else {
                        infoBean = new ProcessInfoBean();
                        infoBean.setpName(pName);
                        activity.mInfoMap.put(infoBean.getpName(), infoBean);
                    }
                    infoBean.getPid().add(processInfo.pid);
                } else {
                    activity.mCpuUtils.skipPid(processInfo.pid);
                }
            }
        }

        // 处理运行的服务
        for (int i = 0; i < serviceList.size(); i++) {
            ActivityManager.RunningServiceInfo serviceInfo = serviceList.get(i);
            String pName = serviceInfo.service.getPackageName();
            if (pName.contains(":")) {
                String[] name = pName.split(":");
                pName = name[0];
            }

            // Unlike the process loop, this loop calls skipPid only for whitelisted services; this
            // app's own package is filtered later, when rows are chosen.
            if (Constant.whiteList.contains(pName)) {
                activity.mCpuUtils.skipPid(serviceInfo.pid);
            } else {
                ProcessInfoBean infoBean;
                if (activity.mInfoMap.containsKey(pName)) {
                    infoBean = activity.mInfoMap.get(pName);
                } else {
                    infoBean = new ProcessInfoBean();
                    infoBean.setpName(pName);
                    activity.mInfoMap.put(infoBean.getpName(), infoBean);
                }
                infoBean.getPid().add(serviceInfo.pid);
            }
        }

        PackageManager pm = activity.getPackageManager();
        List<PackageInfo> packageInfos = pm.getInstalledPackages(0);
        // Map entries that match no installed package get no label or CPU value and are left out
        // of the result.
        for (PackageInfo packageInfo : packageInfos) {
            if (activity.mInfoMap.containsKey(packageInfo.packageName)) {
                ProcessInfoBean infoBean = activity.mInfoMap.get(packageInfo.packageName);
                infoBean.setAppName(packageInfo.applicationInfo.loadLabel(
                        activity.getPackageManager()).toString());

                // CPU is computed over all pids collected for the package, so a multi-process app
                // reports one combined figure.
                int cpu = activity.mCpuUtils.calcPidCpu(infoBean.getPid());
                infoBean.setPecentCPU(cpu);
                infoBean.setVersion(packageInfo.versionName);
                infoBean.setInstallTime(packageInfo.firstInstallTime);
                // Leaves 0 for non-system apps and the FLAG_SYSTEM bit otherwise; the click
                // handler opens a dialog only for type 0.
                int isSystem = packageInfo.applicationInfo.flags & ApplicationInfo
                        .FLAG_SYSTEM;
                infoBean.setType(isSystem);

                // Keeps every non-system app, and system apps only while they use CPU (above 0),
                // never this app itself.
                if ((!infoBean.isSystemProcess() || (infoBean.isSystemProcess() && infoBean
                        .getPecentCPU() > 0)) && !infoBean.getpName().equals(MyApp
                        .getInstance().getPackageName())) {
                    list.add(infoBean);
                }
            }
        }

        // 设置Cpu详细信息
        int totalProcesses = processList.size() + serviceList.size();
        activity.mCpuUtils.fillProcessInfo(am, totalProcesses, list, false);

        //设置其他进程的Cpu信息
        Map<Integer, CpuInfoBean> cpuInfoMap = activity.mCpuUtils.getCpuInfoMap();
        // Each entry becomes a type 3 row with no package name; such rows are listed but do not
        // open the dialog when tapped.
        for (Object key : cpuInfoMap.keySet()) {
            CpuInfoBean mCpuInfoBean = cpuInfoMap.get(key);
            ProcessInfoBean otherBean = new ProcessInfoBean();
            otherBean.setAppName(mCpuInfoBean.getDescribe());
            otherBean.setMemorySize(mCpuInfoBean.getMemSize());
            otherBean.setPecentCPU(mCpuInfoBean.getCpuPercent());
            otherBean.setType(3);
            list.add(otherBean);
        }

        return list;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_process_info);
        mListView = (ListView) findViewById(R.id.list_view);
        // Inflated without a parent and added below as a non-selectable header, which shifts list
        // positions by the header count.
        mProcessView = LayoutInflater.from(this).inflate(R.layout.header_process_info, null);
        tvCpuText = (ColorChangeTextView) mProcessView.findViewById(R.id.cpu_text);
        tvMempryText = (ColorChangeTextView) mProcessView.findViewById(R.id.mem_text);
        mCpuProgress = (ProcessInfoCircleProgressBar) mProcessView.findViewById(R.id
                .cpu_progress_bar);
        mMemoProgress = (ProcessInfoCircleProgressBar) mProcessView.findViewById(R.id
                .mem_progress_bar);

        // Both conditions must hold: the flag extra must equal the CPU notification value and a
        // cpu_map_flag extra must be present.
        openedFromNotification = "click_notification_cpu".equals(getIntent().getStringExtra("NOTIFICATION_FLAG"))
                && getIntent().getSerializableExtra("cpu_map_flag") != null;

        mListView.addHeaderView(mProcessView, null, false);
        mCpuUtils = CpuUtils.getInstance();
        mInfoList = new ArrayList<>();

        mListAdapter = new ProcessInfoAdapter(mInfoList, this);
        mListView.setAdapter(mListAdapter);

        // Created here so the clear() call in onResume works before the first buildData run
        // replaces it.
        mInfoMap = new HashMap<>();

        mMemoProgress.setTypeColor(getResources().getColor(R.color.process_info_mem_green));
        tvMempryText.setTypeColor(getResources().getColor(R.color.process_info_mem_green));

        mListView.setOnItemClickListener(new ListView.OnItemClickListener() {
            @Override
            public final void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                // Accepts only positions past the header and within the data, e.g. with one
                // header, position 3 maps to mInfoList index 2.
                if (position >= mListView.getHeaderViewsCount() && position < mInfoList.size() + mListView
                        .getHeaderViewsCount()) {
                    ProcessInfoBean infoBean = mInfoList.get(position -
                            mListView.getHeaderViewsCount());
                    if (infoBean.getType() == 0) {
                        new ProcessInfoDialog(ProcessInfoActivity.this, ProcessInfoActivity.this
                                .mCpuUtils, infoBean).show();
                    }
                }
            }
        });

        ActivityTracker.getInstance().record("real_time_page_show ");

        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (openedFromNotification) return;
        // Set before the alive check, so a thread still sleeping from an earlier pause sees true
        // again and continues looping instead of exiting.
        refreshing = true;
        if (refreshThread != null && refreshThread.isAlive())
            return;
        mInfoMap.clear();
        // Zeroes the gauges only while no list has been loaded yet, so returning to the screen
        // keeps the last shown values.
        if (mInfoList.size() == 0) {
            tvCpuText.setNumberText(0);
            tvMempryText.setNumberText(0);
            mCpuProgress.setProgess(0);
            mMemoProgress.setProgess(0);
        }
        refreshThread = new Thread() {
            @Override
            public final void run() {
                while (!isFinishing() && refreshing) {
                    try {
                        long start = System.currentTimeMillis();
                        // After the first load, resamples up to 20 times at 50 ms intervals (about
                        // one second at most) until a nonzero total appears; on the first pass, a
                        // zero triggers one measureCpuPercent call instead.
                        totalCpuPercent = mCpuUtils.sample(false).getTotalCpuPercent();
                        if (mInfoList.size() != 0) {
                            for (int tries = 0; tries < 20 ; tries++) {
                                sleep(50);
                                totalCpuPercent = mCpuUtils.sample(false).getTotalCpuPercent();
                                if (totalCpuPercent != 0)
                                    break;
                            }
                        } else {
                            if (totalCpuPercent == 0) {
                                totalCpuPercent = CpuUtils.measureCpuPercent(true);
                            }
                        }

                        totalMemoryPercent = AppManager.getInstance().getProgressPercent();
                        // Gauge updates are posted so that views are only touched on the UI
                        // thread.
                        mListView.post(new Runnable() {
                            @Override
                            public final void run() {
                                ValueAnimator animator = new ValueAnimator();
                                animator.setDuration(3000);
                                // The object values and the evaluator's return value are unused;
                                // evaluate drives the views from the fraction, e.g. last 20,
                                // target 50, fraction 0.5 gives 35.
                                animator.setObjectValues("");
                                animator.setEvaluator(new TypeEvaluator<String>() {
                                    @Override
                                    public final String evaluate(float fraction, String startValue, String endValue) {
                                        float cpufloat = (totalCpuPercent - lastCpuPercent) * fraction + lastCpuPercent;
                                        float memFloat = (totalMemoryPercent - lastMemoryPercent) * fraction + lastMemoryPercent;
                                        tvCpuText.setNumberText((int) cpufloat);
                                        tvMempryText.setNumberText((int) memFloat);
                                        mCpuProgress.setProgess(cpufloat);
                                        mMemoProgress.setProgess(memFloat);
                                        return null;
                                    }
                                });
                                animator.addListener(new Animator.AnimatorListener() {
                                    @Override
                                    public void onAnimationStart(Animator animation) {

                                    }

                                    @Override
                                    public void onAnimationEnd(Animator animation) {
                                        // Storing the targets here makes them the starting point
                                        // of the next animation, and the forced update below makes
                                        // the gauges end exactly on them.
                                        lastCpuPercent = totalCpuPercent;
                                        lastMemoryPercent = totalMemoryPercent;
                                        //动画结束，这里我们强制一次
                                        tvCpuText.setNumberText(lastCpuPercent);
                                        tvMempryText.setNumberText(lastMemoryPercent);
                                        mCpuProgress.setProgess(lastCpuPercent);
                                        mMemoProgress.setProgess(lastMemoryPercent);
                                    }

                                    @Override
                                    public void onAnimationCancel(Animator animation) {

                                    }

                                    @Override
                                    public void onAnimationRepeat(Animator animation) {

                                    }
                                });
                                animator.start();
                            }
                        });
                        // The list is built on this worker thread, but its rows replace mInfoList
                        // only on the UI thread, where the adapter reads it.
                        final List data = buildData(ProcessInfoActivity.this);
                        mListView.post(new Runnable() {
                            @Override
                            public final void run() {
                                mInfoList.clear();
                                mInfoList.addAll(data);
                                // Orders rows by ProcessInfoBean's natural ordering, which the
                                // class must provide for this call to compile.
                                Collections.sort(mInfoList);
                                mListAdapter.notifyDataSetChanged();
                            }
                        });
                        // A pause during this sleep takes effect only when the sleep ends and the
                        // loop condition is checked again.
                        Thread.sleep(10*1000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }
        };
        refreshThread.start();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Stops the loop after its current cycle rather than interrupting the thread.
        refreshing = false;
    }
}
