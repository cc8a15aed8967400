/*
 * Displays AddTask items as rows with a task name field, a range field, a staff selector and an
 * add/delete button, and writes typed text into the row's current AddTask. On every bind, getView
 * removes the watcher stored in the ViewHolder and attaches a new one, so each EditText carries
 * one adapter watcher at a time. Taps on the staff row and the button go to onClick. It reports
 * the row position to OnAddTaskActionListener as staff selection, add for the last row, or delete
 * otherwise.
 */
package com.zentetro.cloud.adapter;

import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.zentetro.cloud.R;
import com.zentetro.cloud.model.AddTask;

import java.util.List;

public class AddTaskAdapter extends ArrayAdapter<AddTask> implements View.OnClickListener {
	private Context mContext;
	/**
	 * Null until setOnAddTaskActionListener is called; clicks do nothing while it is null.
	 */
	private OnAddTaskActionListener listener;

	public AddTaskAdapter(Context context, List<AddTask> list) {
		super(context, 0, list);
		this.mContext = context;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		com.zentetro.cloud.adapter.AddTaskAdapter.ViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_add_task, null);
			holder = new com.zentetro.cloud.adapter.AddTaskAdapter.ViewHolder(convertView);
			convertView.setTag(holder);
		} else {
			holder = (com.zentetro.cloud.adapter.AddTaskAdapter.ViewHolder) convertView.getTag();
		}
		final AddTask content = getItem(position);
		holder.setContent(content);
		// Set before setText, since setText fires the watcher, which writes into the tagged task;
		// the other order would copy this task's name into the row's previous task.
		holder.etProject.setTag(content);
		holder.etProject.clearFocus();
		final com.zentetro.cloud.adapter.AddTaskAdapter.ViewHolder tempholder = holder;
		// The old watcher must be removed by the same instance, which is why it is kept in the
		// holder; without removal each rebind would add another watcher.
		if (holder.projectWatcher != null) {
			holder.etProject.removeTextChangedListener(holder.projectWatcher);
		}
		holder.projectWatcher = new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Reads the task through the tag, which getView has just pointed at content for
				// this bind.
				AddTask item = (AddTask) tempholder.etProject.getTag();
				item.setTaskName("" + s);
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		};
		holder.etProject.addTextChangedListener(holder.projectWatcher);
		// Null or empty names still set "", so a reused row does not show the previous task's
		// name.
		if(!TextUtils.isEmpty(content.getTaskName())) {
			holder.etProject.setText(content.getTaskName());
		}else {
			holder.etProject.setText("");
		}
		holder.etRange.setTag(content);
		holder.etRange.clearFocus();
		// Same replace-then-add step for the range field, keeping one watcher on etRange.
		if (holder.rangeWatcher != null) {
			holder.etRange.removeTextChangedListener(holder.rangeWatcher);
		}
		holder.rangeWatcher = new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				AddTask item = (AddTask) tempholder.etRange.getTag();
				item.setTaskRange("" + s);
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		};
		holder.etRange.addTextChangedListener(holder.rangeWatcher);
		if(!TextUtils.isEmpty(content.getTaskRange())) {
			holder.etRange.setText(content.getTaskRange());
		}else {
			holder.etRange.setText("");
		}
		holder.llStaff.setTag(position);
		holder.llStaff.setOnClickListener(this);
		holder.ibBtn.setTag(position);
		holder.ibBtn.setOnClickListener(this);
		// Only the last row shows the add icon; with 2 tasks, row 1 shows add and row 0 shows
		// delete.
		holder.ibBtn.setImageResource(position == getCount() - 1 ? R.mipmap.add2 : R.mipmap.del);
		return convertView;
	}

	private final class ViewHolder {
		View llStaff;
		EditText etProject, etRange;
		TextView tvStaff;
		ImageButton ibBtn;
		/**
		 * The watchers currently attached to etProject and etRange; null before the first bind.
		 */
		TextWatcher projectWatcher, rangeWatcher;

		public ViewHolder(View view) {
			etProject = (EditText) view.findViewById(R.id.item_add_task_et_project);
			etRange = (EditText) view.findViewById(R.id.item_add_task_et_range);
			llStaff = view.findViewById(R.id.item_add_task_ll_staff);
			tvStaff = (TextView) view.findViewById(R.id.item_add_task_tv_staff);
			ibBtn = (ImageButton) view.findViewById(R.id.item_add_task_ib_btn);
		}

		public void setContent(AddTask content) {
			// Shows the selected type's name, or an empty string while no type is chosen.
			tvStaff.setText(content.getSelectType() != null ? content.getSelectType().getName() : "");
		}
	}

	@Override
	public void onClick(View v) {
		// Both registered views carry an Integer position tag set in getView.
		int pos = (Integer) v.getTag();
		switch (v.getId()) {
			case R.id.item_add_task_ll_staff:
				if (listener != null) {
					listener.onSelectStaff(pos);
				}
				break;
			case R.id.item_add_task_ib_btn:
				if (listener != null) {
					// Uses the count at tap time: with 2 tasks, row 1 calls onAddItem and row 0
					// calls onDeleteItem.
					if (pos == getCount() - 1) {
						listener.onAddItem(pos);
					} else {
						listener.onDeleteItem(pos);
					}
				}
				break;
		}
	}

	public void setOnAddTaskActionListener(OnAddTaskActionListener l) {
		this.listener = l;
	}

	public interface OnAddTaskActionListener {
		public void onAddItem(int pos);

		public void onDeleteItem(int pos);

		public void onSelectStaff(int pos);
	}
}
