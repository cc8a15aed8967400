/*
 * Creates, updates, looks up and deletes AddPatrolModel rows through an ORMLite DAO taken from
 * DatabaseHelper at construction. Unlike the notice DAO, insertion returns nothing, so a caller
 * that needs the new key has to read it from the model. Deleting by id runs queryPatrol first and
 * deletes the object it returns.
 */
package com.zentetro.cloud.db.dao;

import android.content.Context;
import android.util.Log;

import com.j256.ormlite.dao.Dao;
import com.zentetro.cloud.db.DatabaseHelper;
import com.zentetro.cloud.model.AddPatrolModel;

import java.sql.SQLException;
import java.util.List;

public class AddPatrolDao {


    private DatabaseHelper helper;
    /**
     * ORMLite DAO keyed by Integer; each method here goes through it.
     */
    private Dao<AddPatrolModel, Integer> addPatrolDaoOpe;
    private Context context;

    public AddPatrolDao(Context context) {
        this.context = context;
        try {
            helper = DatabaseHelper.getHelper(context);
            addPatrolDaoOpe = helper.getDao(AddPatrolModel.class);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * Always issues an insert; changes to a stored row go through updatePatrol instead.
     */
    public void inserPatrol(AddPatrolModel patrol) throws SQLException {
        addPatrolDaoOpe.create(patrol);
        Log.i("insert", "成功插入一条数据");
    }

    public void deletePatrolByModel(AddPatrolModel patrol) throws SQLException {
        addPatrolDaoOpe.delete(patrol);
    }

    public void deletePatrolById(long id) throws SQLException {
        AddPatrolModel patrol = queryPatrol(id);
        addPatrolDaoOpe.delete(patrol);
        Log.i("addPatrolDaoOpe", "删除一条数据");
    }

    /**
     * Filters on the "id" column and returns the first match, or null when the result list is
     * empty.
     */
    public AddPatrolModel queryPatrol(long id) throws SQLException {
        AddPatrolModel patrol = null;
        List<AddPatrolModel> patrolList = addPatrolDaoOpe.queryBuilder().where().eq("id", id).query();
        if (patrolList.size() > 0) {
            patrol = patrolList.get(0);
        }
        return patrol;
    }

    public void updatePatrol(AddPatrolModel patrol) throws SQLException {
        addPatrolDaoOpe.update(patrol);
    }
}
