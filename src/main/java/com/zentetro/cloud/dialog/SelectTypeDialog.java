/*
 * Shows SelectType entries for one choice; setTypes copies the entries, attaches a
 * SelectTypeAdapter and queues message 1 on the handler three seconds later, which calls the
 * adapter's startMove. A row tap reports the entry at that position and dismisses.
 */
package com.zentetro.cloud.dialog;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.zentetro.cloud.R;
import com.zentetro.cloud.adapter.SelectTypeAdapter;
import com.zentetro.cloud.model.SelectType;
import com.zentetro.cloud.view.OnSelectTypeListener;
import com.zentetro.common.dialog.BaseDialog;
import com.zentetro.common.effects.EffectsType;

import java.util.ArrayList;
import java.util.List;

public class SelectTypeDialog extends BaseDialog implements AdapterView.OnItemClickListener {
	private List<SelectType> typeList;
	private ListView lvTypes;
	private OnSelectTypeListener listener;
	private SelectTypeAdapter selectTypeAdapter;

	public SelectTypeDialog(Context context) {
		super(context);
		init();
	}

	@Override
	protected EffectsType initEffectsType() {
		return null;
	}

	@Override
	protected int getLayoutResID() {
		return R.layout.select_type_dialog;
	}

	@Override
	protected void initView() {
		mainView = findViewById(R.id.main);
		typeList = new ArrayList<SelectType>();
		lvTypes = (ListView) findViewById(R.id.select_type_lv_types);
	}

	@Override
	protected void setListener() {
		super.setListener();
		lvTypes.setOnItemClickListener(this);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		if (listener != null) {
			listener.onSelectType(typeList.get(position));
		}
		dismiss();
	}

	public void setSelectedType(SelectType type) {
		if (type != null) {
			// Needs the adapter from a prior non-null setTypes call; a null type is ignored.
			selectTypeAdapter.setSelectedType(type);
		}
	}

	public void setTypes(List<SelectType> types) {
		typeList.clear();
		if (types != null) {
			if (types.size() > 0) {
				typeList.addAll(types);
			}
			selectTypeAdapter = new SelectTypeAdapter(mContext, typeList);
			lvTypes.setAdapter(selectTypeAdapter);
			// 3秒后开始列表项动画
			handler.sendEmptyMessageDelayed(1, 3000);
		}

	}

	public void setOnSelectTypeListener(
			OnSelectTypeListener listener) {
		this.listener = listener;
	}

	/**
	 * The no-argument Handler binds to the looper of the thread that constructs the dialog, which
	 * must have one.
	 */
	Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				selectTypeAdapter.startMove();
				break;
			}
		}

	};

}
