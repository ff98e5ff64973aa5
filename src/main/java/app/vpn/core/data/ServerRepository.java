/*
 * Process-wide holder of the server list, shared by reference: getServers hands out the live list,
 * so a caller that clears it empties the repository too.
 */
package app.vpn.core.data;

import com.valtavo.vpncognito.model.ServerListModel;

import java.util.ArrayList;

public class ServerRepository {
    private static final ServerRepository instance = new ServerRepository();
    private ArrayList<ServerListModel> servers = new ArrayList<>();

    public static ServerRepository getInstance() { return instance; }
    public ArrayList<ServerListModel> getServers() { return servers; }
    /**
     * Replaces the reference only, so lists handed out earlier keep their old contents.
     */
    public void setServers(ArrayList<ServerListModel> servers) { this.servers = servers; }
}
