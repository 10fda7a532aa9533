package app.core;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ixvidex.security.R;

/** Shows the scan's level (title and colour) and its problem count. */
public class HomeScoreCard extends BaseCard {
    private final HomeScoreCardData mData;
    private View mView;

    public HomeScoreCard(Context context, HomeScoreCardData data) {
        super(context);
        mData = data;
    }

    @Override
    public View createView(ViewGroup parent) {
        mView = LayoutInflater.from(mContext).inflate(R.layout.card_home_score, parent, false);
        return mView;
    }

    @Override
    public void bind() {
        int title;
        int color;
        switch (mData.level) {
            case DANGER:
                title = R.string.message_title_danger;
                color = R.color.red_main;
                break;
            case RISK:
                title = R.string.message_title_risky;
                color = R.color.yellow_main;
                break;
            case OPTIMIZABLE:
                title = R.string.message_title_optimizable;
                color = R.color.blue_main;
                break;
            default:
                title = R.string.message_title_secure;
                color = R.color.blue_main;
                break;
        }
        mView.findViewById(R.id.ll_score_card).setBackgroundColor(ContextCompat.getColor(mContext, color));
        ((TextView) mView.findViewById(R.id.tv_score_title)).setText(title);
        ((TextView) mView.findViewById(R.id.tv_score_count)).setText(mData.problemCount + " "
                + mContext.getString(mData.problemCount == 1 ? R.string.message_problem : R.string.message_problems));
    }
}
