package elrito;

// Centralized place for storage of constants used during networking
public class NetworkingConstants {
    /**
     * Endpoint paths such as "/fairs/get/" are appended to this URL, so it must have no trailing
     * slash.
     */
    public static final String API_URL = "https://admin.fairhost.example";
}
