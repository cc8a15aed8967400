/*
 * Reads and writes SideTypeModel rows through an ORMLite Dao obtained from DatabaseHelper; rows
 * are added one at a time, listed all at once or by process_id, and cleared by first loading every
 * row and then deleting that list.
 */
package com.zentetro.cloud.db.dao;

import android.content.Context;

import com.j256.ormlite.dao.Dao;
import com.zentetro.cloud.db.DatabaseHelper;
import com.zentetro.cloud.model.SideTypeModel;

import java.sql.SQLException;
import java.util.List;

public class SideTypeDao
{
	/**
	 * 创建DatabaseHelper对象
	 */
	private DatabaseHelper helper;
	/**
	 * 操作SideTypeModel对应表的Dao类
	 */
	private Dao<SideTypeModel, Integer> tNameDaoOpe;
	/**
	 * 上下文对象
	 */
	private Context context;

	/**
	 * 初始化
	 * 
	 * @param mContext
	 */
	public SideTypeDao(Context mContext)
	{
		this.context = mContext;
		try
		{// 获取helper
			helper = DatabaseHelper.getHelper(mContext);
			// 获取table对应的Dao
			tNameDaoOpe = helper.getDao(SideTypeModel.class);
		}
		catch (SQLException e)
		{
			e.printStackTrace();
		}
	}
	/**
	 * 插入数据
	 * 
	 * @param sideTypeModel
	 * @throws SQLException
	 */
	public void insertModel(SideTypeModel sideTypeModel)
			throws SQLException
	{
		tNameDaoOpe.create(sideTypeModel);
	}
	/**
	 * 刪除所有数据
	 * 
	 * @throws SQLException
	 */
	public void clearAll() throws SQLException
	{
		// Loads every row first, since the delete call takes the objects to remove; a null or
		// empty result skips the delete.
		List<SideTypeModel> list = queryData();
		if (list != null && list.size() > 0)
		{
			tNameDaoOpe.delete(list);
		}
	}
	
	/**
	 * 查询所有数据
	 * 
	 * @throws SQLException
	 */
	public List<SideTypeModel> queryData() throws SQLException
	{
		return tNameDaoOpe.queryBuilder().query();
	}
	/**
	 * 按process_id查询数据
	 * 
	 * @param process_id
	 * @throws SQLException
	 */
	public List<SideTypeModel> queryDataById(long process_id) throws SQLException
	{
		// Returns every row whose process_id matches, as a possibly empty list.
		return tNameDaoOpe.queryBuilder().where()
				.eq("process_id", process_id).query();
	}
	
}
