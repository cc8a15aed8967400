/*
 * Runs the personal profile screen: it fills the user's details and the push switch from F.mUser,
 * sends row taps to edit screens, uploads a new cropped avatar, and downloads lookup data into the
 * local database for offline use. Every request goes out through loadData. initParams adds the
 * credentials and any per-API fields, and disposeResult parses each reply according to its API.
 * The push switch and the avatar change F.mUser only after the server reports success, and then
 * save it with F.updateUserInfo. The offline download issues fifteen requests in a row. The
 * six-table process data is written on a worker thread, which reports back through the handler so
 * the loading dialog can be closed.
 */
package com.zentetro.cloud.fragment;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.TextView;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.meg7.widget.CustomShapeImageView;
import com.zentetro.cloud.F;
import com.zentetro.cloud.R;
import com.zentetro.cloud.SCApplication;
import com.zentetro.cloud.activity.ModifyEmailActivity;
import com.zentetro.cloud.activity.ModifyMobileActivity;
import com.zentetro.cloud.activity.SetPasswordActivity;
import com.zentetro.cloud.activity.SettingActivity;
import com.zentetro.cloud.constants.API;
import com.zentetro.cloud.constants.Config;
import com.zentetro.cloud.constants.RequestCode;
import com.zentetro.cloud.db.dao.FNameListDao;
import com.zentetro.cloud.db.dao.LNameListDao;
import com.zentetro.cloud.db.dao.ProcessListDao;
import com.zentetro.cloud.db.dao.SNameListDao;
import com.zentetro.cloud.db.dao.SelectTypeDao;
import com.zentetro.cloud.db.dao.SideTypeDao;
import com.zentetro.cloud.db.dao.TNameListDao;
import com.zentetro.cloud.model.FNameListModel;
import com.zentetro.cloud.model.LNameListModel;
import com.zentetro.cloud.model.MParam;
import com.zentetro.cloud.model.ProcessListModel;
import com.zentetro.cloud.model.SNameListModel;
import com.zentetro.cloud.model.SelectType;
import com.zentetro.cloud.model.SideTypeModel;
import com.zentetro.cloud.model.TNameListModel;
import com.zentetro.cloud.result.Result;
import com.zentetro.cloud.result.ResultSelectType;
import com.zentetro.common.util.ImageLoaderUtil;
import com.zentetro.common.util.NetworkUtil;
import com.zentetro.common.view.crop.Crop;
import com.zentetro.common.view.switchbutton.SwitchButton;

import java.io.File;
import java.sql.SQLException;
import java.util.List;

/**
 * Acts as both the click listener for the six rows and the checked-change listener for the push
 * switch. Because the listener is this same instance, setUserInfo and the failure path of
 * EDIT_USER_NOTICE can detach it and reattach it around programmatic changes to the switch.
 */
public class MineFragment extends UploadPhotoBaseFragment implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {
    private CustomShapeImageView mImgAvatar;                  // 头像
    private TextView mTvUserName;                // 用户名
    private TextView mTvRole;                    // 角色
    private TextView mTvMobile;                  // 手机号
    private TextView mTvEmail;                   // 邮箱

    /**
     * Its checked state is the value initParams sends as open_notice, and on success the value
     * disposeResult saves into F.mUser, so the view itself carries the pending setting between the
     * toggle and the reply.
     */
    private SwitchButton mSbNotify;                     //消息推送开关

    //获取模板列表
    List<SelectType> mTypeList;
    //获取通知类型选择
    List<SelectType> mNoticeList;

    /**
     * The seven DAO references are copied in initDao from static fields of SCApplication, so they
     * are the same instances the rest of the app uses; this fragment never creates or closes them.
     */
    SelectTypeDao selectTypeDao;
    FNameListDao fNameListDao;
    SNameListDao sNameListDao;
    TNameListDao tNameListDao;
    LNameListDao lNameListDao;
    ProcessListDao processListDao;
    SideTypeDao sideTypeDao;

    /**
     * Message codes the worker thread posts to handler. SUCCESS is sent after all six process
     * tables are written, SAVE_FAIL on an SQLException, and GET_FAIL on a non-1 resultCode, a
     * runtime error, or a null EVALUATE_PROCESS_LIST reply.
     */
    private static final int SUCCESS = 0x01;
    private static final int SAVE_FAIL = 0x02;
    private static final int GET_FAIL = 0x03;

    @Override
    protected int getLayoutResID() {
        return R.layout.fragment_mine;
    }

    /**
     * initView must run before setListener, because setListener registers on mSbNotify, which is
     * only assigned in initView; initDao comes first so the DAOs are ready before any reply can
     * arrive.
     */
    @Override
    protected void init() {
        initDao();
        initView();
        setListener();
    }

    private void initDao(){
        selectTypeDao = SCApplication.selectTypeDao;
        fNameListDao = SCApplication.fNameListDao;
        sNameListDao = SCApplication.sNameListDao;
        tNameListDao = SCApplication.tNameListDao;
        lNameListDao = SCApplication.lNameListDao;
        processListDao = SCApplication.processListDao;
        sideTypeDao = SCApplication.sideTypeDao;
    }

    private void initView() {
        mImgAvatar = (CustomShapeImageView) findViewById(R.id.mine_img_avatar);
        mTvUserName = (TextView) findViewById(R.id.mine_tv_user_name);
        mTvRole = (TextView) findViewById(R.id.mine_tv_role);
        mTvMobile = (TextView) findViewById(R.id.mine_tv_mobile);
        mTvEmail = (TextView) findViewById(R.id.mine_tv_email);
        mSbNotify = (SwitchButton) findViewById(R.id.mine_sb_notify);
    }

    private void setListener() {
        // All six rows share onClick and are told apart there by view id, so adding a row here
        // also needs a matching case in onClick.
        int[] resIds = new int[] {R.id.mine_ll_avatar, R.id.mine_ll_mobile, R.id.mine_ll_email, R.id.mine_ll_pwd, R.id.mine_ll_setting,R.id.mine_ll_unline};
        for (int resId : resIds) {
            findViewById(resId).setOnClickListener(this);
        }
        mSbNotify.setOnCheckedChangeListener(this);
    }

    /**
     * Each field is written only when F.mUser holds a non-empty value. For example, an empty email
     * leaves whatever text the layout or an earlier call already put in mTvEmail, rather than
     * clearing it.
     */
    private void setUserInfo() {
        String headPortrait = F.mUser.getHeadPortrait();
        if (!TextUtils.isEmpty(headPortrait)) {
            ImageLoaderUtil.display(headPortrait, mImgAvatar);
        }

        String nickName = F.mUser.getNickName();
        if (!TextUtils.isEmpty(nickName)) {
            mTvUserName.setText(nickName);
        }

        String role = F.mUser.getRole();
        if (!TextUtils.isEmpty(role)) {
            mTvRole.setText(role);
        }

        String mobile = F.mUser.getMobile();
        if (!TextUtils.isEmpty(mobile)) {
            mTvMobile.setText(mobile);
        }

        String email = F.mUser.getEmail();
        if (!TextUtils.isEmpty(email)) {
            mTvEmail.setText(email);
        }

        // The listener is removed before setChecked, otherwise restoring the stored value would
        // run onCheckedChanged, toggle JPush and send an EDIT_USER_NOTICE request even though the
        // user changed nothing.
        mSbNotify.setOnCheckedChangeListener(null);
        mSbNotify.setChecked(F.mUser.isOpenNotice());
        mSbNotify.setOnCheckedChangeListener(this);
    }

    @Override
    public void onClick(View v) {
        // The avatar row opens the upload menu from the base class. The mobile, email, password
        // and settings rows open their activities with no extras, and the offline row starts
        // saveData.
        switch (v.getId()) {
            case R.id.mine_ll_avatar:
                showUploadMenuDialog();
                break;
            case R.id.mine_ll_mobile:
                switchActivity(ModifyMobileActivity.class, null);
                break;
            case R.id.mine_ll_email:
                switchActivity(ModifyEmailActivity.class, null);
                break;
            case R.id.mine_ll_pwd:
                switchActivity(SetPasswordActivity.class, null);
                break;
            case R.id.mine_ll_setting:
                switchActivity(SettingActivity.class, null);
                break;
            case R.id.mine_ll_unline:
                saveData();
                break;
            default:
                break;
        }
    }

    //发送请求，保存数据
    private void saveData(){
        // With no network connection only a toast is shown; no dialog is opened and no request is
        // sent.
        if(NetworkUtil.isNetworkConnected(getContext())){
            // One loading dialog covers all fifteen requests. In this fragment it is closed only
            // by handler messages, and only the EVALUATE_PROCESS_LIST reply (or its null response)
            // sends them, so the other fourteen replies never affect the dialog.
            showLoadingDialog();
            loadData(API.PATROL_TYPE,false);
            loadData(API.NOTICE_TYPE,false);
            loadData(API.EVALUATE_PROCESS_LIST,false);
            loadData(API.RIG_TYPE,false);
            loadData(API.INSTALLATION_TYPE,false);
            loadData(API.CONNECTION_TYPE,false);
            loadData(API.CON_SUPPLY_TYPE,false);
            loadData(API.CON_POURING_TYPE,false);
            loadData(API.WELD_LENGTH_NAME,false);
            loadData(API.CONCRETE_VIBRATING_NAME,false);
            loadData(API.CHECK_ITEM,false);
            loadData(API.HORIZON,false);
            loadData(API.LOCATION_TYPE,false);
            loadData(API.WATER_ITEM,false);
            loadData(API.AUTOMATIC_LEVELING,false);
        }else{
            showToast("当前无网络");
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (isChecked) {
            JPushInterface.resumePush(mContext.getApplicationContext());
        } else {
            JPushInterface.stopPush(mContext.getApplicationContext());
        }
        // The new state is not passed here. initParams reads mSbNotify.isChecked() when it builds
        // the request, so the switch must not be changed again before that happens.
        loadData(API.EDIT_USER_NOTICE, false);
    }

    @Override
    public void onResume() {
        super.onResume();
        setUserInfo();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Cancelled results are ignored. A camera capture or a gallery pick first goes through a
        // square crop, and only the crop result reaches compressPhoto, so an uncropped image never
        // gets that far.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case RequestCode.CAPTURE_PHOTO: // 拍照
                    beginCrop(Uri.fromFile(new File(mCapturePhotoPath)));
                    break;
                case RequestCode.SELECT_PHOTO: // 相册选择
                    addSelectPhoto(data);
                    break;
                case Crop.REQUEST_CROP: // 裁剪完成
                    // Index 0 is the only slot, because getMaxPhotoNum allows one photo.
                    compressPhoto(0, Crop.getOutput(data).getPath());
                    break;
            }
        }
    }

    /**
     * Every crop writes to the same file name in the app's cache directory. The crop is started
     * with this fragment, so its result comes back to this onActivityResult under
     * Crop.REQUEST_CROP.
     */
    private void beginCrop(Uri source) {
        Uri destination = Uri.fromFile(new File(mContext.getCacheDir(), "cropped"));
        Crop.of(source, destination).asSquare().start(mContext, this);
    }

    /**
     * Acts only when the picker returns select_photo_code 100; any other code, including the -1
     * default when the extra is absent, does nothing. Only the first returned path is cropped,
     * which matches the one-photo limit below.
     */
    private void addSelectPhoto (Intent data) {
        if (data.getIntExtra("select_photo_code", -1) == 100) {
            List<String> paths = data.getStringArrayListExtra("select_photo_path");
            beginCrop(Uri.fromFile(new File(paths.get(0))));
        }
    }

    @Override
    protected int getMaxPhotoNum() {
        return 1;
    }

    @Override
    protected void onFinishUpload() {
        loadData(API.EDIT_USER_PORTRAIT, true);
    }

    @Override
    protected void initParams(MParam param) {
        param.addParam("user_id", F.mUser.getId());
        param.addParam("auth_token", F.mUser.getAuthToken());

        switch (param.getApi()) {
            case EDIT_USER_PORTRAIT:
                // head_portrait is added only when the upload produced at least one attachment;
                // otherwise the request goes out without it.
                if (mAttachment != null && mAttachment.length != 0) {
                    param.addParam("head_portrait", mAttachment[0]);
                }
                break;
            case EDIT_USER_NOTICE:
                // A checked switch sends 1 and an unchecked one sends 0, the same mapping
                // disposeResult later stores with setOpenNotice.
                param.addParam("open_notice", mSbNotify.isChecked() ? 1 : 0);
                break;
            case EVALUATE_PROCESS_LIST:
                Log.e("开始查询","正在获取四级联动数据");
                // The process data is requested for Config.selectedProject, so a project must be
                // selected before the offline download starts.
                param.addParam("project_id", Config.selectedProject.getId());
                break;
        }
    }

    @Override
    protected void disposeResult(API api, String response) {
        // A null response is dropped for every api, except that for EVALUATE_PROCESS_LIST GET_FAIL
        // closes the loading dialog.
        if (response == null) {
            if (api == API.EVALUATE_PROCESS_LIST) handler.sendEmptyMessage(GET_FAIL);
            return;
        }

        switch (api) {
            case EDIT_USER_PORTRAIT:
                // The server message is shown whether or not the call succeeded. On success the
                // same mAttachment[0] that was sent is stored as the head portrait, saved, and
                // shown at once by setUserInfo.
                Result resultPortrait = fromJson(response, Result.class);
                showToast(resultPortrait.getMsg());
                if (resultPortrait.isSuccess()) {
                    F.mUser.setHeadPortrait(mAttachment[0]);
                    F.updateUserInfo();
                    setUserInfo();
                }
                break;
            case EDIT_USER_NOTICE:
                Result resultNotice = fromJson(response, Result.class);
                showToast(resultNotice.getMsg());
                // On success the switch's current state becomes the saved setting. For example,
                // turning it off and getting success stores 0 in F.mUser.
                if (resultNotice.isSuccess()) {
                    F.mUser.setOpenNotice(mSbNotify.isChecked() ? 1 : 0);
                    F.updateUserInfo();
                } else {
                    // On failure the switch is reset to the saved value with the listener
                    // detached, so this rollback does not send another request. Push is then
                    // resumed or stopped to match that saved value, undoing what onCheckedChanged
                    // did.
                    mSbNotify.setOnCheckedChangeListener(null);
                    mSbNotify.setChecked(F.mUser.isOpenNotice());
                    mSbNotify.setOnCheckedChangeListener(this);
                    if (F.mUser.isOpenNotice()) {
                        JPushInterface.resumePush(mContext.getApplicationContext());
                    } else {
                        JPushInterface.stopPush(mContext.getApplicationContext());
                    }
                }
                break;
            case EVALUATE_PROCESS_LIST:
                // Parsing and writing six tables runs on a separate thread. That thread never
                // touches views; it only posts a message code to handler, which runs on the
                // handler's looper.
                new Thread(){
                    @Override
                    public void run() {
                        try{
                            Log.e("四级联动数据======>",response);
                            JSONObject jo = JSON.parseObject(response);
                            // fastjson's getIntValue gives 0 for a missing resultCode, so a reply
                            // without that field takes the GET_FAIL branch just like an error
                            // code.
                            if(jo.getIntValue("resultCode")==1){
                                JSONObject body = jo.getJSONObject("body");
                                // All six tables are emptied before any list is parsed. If a later
                                // insert or parse throws, the tables keep only the rows written
                                // before that point.
                                fNameListDao.clearAll();
                                sNameListDao.clearAll();
                                tNameListDao.clearAll();
                                lNameListDao.clearAll();
                                processListDao.clearAll();
                                sideTypeDao.clearAll();
                                //添加分部（f_name_list）数据
                                List<FNameListModel> f_name_list = JSON.parseArray(body.getString("f_name_list"), FNameListModel.class);
                                // A list that parses to null or to an empty list inserts nothing,
                                // and its table stays empty after the clear above.
                                if(f_name_list!=null&&f_name_list.size()>0){
                                    for(int i =0;i<f_name_list.size();i++){
                                        fNameListDao.insertFName(f_name_list.get(i));
                                    }
                                }
                                //添加分项（s_name_list）数据
                                List<SNameListModel> s_name_list = JSON.parseArray(body.getString("s_name_list"), SNameListModel.class);
                                if(s_name_list!=null&&s_name_list.size()>0){
                                    for(int i =0;i<s_name_list.size();i++){
                                        sNameListDao.insertFName(s_name_list.get(i));
                                    }
                                }
                                //添加（t_name_list）数据
                                List<TNameListModel> t_name_list = JSON.parseArray(body.getString("t_name_list"), TNameListModel.class);
                                if(t_name_list!=null&&t_name_list.size()>0){
                                    for(int i =0;i<t_name_list.size();i++){
                                        tNameListDao.insertTName(t_name_list.get(i));
                                    }
                                }
                                List<LNameListModel> l_name_list = JSON.parseArray(body.getString("l_name_list"),LNameListModel.class);
                                if(l_name_list!=null&&l_name_list.size()>0){
                                    for(int i =0;i<l_name_list.size();i++){
                                        lNameListDao.insertLName(l_name_list.get(i));
                                    }
                                }
                                //流程模板数据(process_list)
                                List<ProcessListModel> process_list = JSON.parseArray(body.getString("process_list"), ProcessListModel.class);
                                if(process_list!=null&&process_list.size()>0){
                                    for(int i =0;i<process_list.size();i++){
                                        processListDao.insertProcess(process_list.get(i));
                                    }
                                }
                                //检查部位(side_type_list)
                                List<SideTypeModel> side_type_list = JSON.parseArray(body.getString("side_type_list"), SideTypeModel.class);
                                if(side_type_list!=null&&side_type_list.size()>0){
                                    for(int i =0;i<side_type_list.size();i++){
                                        sideTypeDao.insertModel(side_type_list.get(i));
                                    }
                                }
                                Log.e("存储四级联动","数据已全部存储");
                                // SUCCESS is sent only after all six lists have been handled, so
                                // the dialog stays open until the last insert completes.
                                handler.sendEmptyMessage(SUCCESS);
                            }else{
                                handler.sendEmptyMessage(GET_FAIL);
                                Log.e("获取四级联动数据出错",jo.getString("resultMessage"));
                            }
                        }catch (SQLException e){
                            handler.sendEmptyMessage(SAVE_FAIL);
                            Log.e("SQL出错===>",e.getMessage().toString());
                        }catch (RuntimeException e){
                            handler.sendEmptyMessage(GET_FAIL);
                            Log.e("获取四级联动数据出错", String.valueOf(e.getMessage()));
                        }
                    }
                }.start();
                break;
            case PATROL_TYPE://开工巡查
                // Start-inspection templates are stored as type 2 rows for the currently selected
                // project. The project's existing type 2 rows are queried and removed first, then
                // each returned item is tagged with the project id and type and inserted.
                ResultSelectType resultSelectType = fromJson(response,ResultSelectType.class);
                if(resultSelectType.isSuccess()){
                    mTypeList = resultSelectType.getBody();
                    // Unlike the 10001-series branches, this path clears even when the body is an
                    // empty list, leaving the project with no type 2 rows. A failed response is
                    // dropped without a toast.
                    List<SelectType> mList;
                    try {
                        mList = selectTypeDao.queryTypeById(Config.selectedProject.getId(),2);
                        selectTypeDao.clearAll(mList);
                        for(int i=0;i<mTypeList.size();i++){
                            SelectType selectType = mTypeList.get(i);
                            selectType.setProject_id(Config.selectedProject.getId());
                            selectType.setType(2);
                            selectTypeDao.insertSelectType(selectType);
                        }
                    } catch (SQLException e) {
                        e.printStackTrace();
                    }
                }
                break;
            case NOTICE_TYPE://通知类型
                // Same replace-then-insert flow as PATROL_TYPE, but under type 4. A failed
                // response shows the server message instead of being dropped.
                ResultSelectType resultNoticeType = fromJson(response,ResultSelectType.class);
                if(resultNoticeType.isSuccess()){
                    mNoticeList = resultNoticeType.getBody();
                    try {
                        List<SelectType> mList = selectTypeDao.queryTypeById(Config.selectedProject.getId(),4);
                        selectTypeDao.clearAll(mList);
                        for(int i=0;i<mNoticeList.size();i++){
                            SelectType selectType = mNoticeList.get(i);
                            selectType.setProject_id(Config.selectedProject.getId());
                            selectType.setType(4);
                            selectTypeDao.insertSelectType(selectType);
                        }
                    }catch (SQLException e){
                        e.printStackTrace();
                    }
                }else{
                    showToast(resultNoticeType.getMsg());
                }
                break;
            case RIG_TYPE://获取钻机列表
                // Drilling-rig types go under type 10001. Old rows for this project and type are
                // deleted only when the reply has at least one item, so a null or empty body keeps
                // the old rows. An SQLException is only printed, and rows deleted before a failed
                // insert stay deleted.
                ResultSelectType resultRigType = fromJson(response,ResultSelectType.class);
                if(resultRigType.isSuccess()){
                    List<SelectType> mRigTypeList = resultRigType.getBody();
                    if(mRigTypeList!=null&&mRigTypeList.size()>0){
                        try {
                            selectTypeDao.deleteMessageById(Config.selectedProject.getId(),10001);
                            for (SelectType selectType:mRigTypeList){
                                selectType.setType(10001);
                                selectType.setProject_id(Config.selectedProject.getId());
                                selectTypeDao.insertSelectType(selectType);
                            }
                        } catch (SQLException e) {
                            e.printStackTrace();
                        }
                    }
                }
                break;
            case INSTALLATION_TYPE://获取护筒类型
                // This branch and the five after it (10002 to 10007) follow the RIG_TYPE pattern,
                // each under its own type code. For example, INSTALLATION_TYPE writes type 10002
                // rows and CHECK_ITEM writes type 10007 rows, so one lookup never overwrites
                // another.
                ResultSelectType resultInstallationType = fromJson(response,ResultSelectType.class);
                if(resultInstallationType.isSuccess()){
                    List<SelectType> mInstallationTypeList = resultInstallationType.getBody();
                    if(mInstallationTypeList!=null&&mInstallationTypeList.size()>0){
                        try {
                            selectTypeDao.deleteMessageById(Config.selectedProject.getId(),10002);
                            for (SelectType selectType:mInstallationTypeList){
                                selectType.setType(10002);
                                selectType.setProject_id(Config.selectedProject.getId());
                                selectTypeDao.insertSelectType(selectType);
                            }
                        } catch (SQLException e) {
                            e.printStackTrace();
                        }
                    }
                }
                break;
            case CONNECTION_TYPE://获取连接方式
                ResultSelectType resultConnectionType = fromJson(response,ResultSelectType.class);
                if(resultConnectionType.isSuccess()){
                    List<SelectType> mConnectionTypeList = resultConnectionType.getBody();
                    if(mConnectionTypeList!=null&&mConnectionTypeList.size()>0){
                        try {
                            selectTypeDao.deleteMessageById(Config.selectedProject.getId(),10003);
                            for (SelectType selectType:mConnectionTypeList){
                                selectType.setType(10003);
                                selectType.setProject_id(Config.selectedProject.getId());
                                selectTypeDao.insertSelectType(selectType);
                            }
                        } catch (SQLException e) {
                            e.printStackTrace();
                        }
                    }
                }
                break;
            case CON_SUPPLY_TYPE://供料记录浇筑料
                ResultSelectType resultConSupplyType = fromJson(response,ResultSelectType.class);
                if(resultConSupplyType.isSuccess()){
                    List<SelectType> mConSupplyTypeList = resultConSupplyType.getBody();
                    if(mConSupplyTypeList!=null&&mConSupplyTypeList.size()>0){
                        try {
                            selectTypeDao.deleteMessageById(Config.selectedProject.getId(),10004);
                            for (SelectType selectType:mConSupplyTypeList){
                                selectType.setType(10004);
                                selectType.setProject_id(Config.selectedProject.getId());
                                selectTypeDao.insertSelectType(selectType);
                            }
                        } catch (SQLException e) {
                            e.printStackTrace();
                        }
                    }
                }
                break;
            case CON_POURING_TYPE://供料记录沉渣量
                ResultSelectType resultConPouringType = fromJson(response,ResultSelectType.class);
                if(resultConPouringType.isSuccess()){
                    List<SelectType> mConPouringTypeList = resultConPouringType.getBody();
                    if(mConPouringTypeList!=null&&mConPouringTypeList.size()>0){
                        try {
                            selectTypeDao.deleteMessageById(Config.selectedProject.getId(),10005);
                            for (SelectType selectType:mConPouringTypeList){
                                selectType.setType(10005);
                                selectType.setProject_id(Config.selectedProject.getId());
                                selectTypeDao.insertSelectType(selectType);
                            }
                        } catch (SQLException e) {
                            e.printStackTrace();
                        }
                    }
                }
                break;
            case WELD_LENGTH_NAME://焊接记录焊缝长度
                ResultSelectType resultWeldType = fromJson(response,ResultSelectType.class);
                if(resultWeldType.isSuccess()){
                    List<SelectType> mWeldTypeList = resultWeldType.getBody();
                    if(mWeldTypeList!=null&&mWeldTypeList.size()>0){
                        try {
                            selectTypeDao.deleteMessageById(Config.selectedProject.getId(),10006);
                            for (SelectType selectType:mWeldTypeList){
                                selectType.setType(10006);
                                selectType.setProject_id(Config.selectedProject.getId());
                                selectTypeDao.insertSelectType(selectType);
                            }
                        } catch (SQLException e) {
                            e.printStackTrace();
                        }
                    }
                }
                break;
            case CHECK_ITEM://获取泥浆检测项目类型
                ResultSelectType resultCheckItem = fromJson(response,ResultSelectType.class);
                if(resultCheckItem.isSuccess()){
                    List<SelectType> mCheckItemList = resultCheckItem.getBody();
                    if(mCheckItemList!=null&&mCheckItemList.size()>0){
                        try {
                            selectTypeDao.deleteMessageById(Config.selectedProject.getId(),10007);
                            for (SelectType selectType:mCheckItemList){
                                selectType.setType(10007);
                                selectType.setProject_id(Config.selectedProject.getId());
                                selectTypeDao.insertSelectType(selectType);
                            }
                        } catch (SQLException e) {
                            e.printStackTrace();
                        }
                    }
                }
                break;
            case CONCRETE_VIBRATING_NAME://获取混凝土振捣方式
                ResultSelectType resultConcreteVibratingType = fromJson(response,ResultSelectType.class);
                if(resultConcreteVibratingType.isSuccess()){
                    List<SelectType> mConcreteVibratingTypeList = resultConcreteVibratingType.getBody();
                    if(mConcreteVibratingTypeList!=null&&mConcreteVibratingTypeList.size()>0){
                        try {
                            // This branch and the four after it (types 10008 to 10012) delete
                            // the project's existing rows of that type before inserting.
                            selectTypeDao.deleteMessageById(Config.selectedProject.getId(),10008);
                            for (SelectType selectType:mConcreteVibratingTypeList){
                                selectType.setType(10008);
                                selectType.setProject_id(Config.selectedProject.getId());
                                selectTypeDao.insertSelectType(selectType);
                            }
                        } catch (SQLException e) {
                            e.printStackTrace();
                        }
                    }
                }
                break;
            case HORIZON://获取平面布置
                ResultSelectType resultHorizon = fromJson(response,ResultSelectType.class);
                if(resultHorizon.isSuccess()){
                    List<SelectType> mHorizonList = resultHorizon.getBody();
                    if(mHorizonList!=null&&mHorizonList.size()>0){
                        try {
                            selectTypeDao.deleteMessageById(Config.selectedProject.getId(),10009);
                            for (SelectType selectType:mHorizonList){
                                selectType.setType(10009);
                                selectType.setProject_id(Config.selectedProject.getId());
                                selectTypeDao.insertSelectType(selectType);
                            }
                        } catch (SQLException e) {
                            e.printStackTrace();
                        }
                    }
                }
                break;
            case LOCATION_TYPE://获取桩位布置
                ResultSelectType resultLocationType = fromJson(response,ResultSelectType.class);
                if(resultLocationType.isSuccess()){
                    List<SelectType> mLocationTypeList = resultLocationType.getBody();
                    if(mLocationTypeList!=null&&mLocationTypeList.size()>0){
                        try {
                            selectTypeDao.deleteMessageById(Config.selectedProject.getId(),10010);
                            for (SelectType selectType:mLocationTypeList){
                                selectType.setType(10010);
                                selectType.setProject_id(Config.selectedProject.getId());
                                selectTypeDao.insertSelectType(selectType);
                            }
                        } catch (SQLException e) {
                            e.printStackTrace();
                        }
                    }
                }
                break;
            case WATER_ITEM://水检测
                // Water checks are stored under 10011, a separate code from CHECK_ITEM's 10007, so
                // the two item lists replace only their own rows even though their handling is the
                // same.
                ResultSelectType resultCheckItem2 = fromJson(response,ResultSelectType.class);
                if(resultCheckItem2.isSuccess()){
                    List<SelectType> mCheckItemList2 = resultCheckItem2.getBody();
                    if(mCheckItemList2!=null&&mCheckItemList2.size()>0){
                        try {
                            selectTypeDao.deleteMessageById(Config.selectedProject.getId(),10011);
                            for (SelectType selectType:mCheckItemList2){
                                selectType.setType(10011);
                                selectType.setProject_id(Config.selectedProject.getId());
                                selectTypeDao.insertSelectType(selectType);
                            }
                        } catch (SQLException e) {
                            e.printStackTrace();
                        }
                    }
                }
                break;
            case AUTOMATIC_LEVELING://获取自动放线桩位
                ResultSelectType resultLocationType3 = fromJson(response,ResultSelectType.class);
                if(resultLocationType3.isSuccess()){
                    List<SelectType> mAutomaticLevelingList = resultLocationType3.getBody();
                    if(mAutomaticLevelingList!=null&&mAutomaticLevelingList.size()>0){
                        try {
                            selectTypeDao.deleteMessageById(Config.selectedProject.getId(),10012);
                            for (SelectType selectType:mAutomaticLevelingList){
                                selectType.setType(10012);
                                selectType.setProject_id(Config.selectedProject.getId());
                                selectTypeDao.insertSelectType(selectType);
                            }
                        } catch (SQLException e) {
                            e.printStackTrace();
                        }
                    }
                }
                break;
        }
    }

    /**
     * Built with the no-argument constructor, so messages run on the looper of the thread that
     * creates the fragment; the worker thread posts here instead of closing the dialog itself.
     */
    Handler handler = new Handler()
    {
        @Override
        public void handleMessage(Message msg)
        {
            switch (msg.what)
            {
                case SUCCESS:
                    dismissLoadingDialog();
                    // The fragment may already be detached when the worker finishes, so the toast
                    // is shown only while an activity is attached. The two failure cases use
                    // showToast instead.
                    if (getActivity() != null) {
                        Toast.makeText(getActivity(),"离线数据保存成功", Toast.LENGTH_SHORT).show();
                    }
                    break;
                case SAVE_FAIL:
                    dismissLoadingDialog();
                    showToast("离线数据保存失败");
                    break;
                case GET_FAIL:
                    dismissLoadingDialog();
                    showToast("离线数据获取失败");
                    break;
            }
        }
    };
}
