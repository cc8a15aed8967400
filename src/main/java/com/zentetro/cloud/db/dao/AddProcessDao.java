/*
 * Persists LocalProcessModel rows through an ORMLite DAO from DatabaseHelper, with insert, update,
 * id lookup, deletion and a per-user listing. Rows are tied to a user through the belong_user_id
 * column, which queryById filters on. uodateData and updatePatrol both call the DAO's update, so
 * either one changes an existing row.
 */
package com.zentetro.cloud.db.dao;

import android.content.Context;
import android.util.Log;

import com.j256.ormlite.dao.Dao;
import com.zentetro.cloud.db.DatabaseHelper;
import com.zentetro.cloud.model.LocalProcessModel;

import java.sql.SQLException;
import java.util.List;

public class AddProcessDao {


    private DatabaseHelper helper;
    private Dao<LocalProcessModel, Integer> localProcessDaoOpe;
    private Context context;

    public AddProcessDao(Context context) {
        this.context = context;
        try {
            helper = DatabaseHelper.getHelper(context);
            localProcessDaoOpe = helper.getDao(LocalProcessModel.class);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * Performs an insert only. It returns the model's id after create, which ORMLite fills in when
     * the id field is generated.
     */
    public long inserPatrol(LocalProcessModel patrol) throws SQLException {
        localProcessDaoOpe.create(patrol);
        Log.i("insert", "成功插入或更新一条数据");
        return patrol.getId();
    }

    public void uodateData(LocalProcessModel patrol) throws SQLException {
        localProcessDaoOpe.update(patrol);
    }

    public void deletePatrolByModel(LocalProcessModel patrol) throws SQLException {
        localProcessDaoOpe.delete(patrol);
    }

    /**
     * Resolves the row with queryData and then deletes the object that lookup returned.
     */
    public void deletePatrolById(long id) throws SQLException {
        LocalProcessModel patrol = queryData(id);
        localProcessDaoOpe.delete(patrol);
        Log.e("addNoticeDaoOpe", "删除一条数据");
    }

    /**
     * Returns the first row whose id column equals the argument, or null for an empty result.
     */
    public LocalProcessModel queryData(long id) throws SQLException {
        LocalProcessModel result = null;
        List<LocalProcessModel> list = localProcessDaoOpe.queryBuilder().where().eq("id", id).query();
        if (list.size() > 0) {
            result = list.get(0);
        }
        return result;
    }

    public void updatePatrol(LocalProcessModel patrol) throws SQLException {
        localProcessDaoOpe.update(patrol);
    }

    /**
     * Matches belong_user_id rather than the primary key, so it returns every process stored for
     * that user, or an empty list.
     */
    public List<LocalProcessModel> queryById(long user_id) throws SQLException {
      return  localProcessDaoOpe.queryBuilder().where().eq("belong_user_id",user_id).query();
    }

}
