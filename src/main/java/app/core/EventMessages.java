package app.core;

/**
 * Events posted on EventBusManager.
 */
public class EventMessages {

    /** Asks an opened list screen to load its data again. */
    public static class RefreshEvent {
    }

    /** Tells the privacy list which row's app was uninstalled (-1: none). */
    public static class RemovePosition {
        private int position = -1;

        public void setPosition(int position) {
            this.position = position;
        }

        public int getPosition() {
            return position;
        }
    }
}
