// Stand-in for the joygames mixsdk channel SDK's role data model: what the game reports about the
// player's role through JoyUser.submitExtraData.
package com.joygames.mixsdk.model;

import java.util.ArrayList;
import java.util.List;

public class UserExtraData {
    private int dataType;
    private int serverID;
    private String serverName;
    private String roleID;
    private String roleName;
    private String roleLevel;
    private int moneyNum;
    private long createRoleTime;
    private int vipLevel;
    private final List<String> friends = new ArrayList<String>();
    private int professionId;
    private String profession;
    private String gender;
    private int power;
    private int partyid;
    private String partyname;
    private int partyroleid;
    private String partyrolename;

    public void setDataType(int dataType) {
        this.dataType = dataType;
    }

    public int getDataType() {
        return dataType;
    }

    public void setServerID(int serverID) {
        this.serverID = serverID;
    }

    public int getServerID() {
        return serverID;
    }

    public void setServerName(String serverName) {
        this.serverName = serverName;
    }

    public String getServerName() {
        return serverName;
    }

    public void setRoleID(String roleID) {
        this.roleID = roleID;
    }

    public String getRoleID() {
        return roleID;
    }

    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }

    public String getRoleName() {
        return roleName;
    }

    public void setRoleLevel(String roleLevel) {
        this.roleLevel = roleLevel;
    }

    public String getRoleLevel() {
        return roleLevel;
    }

    public void setMoneyNum(int moneyNum) {
        this.moneyNum = moneyNum;
    }

    public int getMoneyNum() {
        return moneyNum;
    }

    public void setCreateRoleTime(long createRoleTime) {
        this.createRoleTime = createRoleTime;
    }

    public long getCreateRoleTime() {
        return createRoleTime;
    }

    public void setVipLevel(int vipLevel) {
        this.vipLevel = vipLevel;
    }

    public int getVipLevel() {
        return vipLevel;
    }

    /** Each call adds one friend entry; the game calls it once per friend, in order. */
    public void setFriend(String friend) {
        friends.add(friend);
    }

    public List<String> getFriends() {
        return friends;
    }

    public void setProfessionId(int professionId) {
        this.professionId = professionId;
    }

    public int getProfessionId() {
        return professionId;
    }

    public void setProfession(String profession) {
        this.profession = profession;
    }

    public String getProfession() {
        return profession;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public String getGender() {
        return gender;
    }

    public void setPower(int power) {
        this.power = power;
    }

    public int getPower() {
        return power;
    }

    public void setPartyid(int partyid) {
        this.partyid = partyid;
    }

    public int getPartyid() {
        return partyid;
    }

    public void setPartyname(String partyname) {
        this.partyname = partyname;
    }

    public String getPartyname() {
        return partyname;
    }

    public void setPartyroleid(int partyroleid) {
        this.partyroleid = partyroleid;
    }

    public int getPartyroleid() {
        return partyroleid;
    }

    public void setPartyrolename(String partyrolename) {
        this.partyrolename = partyrolename;
    }

    public String getPartyrolename() {
        return partyrolename;
    }
}
