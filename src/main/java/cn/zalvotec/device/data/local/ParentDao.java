package cn.zalvotec.device.data.local;

import android.arch.lifecycle.LiveData;
import android.arch.persistence.room.Dao;
import android.arch.persistence.room.Insert;
import android.arch.persistence.room.OnConflictStrategy;
import android.arch.persistence.room.Query;

import java.util.List;

/**
 * LiveData对象会在它存储的数据发生改变的时候更新数据，
 * 因为LiveData遵循应用声明周期的规则。想要观察数据改变，就只需要在相关resume和stop方法，
 * 分别调用observe()和removeObserver()方法。
 * 这是因为当LiveData在活跃声明周期状态（STARTED or RESUME）的时候，
 * 它就能发现对数据的改变和更新。需要注意的是当对一个LiveData对象调用observe()的时候，
 * 它会把一个对象像Observer类型的元素，比如LifecycleOwner类型对象绑定注册到LiveData的内部。
 * 当调用observeForever()方法时，默认传递的LifecycleOwner对象永远都是状态为“活跃”的，
 * 因此调用removeObserver方法就显得很重要，这样可以避免让内存泄漏。
 */

/**
 * In-app database access using SQLite
 * 1. @Dao在接口上
 * 2. 在接口里的方法上面添加插入、查询等
 */
@Dao
public interface ParentDao {
    /**
     * @return 列表数据
     * 返回LiveData，表中数据变化时会重新查询并通知观察者
     */
    @Query("select * from tb_parent_data order by _id")
    LiveData<List<ParentBean>> queryList();

    /**
     * @param parentList 列表
     *                   插入数据。怎样插入失败的时候 Room 选择怎样处理。默认是 @Insert(onConflict = OnConflictStrategy.ABORT)，SQLite ABORT当冲突发生的时候事务被回滚.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insertList(List<ParentBean> parentList);

    /**
     * Returns the number of rows removed; 0 when the table is already empty.
     */
    @Query("delete from tb_parent_data")
    int deleteTable();
}
