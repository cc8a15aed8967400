/*
 * Reads and writes Patrol records through an ORMLite DAO from DatabaseHelper, scoped by user_id
 * and project_id and split by the is_upload flag. The listing methods can narrow results by a
 * selectType string: "0" turns the filter off, and any other value keeps only patrols whose type
 * text contains it. Lookup and deletion of a single record by long id use the long_id column,
 * while the three-key lookup matches the id column.
 */
package com.zentetro.cloud.db.dao;

import android.content.Context;
import android.util.Log;

import com.j256.ormlite.dao.Dao;
import com.zentetro.cloud.db.DatabaseHelper;
import com.zentetro.cloud.model.Patrol;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public class PatrolDao {


    private DatabaseHelper helper;
    /**
     * ORMLite DAO keyed by Integer, shared by every method in this class.
     */
    private Dao<Patrol, Integer> patrolDaoOpe;
    private Context context;

    public PatrolDao(Context context) {
        this.context = context;
        try {
            helper = DatabaseHelper.getHelper(context);
            patrolDaoOpe = helper.getDao(Patrol.class);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    public void inserPatrol(Patrol patrol) throws SQLException {
        patrolDaoOpe.create(patrol);
        Log.i("insert", "成功插入一条数据");
    }

    public void deletePatrolByModel(Patrol patrol) throws SQLException {
        patrolDaoOpe.delete(patrol);
    }

    /**
     * Resolves the record through queryPatrol(long), so the argument is compared with long_id, not
     * id.
     */
    public void deletePatrilById(long long_id) throws SQLException {
        Patrol patrol = queryPatrol(long_id);
        patrolDaoOpe.delete(patrol);
        Log.i("patrolDaoOpe", "删除一条数据");
    }

    /**
     * Deletes all the given records in one DAO call.
     */
    public void deletePatrolList(List<Patrol> list) throws SQLException {
        patrolDaoOpe.delete(list);
    }

    /**
     * Builds one list holding the records whose is_upload is false, followed by those whose
     * is_upload is true, and then applies the type filter.
     */
    public List<Patrol> queryProjectById(long user_id, long project_id, String selectType) throws SQLException {
        List<Patrol> totalList = new ArrayList<>();

        List<Patrol> mlist = patrolDaoOpe.queryBuilder().where()
                .eq("user_id", user_id)
                .and().eq("project_id", project_id)
                .and().eq("is_upload", false).query();

        totalList.addAll(mlist);

        List<Patrol> unuploadlist = patrolDaoOpe.queryBuilder().where()
                .eq("user_id", user_id)
                .and().eq("project_id", project_id)
                .and().eq("is_upload", true).query();
        totalList.addAll(unuploadlist);

        // "0" keeps everything; any other value keeps a patrol when its type contains the value,
        // and keeps list order. For example, selectType "3" keeps types "3" and "13", because
        // contains matches substrings, not whole values.
        if (!"0".equals(selectType)) {
            List<Patrol> mList = new ArrayList<>();
            for (int i = 0; i < totalList.size(); i++) {
                Patrol patrol = totalList.get(i);
                String type = patrol.getmType();
                if (type.contains(selectType)) {
                    mList.add(patrol);
                }
            }
            totalList = mList;
        }

        return totalList;
    }


    /**
     * All three columns must match; the result is a list because the query is not limited to one
     * row.
     */
    public List<Patrol> queryPatrol(long user_id, long project_id, long id) throws SQLException {

        return patrolDaoOpe.queryBuilder().where()
                .eq("user_id", user_id)
                .and().eq("project_id", project_id)
                .and().eq("id", id)
                .query();
    }

    /**
     * Matches the long_id column and returns the first row, or null when there is none.
     */
    public Patrol queryPatrol(long long_id) throws SQLException {
        Patrol patrol = null;
        List<Patrol> patrolList = patrolDaoOpe.queryBuilder().where().eq("long_id", long_id).query();
        if (patrolList.size() > 0) {
            patrol = patrolList.get(0);
        }
        return patrol;
    }

    /**
     * Returns only the records whose is_upload equals isAdd, then applies the same selectType
     * filter as queryProjectById.
     */
    public List<Patrol> queryPatrol(long user_id, long project_id, String selectType,Boolean isAdd) throws SQLException {
        List<Patrol> list = patrolDaoOpe.queryBuilder().where()
                .eq("user_id", user_id)
                .and().eq("project_id", project_id)
                .and().eq("is_upload", isAdd)
                .query();
        if (!"0".equals(selectType)) {
            List<Patrol> mList = new ArrayList<>();
            for (int i = 0; i < list.size(); i++) {
                Patrol patrol = list.get(i);
                String type = patrol.getmType();
                if (type.contains(selectType)) {
                    mList.add(patrol);
                }
            }
            list = mList;
        }
        return list;
    }


    /**
     * Updates the stored row that matches the model's id.
     */
    public void updatePatrol(Patrol patrol) throws SQLException {
        patrolDaoOpe.update(patrol);
    }

}
