/*
 * Presents SelectType entries with check marks under a title, plus cancel and OK buttons. setTypes
 * copies the entries and builds the adapter that holds the check state; a row tap passes its
 * position to the adapter, and OK sends the adapter's boolean array to the listener. Any button
 * click dismisses the dialog.
 */
package com.zentetro.cloud.dialog;

import android.content.Context;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.zentetro.cloud.R;
import com.zentetro.cloud.adapter.SelectMultiTypeAdapter;
import com.zentetro.cloud.model.SelectType;
import com.zentetro.cloud.view.OnSelectMultiTypeListener;
import com.zentetro.common.dialog.BaseDialog;
import com.zentetro.common.effects.EffectsType;

import java.util.ArrayList;
import java.util.List;

public class SelectMultiTypeDialog extends BaseDialog implements
		AdapterView.OnItemClickListener, View.OnClickListener {
	private TextView tvTitle;
	private List<SelectType> typeList;
	private ListView lvTypes;
	private OnSelectMultiTypeListener listener;
	private SelectMultiTypeAdapter selectMultiTypeAdapter;

	public SelectMultiTypeDialog(Context context) {
		super(context);
		init();
	}

	@Override
	protected EffectsType initEffectsType() {
		return null;
	}

	@Override
	protected int getLayoutResID() {
		return R.layout.select_multi_type_dialog;
	}

	@Override
	protected void initView() {
		mainView = findViewById(R.id.main);
		tvTitle = (TextView) findViewById(R.id.select_multi_type_tv_title);
		typeList = new ArrayList<SelectType>();
		lvTypes = (ListView) findViewById(R.id.select_multi_type_lv_types);
	}

	@Override
	protected void setListener() {
		super.setListener();
		lvTypes.setOnItemClickListener(this);
		// Both buttons share onClick; only OK has a case there.
		int btnIds[] = { R.id.select_multi_type_btn_cancel,
				R.id.select_multi_type_btn_ok };
		for (int id : btnIds) {
			findViewById(id).setOnClickListener(this);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.select_multi_type_btn_ok:
			if (listener != null) {
				listener.onSelectMultiType(selectMultiTypeAdapter
						.getCheckedStatus());
			}
			// Cancel matches no case and just reaches the dismiss below.
			break;
		}
		dismiss();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The check state lives in the adapter, not in typeList.
		selectMultiTypeAdapter.setCheckedPos(position);
	}

	public void setTitle(String title) {
		tvTitle.setText(title);
	}

	@Override
	public void setTitle(int txtId) {
		// Overrides the inherited setTitle(int) to write into the layout's TextView.
		tvTitle.setText(txtId);
	}

	public void setTypes(List<SelectType> types) {
		typeList.clear();
		// types must be non-null; the adapter reads typeList, the copy.
		if (types.size() > 0) {
			typeList.addAll(types);
		}
		selectMultiTypeAdapter = new SelectMultiTypeAdapter(mContext, typeList);
		lvTypes.setAdapter(selectMultiTypeAdapter);
	}

	public void setOnSelectMultiTypeListener(OnSelectMultiTypeListener listener) {
		this.listener = listener;
	}

	public void setCheckedStatus(boolean[] checked) {
		// Call after setTypes, which creates the adapter; a null array is ignored.
		if (checked != null) {
			selectMultiTypeAdapter.setCheckedStatus(checked);
		}
	}
}
