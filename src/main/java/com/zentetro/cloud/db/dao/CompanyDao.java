/*
 * Stores and removes CompanyModel rows per user through an ORMLite DAO from DatabaseHelper.
 * Companies are listed by user_id and can be deleted one at a time or as a list.
 */
package com.zentetro.cloud.db.dao;

import android.content.Context;

import com.j256.ormlite.dao.Dao;
import com.zentetro.cloud.db.DatabaseHelper;
import com.zentetro.cloud.model.CompanyModel;

import java.sql.SQLException;
import java.util.List;

public class CompanyDao {


    private DatabaseHelper helper;
    private Dao<CompanyModel, Integer> companyOpe;
    private Context context;

    public CompanyDao(Context context) {
        this.context = context;
        try {
            helper = DatabaseHelper.getHelper(context);
            companyOpe = helper.getDao(CompanyModel.class);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    public void insertCompany(CompanyModel user) throws SQLException {
        companyOpe.create(user);
    }

    public void deletecompany(CompanyModel chatModel) throws SQLException {
        companyOpe.delete(chatModel);
    }


    public List<CompanyModel> queryCompanyById(long user_id) throws SQLException {
        // The user id is turned into text before the comparison, so 42 is matched as "42" against
        // the user_id column.
        List<CompanyModel> mlist = companyOpe.queryBuilder().where().eq("user_id", "" + user_id).query();
        return mlist;
    }

    public void deleteCompanyList(List<CompanyModel> list) throws SQLException {
        // Removes every model in the given list with one DAO call.
        companyOpe.delete(list);
    }
}
