/*
 * Saves, reads and deletes SideAddModel rows through an ORMLite DAO from DatabaseHelper.
 * insertModel decides between insert and update from the model's id, so callers use it for both
 * new and edited records.
 */
package com.zentetro.cloud.db.dao;

import android.content.Context;

import com.j256.ormlite.dao.Dao;
import com.zentetro.cloud.db.DatabaseHelper;
import com.zentetro.cloud.model.SideAddModel;

import java.sql.SQLException;
import java.util.List;

public class AddSideDao {
    private DatabaseHelper helper;
    private Dao<SideAddModel, Integer> daoOpe;
    private Context context;

    public AddSideDao(Context context) {
        this.context = context;
        try {
            helper = DatabaseHelper.getHelper(context);
            daoOpe = helper.getDao(SideAddModel.class);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }


    /**
     * An id above zero is taken to mean the row exists and is updated; zero or below creates a new
     * row. For example, id 0 leads to create and id 7 to an update of row 7. The id is read back
     * afterwards.
     */
    public long insertModel(SideAddModel patrol) throws SQLException {
        if (patrol.getId() > 0) {
            daoOpe.update(patrol);
        } else {
            daoOpe.create(patrol);
        }
        return patrol.getId();
    }

    public void deleteMessageByModel(SideAddModel chatModel) throws SQLException {
        daoOpe.delete(chatModel);
    }


    public SideAddModel queryDataById(long id) throws SQLException {
        // queryForFirst yields null when no row has this id.
        return daoOpe.queryBuilder().where().eq("id", id).queryForFirst();
    }

    public List<SideAddModel> queryDataByUserId(long user_id) throws SQLException {
        // Returns every row with this user_id; the list is empty when there are none.
        return daoOpe.queryBuilder().where().eq("user_id", user_id).query();
    }
}
