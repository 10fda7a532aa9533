/*
 * Clickable text span that draws its text in a color resource, with no underline or background,
 * and forwards clicks to an optional View.OnClickListener.
 */
package app.core;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

public class ColoredClickableSpan extends ClickableSpan {

	private int colorResId;
	private Context context;

	private View.OnClickListener listener;

	public ColoredClickableSpan(View.OnClickListener l, int colorResId, Context ctx) {
		listener = l;
		this.colorResId = colorResId;
		context = ctx;
	}

	@Override
	public void updateDrawState(TextPaint ds) {
		// The color is resolved from the resource on every draw, and setting bgColor to 0 clears
		// any highlight behind the span.
		ds.setColor(ContextCompat.getColor(context, colorResId));
		ds.setUnderlineText(false);
		ds.bgColor = 0;
	}

	@Override
	public void onClick(View widget) {
		if (listener != null) {
			listener.onClick(widget);
		}
	}
}
