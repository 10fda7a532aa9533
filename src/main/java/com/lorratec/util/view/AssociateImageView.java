/*
 * ImageView that copies every image it is given onto one associate view. The associate is chosen
 * either by a resource id looked up under the ancestor from ViewUtils.getAncestor or by a direct
 * view reference. An ImageView associate receives the image, and any other view receives it as
 * background. The antialias and filterBitmap flags from XML are applied to this view's own
 * drawable each time it changes, and an optional ImageCallback is told of each change after the
 * associate has been updated.
 */
package com.lorratec.util.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.support.annotation.DrawableRes;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import app.core.R;
import app.core.ViewUtils;

/**
 *
 关联上父布局的ImageViewx
 */
public class AssociateImageView extends ImageView {

    /**
     * 0 means no id association; setAssociateToId and setAssociateToView each clear the other
     * field, so at most one target is active.
     */
    private int _associateId;
    private View _associateView;
    private boolean _updateOnAttach;
    private ImageCallback _imageCallback;
    private boolean antialias = false;
    private boolean filterBitmap = false;

    /**
     * Reads no attributes, so both flags stay false and there is no associate until a setter is
     * called.
     */
    public AssociateImageView(Context context) {
        super(context);
    }

    public AssociateImageView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        readAttributes(context, attrs, 0, 0);
    }

    public AssociateImageView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        readAttributes(context, attrs, defStyleAttr, 0);
    }

    @TargetApi(21)
    public AssociateImageView(Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        readAttributes(context, attrs, defStyleAttr, defStyleRes);
    }

    private void readAttributes(Context context, @Nullable AttributeSet attrs, int defStyle, int defStyleRes) {
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.AssociateImageView, defStyle, defStyleRes);
        // A missing associateTo attribute gives 0, meaning no association.
        _associateId = a.getResourceId(R.styleable.AssociateImageView_associateTo, 0);
        _updateOnAttach = a.getBoolean(R.styleable.AssociateImageView_updateAssociateOnAttach, false);
        antialias = a.getBoolean(R.styleable.AssociateImageView_antialias, false);
        filterBitmap = a.getBoolean(R.styleable.AssociateImageView_filterBitmap, false);
        a.recycle();
        // The super constructor has already set the layout's image, before the flags were read.
        Drawable imageDrawable = getDrawable();
        if (imageDrawable != null) {
            imageDrawable.setFilterBitmap(filterBitmap);
            if (imageDrawable instanceof BitmapDrawable) {
                ((BitmapDrawable) imageDrawable).setAntiAlias(antialias);
            }
        }
    }

    /**
     * When the super constructor calls this, subclass fields still hold Java defaults (id 0, view
     * and callback null, flags false), so nothing is forwarded.
     */
    @Override
    public void setImageDrawable(@Nullable Drawable drawable) {
        super.setImageDrawable(drawable);

        Drawable imageDrawable = getDrawable();
        if (imageDrawable != null) {
            imageDrawable.setFilterBitmap(filterBitmap);
            if (imageDrawable instanceof BitmapDrawable) {
                ((BitmapDrawable) imageDrawable).setAntiAlias(antialias);
            }
        }

        // The associate gets a drawable of the same image, and the callback runs only after it is
        // updated. A null drawable is forwarded too.
        applyDrawable(drawable);
        if (_imageCallback != null) {
            _imageCallback.onDrawableChanged(drawable);
        }
    }

    @Override
    public void setImageResource(@DrawableRes int resId) {
        // The associate is given the resource id and loads its own drawable, and the callback
        // receives the id rather than a drawable.
        super.setImageResource(resId);
        Drawable imageDrawable = getDrawable();
        if (imageDrawable != null) {
            imageDrawable.setFilterBitmap(filterBitmap);
            if (imageDrawable instanceof BitmapDrawable) {
                ((BitmapDrawable) imageDrawable).setAntiAlias(antialias);
            }
        }
        applyResource(resId);
        if (_imageCallback != null) {
            _imageCallback.onResourceChanged(resId);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // With the flag off, the associate is updated only on later image changes or
        // setAssociateTo calls.
        if (_updateOnAttach) {
            applyDrawable(getDrawable());
        }
    }

    public void setAssociateToId(int associateId) {
        _associateId = associateId;
        _associateView = null;
        applyDrawable(getDrawable());
    }

    public void setAssociateToView(View view) {
        _associateId = 0;
        _associateView = view;
        applyDrawable(getDrawable());
    }


    public void setImageCallback(ImageCallback imageCallback) {
        _imageCallback = imageCallback;
    }

    private void applyDrawable(Drawable drawable) {
        // A drawable holds one set of bounds and one callback, so the associate gets its own copy.
        if (drawable != null && drawable.getConstantState() != null) {
            // A drawable without a constant state is passed on as the same instance.
            drawable = drawable.getConstantState().newDrawable();
        }
        // The id is looked up afresh on every call; a null ancestor or no matching view updates
        // nothing.
        if (_associateId != 0) {
            View parent = ViewUtils.getAncestor(this);
            View associate = parent != null ? parent.findViewById(_associateId) : null;
            // Any non-null view that is not an ImageView passes the View check and gets the image
            // as background.
            if (associate instanceof ImageView) {
                ((ImageView) associate).setImageDrawable(drawable);
            } else if (associate instanceof View) {
                associate.setBackgroundDrawable(drawable);
            }
        }
        if (_associateView != null) {
            if (_associateView instanceof ImageView) {
                ((ImageView) _associateView).setImageDrawable(drawable);
            } else if (_associateView instanceof View) {
                _associateView.setBackgroundDrawable(drawable);
            }
        }
    }

    /**
     * Same routing as applyDrawable, but it passes the resource id so each target loads its own
     * drawable.
     */
    private void applyResource(@DrawableRes int resId) {
        if (_associateId != 0) {
            View parent = ViewUtils.getAncestor(this);
            View associate = parent != null ? parent.findViewById(_associateId) : null;
            if (associate instanceof ImageView) {
                ((ImageView) associate).setImageResource(resId);
            } else if (associate instanceof View) {
                associate.setBackgroundResource(resId);
            }
        }
        if (_associateView != null) {
            if (_associateView instanceof ImageView) {
                ((ImageView) _associateView).setImageResource(resId);
            } else if (_associateView instanceof View) {
                _associateView.setBackgroundResource(resId);
            }
        }
    }

    /**
     * Notified after both this view and its associate have been updated; the drawable may be null.
     */
    public static interface ImageCallback {
        void onResourceChanged(@DrawableRes int resId);

        void onDrawableChanged(@Nullable Drawable drawable);
    }

}
