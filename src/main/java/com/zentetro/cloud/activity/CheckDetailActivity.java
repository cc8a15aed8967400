/*
 * Shows one check record fetched from the server by its id and lets the user open the attachments
 * of its audit. init reads the id from the launching intent, binds the views, wires the listeners
 * and requests CHECK_DETAIL. initParams adds the user credentials and the id, and disposeResult
 * parses the reply, fills the text fields, the submitter list and the attachment grid, then
 * switches the status layout. The same request runs again on reload, on reconnect and whenever a
 * CheckDetailRefreshEvent arrives on the EventBus, which is registered in onCreate and
 * unregistered in onDestroy. A full-screen photo pager overlay is also set up, and onBackPressed
 * closes it with an animation before it finishes the activity.
 */
package com.zentetro.cloud.activity;

import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.zentetro.cloud.F;
import com.zentetro.cloud.R;
import com.zentetro.cloud.adapter.AttachmentAdapter;
import com.zentetro.cloud.adapter.CheckInfoWithAuthorAdapter;
import com.zentetro.cloud.constants.API;
import com.zentetro.cloud.constants.LayoutStatus;
import com.zentetro.cloud.model.Attachment;
import com.zentetro.cloud.model.CheckAudit;
import com.zentetro.cloud.model.CheckDetail;
import com.zentetro.cloud.model.CheckDetailRefreshEvent;
import com.zentetro.cloud.model.CheckInfoWithAuthor;
import com.zentetro.cloud.model.MParam;
import com.zentetro.cloud.result.ResultCheckDetail;
import com.zentetro.cloud.view.StatusLayout;
import com.zentetro.common.util.ImageLoaderUtil;
import com.zentetro.common.view.NoScrollGridView;
import com.zentetro.common.view.NoScrollListView;
import com.zentetro.common.view.photoview.Info;
import com.zentetro.common.view.photoview.PhotoView;
import com.viewpagerindicator.CirclePageIndicator;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * 检查详情页面
 */
public class CheckDetailActivity extends DataLoadActivity implements
		View.OnClickListener, StatusLayout.OnReloadListener, AdapterView.OnItemClickListener {

	private StatusLayout mStatusLayout;
	private TextView mTvName;
	private TextView mTvType;
	private TextView mTvInitiator;
	private TextView mTvTime;
	private TextView mTvContent;
	private TextView mTvDesc;
	private TextView mTvFeedbackStaff;
	private NoScrollListView mLvCheckInfo;
	private NoScrollGridView mGvAttachment;

	/**
	 * The adapter holds this same list instance, so setContent clears and refills it in place
	 * rather than replacing it.
	 */
	private List<CheckInfoWithAuthor> mCheckInfoList;
	private CheckInfoWithAuthorAdapter mCheckInfoAdapter;
	private AttachmentAdapter mAttachmentAdapter;
	/**
	 * Stays 0 when the activity is started without extras.
	 */
	private long mCheckId;
	private CheckDetail mCheckDetail;
	/**
	 * Made visible only once a reply carries an audit block; setContent never hides it again.
	 */
	private View mLlCheckAudit;
	/**
	 * Indexed by grid position in onItemClick. It is replaced only when a reply contains an audit
	 * block.
	 */
	private Attachment[] mAttachmentArray;

	@Override
	protected int getLayoutResID() {
		return R.layout.activity_check_detail;
	}

	@Override
	protected void init() {
		// The id has to be read before the request is issued, because initParams sends it as the
		// "id" parameter; initView must also run before setListener, which uses mStatusLayout.
		loadExtraData();
		initView();
		setListener();
		loadData(API.CHECK_DETAIL, false);
	}

	private void loadExtraData() {
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			mCheckId = bundle.getLong("check_id");
		}
	}

	private void initView() {
		mStatusLayout = ((StatusLayout) findViewById(R.id.check_detail_status_layout));
		// The page stays in LOADING until the first reply reaches disposeResult.
		mStatusLayout.updateStatus(LayoutStatus.LOADING);
		mTvName = ((TextView) findViewById(R.id.check_detail_tv_name));
		mTvType = ((TextView) findViewById(R.id.check_detail_tv_type));
		mTvInitiator = ((TextView) findViewById(R.id.check_detail_tv_initiator));
		mTvTime = ((TextView) findViewById(R.id.check_detail_tv_time));
		mTvContent = ((TextView) findViewById(R.id.check_detail_tv_content));
		mLvCheckInfo = ((NoScrollListView) findViewById(R.id.check_detail_lv_info));
		mCheckInfoList = new ArrayList<CheckInfoWithAuthor>();
		mCheckInfoAdapter = new CheckInfoWithAuthorAdapter(this, mCheckInfoList);
		mLvCheckInfo.setAdapter(mCheckInfoAdapter);
		mLvCheckInfo.setFocusable(false);
		mLlCheckAudit = findViewById(R.id.check_detail_ll_audit);
		mTvDesc = ((TextView) findViewById(R.id.check_detail_tv_desc));
		mTvFeedbackStaff = ((TextView) findViewById(R.id.check_detail_tv_feedback_staff));
		mGvAttachment = ((NoScrollGridView) findViewById(R.id.check_detail_gv_attachment));
		mGvAttachment.setFocusable(false);
		
		
		mPhotoPager = (ViewPager) findViewById(R.id.pager);
		// Converts 15 dp to pixels for the gap between pages; at a density of 2.0 this gives a 30
		// px margin.
		int x = (int) (15 * getResources().getDisplayMetrics().density);
		mPhotoPager.setPageMargin(x);
		mIndicator = (CirclePageIndicator) findViewById(R.id.indicator);

		in.setDuration(500);
		out.setDuration(500);

		mParent = findViewById(R.id.parent);
		mBg = findViewById(R.id.bg);
	}

	private void setListener() {
		int[] ids = new int[] { 
				R.id.ab_btn_back
		};
		for (int id : ids) {
			findViewById(id).setOnClickListener(this);
		}
		mStatusLayout.setOnReloadListener(this);
		mGvAttachment.setOnItemClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ab_btn_back:
			finish();
			break;
		default:
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The grid position maps directly to an index in mAttachmentArray, the array that backs
		// the grid adapter. Type 1 opens the whole set in the browser at the tapped index, type 2
		// opens just this URL in the file reader, and any other type does nothing.
		Attachment data=mAttachmentArray[position];
		int fileType=data.getType();
		if(fileType==1){
			getUrl(position, mAttachmentArray);
		}else if(fileType==2){
			Bundle bundle = new Bundle();
			bundle.putString("doc_file_url", data.getUrl());
			switchActivity(FileReaderActivity.class, bundle);
			
		}
		
	}

	/**
	 * Collects every attachment URL in array order into a JSON array string, so the position still
	 * lines up with the full list; tapping the third of [a,b,c] passes ["a","b","c"] with position
	 * 2.
	 */
	private void getUrl(int position, Attachment[] mAttachmentArray){
		JSONArray array = new JSONArray();
		for (Attachment model : mAttachmentArray) {
			array.add(model.getUrl());
		}
		Bundle bundle = new Bundle();
		bundle.putString("data", array.toJSONString());
		bundle.putInt("position", position);
		switchActivity(AttaBrowserActivity.class, bundle);
	}
	@Override
	protected void initParams(MParam param) {
		// Only CHECK_DETAIL gets parameters; any other API is sent without user_id or auth_token
		// from this screen.
		switch (param.getApi()) {
		case CHECK_DETAIL:
			param.addParam("user_id", F.mUser.getId());
			param.addParam("auth_token", F.mUser.getAuthToken());
			param.addParam("id", mCheckId);
			break;
		default:
			break;
		}
	}

	@Override
	protected void disposeResult(API api, String content) {
		// A null content means the request failed. While the load-content flag is set, the failure
		// replaces the whole page; otherwise a toast appears and the content already shown stays.
		if (content == null) {
			if (mStatusLayout.isLoadContent()) {
				mStatusLayout.updateStatus(LayoutStatus.LOAD_FAILED);
			} else {
				showRichToast(R.mipmap.ic_request_error, R.string.request_error);
			}
		} else {
			switch (api) {
			case CHECK_DETAIL:
				ResultCheckDetail resultCheckDetail = fromJson(content,
						ResultCheckDetail.class);
				if (resultCheckDetail.isSuccess()) {
					mCheckDetail = resultCheckDetail.getBody();
					// A successful reply with an empty body still switches the page to SUCCESS,
					// and the fields keep whatever they showed before.
					if (mCheckDetail != null) {
						setContent();
					}
					mStatusLayout.updateStatus(LayoutStatus.SUCCESS);
					// Clearing the flag means later failures, such as a refresh triggered by an
					// event, only show a toast.
					mStatusLayout.setLoadContent(false);
				} else if (mStatusLayout.isLoadContent()) {
					mStatusLayout.updateStatus(LayoutStatus.LOAD_FAILED);
				} else {
					showRichToast(R.mipmap.ic_request_error, R.string.request_error);
				}
				break;
			default:
				break;
			}
		}
	}

	private void setContent() {
		mTvName.setText(mCheckDetail.getCheckName());
		mTvType.setText(mCheckDetail.getCheckType());
		mTvInitiator.setText(mCheckDetail.getCreateBy());
		mTvTime.setText(mCheckDetail.getCheckTime());
		mTvContent.setText(mCheckDetail.getCheckDesc());
		mCheckInfoList.clear();
		List<CheckInfoWithAuthor> newList = mCheckDetail.getCheckSubmitArr();
		// A null or empty submit list leaves the list empty after the clear above.
		if (newList != null && newList.size() > 0) {
			mCheckInfoList.addAll(mCheckDetail.getCheckSubmitArr());
		}
		mCheckInfoAdapter.notifyDataSetChanged();
		CheckAudit checkAudit = mCheckDetail.getExamineArr();
		// With no audit block, the audit texts and mAttachmentArray keep their values from any
		// earlier reply.
		if (checkAudit != null) {
			mTvDesc.setText(checkAudit.getExamineDesc());
			mTvFeedbackStaff.setText(checkAudit.getFeedbackUserName());
			mAttachmentArray = checkAudit.getAttachment();
			if (mAttachmentArray != null && mAttachmentArray.length != 0) {
				mAttachmentAdapter = new AttachmentAdapter(this,
						mAttachmentArray);
				mGvAttachment.setAdapter(mAttachmentAdapter);
			} else {
				// A null adapter empties the grid when a refreshed audit has no attachments.
				mGvAttachment.setAdapter(null);
			}
			mLlCheckAudit.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		EventBus.getDefault().register(this);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		EventBus.getDefault().unregister(this);
	}

	/**
	 * Posted by CheckReasonActivity after a reassignment. The load-content flag is not set here,
	 * so a failed refresh only shows a toast.
	 */
	public void onEventMainThread(CheckDetailRefreshEvent event) {
		loadData(API.CHECK_DETAIL, false);
	}

	@Override
	protected void showNetworkConnection(boolean isConnected) {
		// The flag is set so that a failure after reconnecting replaces the page instead of only
		// showing a toast.
		mStatusLayout.setLoadContent(true);
		mStatusLayout
				.updateStatus(isConnected ? LayoutStatus.LOADING
						: LayoutStatus.NETWORK_DISCONNECT);
		if (isConnected) {
			loadData(API.CHECK_DETAIL, false);
		}
	}

	@Override
	public void onReload() {
		mStatusLayout.setLoadContent(true);
		mStatusLayout.updateStatus(LayoutStatus.LOADING);
		loadData(API.CHECK_DETAIL, false);
	}
	
	
	
	
	
	
	
	
	private View mParent;
	private View mBg;
	/**
	 * The view geometry the photos animate out from when the overlay opens and back to when it
	 * closes.
	 */
	private Info infoTo;
	AlphaAnimation in = new AlphaAnimation(0f, 1f);
	AlphaAnimation out = new AlphaAnimation(1f, 0f);
	private ViewPager mPhotoPager;

	private CirclePageIndicator mIndicator;

	/**
	 * One PhotoView per picture, built in browsePhotos and handed out by position from the pager
	 * adapter.
	 */
	private ArrayList<PhotoView> viewContainer = new ArrayList<PhotoView>();
	
	/**
	 * Builds a PhotoView for each URL and animates the first one out from info. It then installs
	 * an adapter that adds and removes these prebuilt views and shows the overlay. Tapping any
	 * photo fades the background and animates that photo back to infoTo, hiding the overlay when
	 * the animation ends.
	 */
	private void browsePhotos(Info info, final String...pics) {
		infoTo = info;
		viewContainer.clear();
		for (String pic : pics) {
			final PhotoView view = new PhotoView(this);
			view.enable();
			ImageLoaderUtil.display(pic, view);
			view.setScaleType(ImageView.ScaleType.FIT_CENTER);
			view.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					mBg.startAnimation(out);
					view.animaTo(infoTo, new Runnable() {
						@Override
						public void run() {
							mParent.setVisibility(View.GONE);
						}
					});
				}
			});
			viewContainer.add(view);
		}
		// The pager starts at page 0, so only the first photo plays the opening animation.
		viewContainer.get(0).animaFrom(infoTo);
		mPhotoPager.setAdapter(new PagerAdapter() {
			
			@Override
			public int getCount() {
				return pics.length;
			}
			
			@Override
			public boolean isViewFromObject(View view, Object object) {
				return view == object;
			}
			
			@Override
			public Object instantiateItem(ViewGroup container, int position) {
				// The view itself is returned as the page key, which is why isViewFromObject can
				// compare by identity.
				container.addView(viewContainer.get(position));
				return viewContainer.get(position);
			}
			
			@Override
			public void destroyItem(ViewGroup container, int position, Object object) {
				container.removeView((View) object);
			}
		});
		mPhotoPager.setCurrentItem(0);
		mIndicator.setViewPager(mPhotoPager);
		mParent.setVisibility(View.VISIBLE);
	}

	@Override
	public void onBackPressed() {
		// isShown is true only while the overlay and its ancestors are visible. Back then closes
		// the overlay by animating the first photo back to infoTo, whichever page is current.
		if (mParent.isShown()) {
			mBg.startAnimation(out);
			viewContainer.get(0).animaTo(infoTo, new Runnable() {
				@Override
				public void run() {
					mParent.setVisibility(View.GONE);
				}
			});
		} else {
			finish();
		}
	}
}
