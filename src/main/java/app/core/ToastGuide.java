package app.core;

/**
 * The permission guide overlay (PermissionToastView) and its dismiss callback.
 */
public class ToastGuide {
    public interface DismissListener {
        void onDismiss();
    }
}
