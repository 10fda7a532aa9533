package dr.security.drlibrary.push;

/**
 * Stand-in for the outside security library's push constants: only the members this app uses.
 */
public class PushConstants {
    /** How a tip is shown. */
    public enum TipType {
        TOAST
    }
}
