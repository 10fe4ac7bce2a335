package elrito;

// Interface to make sure listeners implement the necessary functions
public interface FairsListener {
    /**
     * Called after a fetch or registration finished and its data was stored.
     */
    void dataUpdated();
    /**
     * Called once, on the UI thread, for a fetch that failed.
     */
    void onNetworkingError();
}
