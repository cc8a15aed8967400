package com.zentetro.cloud.activity;

import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.zentetro.cloud.F;
import com.zentetro.cloud.R;
import com.zentetro.cloud.SCApplication;
import com.zentetro.cloud.adapter.FunctionItemAdapter;
import com.zentetro.cloud.constants.API;
import com.zentetro.cloud.constants.Config;
import com.zentetro.cloud.constants.LayoutStatus;
import com.zentetro.cloud.db.dao.CompanyDao;
import com.zentetro.cloud.db.dao.FNameListDao;
import com.zentetro.cloud.db.dao.FunctionDao;
import com.zentetro.cloud.db.dao.LNameListDao;
import com.zentetro.cloud.db.dao.ProcessListDao;
import com.zentetro.cloud.db.dao.SNameListDao;
import com.zentetro.cloud.db.dao.SelectTypeDao;
import com.zentetro.cloud.db.dao.TNameListDao;
import com.zentetro.cloud.db.dao.UserProjectDao;
import com.zentetro.cloud.model.Banner;
import com.zentetro.cloud.model.CompanyModel;
import com.zentetro.cloud.model.FNameListModel;
import com.zentetro.cloud.model.FunctionItem;
import com.zentetro.cloud.model.LNameListModel;
import com.zentetro.cloud.model.LogoutEvent;
import com.zentetro.cloud.model.MParam;
import com.zentetro.cloud.model.ProcessListModel;
import com.zentetro.cloud.model.SNameListModel;
import com.zentetro.cloud.model.SSPCntRefreshEvent;
import com.zentetro.cloud.model.SelectType;
import com.zentetro.cloud.model.TNameListModel;
import com.zentetro.cloud.model.UserProject;
import com.zentetro.cloud.result.ResultBanner;
import com.zentetro.cloud.result.ResultCompanyProject;
import com.zentetro.cloud.result.ResultFunctionList;
import com.zentetro.cloud.result.ResultSelectType;
import com.zentetro.cloud.result.ResultUnreadSSPCnt;
import com.zentetro.cloud.view.NoDragSeekBar;
import com.zentetro.cloud.view.StatusLayout;
import com.zentetro.common.dialog.OnNewClickListener;
import com.zentetro.common.util.NetworkUtil;
import com.zentetro.common.view.MyToast;
import com.zentetro.common.view.NoScrollGridView;

import de.greenrobot.event.EventBus;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 建设单位首页
 */
public class BuilderIndexActivity extends CheckVersionActivity implements
		View.OnClickListener, StatusLayout.OnReloadListener,
		AdapterView.OnItemClickListener 
{
	private StatusLayout mStatusLayout;
	private TextView mTvProject;
	private View mRlProgress;
	private TextView mTvPercent, mTvMonth, mTvContractNo, mTvStartTime,
			mTvComplete, mTvTotal;
	private NoDragSeekBar mSbProgress;
	private List<FunctionItem> mFunctionItemList;
	private NoScrollGridView mGvFunction;
	private FunctionItemAdapter mFunctionItemAdapter;
	private TextView un_read_msg;        //信息条数	

	FunctionDao functionDao;
	UserProjectDao userProjectDao;
	CompanyDao companyDao;
	FNameListDao fNameListDao;
	SNameListDao sNameListDao;
	TNameListDao tNameListDao;
	LNameListDao lNameListDao;
	ProcessListDao processListDao;
	SelectTypeDao selectTypeDao;

	@Override
	protected int getLayoutResID()
	{
		return R.layout.activity_builder_index;
	}

	@Override
	protected void init()
	{
		setBackEnable(false);
		initView();
		setListener();
		functionDao = SCApplication.functionDao;
		userProjectDao = SCApplication.projectDao;
		companyDao = SCApplication.companyDao;
		fNameListDao = SCApplication.fNameListDao;
		sNameListDao = SCApplication.sNameListDao;
		tNameListDao = SCApplication.tNameListDao;
		lNameListDao = SCApplication.lNameListDao;
		processListDao = SCApplication.processListDao;
		selectTypeDao = SCApplication.selectTypeDao;
		if (!NetworkUtil.isNetworkConnected(this))
		{
			loadLocalData();
		}
	}

	@Override
	protected void onResume()
	{
		super.onResume();
		if (NetworkUtil.isNetworkConnected(this))
		{
			loadData(API.COMPANY_PROJECT, false);
		}
	}

	private void initView()
	{
		mStatusLayout = (StatusLayout) findViewById(R.id.builder_index_status_layout);
		mStatusLayout.updateStatus(LayoutStatus.LOADING);
		mTvProject = (TextView) findViewById(R.id.builder_index_tv_project);
		mRlProgress = findViewById(R.id.builder_index_rl_progress);
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				(int) ((F.mDisplayWidth / 1125.0) * 1148));
		mRlProgress.setLayoutParams(layoutParams);
		mTvPercent = (TextView) findViewById(R.id.builder_index_tv_percent);
		mTvMonth = (TextView) findViewById(R.id.builder_index_tv_month);
		mTvContractNo = (TextView) findViewById(R.id.builder_index_tv_contract_no);
		mTvStartTime = (TextView) findViewById(R.id.builder_index_tv_start_time);
		mTvComplete = (TextView) findViewById(R.id.builder_index_tv_complete);
		mTvTotal = (TextView) findViewById(R.id.builder_index_tv_total);
		mSbProgress = (NoDragSeekBar) findViewById(R.id.builder_index_sb_progress);
		mFunctionItemList = new ArrayList<FunctionItem>();
		mGvFunction = (NoScrollGridView) findViewById(R.id.builder_index_gv_function);
		mFunctionItemAdapter = new FunctionItemAdapter(this,
				mFunctionItemList);
		mGvFunction.setAdapter(mFunctionItemAdapter);
		mGvFunction.setFocusable(false);
		un_read_msg = (TextView) findViewById(R.id.un_read_msg);
	}

	private void setListener()
	{
		int[] resIds =
		{ R.id.builder_index_btn_user, R.id.builder_index_btn_message };
		for (int id : resIds)
		{
			findViewById(id).setOnClickListener(this);
		}
		mStatusLayout.setOnReloadListener(this);
		mGvFunction.setOnItemClickListener(this);
	}

	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
			case R.id.builder_index_btn_user:
				showLogoutDialog();
				break;
			case R.id.builder_index_btn_message:
				switchActivity(MsgActivity.class, null);
				break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id)
	{
		FunctionItem functionItem = mFunctionItemList.get(position);
		switch (functionItem.getId())
		{
			case 2: // 进度计划
				switchActivity(ScheduleActivity.class, null);
				break;
			case 5: // 工序评估
				switchActivity(ProcessActivity.class, null);
				break;
			case 8: // 审批
				switchActivity(ApprovalActivity.class, null);
				break;
			case 9: // 进场公告
				switchActivity(NoticeActivity.class, null);
				break;
			case 16: // 督办
				Bundle extra = new Bundle();
				extra.putLong("project_id",
						Config.selectedProject.getId());
				switchActivity(SSPActivity.class, extra);
				break;
			default:
				break;
		}
	}

	@Override
	protected void initParams(MParam param)
	{
		param.addParam("user_id", F.mUser.getId());
		param.addParam("auth_token", F.mUser.getAuthToken());
		switch (param.getApi())
		{
			case UN_READ_MSG: // 未读信息条数
				param.addParam("is_read", 1);
			case BANNER: // 首页头信息
			case FUNCTION_LIST: // 功能列表
			case SSP_UNREAD_NUM: // SSP未读条数
				if (Config.selectedProject != null)
				{
					param.addParam("project_id", Config.selectedProject.getId());
				}
			case EVALUATE_PROCESS_LIST:	//获取工序数据
				Log.e("开始查询","正在获取四级联动数据");
				param.addParam("project_id",Config.selectedProject.getId());
				param.addParam("company_id",Config.companyId);
				break;
			case  CLASS_DISCRIMINATION:	//获取分类鉴别接口
				param.addParam("user_id",F.mUser.getId());
				param.addParam("auth_token",F.mUser.getAuthToken());
				param.addParam("project_id",Config.selectedProject.getId());
			default:
				break;
		}
	}

	@Override
	protected void disposeResult(API api, String response)
	{
		super.disposeResult(api, response);
		if (response == null)
		{
			if (mStatusLayout.isLoadContent())
			{
				mStatusLayout.updateStatus(LayoutStatus.LOAD_FAILED);
			}
			else
			{
				showRichToast(R.mipmap.ic_request_error,
						R.string.request_error);
			}
		}
		else
		{
			switch (api)
			{

				case UN_READ_MSG:		//未读信息
					JSONObject unReadObject = JSON.parseObject(response);
					if(unReadObject.getIntValue("resultCode") ==1)
					{
						JSONObject unReadObjectBody =unReadObject.getJSONObject("body");
						if (unReadObjectBody != null && unReadObjectBody.getIntValue("num") > 0)
						{
							un_read_msg.setVisibility(View.VISIBLE);

							if (unReadObjectBody.getIntValue("num") > 99)
							{
								un_read_msg.setText("99+");
							}
							else
							{
								un_read_msg.setText(unReadObjectBody.getIntValue("num") + "");
							}
						}
						else
						{
							un_read_msg.setVisibility(View.GONE);
						}
					}
					else
					{
						showToast(unReadObject.getString("resultMessage"));
					}

					break;
				case BANNER: // 首页头信息
					ResultBanner resultBanner = fromJson(response,
							ResultBanner.class);
					if (resultBanner.isSuccess())
					{
						Banner banner = resultBanner.getBody();
						Banner.Project project = banner.getProject();
						mTvPercent.setText(banner.getPlan());
						mTvMonth.setText(banner.getNowMonth() + "月计划");
						mTvContractNo.setText(project.getContractNumber());
						mTvStartTime.setText(project.getStartTime());
						mTvComplete.setText(banner.getActualValue());
						mTvTotal.setText(banner.getPlanValue());
						mSbProgress.setProgress(banner.getPercentValue());
						loadData(API.FUNCTION_LIST, false);
						loadData(API.CLASS_DISCRIMINATION, false);
					}
					else if (mStatusLayout.isLoadContent())
					{
						mStatusLayout.updateStatus(LayoutStatus.LOAD_FAILED);
					}
					break;
				case FUNCTION_LIST: // 功能列表
					ResultFunctionList resultFunctionList = fromJson(response,
							ResultFunctionList.class);
					if (resultFunctionList.isSuccess())
					{
						mFunctionItemList.clear();

						List<FunctionItem> functionItems = resultFunctionList.getBody();
						if (functionItems.size() > 0)
						{
							mFunctionItemList.addAll(functionItems);
							try
							{
								List<FunctionItem> localList = functionDao.queryFunctionById(F.mUser.getId(), Config.selectedProject.getId());
								if(localList==null || localList.size()==0)
								{
									for(int i=0;i<functionItems.size();i++)
									{
										FunctionItem item = functionItems.get(i);
										item.setUser_id(F.mUser.getId());
										item.setProject_id(Config.selectedProject.getId());
										functionDao.insertFun(item);
									}
								}
							} catch (SQLException e)
							{
								e.printStackTrace();
							}
						}

						mFunctionItemAdapter.notifyDataSetChanged();

						loadData(API.SSP_UNREAD_NUM, false);

						loadData(API.EVALUATE_PROCESS_LIST, false);

						mStatusLayout.updateStatus(LayoutStatus.SUCCESS);
						mStatusLayout.setLoadContent(false);
					}
					else if (mStatusLayout.isLoadContent())
					{
						mStatusLayout.updateStatus(LayoutStatus.LOAD_FAILED);
					}
					break;
				case SSP_UNREAD_NUM: // SSP未读条数
					ResultUnreadSSPCnt resultUnreadSSPCnt = fromJson(response,
							ResultUnreadSSPCnt.class);
					if (resultUnreadSSPCnt.isSuccess())
					{
						EventBus.getDefault().post(
								new SSPCntRefreshEvent(resultUnreadSSPCnt
										.getBody().getNumber()));
					}
					break;
				case EVALUATE_PROCESS_LIST:
					Log.e("四级联动数据======>",response);
					JSONObject  object = JSON.parseObject(response);
					if(object.getIntValue("resultCode")==1)
					{
						final JSONObject body = object.getJSONObject("body");
						new Thread()
						{
							@Override
							public void run() {
								try{
									fNameListDao.clearAll();
									sNameListDao.clearAll();
									tNameListDao.clearAll();
									lNameListDao.clearAll();
									processListDao.clearAll();
									List<FNameListModel> f_name_list = JSON.parseArray(body.getString("f_name_list"),FNameListModel.class);
									if(f_name_list!=null && f_name_list.size()>0)
									{
										for(int i=0;i<f_name_list.size();i++)
										{
											FNameListModel fNameListModel = f_name_list.get(i);										
											fNameListDao.insertFName(fNameListModel);
										}
									}

									List<SNameListModel> s_name_list = JSON.parseArray(body.getString("s_name_list"),SNameListModel.class);
									if(s_name_list!=null && s_name_list.size()>0)
									{
										for(int i=0;i<s_name_list.size();i++)
										{									
											sNameListDao.insertFName(s_name_list.get(i));
										}
									}

									List<TNameListModel> t_name_list = JSON.parseArray(body.getString("t_name_list"), TNameListModel.class);
									if(t_name_list!=null && t_name_list.size()>0)
									{
										for(int i=0;i<t_name_list.size();i++)
										{									
											tNameListDao.insertTName(t_name_list.get(i));
										}
									}
									List<LNameListModel> l_name_list =JSON.parseArray(body.getString("l_name_list"), LNameListModel.class);
									if(l_name_list!=null && l_name_list.size()>0)
									{
										for(int i=0;i<l_name_list.size();i++)
										{									
											lNameListDao.insertLName(l_name_list.get(i));
										}
									}

									List<ProcessListModel> process_list = JSON.parseArray(body.getString("process_list"),ProcessListModel.class);
									if(process_list!=null && process_list.size()>0)
									{
										for(int i=0;i<process_list.size();i++)
										{									
											processListDao.insertProcess(process_list.get(i));
										}
									}
									Log.e("存储四级联动","数据已全部存储");
								}
								catch(SQLException e)
								{
									Log.e("SQL出错===>", e.getMessage().toString());
									Log.e("SQL出错===>", e.getStackTrace().toString());
								}
							}
						}.start();
					}
					else
					{
						Log.e("获取四级联动数据出错",object.getString("resultMessage"));
					}
					break;
				case CLASS_DISCRIMINATION:
					ResultSelectType resultCategory = fromJson(response,
							ResultSelectType.class);
					if (resultCategory.isSuccess()) {
						List<SelectType> mCategoryList = resultCategory.getBody();
						try {
							selectTypeDao.deleteMessageById(Config.selectedProject.getId(),10);
						} catch (SQLException e) {
							e.printStackTrace();
						}
						for(int i=0;i<mCategoryList.size();i++)
						{
							SelectType selectType = mCategoryList.get(i);
							selectType.setType(10);
							selectType.setProject_id(Config.selectedProject.getId());
							try {
								selectTypeDao.insertSelectType(selectType);
							} catch (SQLException e) {
								e.printStackTrace();
							}
						}
					}
					break;
				case COMPANY_PROJECT: // 建设单位，选前的第一个项目
					ResultCompanyProject resultCompanyProject = fromJson(
							response, ResultCompanyProject.class);
					if (resultCompanyProject.isSuccess())
					{
						Config.selectedProject = resultCompanyProject.getBody()
								.getProject();
						mTvProject.setText(Config.selectedProject
								.getProjectName());
						mTvProject.setSelected(true);
						try
						{
							List<UserProject> userProjectList = userProjectDao.queryProjectById(F.mUser.getId());
							if(userProjectList.size()>0)
							{
								userProjectDao.deleteProjectList(userProjectList);
							}
							Config.selectedProject.setUser_id(F.mUser.getId());
							userProjectDao.inserProject(Config.selectedProject);
							Log.e("项目", "已存储项目");
						} catch (SQLException e)
						{
							e.printStackTrace();
						}
						Config.companyId = resultCompanyProject.getBody()
								.getCompanyId();
						Config.companyName = resultCompanyProject.getBody()
								.getCompanyName();	
						try
						{
							List<CompanyModel> companyList = companyDao.queryCompanyById(F.mUser.getId());
							if(companyList!=null && companyList.size()>0)
							{
								companyDao.deleteCompanyList(companyList);
							}
							CompanyModel model = new CompanyModel();
							model.setCompanyId(Config.companyId);
							model.setCompanyName(Config.companyName);
							model.setUser_id(F.mUser.getId());
							companyDao.insertCompany(model);
						} catch (SQLException e)
						{
							e.printStackTrace();
						}			
						loadData(API.BANNER, false);

						loadData(API.UN_READ_MSG, false);
					}
					else if (mStatusLayout.isLoadContent())
					{
						mStatusLayout.updateStatus(LayoutStatus.LOAD_FAILED);
					}
					break;
			}
		}
	}

	/**
	 * 本地获取首页数据
	 */
	private void loadLocalData()
	{
		try
		{
			List<UserProject> projectList = userProjectDao.queryProjectById(F.mUser.getId());
			if(projectList.size()>0)
			{
				Config.selectedProject = projectList.get(0);
				mTvProject.setText(Config.selectedProject.getProjectName());
				mTvProject.setSelected(true);
				List<CompanyModel> companyList = companyDao.queryCompanyById(F.mUser.getId());
				if(companyList.size()>0)
				{
					CompanyModel companyModel = companyList.get(0);
					Config.companyId = companyModel.getCompanyId();
					Config.companyName = companyModel.getCompanyName();
					List<FunctionItem> list = functionDao.queryFunctionById(F.mUser.getId(), Config.selectedProject.getId());
					mFunctionItemList.clear();
					mFunctionItemList.addAll(list);
					mFunctionItemAdapter.notifyDataSetChanged();
				}
			}
			mStatusLayout.updateStatus(LayoutStatus.SUCCESS);
			mStatusLayout.setLoadContent(false);
		} 
		catch (SQLException e) 
		{
			e.printStackTrace();
		}

	}

	@Override
	public void onReload()
	{

	}

	private volatile boolean isExit;

	@Override
	public void onBackPressed()
	{
		exitBy2Click();
	}

	/**
	 * 连续两次点击退出
	 */
	private void exitBy2Click()
	{
		// 如果在2秒钟内双击,则确认退出
		if (isExit)
		{
			exit();
		}
		else
		{
			// 给用户个提示
			isExit = true;
			showToast(R.string.press_again_to_exit);
			final Timer tExit = new Timer();
			// 定义一个任务
			tExit.schedule(new TimerTask()
			{
				@Override
				public void run()
				{
					isExit = false;
					tExit.cancel();
				}
			}, 2000);
		}
	}

	/**
	 * 退出应用
	 */
	private void exit()
	{
		finish();
		MyToast.cancelToast();
		new Handler().postDelayed(new Runnable()
		{
			@Override
			public void run()
			{
				System.exit(0);
			}
		}, 1000);
	}

	private void showLogoutDialog()
	{
		showNewAlertDialog("退出登录？", "取消", "确定", new OnNewClickListener()
		{
			@Override
			public void onLeftClick()
			{

			}

			@Override
			public void onRightClick()
			{
				logout();
			}
		});
	}

	private void logout()
	{
		F.logout(this);
		EventBus.getDefault().post(new LogoutEvent());
		switchActivityAndFinish(LoginActivity.class, null);
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		EventBus.getDefault().register(this);
	}

	@Override
	public void onDestroy()
	{
		super.onDestroy();
		EventBus.getDefault().unregister(this);
	}

	public void onEventMainThread(LogoutEvent event)
	{
		finish();
	}

	public void onEventMainThread(SSPCntRefreshEvent event)
	{
		int number = event.getNumber();
		mFunctionItemAdapter.setSSPCnt(number);
	}
}
