/*
 * Stand-in for the Sobot customer-service chat SDK (com.sobot.chat), which no registry here
 * serves: only the members com.cybenix.SobotBridge uses.
 */
package com.sobot.chat.api.model;

/** What the user's chat is opened with. */
public class Information {
    public String app_key;
    public String partnerid;
    public String user_nick;
    public String vip_level;

    public void setApp_key(String app_key) {
        this.app_key = app_key;
    }

    public void setPartnerid(String partnerid) {
        this.partnerid = partnerid;
    }

    public void setUser_nick(String user_nick) {
        this.user_nick = user_nick;
    }

    public void setVip_level(String vip_level) {
        this.vip_level = vip_level;
    }

    @Override
    public String toString() {
        return "app_key=" + app_key + ", partnerid=" + partnerid + ", user_nick=" + user_nick
                + ", vip_level=" + vip_level;
    }
}
