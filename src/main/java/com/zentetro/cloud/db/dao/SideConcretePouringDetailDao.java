/*
 * Saves and reads SideConcretePouringDetailInfo rows through an ORMLite DAO from DatabaseHelper.
 * insertModel chooses between update and insert from the model's id. Lookup goes by the
 * localSideId column rather than the primary key.
 */
package com.zentetro.cloud.db.dao;

import android.content.Context;

import com.j256.ormlite.dao.Dao;
import com.zentetro.cloud.db.DatabaseHelper;
import com.zentetro.cloud.model.SideConcretePouringDetailInfo;

import java.sql.SQLException;

public class SideConcretePouringDetailDao {
    private DatabaseHelper helper;
    private Dao<SideConcretePouringDetailInfo, Integer> daoOpe;
    private Context context;

    public SideConcretePouringDetailDao(Context context) {
        this.context = context;
        try {
            helper = DatabaseHelper.getHelper(context);
            daoOpe = helper.getDao(SideConcretePouringDetailInfo.class);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }


    /**
     * An id above zero updates the existing row, and zero or below creates one. For example, id 0
     * inserts a new row and id 4 updates row 4. The model's id is returned afterwards.
     */
    public long insertModel(SideConcretePouringDetailInfo patrol) throws SQLException {
        if (patrol.getId() > 0) {
            daoOpe.update(patrol);
        } else {
            daoOpe.create(patrol);
        }
        return patrol.getId();
    }

    public void deleteMessageByModel(SideConcretePouringDetailInfo chatModel) throws SQLException {
        daoOpe.delete(chatModel);
    }


    public SideConcretePouringDetailInfo queryDataById(long id) throws SQLException {
        // The argument is matched against localSideId; queryForFirst returns the first such row,
        // or null.
        return daoOpe.queryBuilder().where().eq("localSideId", id).queryForFirst();
    }
}
