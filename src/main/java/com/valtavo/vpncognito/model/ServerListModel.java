/*
 * A plain mutable record of one VPN server from the backend's list, plus the measured latency.
 * Every text value, ports included, is kept as a String, and nothing is checked or converted.
 */
package com.valtavo.vpncognito.model;

import org.json.JSONArray;

public class ServerListModel {
    private String serverName, flagURL, serverIP, serverPort_OpenVPN, serverPort_IKEV2, type, ovpn, pem, groupName,
            maxConnection, onlineUsers;
    private JSONArray lb;
    /**
     * Milliseconds; stays 0 until setLatency runs.
     */
    private float latency;

    public String getServerName() { return serverName; }
    public void setServerName(String serverName) { this.serverName = serverName; }
    public void setFlagURL(String flagURL) { this.flagURL = flagURL; }
    public String getServerIP() { return serverIP; }
    public void setServerIP(String serverIP) { this.serverIP = serverIP; }
    /**
     * Port text as given, for example "1195" for OpenVPN and "4500" for IKEv2 in the test data.
     */
    public String getServerPort_OpenVPN() { return serverPort_OpenVPN; }
    public void setServerPort_OpenVPN(String port) { this.serverPort_OpenVPN = port; }
    public String getServerPort_IKEV2() { return serverPort_IKEV2; }
    public void setServerPort_IKEV2(String port) { this.serverPort_IKEV2 = port; }
    public String getType() { return type; }
    public void setType(String type) { this.type = type; }
    public void setOVPN(String ovpn) { this.ovpn = ovpn; }
    public void setPem(String pem) { this.pem = pem; }
    public String getGroupName() { return groupName; }
    public void setGroupName(String groupName) { this.groupName = groupName; }
    public void setMaxConnection(String maxConnection) { this.maxConnection = maxConnection; }
    public void setOnlineUsers(String onlineUsers) { this.onlineUsers = onlineUsers; }
    public JSONArray getLB() { return lb; }
    public void setLB(JSONArray lb) { this.lb = lb; }
    public float getLatency() { return latency; }
    public void setLatency(float latency) { this.latency = latency; }
}
