package cn.zalvotec.base.bean;

import cn.zalvotec.base.base.BaseModel;

import java.io.Serializable;

/**
 * Serializable with no serialVersionUID, so changing fields can stop older serialized copies from
 * loading.
 */
public class User extends BaseModel implements Serializable {

    public String ApiUrl;
    /**
     * The server's nested payload; the useful fields may sit here rather than on the outer object.
     */
    public User ExtraData;

    public String Account;
    public String password;
    public String Role;
    public String RoleCodes;
    public String AgentID;
    public String UserId;


    public User() {

    }

    /**
     * Sets only the credentials; role and id fields stay null.
     */
    public User(String account, String password) {
        Account = account;
        this.password = password;
    }

    public User(String account, String password, String role, String roleCodes, String agentID, String userId) {
        Account = account;
        this.password = password;
        Role = role;
        RoleCodes = roleCodes;
        AgentID = agentID;
        UserId = userId;
    }
}
