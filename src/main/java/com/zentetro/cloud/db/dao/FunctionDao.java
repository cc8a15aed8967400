/*
 * Manages FunctionItem rows through an ORMLite DAO from DatabaseHelper. Items are listed per user
 * and project pair, and the whole table can be wiped.
 */
package com.zentetro.cloud.db.dao;

import android.content.Context;

import com.j256.ormlite.dao.Dao;
import com.zentetro.cloud.db.DatabaseHelper;
import com.zentetro.cloud.model.FunctionItem;

import java.sql.SQLException;
import java.util.List;

public class FunctionDao {


    private DatabaseHelper helper;
    private Dao<FunctionItem, Integer> userDaoOpe;
    private Context context;

    public FunctionDao(Context context) {
        this.context = context;
        try {
            helper = DatabaseHelper.getHelper(context);
            userDaoOpe = helper.getDao(FunctionItem.class);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    public void insertFun(FunctionItem user) throws SQLException {
        userDaoOpe.create(user);
    }

    public void deleteMessageByModel(FunctionItem chatModel) throws SQLException {
        userDaoOpe.delete(chatModel);
    }


    /**
     * Both ids are converted to text before comparison, and both conditions must hold. For
     * example, user 3 and project 10 match rows whose user_id is "3" and project_id is "10".
     */
    public List<FunctionItem> queryFunctionById(long user_id, long project_id) throws SQLException {

        List<FunctionItem> functionItems = userDaoOpe.queryBuilder()
                .where()
                .eq("user_id", "" + user_id)
                .and()
                .eq("project_id", "" + project_id)
                .query();

        return functionItems;

    }

    /**
     * Reads all rows with queryForAll and then deletes that collection in a single call.
     */
    public void clearAll() throws SQLException {
        List<FunctionItem> list = userDaoOpe.queryForAll();
        userDaoOpe.delete(list);
    }
}
