/*
 * Keeps TNameListModel rows through an ORMLite Dao from DatabaseHelper: single rows are created or
 * deleted, all rows can be listed or cleared, and queryDataByKey filters on two columns together.
 */
package com.zentetro.cloud.db.dao;

import android.content.Context;

import com.j256.ormlite.dao.Dao;
import com.zentetro.cloud.db.DatabaseHelper;
import com.zentetro.cloud.model.TNameListModel;

import java.sql.SQLException;
import java.util.List;

public class TNameListDao {
	private DatabaseHelper helper;// 创建DatabaseHelper对象
	private Dao<TNameListModel, Integer> tNameDaoOpe;// 操作TNameListModel对应表的Dao类
	private Context context;// 上下文对象

	/**
	 * 初始化
	 * 
	 * @param context
	 */
	public TNameListDao(Context context) {
		super();
		this.context = context;
		try {
			// 获取helper
			helper = DatabaseHelper.getHelper(context);
			// 获取table对应的Dao
			tNameDaoOpe = helper.getDao(TNameListModel.class);
		} catch (SQLException e) {
			// A SQLException during setup is only printed, so the constructor returns even when
			// the Dao could not be obtained.
			e.printStackTrace();
		}
	}

	/**
	 * 插入数据
	 * 
	 * @param tNameListModel
	 * @throws SQLException
	 */
	public void insertTName(TNameListModel tNameListModel) throws SQLException {
		tNameDaoOpe.create(tNameListModel);
	}

	/**
	 * 刪除某條數據
	 */
	public void deleteMessageByModel(TNameListModel chatModel)
			throws SQLException {
		tNameDaoOpe.delete(chatModel);
	}

	/**
	 * 刪除所有数据
	 * 
	 * @throws SQLException
	 */
	public void clearAll() throws SQLException {
		// Passes the full result of queryData to delete in one call, even when it is empty.
		tNameDaoOpe.delete(queryData());
	}

	/**
	 * 查询所有数据
	 * 
	 * @throws SQLException
	 */
	public List<TNameListModel> queryData() throws SQLException {
		return tNameDaoOpe.queryBuilder().query();
	}

	public List<TNameListModel> queryDataByKey(String s_name, String f_name)
			throws SQLException {
		// Both columns must match: s_name and f_name are joined with AND.
		return tNameDaoOpe.queryBuilder().where().eq("s_name", s_name).and()
				.eq("f_name", f_name).query();
	}
}
