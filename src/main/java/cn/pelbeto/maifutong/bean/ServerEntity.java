package cn.pelbeto.maifutong.bean;

/**
 * An entry of the server list: its URL and whether it is ticked.
 */
public class ServerEntity {

    private String serverName;
    private boolean check;

    public String getServerName() {
        return serverName;
    }

    public boolean isCheck() {
        return check;
    }
}
