/*
 * Supplies the privacy settings page to BaseSettingActivity. getSetItem declares three toggle rows
 * for web history, search history and clipboard residue. setItemAction binds each row's check box
 * to the matching AppPreferences flag. A row's title resource id is the key that links the two
 * methods, so a new row needs an entry in both.
 */
package com.obvivik.fast.cleaner.act;

import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;

import com.ixvidex.security.activity.BaseSettingActivity;
import com.ixvidex.security.entity.AppEntity;
import com.obvivik.fast.cleaner.R;

import java.util.ArrayList;
import java.util.List;

import app.core.AppPreferences;

public class PrivacySettingActivity extends BaseSettingActivity {

    /**
     * Each toggle reads its starting state from this singleton and writes back to it on every
     * change.
     */
    private AppPreferences mPreferenceManager = AppPreferences.getInstance();

    @Override
    public String getSettingName() {
        return getResources().getString(R.string.setting_privacy);
    }

    @Override
    public void initContentView() {
    }

    @Override
    public List<AppEntity.AppSetItem> getSetItem() {
        // The three rows differ only in their title and message resources and in the final
        // boolean, which is true for both history rows and false for clipboard residue.
        List<AppEntity.AppSetItem> items = new ArrayList<AppEntity.AppSetItem>();
        items.add(AppEntity.AppSetItem.formatItem(-1, AppEntity.AppSetItemType.TOGGLECHECK, AppEntity.GapType.NONE, R.string.privacy_web_history,
                R.string.privacy_web_history_message, "", true));
        items.add(AppEntity.AppSetItem.formatItem(-1, AppEntity.AppSetItemType.TOGGLECHECK, AppEntity.GapType.NONE, R.string.privacy_search_history,
                R.string.privacy_search_history_message, "", true));
        items.add(AppEntity.AppSetItem.formatItem(-1, AppEntity.AppSetItemType.TOGGLECHECK, AppEntity.GapType.NONE, R.string.privacy_clipboard_residue,
                R.string.privacy_clipboard_residue_message, "", false));

        return items;
    }

    @Override
    public void setItemAction(LinearLayout item, AppEntity.AppSetItem bean) {
        CheckBox cb = (CheckBox) item.findViewById(R.id.cb_action);
        // Switches on the same title ids used in getSetItem; an id not listed here leaves the
        // check box unbound.
        switch (bean.mTitleId) {
            case R.string.privacy_web_history:
                // The saved state is applied before the listener is attached, so restoring it does
                // not write the value straight back to preferences.
                cb.setChecked(mPreferenceManager.isWebHistory());
                cb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        mPreferenceManager.setWebHistory(isChecked);
                    }
                });
                break;
            case R.string.privacy_search_history:
                cb.setChecked(mPreferenceManager.isSearchHistory());
                cb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        mPreferenceManager.setSearchHistory(isChecked);
                    }
                });
                break;
            case R.string.privacy_clipboard_residue:
                cb.setChecked(mPreferenceManager.isClipboardResidue());
                cb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        mPreferenceManager.setClipboardResidue(isChecked);
                    }
                });
                break;
            default:
                break;
        }
    }

}
