/*
 * Shows the stored notification history as a list under an ad header row, and clears it on request
 * before opening a result activity whose class name is read from SettingStore. onCreate and
 * onNewIntent read the launch extras for tracking and the label. initData registers a local
 * receiver and starts an ad load. onResume fetches the history list, rebuilds the adapter and,
 * when the list is empty, goes straight to cleaning and the result page. The clean button
 * broadcasts a clean request, blocks list touches and plays a Lottie animation. When that
 * animation ends, goResultActivity cleans through CleanHelper and opens the result page. The
 * loader and the adapter share mAd, the adapter reads the activity's mHistoryBeanList directly,
 * and listTouchBlocked links the clean animation to the list's touch listener.
 */
package org.nt.notifylib.activity;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.view.animation.OvershootInterpolator;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import app.core.AdInfo;
import app.core.AdListener;
import app.core.AdManager;
import app.core.CleanHelper;
import app.core.EventTracker;
import app.core.ExtraKeys;
import app.core.FeatureSupport;
import app.core.IntentExtraKeys;
import app.core.Logger;
import app.core.NativeViewBuilder;
import app.core.R;
import app.core.SettingStore;

import org.nt.notifylib.data.HistoryBean;
import org.nt.notifylib.view.WrapContentLinearLayoutManager;
import org.nt.notifylib.NotificationCollector;

/**
 * mTopContainer, mMiddleContainer and sourceFromId are used here without being declared, so they
 * come from BaseNotifyActivity, which also decides when the overridden initView and initData run.
 */
public class NewNoticesSdkCleanAvtivity extends BaseNotifyActivity {
    /**
     * Enlarged by 1.6 in initView and played only by doAnimations.
     */
    LottieAnimationView mLottieAnimationView;
    /**
     * Taken in onResume before goResultActivity clears the list, so the result page still gets the
     * count that was shown: 5 beans give listSize 5 even after the clear.
     */
    int listSize;
    /**
     * Read from the "label" extra and forwarded unchanged to the result page.
     */
    String label = null;
    private RelativeLayout vTop;
    private RelativeLayout mAnimateContainer;
    private RelativeLayout mSetting;
    private RelativeLayout mAnimationVp;
    /**
     * Replaced by a new adapter on every onResume. It stays null until the first onResume, which
     * is why notifyDataChanged and applyAd check for null.
     */
    private CleanContainerAdapter mDataAdapter;
    /**
     * Last ad delivered by initAdData. It stays null until onLoaded, and showCleanData hands it to
     * each new adapter.
     */
    private AdInfo mAd;
    private RecyclerView mCleanDataContainer;
    private WrapContentLinearLayoutManager mLayoutManager;
    private LinearLayout mNoDataShowContainer;
    private RelativeLayout mHistorybeenDataContainer;
    private TextView mAnimateResultNote;
    private ImageView mAnimateTick;
    /**
     * Replaced in onResume by the list from IntentExtraKeys. The adapter indexes this field rather
     * than its own copy, so a notifyDataSetChanged shows whatever this list holds at that moment.
     */
    private List<HistoryBean> mHistoryBeanList = new ArrayList<>();
    /**
     * Kept so that a back press can cancel the result tick animation while it runs.
     */
    private AnimatorSet mAnimatorSet;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        parseIntent(getIntent());
        EventTracker.track("noti_clean_page_show", null, null);
    }

    /**
     * A missing "fromNoti" extra counts as false, so the two notification-click events are tracked
     * only when the caller sets it to true.
     */
    private void parseIntent(Intent intent) {
        label = intent.getStringExtra("label");
        boolean fromNoti = intent.getBooleanExtra("fromNoti", false);

        if (fromNoti) {
            EventTracker.track("app_notificationcleaner_on_notification", "1", null);
            EventTracker.track("NotiCleanNotiBarCleanClick", null, null);
        }

    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Storing the new intent matters because goResultPage later reads the source id from
        // getIntent(); without this it would read the intent the activity was first started with.
        setIntent(intent);

        parseIntent(intent);
        EventTracker.track("noti_clean_page_show", null, null);
    }

    @Override
    void initData() {
        // Each ACTION_COME broadcast refreshes the list. The unregister in onDestroy pairs with
        // this registration.
        LocalBroadcastManager.getInstance(getApplicationContext()).registerReceiver(cleanActivityReceiver, new IntentFilter(
                NotificationCollector.ACTION_COME));

        // The ad load starts here, before onResume builds the adapter, so an ad that arrives first
        // is stored in mAd and picked up by showCleanData.
        initAdData("noti_top");

    }

    @Override
    protected void onResume() {
        super.onResume();
        // doAnimations hides the settings button, so it is shown again whenever the page comes
        // back.
        mSetting.setVisibility(View.VISIBLE);
        mHistoryBeanList = IntentExtraKeys.getHistoryBeans();
        listSize = mHistoryBeanList != null ? mHistoryBeanList.size() : 0;
        // Touches blocked for a clean animation are allowed again when the page resumes.
        listTouchBlocked = false;

        // An empty list hides both containers because the code below leaves for the result page
        // straight away.
        if (mHistoryBeanList.size() == 0) {
            mHistorybeenDataContainer.setVisibility(View.GONE);
            mNoDataShowContainer.setVisibility(View.GONE);

        } else {
            mHistorybeenDataContainer.setVisibility(View.VISIBLE);
            mNoDataShowContainer.setVisibility(View.GONE);
        }
        // This builds a new adapter with the ad loaded so far, if any; a later ad is applied to
        // this adapter.
        showCleanData(mCleanDataContainer);

        if (mHistoryBeanList != null && mHistoryBeanList.size() == 0) {
            // With no notifications there is nothing to show, so the page cleans and moves on
            // without waiting for the user.
            goResultActivity();
        }
    }

    /**
     * The order matters: CleanHelper clears the stored data, the local list is emptied so the
     * adapter shows no rows, and only then does the page navigate away.
     */
    private void goResultActivity() {
        CleanHelper.cleanAll(this);
        mHistoryBeanList.clear();
        goResultPage();
    }

    /**
     * 跳转到result页面
     */
    void goResultPage() {
        String className;
        Intent intent;
        ComponentName comp;

        try {
            // Any exception in building or starting the intent, such as a class name with no
            // matching activity, is caught, and the page finishes without showing a result.
            className = SettingStore.getResultClassName(getApplicationContext());
            intent = new Intent();
            comp = new ComponentName(getPackageName(), className);
            intent.setComponent(comp);
            log("result packageName:" + comp.getPackageName() + "--result className:" + comp.getClassName());
            intent.putExtra("listSize", listSize);
            intent.putExtra("label", label);
            // A source id of 0 or below from the current intent is replaced by 112 before it is
            // passed on.
            sourceFromId = FeatureSupport.getSourceFromId(getIntent());

            if (sourceFromId <= 0) {
                sourceFromId = 112;
            }

            intent.putExtra(ExtraKeys.SOURCE_FROM, sourceFromId);
            intent.putExtra(ExtraKeys.RESULT_TYPE, 1000);

            startActivity(intent);
            // Passing 0, 0 turns off the transition animation, so the result page replaces this
            // one without a visible switch.
            overridePendingTransition(0, 0);
            finish();
        } catch (Exception e) {
            e.printStackTrace();
            finish();
        }
    }

    private void doResultNoteAnimation() {
        // The class name is read once, before the animations start, and captured as final for the
        // delayed runnable below.
        final String className = SettingStore.getResultClassName(getApplicationContext());

        ObjectAnimator animateX = ObjectAnimator.ofFloat(mAnimateTick, "scaleX", 0.7f, 1.2f).setDuration(300);
        animateX.setInterpolator(new LinearInterpolator());
        ObjectAnimator animateY = ObjectAnimator.ofFloat(mAnimateTick, "scaleY", 0.7f, 1.2f).setDuration(300);
        animateY.setInterpolator(new LinearInterpolator());
        ObjectAnimator animateX2 = ObjectAnimator.ofFloat(mAnimateTick, "scaleX", 1.2f, 0.8f).setDuration(500);
        animateX2.setInterpolator(new OvershootInterpolator());
        ObjectAnimator animateY2 = ObjectAnimator.ofFloat(mAnimateTick, "scaleY", 1.2f, 0.8f).setDuration(500);
        animateY2.setInterpolator(new OvershootInterpolator());

        ObjectAnimator textAnimate = ObjectAnimator.ofFloat(mAnimateResultNote, "alpha", 0.0f, 1.0f).setDuration(100);

        mAnimatorSet = new AnimatorSet();
        // animateX and animateY have no predecessors, so both start at once and grow the tick from
        // 0.7 to 1.2 over 300 ms. animateX2 and animateY2 then overshoot down to 0.8 over 500 ms,
        // and the 100 ms text fade-in follows. That makes about 900 ms in total.
        mAnimatorSet.play(animateX2).with(animateY2).after(animateX).after(animateY).before(textAnimate);

        mAnimatorSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                // When back is pressed, finish() runs before the set is cancelled. The end
                // callback that follows the cancel then sees the page finishing and posts nothing.
                if (!isFinishing()) {
                    // The result page opens one second after the animation set ends. Unlike
                    // goResultPage, this intent carries no RESULT_TYPE and does not read the
                    // source id from the intent again.
                    resultAnimationHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                Intent intent = new Intent();
                                ComponentName comp = new ComponentName(getPackageName(), className);
                                intent.setComponent(comp);
                                log("result packageName:" + comp.getPackageName() + "--result className:" + comp.getClassName());
                                intent.putExtra("listSize", listSize);
                                intent.putExtra("label", label);
                                if (sourceFromId <= 0) {
                                    sourceFromId = 112;
                                }

                                intent.putExtra(ExtraKeys.SOURCE_FROM, sourceFromId);
                                startActivity(intent);
                                overridePendingTransition(0, 0);
                            } catch (Exception e) {
                                e.printStackTrace();
                                finish();
                            }
                            // finish runs whether the launch succeeded or threw, so the page never
                            // stays behind the result activity.
                            finish();
                        }
                    }, 1000);
                }
            }

            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
                // With a count, the first "%s" in the string resource is replaced by the number,
                // so 5 gives "5" in its place. With no count, a fixed cleaned message is shown.
                if (listSize > 0) {
                    String junksText = getResources().getString(R.string.safe_state_notification_junks);
                    String note = junksText.replace("%s", listSize + "");

                    mAnimateResultNote.setText(note);
                } else {
                    mAnimateResultNote.setText(getResources().getString(R.string.label_appcons_noti_result_cleaned_activity));
                }

                // The top bar is swapped for the tick container just as the set starts, and the
                // note begins fully transparent so that textAnimate can fade it in.
                vTop.setVisibility(View.GONE);

                mAnimateContainer.setVisibility(View.VISIBLE);
                mAnimateResultNote.setAlpha(0.0f);
                mAnimateTick.setScaleX(0.7f);
                mAnimateTick.setScaleX(0.7f);
            }
        });

        mSetting.setVisibility(View.INVISIBLE);
        mAnimatorSet.start();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean ret;

        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Back always finishes this page and consumes the key. Any other key goes to the
            // default handling.
            finish();
            ret = true;
            if (mAnimatorSet != null && mAnimatorSet.isRunning()) {
                mAnimatorSet.cancel();
                mAnimatorSet = null;
            }
        } else {
            ret = super.onKeyDown(keyCode, event);
        }
        return ret;
    }

    @Override
    void initView() {
        // Both host containers are emptied first so that a repeated initView does not stack a
        // second copy of the layouts.
        mTopContainer.removeAllViews();
        mMiddleContainer.removeAllViews();

        LayoutInflater layoutInflater = LayoutInflater.from(getApplicationContext());
        // Inflating against the container without attaching gives the view that container's layout
        // params, and the explicit addView calls below then attach it.
        vTop = (RelativeLayout) layoutInflater.inflate(R.layout.clean_activity_top, mTopContainer, false);
        RelativeLayout vMiddle = (RelativeLayout) layoutInflater.inflate(R.layout.new_clean_activity_middle, mMiddleContainer, false);

        FrameLayout vBottom = (FrameLayout) vMiddle.findViewById(R.id.clean_activity_bottom_container);

        mTopContainer.addView(vTop);
        mMiddleContainer.addView(vMiddle);

        LinearLayout mClose = (LinearLayout) vTop.findViewById(R.id.finish);
        mClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        mCleanDataContainer = (RecyclerView) vMiddle.findViewById(R.id.clean_activity_data_container);
        // While listTouchBlocked is true, the listener returns true and consumes the touch events
        // that reach the list, so the list does not handle them during the clean animation.
        mCleanDataContainer.setOnTouchListener(new RecyclerView.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return listTouchBlocked;
            }
        });

        Button mClean = (Button) vBottom.findViewById(R.id.clean_activity_clean);
        mClean.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                doClean();
            }
        });

        mSetting = (RelativeLayout) vTop.findViewById(R.id.go_setting);
        mSetting.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goSetting();
            }
        });

        mAnimationVp = (RelativeLayout) vMiddle.findViewById(R.id.animation_vp);

        mLottieAnimationView = (LottieAnimationView) vMiddle.findViewById(R.id.animation_view);
        mLottieAnimationView.setScale(1.6f);

        mAnimateContainer = (RelativeLayout) vMiddle.findViewById(R.id.clean_result_animation_container);
        mAnimateTick = (ImageView) vMiddle.findViewById(R.id.clean_activity_result_tick);
        mAnimateResultNote = (TextView) vMiddle.findViewById(R.id.clean_activity_result_note);

        // These lookups go through the activity rather than vMiddle, so they only succeed because
        // vMiddle was added to the window hierarchy above.
        mHistorybeenDataContainer = (RelativeLayout) findViewById(R.id.history_data_container);

        mNoDataShowContainer = (LinearLayout) findViewById(R.id.no_data_container);

    }

    private void showCleanData(RecyclerView cleanDataContainer) {

        mLayoutManager = new WrapContentLinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        cleanDataContainer.setLayoutManager(mLayoutManager);
        mDataAdapter = new CleanContainerAdapter(getApplicationContext(), mHistoryBeanList);
        // mAd may still be null here. In that case the header row stays without an ad until
        // applyAd sets one on this adapter.
        mDataAdapter.setAd(mAd);
        cleanDataContainer.setAdapter(mDataAdapter);

    }

    private void goSetting() {
        Intent i = new Intent(NewNoticesSdkCleanAvtivity.this, NoticesSdkSettingActivity.class);
        startActivity(i);
    }

    private void doClean() {

        EventTracker.track("NotiCleanMainClick", null, null);
        EventTracker.track("app_notificationcleaner_page", "1", null);

        // A non-empty list gets the broadcast and the animation, and the result page opens when
        // the animation ends. An empty list goes to the result page at once.
        if (mHistoryBeanList.size() != 0) {
            notifyClean();     //广播通知数据已经被清理
            doAnimations();
        } else {
            goResultActivity();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        LocalBroadcastManager.getInstance(getApplicationContext()).unregisterReceiver(cleanActivityReceiver);
    }

    /**
     * Row 0 is a header that holds the ad, and each later row shows one history bean. For example,
     * 3 beans give 4 rows, and row 2 shows bean index 1.
     */
    class CleanContainerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        public static final int ITEM_TYPE_HEADER = 0;
        public static final int ITEM_TYPE_CONTENT = 1;
        /**
         * Content rows subtract this offset from the adapter position, and getItemCount adds it
         * back.
         */
        private int mHeaderCount = 1;//头部View个数
        private LayoutInflater mLayoutInflater;
        private Context mContext;
        private AdInfo ad;

        // the list is not kept; items are read from the activity's mHistoryBeanList
        public CleanContainerAdapter(Context context, List<HistoryBean> historyBeanList) {
            this.mContext = context;
            mLayoutInflater = LayoutInflater.from(mContext);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            RecyclerView.ViewHolder ret;
            View view;

            if (viewType == ITEM_TYPE_CONTENT) {
                view = mLayoutInflater.inflate(R.layout.clean_activity_data_container, parent, false);
                ret = new ContentViewHolder(view);
            } else if (viewType == ITEM_TYPE_HEADER) {
                view = mLayoutInflater.inflate(R.layout.new_clean_head, parent, false);
                ret = new HeaderViewHolder(view);
            } else {
                ret = null;
            }
            return ret;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            if (holder instanceof HeaderViewHolder) {
                // The ad container is emptied before each bind so that a rebind shows one ad, not
                // a pile of them. This request passes the container and enables the touch options.
                if (ad!=null){
                    ((HeaderViewHolder) holder).parent.removeAllViews();
                    //加载广告
                    AdManager.showAd(mContext, ad, createNotDestroyAdRequest(((HeaderViewHolder) holder).parent, "privacy_details", R.layout.ad_notice_clean_content_layout, true
                    ));
                }

            } else if (holder instanceof ContentViewHolder) {
                // The header count is subtracted to map the adapter position to a list index:
                // position 1 maps to index 0.
                final HistoryBean historyBean = mHistoryBeanList.get(position - mHeaderCount);

                if (historyBean != null) {
                    String title = historyBean.title;
                    String context = historyBean.content;
                    Drawable mIcon = historyBean.getDrawable(NewNoticesSdkCleanAvtivity.this);
                    long postTime = historyBean.postTime;

                    Date date = new Date(postTime);
                    // The post time is shown only as hours and minutes in the device locale, so a
                    // post at 14:05 on any day shows as "14:05".
                    SimpleDateFormat sdf = new SimpleDateFormat("HH:mm", Locale.getDefault());
                    String time = sdf.format(date);
                    ((ContentViewHolder) holder).time.setText(time);


                    // When only the body text exists, it is shown in the title view and the second
                    // line is hidden. When both title and body are null, no branch runs, and the
                    // row keeps the text and visibility from its last bind.
                    if (title != null && context != null) {
                        ((ContentViewHolder) holder).context.setVisibility(View.VISIBLE);
                        ((ContentViewHolder) holder).context.setText(context);
                        ((ContentViewHolder) holder).title.setVisibility(View.VISIBLE);
                        ((ContentViewHolder) holder).title.setText(title);
                    } else if (title == null && context != null) {
                        ((ContentViewHolder) holder).context.setVisibility(View.GONE);
                        ((ContentViewHolder) holder).title.setVisibility(View.VISIBLE);
                        ((ContentViewHolder) holder).title.setText(context);
                    } else if (title != null && context == null) {
                        ((ContentViewHolder) holder).context.setVisibility(View.GONE);
                        ((ContentViewHolder) holder).title.setVisibility(View.VISIBLE);
                        ((ContentViewHolder) holder).title.setText(title);
                    }

                    ((ContentViewHolder) holder).icon.setImageDrawable(mIcon);
                    ((ContentViewHolder) holder).container.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The notification's own PendingIntent is tried first. Without one,
                            // the app's launch intent is used, and any failure there, including a
                            // missing launch intent, is ignored.
                            PendingIntent intent = historyBean.pendingIntent;
                            if (intent != null) {
                                try {
                                    intent.send();
                                } catch (PendingIntent.CanceledException e) {
                                    e.printStackTrace();
                                }
                            } else {
                                try {
                                    PackageManager pm = getApplicationContext().getPackageManager();

                                    Intent launch = pm.getLaunchIntentForPackage(historyBean.packname);
                                    startActivity(launch);
                                } catch (Exception ignored) {
                                }
                            }
                            // This broadcast is sent after either path, with the package and id of
                            // the tapped entry and a false "is_add_historybean" flag.
                            Intent cancelIntent = new Intent("notification_cancle_by_id");
                            cancelIntent.putExtra("is_add_historybean", false);
                            cancelIntent.putExtra("update_pack_name", historyBean.packname);
                            cancelIntent.putExtra("notification_id", historyBean.id);
                            LocalBroadcastManager.getInstance(NewNoticesSdkCleanAvtivity.this).sendBroadcast(cancelIntent);
                        }
                    });
                }
            }
        }

        public void setAd(AdInfo ad) {
            this.ad = ad;
        }

        public int getContentItemCount() {
            return mHistoryBeanList.size();
        }

        public boolean isHeaderView(int position) {
            return mHeaderCount != 0 && (position < mHeaderCount);
        }

        @Override
        public int getItemViewType(int position) {
            // Only positions below mHeaderCount are headers; with the count at 1, that is position
            // 0 alone.
            if (mHeaderCount != 0 && position < mHeaderCount) {
                //头部View
                return ITEM_TYPE_HEADER;
            } else {
                //内容View
                return ITEM_TYPE_CONTENT;
            }
        }

        @Override
        public int getItemCount() {
            // The count is always at least 1, so the header row with its ad is present even when
            // the list is empty.
            return mHeaderCount + getContentItemCount();
        }

        class ContentViewHolder extends RecyclerView.ViewHolder {

            RelativeLayout container;
            ImageView icon;
            TextView title;
            TextView context;
            TextView time;

            public ContentViewHolder(View item) {
                super(item);
                container = (RelativeLayout) item.findViewById(R.id.clean_item_container);
                icon = (ImageView) item.findViewById(R.id.show_icon);
                title = (TextView) item.findViewById(R.id.show_title);
                context = (TextView) item.findViewById(R.id.show_context);
                time = (TextView) item.findViewById(R.id.show_data);
            }
        }

        /**
         * parent is the ad_layout view that onBindViewHolder clears and fills with the ad.
         */
        class HeaderViewHolder extends RecyclerView.ViewHolder {

            private ImageView imgHead;
            private ViewGroup parent;

            public HeaderViewHolder(View itemView) {
                super(itemView);
                imgHead = (ImageView) itemView.findViewById(R.id.img_head);
                parent = (ViewGroup) itemView.findViewById(R.id.ad_layout);
            }
        }
    }

    private void initAdData(String adscenario) {
        AdManager adManager = AdManager.getInstance(this);
        // The load request has no container and disables the touch options. The ad is only shown
        // later, when the header row is bound.
        adManager.loadAd(this, createNotDestroyAdRequest(null, adscenario, R.layout.ad_notice_clean_content_layout, false), new AdListener() {
            @Override
            public void onLoaded(Object info) {
                // The loaded object is cast to AdInfo, so the listener expects the loader to
                // deliver that type.
                applyAd((AdInfo) info);
            }

            public void applyAd(AdInfo ad) {
                if (ad != null) {
                    // Setting the adapter again, then notifying it, makes the RecyclerView rebind
                    // the header row with the new ad. The adapters that onResume builds take mAd.
                    mAd = ad;
                    // Before the first onResume there is no adapter yet. The ad then stays in mAd,
                    // and showCleanData applies it.
                    if (mDataAdapter != null) {
                        mDataAdapter.setAd(ad);
                        mCleanDataContainer.setAdapter(mDataAdapter);
                        notifyDataChanged();
                    }
                }
            }
        });
    }

    private AdManager.AdRequest createNotDestroyAdRequest(ViewGroup container, String adscenario, int layoutId, boolean enableTouchAd) {
        // A container is used only together with enabled touch options. The load call (null,
        // false) gets neither, and the header bind (parent, true) gets both unless parent is null,
        // in which case both are dropped.
        if (!enableTouchAd || container == null) {
            container = null;
            enableTouchAd = false;
        }
        // Auto-load is off, and one flag drives destroy, skip, close and reload together. The view
        // factory maps the ad fields onto view ids in the given layout.
        return new AdManager.AdRequest.Builder(this, adscenario)
                .setContainer(container)
                .setAutoLoad(false)
                .setViewFactory(new NativeViewBuilder(this)
                        .setLayoutId(layoutId)
                        .setIconImageId(R.id.ad_icon_view)
                        .setTitleId(R.id.ad_title_text)
                        .setTextId(R.id.ad_body_text)
                        .setCallToActionId(R.id.ad_call_to_action_text)
                        .setAdvertiserId(R.id.ad_image_panel)
                        .setMainImageId(R.id.ad_image_view)
                        .setAdChoicesContainerId(R.id.ad_choices_panel)
                        .setPrivacyIconId(R.id.ad_privacy_view)
                        .setPrivacyInformationIconId(R.id.ad_mopub_privacy_view)
                )
                .setAllowDestroy(enableTouchAd)
                .setAllowSkip(enableTouchAd)
                .setAllowClose(enableTouchAd)
                .setAllowReload(enableTouchAd)
                .build();
    }

    private void doAnimations() {
        mSetting.setVisibility(View.INVISIBLE);
        // Blocks list touches for the rest of the clean. onResume clears this flag again.
        listTouchBlocked = true;

        mAnimationVp.setVisibility(View.VISIBLE);
        mLottieAnimationView.resumeAnimation();
        mLottieAnimationView.playAnimation();

        // A new listener is added on every call, so every tap on the clean button leaves one more
        // end listener on the view.
        mLottieAnimationView.addAnimatorListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // The result page opens only when the Lottie animation ends and the page is not
                // finishing: not after back, nor a second time for a listener of a repeated tap.
                // A cancelled animation does not open it.
                if (!isFinishing()) {
                    goResultActivity();
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }
        });
    }

    /**
     * An ACTION_COME broadcast only redraws the list. It does not reload it from IntentExtraKeys,
     * so the rows reflect whatever mHistoryBeanList holds now.
     */
    BroadcastReceiver cleanActivityReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            notifyDataChanged();
        }
    };

    public void notifyClean() {
        // A local broadcast with no extras, sent just before the clean animation starts.
        Intent intent = new Intent("notification_clean");
        LocalBroadcastManager.getInstance(NewNoticesSdkCleanAvtivity.this).sendBroadcast(intent);
    }

    private void notifyDataChanged() {
        // Broadcasts or ads that arrive before the first onResume skip the redraw, because there
        // is no adapter yet.
        if (mDataAdapter != null)
            mDataAdapter.notifyDataSetChanged();
    }

    private void log(String msg) {
        Logger.log("NewNoticesSdkCleanAvtivity", msg);
    }

    /**
     * This handler, on the main looper, handles no messages itself. The delayed result-page
     * runnable is posted through it, so that runnable runs on the UI thread.
     */
    private Handler resultAnimationHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
        }
    };


    /**
     * Written by doAnimations (true) and onResume (false), and read by the list's touch listener.
     */
    private boolean listTouchBlocked = false;


}
