package cn.pelbeto.maifutong.api;

import cn.pelbeto.maifutong.util.SpUtils;
import cn.pelbeto.maifutong.util.StringUtils;

/**
 * Holds the selected backend. Keys: "dev", "test", "uat", "pro", or an http(s) URL of a server.
 */
public class ServerManager {

    /** Key of the current server; "pro" until a stored or chosen one replaces it. */
    public static String SERVER = "pro";

    private IServerUrl server;

    private static class ServerManagerHolder {
        private static final ServerManager INSTANCE = new ServerManager();
    }

    public static ServerManager getInstance() {
        return ServerManagerHolder.INSTANCE;
    }

    /**
     * Starts from the key stored under "SERVER", since requests can run before WelcomeActivity
     * calls setServer.
     */
    private ServerManager() {
        String stored = SpUtils.decodeString("SERVER");
        setServer(StringUtils.isEmpty(stored) ? SERVER : stored);
    }

    public IServerUrl getServer() {
        return server;
    }

    /**
     * Any other key falls back to the production server.
     */
    public void setServer(String key) {
        if (key.startsWith("http://") || key.startsWith("https://")) {
            server = new UrlServer(key);
        } else if (key.equals("dev")) {
            server = new DevServer();
        } else if (key.equals("test")) {
            server = new TestServer();
        } else if (key.equals("uat")) {
            server = new UatServer();
        } else {
            server = new ProdServer();
        }
        SERVER = key;
    }

    /**
     * A server given by its URL: the API at the URL with a trailing "/", the H5 pages at the URL
     * without it, the chat page at front URL + "/chat.html".
     */
    private static class UrlServer implements IServerUrl {
        private final String frontUrl;

        UrlServer(String url) {
            frontUrl = url.endsWith("/") ? url.substring(0, url.length() - 1) : url;
        }

        @Override
        public String getApiUrl() {
            return frontUrl + "/";
        }

        @Override
        public String getFrontUrl() {
            return frontUrl;
        }

        @Override
        public String getChatUrl() {
            return frontUrl + "/chat.html";
        }

        @Override
        public boolean getDebugLog() {
            return false;
        }

        @Override
        public boolean getUpdateConnect() {
            return false;
        }
    }
}
