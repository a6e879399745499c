/*
 * Mutable holder for a game role's details, with every field a String that stays null until its
 * setter is called. Setters do no checks and plain assignment replaces the earlier value, so
 * passing null clears a field. Values are stored as text and never parsed, so any reader that
 * wants numbers must convert them itself.
 */
package com.zenvovel.asdk.core.plugins.analytics.entity;

/**
 * The game role an event is about. Every value is text as the game gives it (party = guild, nexus =
 * relation; friendlist is the friend list as text).
 */
public class RoleInfo {
    /**
     * The user the role belongs to, kept beside userName.
     */
    private String userId;
    private String userName;
    /**
     * Identifies the role, with roleName as its readable label.
     */
    private String roleId;
    private String roleName;
    /**
     * Kept as text: a level of 12 arrives as "12", and comparing levels needs parsing by the
     * reader.
     */
    private String roleLevel;
    /**
     * Stored as the game gives it, with no fixed set of values enforced here.
     */
    private String roleGender;
    /**
     * Text as well, so "10" sorts before "9" if compared as strings.
     */
    private String vipLevel;
    /**
     * The server the role is on, paired with serverName.
     */
    private String serverId;
    private String serverName;
    /**
     * No time format is imposed; the string is kept exactly as set.
     */
    private String createTime;
    /**
     * An amount held as text, so no rounding or overflow happens here.
     */
    private String balance1;
    /**
     * Role power as text, never parsed here.
     */
    private String rolePower;
    /**
     * partyId and partyName have getters; the other party fields below have setters only.
     */
    private String partyId;
    private String partyName;
    private String partyRoleId;
    private String partyRoleName;
    private String partyLevel;
    private String partyLeader;
    /**
     * profession and professionId are stored separately, with no link kept between them.
     */
    private String profession;
    private String professionId;
    /**
     * One string holds the whole list; how entries are separated is left to the game.
     */
    private String friendlist;
    /**
     * Text as given, with no range checked.
     */
    private String intimacy;
    /**
     * nexusId and nexusName are stored separately, like the party pair.
     */
    private String nexusId;
    private String nexusName;

    public String getUserId() {
        return userId;
    }

    /**
     * Every setter follows this pattern: no validation, and the last call wins.
     */
    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getRoleId() {
        return roleId;
    }

    public void setRoleId(String roleId) {
        this.roleId = roleId;
    }

    public String getRoleName() {
        return roleName;
    }

    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }

    public String getRoleLevel() {
        return roleLevel;
    }

    public void setRoleLevel(String roleLevel) {
        this.roleLevel = roleLevel;
    }

    public String getRoleGender() {
        return roleGender;
    }

    public void setRoleGender(String roleGender) {
        this.roleGender = roleGender;
    }

    public String getVipLevel() {
        return vipLevel;
    }

    public void setVipLevel(String vipLevel) {
        this.vipLevel = vipLevel;
    }

    public String getServerId() {
        return serverId;
    }

    public void setServerId(String serverId) {
        this.serverId = serverId;
    }

    public String getServerName() {
        return serverName;
    }

    public void setServerName(String serverName) {
        this.serverName = serverName;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public String getBalance1() {
        return balance1;
    }

    public void setBalance1(String balance1) {
        this.balance1 = balance1;
    }

    public String getRolePower() {
        return rolePower;
    }

    public void setRolePower(String rolePower) {
        this.rolePower = rolePower;
    }

    public String getPartyId() {
        return partyId;
    }

    public void setPartyId(String partyId) {
        this.partyId = partyId;
    }

    public String getPartyName() {
        return partyName;
    }

    public void setPartyName(String partyName) {
        this.partyName = partyName;
    }

    public void setPartyRoleId(String partyRoleId) {
        this.partyRoleId = partyRoleId;
    }

    public void setPartyRoleName(String partyRoleName) {
        this.partyRoleName = partyRoleName;
    }

    public void setPartyLevel(String partyLevel) {
        this.partyLevel = partyLevel;
    }

    public void setPartyLeader(String partyLeader) {
        this.partyLeader = partyLeader;
    }

    public void setProfession(String profession) {
        this.profession = profession;
    }

    public void setProfessionId(String professionId) {
        this.professionId = professionId;
    }

    public void setFriendlist(String friendlist) {
        this.friendlist = friendlist;
    }

    public void setIntimacy(String intimacy) {
        this.intimacy = intimacy;
    }

    public void setNexusId(String nexusId) {
        this.nexusId = nexusId;
    }

    public void setNexusName(String nexusName) {
        this.nexusName = nexusName;
    }
}
