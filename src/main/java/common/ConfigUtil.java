package common;

public class ConfigUtil {
    /**
     * The first server's address is a setting: the system property "zos.url" (a test or a local
     * run points it at the stub server), by default the school platform's own.
     */
    public static final String zos_ibs_url_init = System.getProperty("zos.url", "ws://203.0.113.10:9090/websocket");
    /**
     * Non-final so it can change. RequestZOS reads it only when its client is first created.
     */
    public static String zos_ibs_url = zos_ibs_url_init;
}
