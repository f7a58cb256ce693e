package mobi.android.base;

/**
 * What the game passes to the SDK's start: the config server's host, its app id and, for the
 * cr/config path, its publisher key.
 */
public class StormAdOption {
    public String adHost;
    public String appId;
    public String pubKey;
}
