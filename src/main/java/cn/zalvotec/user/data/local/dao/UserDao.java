/*
 * Declares the account operations: an insert that replaces on conflict, a delete matched by
 * primary key that returns the affected row count, and two reads of the whole tb_user table, one
 * observable and one blocking.
 */
package cn.zalvotec.user.data.local.dao;

import android.arch.lifecycle.LiveData;
import android.arch.persistence.room.Dao;
import android.arch.persistence.room.Delete;
import android.arch.persistence.room.Insert;
import android.arch.persistence.room.Query;

import cn.zalvotec.user.data.local.entiry.UserBean;

import java.util.List;

@Dao
public interface UserDao {
    @Insert(onConflict = 1)
    void insertUser(UserBean userBean);

    @Delete
    int deleteUser(UserBean userBean);

    @Query("select * from tb_user")
    LiveData<List<UserBean>> queryUserList();

    @Query("select * from tb_user")
    List<UserBean> getUesrs();
}
