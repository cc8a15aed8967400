/*
 * Manages ProcessListModel rows through an ORMLite DAO from DatabaseHelper. Rows are grouped by
 * l_name_id and can be listed all together or per group. clearAll deletes the full set.
 */
package com.zentetro.cloud.db.dao;

import android.content.Context;

import com.j256.ormlite.dao.Dao;
import com.zentetro.cloud.db.DatabaseHelper;
import com.zentetro.cloud.model.ProcessListModel;

import java.sql.SQLException;
import java.util.List;

public class ProcessListDao {

    private DatabaseHelper helper;
    private Dao<ProcessListModel, Integer> processDaoOpe;
    private Context context;

    public ProcessListDao(Context context) {
        this.context = context;
        try {
            helper = DatabaseHelper.getHelper(context);
            processDaoOpe = helper.getDao(ProcessListModel.class);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    public void insertProcess(ProcessListModel user) throws SQLException {
        processDaoOpe.create(user);
    }


    public void deleteMessageByModel(ProcessListModel chatModel) throws SQLException {
        processDaoOpe.delete(chatModel);
    }

    /**
     * Removes rows with one delete call each; a null or empty result skips the loop.
     */
    public void clearAll() throws SQLException {
        List<ProcessListModel> process_list = queryData();
        if (process_list != null && process_list.size() > 0) {
            for (int i = 0; i < process_list.size(); i++) {
                ProcessListModel list = process_list.get(i);
                processDaoOpe.delete(list);
            }
        }

    }

    /**
     * No where clause, so every row in the table is returned.
     */
    public List<ProcessListModel> queryData() throws SQLException {
        List<ProcessListModel> mlist = processDaoOpe.queryBuilder().query();
        return mlist;
    }

    /**
     * Returns every process whose l_name_id equals the argument, or an empty list if none match.
     */
    public List<ProcessListModel> queryData(long l_name_id) throws SQLException {
        List<ProcessListModel> process_list = processDaoOpe.queryBuilder().where().eq("l_name_id", l_name_id).query();
        return process_list;
    }
}
