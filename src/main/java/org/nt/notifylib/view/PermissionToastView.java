/*
 * Plays a scripted guide showing how to turn on a permission switch, over a dimming mask, in a
 * layout inflated and added as this view's child. A RecyclerView of five fake rows scrolls a fixed
 * height through a custom layout manager and smooth scroller, in step with a hand image rising.
 * Timed posts then move the hand to a row, press it, shrink the list to one switch row and move
 * the hand onto the switch, which flips to "On". Tapping the button sets a dismissed flag, cancels
 * the running animators, fades and spins the panel away, then calls the dismiss listener or
 * finishes the host activity.
 */
package org.nt.notifylib.view;

import android.app.Activity;
import android.content.Context;
import android.support.v4.view.ViewCompat;
import android.support.v4.view.ViewPropertyAnimatorCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.core.R;
import app.core.DensityUtils;
import app.core.ToastGuide;

/**
 * Permission guide pop-up view
 * 权限申请提示弹出框具体内容及显示细节业务
 */
public class PermissionToastView extends RelativeLayout implements View.OnClickListener {

    private RecyclerView animRecyclerView;
    private Button gotItButton;
    private RelativeLayout maskLayout;
    private LinearLayout animLayout;
    private ImageView handView;

    /**
     * Its item count drops from five to one partway through, which rebinds the list into the
     * single switch row.
     */
    private AnimAdapter animAdapter;
    /**
     * Holds the scroll height that animateHandUp sets just before smoothScrollToPosition.
     */
    private AnimLinearLayoutManager animLayoutManager;
    private ViewPropertyAnimatorCompat handAnimator;
    /**
     * These animators are kept only so onClick can cancel them.
     */
    private ViewPropertyAnimatorCompat scrollAnimator;
    private ViewPropertyAnimatorCompat toggleAnimator;
    /**
     * When null, dismissal finishes the host activity if the context is one.
     */
    private ToastGuide.DismissListener dismissListener;
    private View guideView;
    /**
     * Set only in onClick; each delayed step checks it so nothing more plays after dismissal.
     */
    private boolean dismissed;

    public PermissionToastView(Context context) {
        this(context, null);
    }

    /**
     * Set the popup view dismiss event monitor
     * 设置弹出框消失事件监听
     *
     * @param dismissListener
     */
    public void setOnPopViewDimissListener(ToastGuide.DismissListener dismissListener) {
        this.dismissListener = dismissListener;
    }

    public PermissionToastView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * 初始化控件
     */
    public PermissionToastView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Inflated without a parent; initViews then adds it as a child with match-parent params.
        guideView = LayoutInflater.from(context).
                inflate(R.layout.permission_guid_layout, null);
        initViews();
        // Must follow initViews, which is where the button is found.
        gotItButton.setOnClickListener(this);

        animLayoutManager = new AnimLinearLayoutManager(getContext());
        animRecyclerView.setLayoutManager(animLayoutManager);
        // Intercepts every touch so the user cannot scroll or tap the fake list while the guide
        // plays.
        animRecyclerView.addOnItemTouchListener(new RecyclerView.OnItemTouchListener() {
            @Override
            public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
                return true;
            }

            @Override
            public void onTouchEvent(RecyclerView rv, MotionEvent e) {

            }

            @Override
            public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {

            }
        });

        // Five rows: position 4 is the one the hand presses, the others show blurred placeholder
        // images.
        animAdapter = new AnimAdapter(5);
        animRecyclerView.setAdapter(animAdapter);

        //Start guide initialization animation
        startGuideAnimation();
    }

    @Override
    public void onViewAdded(View child) {
        super.onViewAdded(child);

    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

    }

    /**
     * Initialize Views when UI
     * 初始化UI界面View布局
     */
    private void initViews() {
        maskLayout = (RelativeLayout) guideView.findViewById(R.id.maskLayout);
        animLayout = (LinearLayout) guideView.findViewById(R.id.animLayout);
        gotItButton = (Button) guideView.findViewById(R.id.gotItBtn);
        animRecyclerView = (RecyclerView) guideView.findViewById(R.id.animRecyclerView);
        handView = (ImageView) guideView.findViewById(R.id.handView);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams
                (LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        addView(guideView, params);
    }

    /**
     * Start the animation
     */
    private void startGuideAnimation() {
        // 300 ms after construction the hand rises and the list scrolls; 600 ms after that the
        // hand moves to the row, with each step returning early once dismissed.
        animRecyclerView.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (dismissed) return;
                animateHandUp();
                animRecyclerView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (dismissed) return;
                        animateHandToSwitch();
                    }
                }, 600);
            }
        }, 300);
    }

    /**
     * Hand rose
     * 手往上移动
     */
    private void animateHandUp() {
        // Distance is set_item_width minus dp_66 in pixels; the hand moves up by the same amount
        // over 500 ms so it keeps pace with the list.
        int scrollHeight = (int) (getResources().getDimension
                (R.dimen.set_item_width) - getResources().getDimension(R.dimen.dp_66));
        scrollAnimator = ViewCompat.animate(handView).translationYBy(-scrollHeight)
                .setDuration(500).setInterpolator(new LinearInterpolator());
        scrollAnimator.start();

        // Must be set before smoothScrollToPosition, because the layout manager reads it when
        // building the scroller on that call.
        animLayoutManager.setScrollHeight(scrollHeight);
        // AnimScroller only runs its own step and has no target handling, so the distance comes
        // from the scroll height set just above, not from where row 4 is.
        animRecyclerView.smoothScrollToPosition(4);
    }

    /**
     * Hand move onto the switch
     * 手移动到开关上
     */
    private void animateHandToSwitch() {
        // Moves the hand left by half of the list width less the hand width and 20 dp, and back to
        // its starting height; for a 1000 px list, 100 px hand and 20 dp of 60 px that is -(1000 -
        // 100 - 60) / 2 = -420 px.
        int handTranlateX = -(animRecyclerView.getWidth() - handView.getWidth() -
                DensityUtils.dpToPx(getContext(), 20)) / 2;
        handAnimator = ViewCompat.animate(handView).
                translationX(handTranlateX).translationY(0).setDuration(500).withEndAction(new Runnable() {
            @Override
            public void run() {
                // The press starts only once the hand has arrived.
                pressFirstItem();

            }
        });
        handAnimator.start();
    }


    private void pressFirstItem() {
        // Row 4 is the fake switch row; if it is not laid out, the sequence stops here.
        final View firstItemView = animLayoutManager.findViewByPosition(4);
        if (firstItemView != null) {
            // Held pressed for 500 ms to show a tap, then released, and after another 500 ms the
            // list switches to one row.
            firstItemView.setPressed(true);

            firstItemView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    firstItemView.setPressed(false);

                    //Press delay animation
                    firstItemView.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (dismissed) return;
                            // With a count of one every bind shows the real switch row, reset to
                            // "Off" with a closed toggle.
                            animAdapter.setItemCount(1);

                            // Uses the height of the row pressed earlier; for a 100 px hand, 800
                            // px list and 120 px row, 100 - 800 + 60 = -640 px.
                            int handTranslateY = handView.getHeight() - animRecyclerView.getHeight() +
                                    firstItemView.getHeight() / 2;
                            toggleAnimator = ViewCompat.animate(handView).
                                    translationX(0).translationY(handTranslateY).setDuration(500)
                                    .withEndAction(new Runnable() {
                                        @Override
                                        public void run() {
                                            // Row 0 is looked up again because the data change
                                            // rebound the list; if it is not laid out, the switch
                                            // stays off.
                                            View view = animLayoutManager.findViewByPosition(0);
                                            if (view != null) {
                                                AnimViewHolder viewHolder = (AnimViewHolder)
                                                        animRecyclerView.getChildViewHolder(view);
                                                // Only the row's image and text change; no setting
                                                // is switched.
                                                viewHolder.mSwitchButton.setImageResource(R.drawable.toggle_open);
                                                viewHolder.mSubTitleTextView.setText("On");
                                            }
                                        }
                                    });
                            toggleAnimator.start();
                        }
                    }, 500);

                }
            }, 500);
        }
    }

    @Override
    public void onClick(View view) {
        // Cancelling stops the end actions of the running animations from firing while the guide
        // closes, and the flag stops the delayed steps that have not run yet.
        dismissed = true;
        if (scrollAnimator != null) {
            scrollAnimator.cancel();
        }
        if (handAnimator != null) {
            handAnimator.cancel();
        }
        if (toggleAnimator != null) {
            toggleAnimator.cancel();
        }

        // The mask fades over the same 600 ms as the panel animation, but the mask is only hidden
        // when the panel animation ends.
        ViewCompat.animate(maskLayout).alpha(0).setDuration(600).start();
        int centerX = getWidth() / 2;
        // The panel shrinks to nothing, turns a quarter turn anticlockwise and drifts right by
        // half this view's width.
        ViewCompat.animate(animLayout).scaleX(0).scaleY(0).rotationBy(-90).translationXBy(centerX)
                .withEndAction(new Runnable() {
                    @Override
                    public void run() {
                        // Hides the mask and puts the hand and list back at their start positions.
                        maskLayout.setVisibility(View.GONE);
                        handView.setTranslationX(0);
                        handView.setTranslationY(0);
                        animRecyclerView.scrollToPosition(0);

                        if (dismissListener != null) {
                            dismissListener.onDismiss();
                        } else {
                            // Without a listener the guide closes by finishing the activity that
                            // hosts it, if the context is one.
                            if (getContext() instanceof Activity) {
                                ((Activity) getContext()).finish();
                            }
                        }
                    }
                }).setDuration(600).start();
    }


    /**
     * Supplies the fake rows; the count is changed from outside through setItemCount, which
     * rebinds all rows.
     */
    static class AnimAdapter extends RecyclerView.Adapter<AnimViewHolder> {

        private int mItemCount;

        AnimAdapter(int itemCount) {
            this.mItemCount = itemCount;
        }

        public void setItemCount(int itemCount) {
            this.mItemCount = itemCount;
            notifyDataSetChanged();
        }


        @Override
        public AnimViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).
                    inflate(R.layout.permission_toast_layout, parent, false);
            return new AnimViewHolder(view);
        }


        @Override
        public void onBindViewHolder(AnimViewHolder holder, int position) {
            // The one-item case is checked before position, so the only row, at position 0, gets
            // the visible switch.
            if (getItemCount() == 1) {
                holder.mImageView.setVisibility(View.GONE);
                holder.mRealLayout.setVisibility(View.VISIBLE);
                holder.mTitleView.setVisibility(View.VISIBLE);
                holder.mSubTitleTextView.setVisibility(View.VISIBLE);
                holder.mSwitchButton.setVisibility(View.VISIBLE);

                holder.mSubTitleTextView.setText("Off");
                holder.mSwitchButton.setImageResource(R.drawable.toggle_close);
            } else if (position == 4) {
                holder.mImageView.setVisibility(View.GONE);
                holder.mRealLayout.setVisibility(View.VISIBLE);
                holder.mTitleView.setVisibility(View.VISIBLE);
                holder.mSubTitleTextView.setVisibility(View.VISIBLE);
                holder.mSwitchButton.setVisibility(View.GONE);

                holder.mSubTitleTextView.setText("Off");
                holder.mSwitchButton.setImageResource(R.drawable.toggle_close);
            } else {
                holder.mImageView.setVisibility(View.VISIBLE);
                holder.mRealLayout.setVisibility(View.GONE);
                holder.mTitleView.setVisibility(View.GONE);
                holder.mSubTitleTextView.setVisibility(View.GONE);
                holder.mSwitchButton.setVisibility(View.GONE);

                // Even positions get the first blurred image and odd ones the second, so rows 0 to
                // 3 alternate.
                int imageResourceId = position % 2 == 0 ?
                        R.drawable.toast_blur_item1 : R.drawable.toast_blur_item2;
                holder.mImageView.setImageResource(imageResourceId);
            }

        }

        @Override
        public int getItemCount() {
            return mItemCount;
        }

    }

    /**
     * A smooth scroller that ignores target search and only scrolls a fixed vertical distance.
     */
    static class AnimScroller extends RecyclerView.SmoothScroller {

        private final float scrollHeight;
        private LinearInterpolator interpolator = new LinearInterpolator();

        public AnimScroller(float scrollHeight) {
            this.scrollHeight = scrollHeight;
        }

        @Override
        protected void onStart() {

        }

        @Override
        protected void onStop() {

        }

        @Override
        protected void onSeekTargetStep(int dx, int dy, RecyclerView.State state, Action action) {
            // With no children there is nothing to scroll, so the scroller stops at once.
            if (getChildCount() == 0) {
                stop();
                return;
            }
            // Asks for a vertical scroll of scrollHeight pixels over 500 ms with a linear curve,
            // matching the hand animation's length.
            action.update(0, (int) scrollHeight, 500, interpolator);
        }

        @Override
        protected void onTargetFound(View targetView, RecyclerView.State state, Action action) {

        }
    }

    static class AnimLinearLayoutManager extends LinearLayoutManager {

        /**
         * Read only when smoothScrollToPosition creates a scroller, so a change has no effect on a
         * scroll already running.
         */
        private int scrollHeight = 0;

        public AnimLinearLayoutManager(Context context) {
            super(context);
        }

        public void setScrollHeight(int scrollHeight) {
            this.scrollHeight = scrollHeight;
        }

        @Override
        public void smoothScrollToPosition(RecyclerView recyclerView, RecyclerView.State state,
                                           int position) {
            // Uses AnimScroller instead of LinearLayoutManager's usual scroller, so the target
            // position only sets where the scroller is aimed.
            AnimScroller scroller = new AnimScroller(scrollHeight);
            scroller.setTargetPosition(position);
            startSmoothScroll(scroller);
        }

    }

    static class AnimViewHolder extends RecyclerView.ViewHolder {
        private ImageView mImageView;
        private LinearLayout mRealLayout;
        private TextView mTitleView;
        private TextView mSubTitleTextView;
        private ImageView mSwitchButton;

        public AnimViewHolder(View itemView) {
            super(itemView);
            findViews(itemView);
            itemView.setClickable(true);
        }

        private void findViews(View itemView) {
            mImageView = (ImageView) itemView.findViewById(R.id.imageView);
            mRealLayout = (LinearLayout) itemView.findViewById(R.id.realLayout);
            mTitleView = (TextView) itemView.findViewById(R.id.titleView);
            mSubTitleTextView = (TextView) itemView.findViewById(R.id.subTitleTextView);
            mSwitchButton = (ImageView) itemView.findViewById(R.id.switchButton);
        }

    }


}
