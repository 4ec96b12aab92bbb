/*
 * One saved account row in tb_user, keyed by account; password, userId and role are plain nullable
 * text columns filled straight from the constructor.
 */
package cn.zalvotec.user.data.local.entiry;

import android.arch.persistence.room.Entity;
import android.arch.persistence.room.PrimaryKey;
import android.support.annotation.NonNull;

@Entity(tableName = "tb_user")
public class UserBean {

    public UserBean(@NonNull String account, String password, String userId, String role) {
        this.account = account;
        this.password = password;
        this.userId = userId;
        this.role = role;
    }

    @NonNull
    @PrimaryKey
    public String account;

    public String password;
    public String userId;
    public String role;

}
