/*
 * Lists ApplicableStaff entries for a single pick: setTypes copies the entries into typeList and
 * builds a fresh adapter, and tapping a row hands the entry at that position to the listener and
 * dismisses the dialog.
 */
package com.zentetro.cloud.dialog;

import android.content.Context;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.zentetro.cloud.R;
import com.zentetro.cloud.adapter.SelectApplicableStaffAdapter;
import com.zentetro.cloud.model.ApplicableStaff;
import com.zentetro.common.dialog.BaseDialog;
import com.zentetro.common.effects.EffectsType;

import java.util.ArrayList;
import java.util.List;

public class SelectApplicableStaffDialog extends BaseDialog implements
		AdapterView.OnItemClickListener {
	private List<ApplicableStaff> typeList;
	private ListView lvTypes;
	private OnSelectApplicableStaffListener listener;
	private SelectApplicableStaffAdapter selectTypeAdapter;

	public SelectApplicableStaffDialog(Context context) {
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
		typeList = new ArrayList<ApplicableStaff>();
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
			// position indexes typeList, the copy made in setTypes, not the adapter's list.
			listener.onSelectApplicableStaff(typeList.get(position));
		}
		dismiss();
	}

	public void setSelectedType(ApplicableStaff type) {
		if (type != null) {
			// selectTypeAdapter exists only after setTypes, so call that first; a null type is
			// ignored.
			selectTypeAdapter.setSelectedType(type);
		}
	}

	public void setTypes(List<ApplicableStaff> types) {
		typeList.clear();
		// types must not be null, since size() is called on it directly.
		if (types.size() > 0) {
			typeList.addAll(types);
		}
		// The adapter is built over the caller's list itself rather than typeList, so later
		// changes the caller makes reach the rows shown but not typeList.
		selectTypeAdapter = new SelectApplicableStaffAdapter(mContext,
				types);
		lvTypes.setAdapter(selectTypeAdapter);
	}

	public void setOnSelectApplicableStaffListener(
			OnSelectApplicableStaffListener listener) {
		this.listener = listener;
	}

	public interface OnSelectApplicableStaffListener {
		void onSelectApplicableStaff(ApplicableStaff type);
	}

}
