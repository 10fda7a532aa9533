/*
 * A dialog showing one ProcessInfoBean. onCreate sets the layout, fills in icon, name, version,
 * CPU, memory and install date through format strings, and then wires up the two buttons. Stop
 * asks the passed CpuUtils to stop the app, shows a toast with the app's name and closes the
 * dialog; Cancel only closes it.
 */
package app.core;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.format.DateFormat;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.ixvidex.security.entity.ProcessInfoBean;

/**
 * An app's details in the process monitor (name, version, CPU, memory, install date) and a
 * button that stops it.
 */
public class ProcessInfoDialog extends Dialog {
    private final CpuUtils mCpuUtils;
    private final ProcessInfoBean mBean;

    public ProcessInfoDialog(Context context, CpuUtils cpuUtils, ProcessInfoBean bean) {
        super(context);
        mCpuUtils = cpuUtils;
        mBean = bean;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before the findViewById calls below, which would otherwise return
        // null.
        setContentView(R.layout.dialog_process_info);
        // Final so that the click listener can use it.
        final Context context = getContext();
        ((ImageView) findViewById(R.id.iv_icon)).setImageDrawable(AppIconLoader.loadIcon(context, mBean.getpName()));
        ((TextView) findViewById(R.id.tv_name)).setText(mBean.getAppName());
        ((TextView) findViewById(R.id.tv_version)).setText(context.getString(R.string.process_version, mBean.getVersion()));
        ((TextView) findViewById(R.id.tv_cpu)).setText(context.getString(R.string.process_cpu, mBean.getPecentCPU()));
        ((TextView) findViewById(R.id.tv_memory)).setText(context.getString(R.string.process_memory,
                DeviceUtils.formatSize(mBean.getMemorySize())));
        ((TextView) findViewById(R.id.tv_install)).setText(context.getString(R.string.process_install,
                DateFormat.getDateFormat(context).format(mBean.getInstallTime())));
        findViewById(R.id.btn_stop).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The toast follows the stop call whatever it did, as no result is checked.
                mCpuUtils.stopApp(context, mBean);
                Toast.makeText(context, context.getString(R.string.process_stopped, mBean.getAppName()), Toast.LENGTH_SHORT).show();
                // Dismissed after the toast, which is shown from the context and so outlives the
                // dialog.
                dismiss();
            }
        });
        findViewById(R.id.btn_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }
}
