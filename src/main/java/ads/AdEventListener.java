package ads;

/**
 * Events of a loaded unit; the screens register it for the no-ads product.
 */
public interface AdEventListener {
}
