/*
 * Base for popups that are queued for display through NotifyManager. buildView fixes the order
 * subclasses rely on: inflateView must fill rootView, prepareData must fill showData, and
 * bindViews then finds the shared buttons, content view and ad container in rootView. show queues
 * the popup itself, while showFake wraps it in a NotifyPopup or DialogPopup chosen by
 * showData.fakeStyle. loadPopupAd fills the ad container and shows or hides it as the ad loads or
 * fails.
 */
package app.core;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.ixvidex.security.R;

import dr.security.drlibrary.push.model.notify.BaseShow;

public abstract class PopShow extends BaseShow {
    View root;
    public Context context;
    View contentView;
    ViewGroup adLayout;
    protected Button cancelButton;
    protected Button okButton;
    public LayoutInflater inflater;

    /**
     * Set by subclasses in inflateView; bindViews and buildView expect it to be non-null by the
     * time they run.
     */
    protected View rootView;

    public PopShow(Context context) {
        this.context = context;
        inflater = LayoutInflater.from(context);
    }

    public void onShow() {

    }

    public void onDismiss() {
    }

    public void inflateView(){
    }

    public void bindViews() {
        // findViewById returns null for an id missing from the layout, so a layout without
        // ad_layout, for example, leaves that field null.
        cancelButton = (Button) rootView.findViewById(R.id.btn_cancel);
        okButton = (Button) rootView.findViewById(R.id.btn_ok);
        contentView = rootView.findViewById(R.id.content_view);
        root = rootView.findViewById(R.id.root);
        adLayout = (ViewGroup) rootView.findViewById(R.id.ad_layout);
    }

    public View getCancelButton() {
        return cancelButton;
    }

    public View getOkButton() {
        return okButton;
    }

    public View getContentView(){
        return contentView;
    }

    public View buildView(){
        inflateView();
        prepareData();
        bindViews();
        return rootView;
    }


    public abstract String getPopKey();

    /**
     * Subclasses used with showFake must assign showData here, because showFake reads
     * showData.fakeStyle right after calling this.
     */
    public void prepareData() {}

    @Override
    public boolean show(final Context context){
        NotifyManager.getInstance(context).enqueue(this);
        return true;
    }

    @Override
    public boolean showFake(Context context) {
        if (this.showData == null){
            prepareData();
        }

        if (showData.fakeStyle == FakeStyle.NOTIFY) {
            NotifyPopup notifyPopup = new NotifyPopup(context, this);
            NotifyManager.getInstance(context).enqueue(notifyPopup);
        }else {
            DialogPopup dialogPopup = new DialogPopup(context, this);
            NotifyManager.getInstance(context).enqueue(dialogPopup);
        }
        return true;
    }


    protected void loadPopupAd() {
        // Width is the screen width minus 40 px, and height keeps a 320:250 ratio: a 1080 px
        // screen gives 1040 by 812 (1040*250/320 = 812.5, truncated).
        int screenWidth = DensityUtils.getScreenWidth(DensityUtils.getAppContext()) - 40;   //屏幕宽度减去边距（像素）
        int adHeight = screenWidth * 250 / 320;                                        //图片广告的高度
        AdManager.getInstance().showAd("noti_popup", adLayout,
                R.layout.pop_ad_layout, screenWidth, adHeight,
                new OnAdListener<AdItem>() {
                    @Override
                    public void onDismissed(AdItem ad) {
                        super.onDismissed(ad);
                    }

                    @Override
                    public void onClicked(AdItem ad) {
                        super.onClicked(ad);
                    }

                    @Override
                    public void onLoad(AdItem ad) {
                        super.onLoad(ad);
                        // The container is made visible only once an ad arrives, and onFailed
                        // hides it.
                        adLayout.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onFailed(AdItem ad, int code, String message, Object extra) {
                        super.onFailed(ad, code, message, extra);
                        adLayout.setVisibility(View.GONE);
                    }
                }, true);
    }
}
