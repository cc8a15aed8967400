/*
 * Stores SNameListModel rows through an ORMLite DAO from DatabaseHelper. Rows are read all at once
 * or filtered by f_name. clearAll deletes the full set in one batch call.
 */
package com.zentetro.cloud.db.dao;

import android.content.Context;

import com.j256.ormlite.dao.Dao;
import com.zentetro.cloud.db.DatabaseHelper;
import com.zentetro.cloud.model.SNameListModel;

import java.sql.SQLException;
import java.util.List;

public class SNameListDao {

    private DatabaseHelper helper;
    /**
     * ORMLite DAO for SNameListModel rows keyed by Integer; every method here uses it.
     */
    private Dao<SNameListModel, Integer> fNameDaoOpe;
    private Context context;

    public SNameListDao(Context context) {
        this.context = context;
        try {
            helper = DatabaseHelper.getHelper(context);
            fNameDaoOpe = helper.getDao(SNameListModel.class);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    public void insertFName(SNameListModel user) throws SQLException {
        fNameDaoOpe.create(user);
    }

    public void deleteMessageByModel(SNameListModel chatModel) throws SQLException {
        fNameDaoOpe.delete(chatModel);
    }

    /**
     * Fetches every row through queryData and then deletes that collection in one call.
     */
    public void clearAll() throws SQLException {
        List<SNameListModel> f_list = queryData();
        fNameDaoOpe.delete(f_list);
    }

    public List<SNameListModel> queryData() throws SQLException {
        List<SNameListModel> mlist = fNameDaoOpe.queryBuilder().query();
        return mlist;
    }

    public List<SNameListModel> queryDataByFName(String f_name) throws SQLException {
        // Exact equality on f_name; returns an empty list when nothing matches.
        List<SNameListModel> mlist = fNameDaoOpe.queryBuilder().where().eq("f_name", f_name).query();
        return mlist;
    }
}
