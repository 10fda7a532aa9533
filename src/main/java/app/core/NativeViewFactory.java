package app.core;

import android.view.ViewGroup;

import com.mopub.nativeads.ViewBinder;

/**
 * Inflate new view for native ads with a view binder.
 */

public interface NativeViewFactory {

    /**
     * Inflate and returns a view holder.
     *
     * @return a view holder for the inflated native ad layout.
     */
    NativeViewHolder inflate(final ViewGroup parent);

    /**
     * Returns the binder that describes the layout ids used by inflate.
     */
    ViewBinder getViewBinder();
}
