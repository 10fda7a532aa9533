/*
 * Toggles the torch each time this receiver gets a broadcast. The first broadcast creates one
 * TorchSurface held in a static field. It adds the surface to the window manager as a 1×1
 * translucent overlay that takes neither focus nor touches. It also registers an observer that
 * starts BackgroudWorkService with the flash-light action on every torch state change. Later
 * broadcasts reuse the same surface, and isTorchOn reads it for other callers.
 */
package com.obvivik.fast.cleaner.rv;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Build;
import android.view.WindowManager;

import com.lorratec.util.torch.TorchSurface;
import com.obvivik.fast.cleaner.svc.BackgroudWorkService;

import app.core.ObservableValue;

/**
 * The persistent notification's flash-light button: toggles the torch. The torch's surface sits
 * in a 1-pixel window; each new torch state sends the flash-light action to
 * BackgroudWorkService, which updates the notification.
 */
public class FlashLightReceiver extends BroadcastReceiver {
    /**
     * Null until the first broadcast, then shared by all later ones in this process.
     */
    private static TorchSurface sTorch;

    public static boolean isTorchOn() {
        // False before any broadcast, since no surface exists yet.
        return sTorch != null && sTorch.isTorchOn();
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // The application context is used because the static surface and its observer outlive this
        // broadcast.
        final Context app = context.getApplicationContext();
        if (sTorch == null) {
            sTorch = new TorchSurface(app);
            // The window type depends on the API level: TYPE_APPLICATION_OVERLAY from Android O,
            // TYPE_PHONE before that.
            WindowManager.LayoutParams lp = new WindowManager.LayoutParams(1, 1,
                    Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
                            : WindowManager.LayoutParams.TYPE_PHONE,
                    WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
                    PixelFormat.TRANSLUCENT);
            ((WindowManager) app.getSystemService(Context.WINDOW_SERVICE)).addView(sTorch, lp);
            sTorch.getState().addObserver(new ObservableValue.Observer<TorchSurface.State>() {
                @Override
                public void onChanged(TorchSurface.State value) {
                    BackgroudWorkService.startWithAction(app, BackgroudWorkService.ACTION_FLASH_LIGHT);
                }
            });
        }
        // Each broadcast flips the current state, so two broadcasts in a row return the torch to
        // where it was.
        if (sTorch.isTorchOn()) {
            sTorch.turnOff();
        } else {
            sTorch.turnOn();
        }
    }
}
