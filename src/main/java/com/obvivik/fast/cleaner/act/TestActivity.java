/*
 * Test screen that shows a GraduationProcess view at 60 and moves it to 80 when tapped. The
 * BaseSettingActivity hooks are filled with a fixed name, empty bodies and a null item list, and
 * any options selection closes the screen.
 */
package com.obvivik.fast.cleaner.act;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;

import com.ixvidex.security.activity.BaseSettingActivity;
import com.ixvidex.security.entity.AppEntity;
import com.ixvidex.security.view.GraduationProcess;
import com.obvivik.fast.cleaner.R;

import java.util.List;

public class TestActivity extends BaseSettingActivity {

    GraduationProcess mGraduationProcess;
    float angle = 30;
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_test);
        mGraduationProcess = findViewById(R.id.process);
        // Later taps set the same value of 80 again, so only the first tap changes anything.
        mGraduationProcess.setProcess(60);
        mGraduationProcess.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mGraduationProcess.setProcess(80);
            }
        });
    }

    @Override
    public String getSettingName() {
        return "setting";
    }

    @Override
    public void initContentView() {

    }

    @Override
    public List<AppEntity.AppSetItem> getSetItem() {
        return null;
    }

    @Override
    public void setItemAction(LinearLayout linearLayout, AppEntity.AppSetItem appSetItem) {

    }

    /**
     * finish is called before delegating, so every options selection closes the screen, and the
     * superclass result is still returned.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        finish();
        return super.onOptionsItemSelected(item);
    }
}
