package common;

public class ConfigUtil {
    public static final String zos_ibs_url_init = "ws://203.0.113.10:9090/websocket";
    /**
     * Non-final so it can change. RequestZOS reads it only when its client is first created.
     */
    public static String zos_ibs_url = "ws://203.0.113.10:9090/websocket";
}
