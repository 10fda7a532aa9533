/*
 * A result card built from a BaseCardData. createView inflates the plain card layout, fills in its
 * title and line, and shows the button only when a label was given. Subclasses pass a label
 * through the protected constructor and override onButton for its click. They may also use open to
 * start a screen marked as coming from a result card.
 */
package app.core;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.ixvidex.security.R;
import com.ixvidex.security.constant.Constant;
import com.ixvidex.security.view.card.model.BaseCardData;

/**
 * A result card: its data's title and line and, when it has a button label, a button that runs
 * onButton.
 */
public class PlainCard extends BaseCard {
    protected final BaseCardData mData;
    private final CharSequence mButton;

    public PlainCard(Context context, BaseCardData data) {
        // The public constructor gives no label, so such a card has no button.
        this(context, data, null);
    }

    protected PlainCard(Context context, BaseCardData data, CharSequence button) {
        super(context);
        mData = data;
        mButton = button;
    }

    @Override
    public View createView(ViewGroup parent) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.card_plain, parent, false);
        ((TextView) view.findViewById(R.id.card_title)).setText(mData.getTitle());
        ((TextView) view.findViewById(R.id.card_line)).setText(mData.getLine());
        Button button = (Button) view.findViewById(R.id.card_button);
        if (mButton == null) {
            // GONE rather than INVISIBLE, so the hidden button takes up no room.
            button.setVisibility(View.GONE);
        } else {
            button.setText(mButton);
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onButton();
                }
            });
        }
        return view;
    }

    @Override
    public void bind() {
    }

    protected void onButton() {
    }

    /** Opens a screen of the app as the result cards do. */
    protected void open(Class<?> screen) {
        mContext.startActivity(new Intent(mContext, screen).putExtra(Constant.ProcessKey.ProcessTypeSource,
                Constant.ProcessKey.ProcessTypeFromSource.fromResultCard));
    }
}
