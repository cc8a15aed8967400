/*
 * Keeps a table of FNameListModel rows through an ORMLite DAO from DatabaseHelper. Rows are added
 * one at a time and read back all together. Clearing deletes whatever queryData returns at that
 * moment.
 */
package com.zentetro.cloud.db.dao;

import android.content.Context;

import com.j256.ormlite.dao.Dao;
import com.zentetro.cloud.db.DatabaseHelper;
import com.zentetro.cloud.model.FNameListModel;

import java.sql.SQLException;
import java.util.List;

public class FNameListDao {
    private DatabaseHelper helper;
    private Dao<FNameListModel, Integer> fNameDaoOpe;
    private Context context;

    public FNameListDao(Context context) {
        this.context = context;
        try {
            helper = DatabaseHelper.getHelper(context);
            fNameDaoOpe = helper.getDao(FNameListModel.class);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    public void insertFName(FNameListModel user) throws SQLException {
        fNameDaoOpe.create(user);
    }

    public void deleteMessageByModel(FNameListModel chatModel) throws SQLException {
        fNameDaoOpe.delete(chatModel);
    }

    /**
     * Loads every row first and then removes that collection in one delete, so a row inserted
     * between the two steps is kept.
     */
    public void clearAll() throws SQLException {
        List<FNameListModel> farm_list = queryData();
        fNameDaoOpe.delete(farm_list);
    }

    public List<FNameListModel> queryData() throws SQLException {
        // A query builder with no where clause selects every row in the table.
        List<FNameListModel> mlist = fNameDaoOpe.queryBuilder().query();
        return mlist;
    }
}
