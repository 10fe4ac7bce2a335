package elrito;

// Interface to make sure listeners implement the necessary functions
public interface FairsListener {
    /**
     * Called after a fetch or registration finished and its data was stored.
     */
    void dataUpdated();
    /**
     * Can be called more than once for one failed request.
     */
    void onNetworkingError();
}
