package in.pribetra.sarkariresults.data;

public class Constant {

    // base URL of the news API
    public static final String WEB_URL = "https://newsapi.example/";

    public static final int NEWS_PER_REQUEST = 10;
    public static final int TOPIC_PER_REQUEST = 10;

    // right-to-left layout for the whole app
    public static final boolean RTL_VERSION = false;
}
