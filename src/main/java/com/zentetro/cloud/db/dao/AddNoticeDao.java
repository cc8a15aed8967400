/*
 * Creates, updates, looks up and deletes AddNoticeModel rows through one ORMLite DAO that the
 * constructor takes from DatabaseHelper. Lookups filter on the "id" column and keep the first
 * match. Deleting by id first runs that lookup and then deletes the object it returned.
 */
package com.zentetro.cloud.db.dao;

import android.content.Context;
import android.util.Log;

import com.j256.ormlite.dao.Dao;
import com.zentetro.cloud.db.DatabaseHelper;
import com.zentetro.cloud.model.AddNoticeModel;

import java.sql.SQLException;
import java.util.List;

public class AddNoticeDao {

    private DatabaseHelper helper;
    /**
     * ORMLite DAO keyed by Integer; every method below delegates to it.
     */
    private Dao<AddNoticeModel, Integer> addNoticeDaoOpe;
    private Context context;

    public AddNoticeDao(Context context) {
        this.context = context;
        try {
            helper = DatabaseHelper.getHelper(context);
            addNoticeDaoOpe = helper.getDao(AddNoticeModel.class);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    public long inserPatrol(AddNoticeModel patrol) throws SQLException {
        addNoticeDaoOpe.create(patrol);
        Log.i("insert", "成功插入一条数据");
        // After create, ORMLite writes a generated key back into the model when its id field is
        // marked as generated, so in that case the value read here is the new row's key.
        return patrol.getId();
    }

    public void deletePatrolByModel(AddNoticeModel patrol) throws SQLException {
        addNoticeDaoOpe.delete(patrol);
    }

    public void deletePatrolById(long id) throws SQLException {
        AddNoticeModel patrol = queryPatrol(id);
        addNoticeDaoOpe.delete(patrol);
        Log.e("addNoticeDaoOpe", "删除一条数据");
    }

    /**
     * Returns null when the query finds no row with this id; otherwise returns the first row of
     * the result list.
     */
    public AddNoticeModel queryPatrol(long id) throws SQLException {
        AddNoticeModel patrol = null;
        List<AddNoticeModel> patrolList = addNoticeDaoOpe.queryBuilder().where().eq("id", id).query();
        if (patrolList.size() > 0) {
            patrol = patrolList.get(0);
        }
        return patrol;
    }

    public void updatePatrol(AddNoticeModel patrol) throws SQLException {
        addNoticeDaoOpe.update(patrol);
    }

}
