/*
 * Manages UserProject rows via an ORMLite Dao from DatabaseHelper: create with a log line, delete
 * one row or a list, and fetch the projects recorded for a user_id.
 */
package com.zentetro.cloud.db.dao;

import android.content.Context;
import android.util.Log;

import com.j256.ormlite.dao.Dao;
import com.zentetro.cloud.db.DatabaseHelper;
import com.zentetro.cloud.model.UserProject;

import java.sql.SQLException;
import java.util.List;

public class UserProjectDao {
	private DatabaseHelper helper;// 创建DatabaseHelper对象
	private Dao<UserProject, Integer> userProjectDaoOpe;// 操作UserProject对应表的Dao类
	private Context context;// 上下文对象

	public UserProjectDao(Context context) {
		super();
		this.context = context;
		try {
			helper = DatabaseHelper.getHelper(context);
			userProjectDaoOpe = helper.getDao(UserProject.class);
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 插入数据
	 * 
	 * @param model
	 * @throws SQLException
	 */
	public void inserProject(UserProject model) throws SQLException {
		userProjectDaoOpe.create(model);
		// Logged only after create returns; a SQLException skips the log and reaches the caller.
		Log.i("insert", "成功插入一条数据");
	}


	/**
	 * 刪除某條數據
	 */
	public void deleteMessageByModel(UserProject chatModel) throws SQLException {
		userProjectDaoOpe.delete(chatModel);
	}

	/**
	 * 刪除多條數據
	 */
	public void deleteProjectList(List<UserProject> projectList)
			throws SQLException {
		// Removes every project in the given list in a single Dao call.
		userProjectDaoOpe.delete(projectList);
	}

	/**
	 * 查询用户对应的项目
	 * 
	 * @param user_id
	 * @throws SQLException
	 */
	public List<UserProject> queryProjectById(long user_id) throws SQLException {
		// Filters on the user_id column and returns all matches, possibly an empty list.
		List<UserProject> projectList = userProjectDaoOpe.queryBuilder()
				.where().eq("user_id", user_id).query();
		return projectList;
	}

}
