/*
 * Offers ReportItem entries for a single choice in the shared select_type_dialog layout;
 * setReports copies the entries and attaches a new adapter, and a row tap passes the entry at that
 * position to the listener before dismissing.
 */
package com.zentetro.cloud.dialog;

import android.content.Context;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.zentetro.cloud.R;
import com.zentetro.cloud.adapter.SelectReportAdapter;
import com.zentetro.cloud.model.ReportItem;
import com.zentetro.common.dialog.BaseDialog;
import com.zentetro.common.effects.EffectsType;

import java.util.ArrayList;
import java.util.List;

public class SelectReportDialog extends BaseDialog implements
		AdapterView.OnItemClickListener {
	private List<ReportItem> reportItemList;
	private ListView lvTypes;
	private SelectReportAdapter.OnSelectReportListener listener;
	private SelectReportAdapter selectReportAdapter;

	public SelectReportDialog(Context context) {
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
		reportItemList = new ArrayList<ReportItem>();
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
			// The entry is read from reportItemList, which the adapter also uses, so row and item
			// positions line up.
			listener.onSelectReport(reportItemList.get(position));
		}
		dismiss();
	}

	public void setReports(List<ReportItem> types) {
		reportItemList.clear();
		// With null the list is still cleared above, but no new adapter is attached.
		if (types != null) {
			if (types.size() > 0) {
				reportItemList.addAll(types);
			}
			selectReportAdapter = new SelectReportAdapter(mContext,
					reportItemList);
			lvTypes.setAdapter(selectReportAdapter);
		}
	}

	public void setOnSelectReportListener(
			SelectReportAdapter.OnSelectReportListener listener) {
		// The listener type is declared inside SelectReportAdapter rather than this dialog.
		this.listener = listener;
	}

}
