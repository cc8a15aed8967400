/*
 * Stores SelectType rows keyed by project_id and an int type, through an ORMLite DAO from
 * DatabaseHelper. deleteMessageById reuses queryTypeById, so a deletion removes exactly the rows
 * that the lookup returns.
 */
package com.zentetro.cloud.db.dao;

import android.content.Context;

import com.j256.ormlite.dao.Dao;
import com.zentetro.cloud.db.DatabaseHelper;
import com.zentetro.cloud.model.SelectType;

import java.sql.SQLException;
import java.util.List;

public class SelectTypeDao {


    private DatabaseHelper helper;
    private Dao<SelectType, Integer> selectTypeDaoOpe;
    private Context context;

    public SelectTypeDao(Context context) {
        this.context = context;
        try {
            helper = DatabaseHelper.getHelper(context);
            selectTypeDaoOpe = helper.getDao(SelectType.class);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    public void insertSelectType(SelectType user) throws SQLException {
        selectTypeDaoOpe.create(user);
    }

    public void deleteMessageByModel(SelectType chatModel) throws SQLException {
        selectTypeDaoOpe.delete(chatModel);
    }

    /**
     * Removes every row for the project and type pair. For example, project 5 with type 2 deletes
     * all rows where both columns hold those values.
     */
    public void deleteMessageById(long project_id, int type) throws SQLException {
        List<SelectType> selectTypes = queryTypeById(project_id, type);
        selectTypeDaoOpe.delete(selectTypes);
    }

    public List<SelectType> queryTypeById(long project_id, int type) throws SQLException {

        // Both project_id and type must match for a row to be returned.
        List<SelectType> mlist = selectTypeDaoOpe.queryBuilder().where().eq("project_id", project_id).and().eq("type", type).query();

        return mlist;
    }

    /**
     * Deletes only the models in the given list; rows not in it stay stored.
     */
    public void clearAll(List<SelectType> list) throws SQLException {

        selectTypeDaoOpe.delete(list);
    }
}
