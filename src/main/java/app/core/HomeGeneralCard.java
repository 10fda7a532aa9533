package app.core;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.ixvidex.security.R;
import com.ixvidex.security.view.card.model.HomeGeneralCardData;

/** Suggests another feature; the button starts it. */
public class HomeGeneralCard extends BaseCard {
    private final HomeGeneralCardData mData;
    private View mView;

    public HomeGeneralCard(Context context, HomeGeneralCardData data) {
        super(context);
        mData = data;
    }

    @Override
    public View createView(ViewGroup parent) {
        mView = LayoutInflater.from(mContext).inflate(R.layout.card_home_general, parent, false);
        return mView;
    }

    @Override
    public void bind() {
        ((TextView) mView.findViewById(R.id.tv_general_title)).setText(mData.title);
        ((TextView) mView.findViewById(R.id.tv_general_content)).setText(mData.content);
        Button button = (Button) mView.findViewById(R.id.btn_general_action);
        button.setText(mData.button);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mContext.startActivity(mData.intent);
            }
        });
    }
}
