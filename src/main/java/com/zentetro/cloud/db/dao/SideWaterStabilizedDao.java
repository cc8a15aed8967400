package com.zentetro.cloud.db.dao;

import android.content.Context;

import com.j256.ormlite.dao.Dao;
import com.zentetro.cloud.db.DatabaseHelper;
import com.zentetro.cloud.model.SideWaterStabilizedBaseDetailInfo;

import java.sql.SQLException;

public class SideWaterStabilizedDao {

	private DatabaseHelper helper;
	private Dao<SideWaterStabilizedBaseDetailInfo, Integer> daoOpe;
	private Context context;

	public SideWaterStabilizedDao(Context context) {
		this.context = context;
		try {
			helper = DatabaseHelper.getHelper(context);
			daoOpe = helper.getDao(SideWaterStabilizedBaseDetailInfo.class);
		} catch (SQLException e) {
			// If getDao throws, the error is only printed and daoOpe stays null for all later
			// calls.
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
	public long insertModel(SideWaterStabilizedBaseDetailInfo model)
			throws SQLException {
		if (model.getId() > 0) {
			daoOpe.update(model);// 主键大于0 代表该条数据已存在
		} else {
			daoOpe.create(model);// 新建一条数据
		}
		// The id is read after the write, so a key that create fills in on the model is returned.
		return model.getId();
	}

	/**
	 * 刪除某条數據
	 */
	public void deleteMessageByModel(
			SideWaterStabilizedBaseDetailInfo chatModel) throws SQLException {
		daoOpe.delete(chatModel);
	}

	/**
	 * 按id查询数据
	 * 
	 * @param id
	 * @throws SQLException
	 */
	public SideWaterStabilizedBaseDetailInfo queryDataById(long id)
			throws SQLException {
		// Matches the localSideId column and returns null when no row has that id.
		return daoOpe.queryBuilder().where()
				.eq("localSideId", id).queryForFirst();
	}

}
