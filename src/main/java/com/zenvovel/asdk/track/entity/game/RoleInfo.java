package com.zenvovel.asdk.track.entity.game;

/**
 * The role as the tracker reports it; the field names are the server's keys.
 */
public class RoleInfo {
    private String sdk_uid;
    private String user_id;
    private String user_name;
    private String role_id;
    private String role_name;
    private String role_level;
    private String role_gender;
    private String role_power;
    private String vip_level;
    private String server_id;
    private String server_name;
    private String party_id;
    private String party_name;
    private String balance1;
    private String create_time;

    /**
     * Copies the game's role info; a null one leaves every field but sdk_uid empty.
     */
    public RoleInfo(com.zenvovel.asdk.core.plugins.analytics.entity.RoleInfo info, String sdkUid) {
        sdk_uid = sdkUid;
        if (info == null) {
            return;
        }
        user_id = info.getUserId();
        user_name = info.getUserName();
        role_id = info.getRoleId();
        role_name = info.getRoleName();
        role_level = info.getRoleLevel();
        role_gender = info.getRoleGender();
        role_power = info.getRolePower();
        vip_level = info.getVipLevel();
        server_id = info.getServerId();
        server_name = info.getServerName();
        party_id = info.getPartyId();
        party_name = info.getPartyName();
        balance1 = info.getBalance1();
        create_time = info.getCreateTime();
    }
}
