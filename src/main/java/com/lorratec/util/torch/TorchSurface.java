/*
 * SurfaceView that works as a torch: turnOn opens the legacy Camera, sets FLASH_MODE_TORCH and
 * starts a preview, and the torch counts as on exactly while camera is non-null. turnOff and
 * surface destruction release the camera. Each change is published as an immutable State through
 * StateHolder, an ObservableValue, with the update posted to the view's thread. Camera access is
 * synchronized on the view.
 */
package com.lorratec.util.torch;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import app.core.ObservableValue;
import app.core.Logger;
import app.core.LoggerFactory;

public class TorchSurface extends SurfaceView implements SurfaceHolder.Callback {
    private StateHolder state;
    private Camera camera;
    private Logger logger = LoggerFactory.getLogger(TorchSurface.class.getSimpleName());


    public TorchSurface(Context context) {
        super(context);
        init();
    }

    public TorchSurface(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        if (logger.isDebugEnabled()) logger.debug("init");
        getHolder().addCallback(this);
        // Starts as off, stamped with the creation time.
        state = new StateHolder(new State(false, System.currentTimeMillis()));
    }

    public synchronized boolean isTorchOn() {
        return camera != null;
    }

    public StateHolder getState() {
        return state;
    }

    /**
     * When the torch is already on this returns true and posts no new state. Otherwise both
     * success and failure post a state in the finally block, and a failed open releases the partly
     * set-up camera and leaves camera null.
     */
    public synchronized boolean turnOn() {
        if (camera == null) {
            boolean success = false;
            try {
                Camera c = null;
                try {
                    c = Camera.open();
                    Camera.Parameters p = c.getParameters();
                    p.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
                    c.setParameters(p);
                    // The preview needs an output target; a SurfaceTexture not linked to this
                    // view's surface serves as one.
                    c.setPreviewTexture(new SurfaceTexture(0));
                    c.startPreview();
                    success = true;
                    camera = c;
                } catch (Exception e) {
                    logger.warn("open", e);
                    if (c != null) {
                        c.release();
                    }
                }
            } finally {
                notifyState();
            }
            return success;
        }
        return true;
    }

    public synchronized void turnOff() {
        releaseCamera();
    }

    /**
     * Does nothing when the torch is already off, so repeated calls post no extra states.
     */
    private synchronized void releaseCamera() {
        if (camera != null) {
            camera.stopPreview();
            camera.release();
            camera = null;
            notifyState();
        }
    }

    private void notifyState() {
        // isTorchOn is read when the posted task runs, not when it was posted, so the State shows
        // the camera at that later moment.
        post(new Runnable() {
            @Override
            public void run() {
                state.setValue(new State(isTorchOn(), System.currentTimeMillis()));
            }
        });
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        if (logger.isDebugEnabled()) logger.debug("surfaceCreated");
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        if (logger.isDebugEnabled()) logger.debug("surfaceChanged");
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        if (logger.isDebugEnabled()) logger.debug("surfaceDestroyed");
        releaseCamera();
    }


    public class State {
        public final boolean on;
        public final long timestamp;

        public State(boolean on, long timestamp) {
            this.on = on;
            this.timestamp = timestamp;
        }

        @Override
        public String toString() {
            return "[on:" + on + "timestamp:" + timestamp + "]";
        }
    }

    public class StateHolder extends ObservableValue<State> {
        public StateHolder(State initValue) {
            super(initValue);
        }
    }

}
