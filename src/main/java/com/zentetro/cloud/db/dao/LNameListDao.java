/*
 * Holds LNameListModel rows through an ORMLite DAO from DatabaseHelper. Rows are found by the
 * combination of f_name and s_name, plus t_name when one is given. A separate overload returns the
 * whole table, and clearAll deletes what that overload returns.
 */
package com.zentetro.cloud.db.dao;

import android.content.Context;
import android.text.TextUtils;

import com.j256.ormlite.dao.Dao;
import com.zentetro.cloud.db.DatabaseHelper;
import com.zentetro.cloud.model.LNameListModel;

import java.sql.SQLException;
import java.util.List;

public class LNameListDao {

    private DatabaseHelper helper;
    private Dao<LNameListModel, Integer> lNameDaoOpe;
    private Context context;

    public LNameListDao(Context context) {
        this.context = context;
        try {
            helper = DatabaseHelper.getHelper(context);
            lNameDaoOpe = helper.getDao(LNameListModel.class);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    public void insertLName(LNameListModel user) throws SQLException {
        lNameDaoOpe.create(user);
    }

    public void deleteMessageByModel(LNameListModel chatModel) throws SQLException {
        lNameDaoOpe.delete(chatModel);
    }

    /**
     * Issues one delete per model, so a failure part way through leaves the earlier rows removed
     * and the rest still stored. An empty table means the loop does not run.
     */
    public void clearAll() throws SQLException {
        List<LNameListModel> lName_list = queryData();
        for (int i =0;i<lName_list.size();i++){
            LNameListModel list = lName_list.get(i);
            lNameDaoOpe.delete(list);
        }
    }

    public List<LNameListModel> queryData() throws SQLException {
        List<LNameListModel> mlist = lNameDaoOpe.queryForAll();
        return mlist;
    }

    /**
     * When t_name is null or empty, only f_name and s_name are matched, so rows with any t_name
     * come back; otherwise all three columns must be equal. For example, ("a", "b", "") returns
     * rows with f_name "a" and s_name "b" whatever their t_name.
     */
    public List<LNameListModel> queryData(String f_name,String s_name,String t_name) throws SQLException {
        List<LNameListModel> mlist;

        if (TextUtils.isEmpty(t_name)){
            mlist = lNameDaoOpe.queryBuilder().where().eq("f_name", f_name).and().eq("s_name",s_name).query();
        }else {
            mlist = lNameDaoOpe.queryBuilder().where().eq("f_name", f_name).and().eq("s_name",s_name).and().eq("t_name",t_name).query();

        }
        return mlist;
    }
}
