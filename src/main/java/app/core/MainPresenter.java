package app.core;

import android.content.Intent;
import android.os.Handler;

import com.ixvidex.security.entity.UIBean;
import com.ixvidex.security.mvp.model.IMainPresenter;
import com.obvivik.fast.cleaner.act.CleanMainActivity;

/**
 * Home's presenter: hands the screen's steps and the drawer's clicks on to MainViewPresenter.
 */
public class MainPresenter implements IMainPresenter {
    private final MainViewPresenter mView;

    public MainPresenter(MainViewPresenter view) {
        mView = view;
    }

    @Override
    public void onCreate(final Intent intent) {
        mView.updateCache();
        // Handled once home's views are set up, as handleNavigate closes the drawer.
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                onHandleIntent(intent);
            }
        });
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
        // The one-tap shortcut that the start page creates.
        if (intent != null && CleanMainActivity.class.getName().equals(intent.getAction())) {
            mView.handleNavigate(UIBean.NavigateItemType.OneTap);
        }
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
