/*
 * Stores SidePileFoundationDetailInfo rows through an ORMLite Dao taken from the shared
 * DatabaseHelper: insertModel creates or updates by id, deleteMessageByModel removes one row, and
 * queryDataById looks a row up by its localSideId column.
 */
package com.zentetro.cloud.db.dao;

import android.content.Context;

import com.j256.ormlite.dao.Dao;
import com.zentetro.cloud.db.DatabaseHelper;
import com.zentetro.cloud.model.SidePileFoundationDetailInfo;

import java.sql.SQLException;

public class SidePileFoundationDao {
	private DatabaseHelper helper;
	private Dao<SidePileFoundationDetailInfo, Integer> daoOpe;
	private Context context;

	public SidePileFoundationDao(Context context) {
		this.context = context;
		try {
			helper = DatabaseHelper.getHelper(context);
			daoOpe = helper.getDao(SidePileFoundationDetailInfo.class);
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 插入或者更新一条数据
	 * 
	 * @param model
	 * @return 数据的主键
	 * @throws SQLException
	 */
	public long insertModel(SidePileFoundationDetailInfo model)
			throws SQLException {
		// An id above zero is taken as an existing row: id 7 gives update, while id 0 or below
		// gives create.
		if (model.getId() > 0) {
			daoOpe.update(model);// 主键大于0 代表该条数据已存在
		} else {
			daoOpe.create(model);// 新建一条数据
		}
		return model.getId();
	}

	/**
	 * 刪除某条數據
	 */
	public void deleteMessageByModel(SidePileFoundationDetailInfo chatModel)
			throws SQLException {
		daoOpe.delete(chatModel);
	}

	/**
	 * 按localSideId查询数据
	 * 
	 * @param id
	 * @throws SQLException
	 */
	public SidePileFoundationDetailInfo queryDataById(long id)
			throws SQLException {
		// Returns the first row whose localSideId equals id, or null when none matches.
		return daoOpe.queryBuilder().where()
				.eq("localSideId", id).queryForFirst();
	}

}
