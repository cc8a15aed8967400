/*
 * Inserts PatrolDetail rows and looks single rows up by the id column, through an ORMLite DAO from
 * DatabaseHelper.
 */
package com.zentetro.cloud.db.dao;

import android.content.Context;
import android.util.Log;

import com.j256.ormlite.dao.Dao;
import com.zentetro.cloud.db.DatabaseHelper;
import com.zentetro.cloud.model.PatrolDetail;

import java.sql.SQLException;
import java.util.List;

public class PatrolDetailDao {

    private DatabaseHelper helper;
    private Dao<PatrolDetail, Integer> patrolDetailDaoOpe;
    private Context context;

    public PatrolDetailDao(Context context) {
        this.context = context;
        try {
            helper = DatabaseHelper.getHelper(context);
            patrolDetailDaoOpe = helper.getDao(PatrolDetail.class);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * Always inserts; this class offers no update.
     */
    public void inserPatrol(PatrolDetail patrol) throws SQLException {
        patrolDetailDaoOpe.create(patrol);
        Log.i("insert", "成功插入一条数据");
    }

    /**
     * Returns the first row with the given id, or null when the result list is null or empty.
     */
    public PatrolDetail queryPatrol(long id) throws SQLException {
        PatrolDetail patrolDetail = null;
        List<PatrolDetail> list = patrolDetailDaoOpe.queryBuilder().where().eq("id", id).query();
        if (list!= null&&list.size() > 0) {
            patrolDetail = list.get(0);
        }
        return patrolDetail;
    }

}
