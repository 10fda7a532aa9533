/*
 * Builds the high-battery-drain popup and decides where acting on it leads. PopShow.buildView
 * drives it in a fixed order: inflateView loads the pop_battery layout into rootView, prepareData
 * turns the current battery level into showData, and bindViews fills the icon, title, content and
 * buttons from text and showData before requesting an ad. onShow opens either the full battery
 * saver or the result screen, chosen by how long ago the stored battery timestamp was written.
 */
package app.core;

import android.content.Context;
import android.content.Intent;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixvidex.security.R;
import com.ixvidex.security.constant.Constant.ProcessKey;
import com.ixvidex.security.entity.AppEntity;
import com.ixvidex.security.entity.BatteryBean;
import com.ixvidex.security.pop.checker.BasePopChecker;
import com.obvivik.fast.cleaner.MyApp;
import com.obvivik.fast.cleaner.act.BatterySaverActivity;
import com.obvivik.fast.cleaner.act.ResultSafetyActivity;

import java.util.List;

/**
 * 高耗电通知栏
 */
public class BatteryPopup extends PopShow {

    /**
     * Inserted into the title resource in place of "###"; bindViews turns null or empty into an
     * empty string first.
     */
    String text = "";
    List<BatteryBean> batteryList;

    public BatteryPopup(Context context, String text, List<BatteryBean> list) {
        super(context);
        this.text = text;
        this.batteryList = list;
    }

    @Override
    public void onShow() {
        super.onShow();
        // Three minutes is 180000 ms. A stored time older than that, or no stored time at all (the
        // default 0), runs the full battery saver; a run 60000 ms ago falls inside the window and
        // jumps straight to the result screen.
        if (System.currentTimeMillis() - AppPreferences.getInstance().getLong("Battery_LAST_TIME", 0L) > 3 * 60 * 1000) {
            Intent intent = new Intent(context, BatterySaverActivity.class);
            intent.putExtra(ProcessKey.ProcessTypeSource, ProcessKey.ProcessTypeFromSource.fromDialog);
            // The constructor's context need not be an Activity, and Android requires a new task
            // to start an activity from a non-Activity context.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } else {
            Intent batteryIntent = new Intent(context, ResultSafetyActivity.class);
            batteryIntent.putExtra(ProcessKey.ProcessTypeSource, ProcessKey.ProcessTypeFromSource.fromDialog);
            // Index 0 is sent as the saved hours and index 1 as the saved minutes, so the list
            // needs at least two entries.
            List<Integer> list = BatteryUtil.getSaveTimeList(context);
            batteryIntent.putExtra(ProcessKey.ProcessType, AppEntity.ProcessType.BATTERY);
            batteryIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            batteryIntent.putExtra(ProcessKey.Battery.BatteryScanType, 0);
            batteryIntent.putExtra(ProcessKey.Battery.SaveTimeHour, list.get(0));
            batteryIntent.putExtra(ProcessKey.Battery.SaveTimeMinute, list.get(1));
            batteryIntent.putExtra(ProcessKey.Battery.PhoneTimeOn, BatteryUtil.getPhoneTimeOn(context));
            batteryIntent.putExtra(ProcessKey.Battery.WifiTimeOn, BatteryUtil.getWifiTimeOn(context));
            batteryIntent.putExtra(ProcessKey.Battery.VidioTimeOn, BatteryUtil.getVideoTimeOn(context));
            context.startActivity(batteryIntent);
        }
    }

    @Override
    public void onDismiss() {
        super.onDismiss();
    }

    @Override
    public void inflateView(){
        super.inflateView();
        rootView = LayoutInflater.from(context).inflate(
                R.layout.pop_battery, null);
    }

    @Override
    public void bindViews() {
        // The base call looks up the buttons and the ad container in rootView; the setText calls
        // and loadPopupAd below rely on those lookups having run first.
        super.bindViews();
        String content = context.getResources().getString(R.string.pop_battery_title);
        if (TextUtils.isEmpty(text)){
            text = "";
        }
        String titleContent = content.replace("###", text);
        ((ImageView)rootView.findViewById(R.id.iv_title)).setImageResource(showData.iconRes);
        ((TextView)rootView.findViewById(R.id.tv_title)).setText(titleContent);
        ((TextView)rootView.findViewById(R.id.tv_content)).setText(showData.content);
        cancelButton.setText(R.string.not_now);
        okButton.setText(R.string.booster);
        loadPopupAd();
    }

    @Override
    public View buildView() {
        super.buildView();
        return rootView;
    }

    @Override
    public void prepareData() {
        // The level is scaled by 100 and truncated by the int cast, so 0.875 becomes 87.
        int level = (int)(BatteryLevel.getInstance(MyApp.getContext()).getLevel() * 100.0F);

        String title = level + "%" + MyApp.getContext().getResources().getString(R.string.notification_battery_title);

        String des = MyApp.getContext().getResources().getString(R.string.notification_battery_desc);

        String clean = MyApp.getContext().getResources().getString(R.string.notification_clean);

        // The red highlight runs from index 0 up to the first space, so when the appended title
        // resource starts with a space only the percentage, such as "87%", is coloured.
        int blankIndex = title.indexOf(" ");

        SpannableStringBuilder builder = TextStyler.highlight(context, title, 0, blankIndex, context.getResources().getColor(R.color.notify_red));

        showData = new ShowData();
        // NOTIFY makes PopShow.showFake wrap this popup in a NotifyPopup rather than a
        // DialogPopup.
        showData.fakeStyle = FakeStyle.NOTIFY;
        showData.title = builder;
        showData.content = des;
        showData.iconRes = R.drawable.notification_battery;
        showData.buttonText = clean;

        showData.value = "" + level;
        showData.unit = "%";
    }

    @Override
    public String getPopKey() {
        return BasePopChecker.Keys.battery;
    }


}
