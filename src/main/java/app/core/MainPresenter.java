package app.core;

import android.content.Intent;

import com.ixvidex.security.entity.UIBean;
import com.ixvidex.security.mvp.model.IMainPresenter;

/**
 * Home's presenter: hands the screen's steps and the drawer's clicks on to MainViewPresenter.
 */
public class MainPresenter implements IMainPresenter {
    private final MainViewPresenter mView;

    public MainPresenter(MainViewPresenter view) {
        mView = view;
    }

    @Override
    public void onCreate(Intent intent) {
        mView.updateCache();
    }

    /** Each start (also back from the background): upgrade dialog, screen ad, app-lock tip. */
    @Override
    public void onStart() {
        mView.showDialog();
        mView.onActivityResume();
        mView.showAppLockTip();
    }

    @Override
    public void onPause() {
    }

    @Override
    public void onHandleIntent(Intent intent) {
    }

    @Override
    public void onPermissGrantCallback(int requestCode, String[] permissions, int[] grantResults) {
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    @Override
    public void onDestroy() {
        mView.dismissScreenAd();
    }

    @Override
    public void onKeyDown() {
        mView.dismissScreenAd();
    }

    @Override
    public void onclick(UIBean.NavigateItemType type) {
        mView.handleNavigate(type);
    }
}
