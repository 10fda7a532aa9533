package app.core;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.ixvidex.security.R;

/**
 * A card of the home and result lists: the adapter creates its view once and binds it.
 */
public abstract class BaseCard {

    protected Context mContext;

    public BaseCard(Context context) {
        mContext = context;
    }

    public abstract View createView(ViewGroup parent);

    public abstract void bind();

    /**
     * The plain card: a title, a line and, when action is not null, a button with that label.
     */
    protected View inflateCard(ViewGroup parent, CharSequence title, CharSequence line,
                               CharSequence button, View.OnClickListener action) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.card_plain, parent, false);
        ((TextView) view.findViewById(R.id.card_title)).setText(title);
        ((TextView) view.findViewById(R.id.card_line)).setText(line);
        Button actionButton = (Button) view.findViewById(R.id.card_button);
        if (action == null) {
            actionButton.setVisibility(View.GONE);
        } else {
            actionButton.setText(button);
            actionButton.setOnClickListener(action);
        }
        return view;
    }
}
