package elrito;

// Centralized place for storage of constants used during networking
public class NetworkingConstants {
    /**
     * Endpoint paths such as "/fairs/get/" are appended to this URL, so it must have no trailing
     * slash. The system property "fair.api_url" points it at another server.
     */
    public static final String API_URL = System.getProperty("fair.api_url", "https://admin.fairhost.example");
}
