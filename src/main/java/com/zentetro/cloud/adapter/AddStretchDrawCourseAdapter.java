/*
 * Binds a list of StretchDrawCourse items to editable rows, one row per item, and keeps the items
 * in step with what the user types. getView inflates or reuses a row and points each of its four
 * EditTexts' tags at the row's current item. A TextWatcher, attached once per inflated row, copies
 * every text change into whichever item that tag names. The start time row, end time row and
 * add/delete button carry the row position as their tag, and onClick turns taps on them into calls
 * on the OnStretchDrawCourseActionListener, which must be set before taps have any effect.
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
import com.zentetro.cloud.model.StretchDrawCourse;

import java.util.List;

/**
 * The adapter is itself the click listener for every row's controls, so a single onClick tells
 * them apart by view id.
 */
public class AddStretchDrawCourseAdapter extends ArrayAdapter<StretchDrawCourse> implements View.OnClickListener {
	private Context mContext;
	/**
	 * Null until setOnStretchDrawCourseActionListener is called; onClick checks it and drops taps
	 * while it is null.
	 */
	private OnStretchDrawCourseActionListener listener;

	public AddStretchDrawCourseAdapter(Context context, List<StretchDrawCourse> list) {
		// Resource id 0 is passed because getView inflates its own layout and never uses
		// ArrayAdapter's default row.
		super(context, 0, list);
		this.mContext = context;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// Computed before convertView is replaced, so it is true only for a freshly inflated row.
		// Watchers are added only in that case, which gives each EditText one watcher for its
		// whole life rather than one more per rebind.
		final boolean isNew = convertView == null;
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_add_stretch_draw_course, null);
			holder = new ViewHolder(convertView);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		final StretchDrawCourse content = getItem(position);
		// Start and end times are only displayed; this adapter never writes them back to the item.
		holder.setContent(content);
		// The tag must be set before setText below. setText fires onTextChanged, and the watcher
		// writes into the item held by the tag, so the other order would copy the new item's text
		// into the item the recycled row showed before.
		holder.etSteelBeamNum.setTag(content);
		// Drops any focus left over from the item this row showed before being rebound.
		holder.etSteelBeamNum.clearFocus();
		final ViewHolder tempholder = holder;
		if (isNew) holder.etSteelBeamNum.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Reads the item from the tag at change time instead of capturing content, because
				// the watcher outlives this call and the row may by then show another item.
				StretchDrawCourse item = (StretchDrawCourse) tempholder.etSteelBeamNum.getTag();
				item.setSteelBeamNum("" + s);
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});
		// An empty or null value still sets "", so a recycled row does not keep the previous
		// item's text on screen.
		if(!TextUtils.isEmpty(content.getSteelBeamNum())) {
			holder.etSteelBeamNum.setText(content.getSteelBeamNum());
		}else {
			holder.etSteelBeamNum.setText("");
		}
		holder.etBrokenNum.setTag(content);
		holder.etBrokenNum.clearFocus();
		if (isNew) holder.etBrokenNum.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				StretchDrawCourse item = (StretchDrawCourse) tempholder.etBrokenNum.getTag();
				item.setBrokenNum("" + s);
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});
		if(!TextUtils.isEmpty(content.getBrokenNum())) {
			holder.etBrokenNum.setText(content.getBrokenNum());
		}else {
			holder.etBrokenNum.setText("");
		}
		holder.etChip.setTag(content);
		holder.etChip.clearFocus();
		if (isNew) holder.etChip.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				StretchDrawCourse item = (StretchDrawCourse) tempholder.etChip.getTag();
				item.setChip("" + s);
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});
		if(!TextUtils.isEmpty(content.getChip())) {
			holder.etChip.setText(content.getChip());
		}else {
			holder.etChip.setText("");
		}
		holder.etDeformation.setTag(content);
		holder.etDeformation.clearFocus();
		if (isNew) holder.etDeformation.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				StretchDrawCourse item = (StretchDrawCourse) tempholder.etDeformation.getTag();
				item.setDeformation("" + s);
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});
		if(!TextUtils.isEmpty(content.getDeformation())) {
			holder.etDeformation.setText(content.getDeformation());
		}else {
			holder.etDeformation.setText("");
		}
		holder.llStart.setTag(position);
		holder.llStart.setOnClickListener(this);
		holder.llEnd.setTag(position);
		holder.llEnd.setOnClickListener(this);
		holder.ibBtn.setTag(position);
		holder.ibBtn.setOnClickListener(this);
		// Only the last row shows the add icon, and onClick repeats the same pos == getCount() - 1
		// test. With 3 items, row 2 adds, and rows 0 and 1 delete.
		holder.ibBtn.setImageResource(position == getCount() - 1 ? R.mipmap.add2 : R.mipmap.del);
		return convertView;
	}

	/**
	 * Caches a row's child views once per inflation, so reuse skips findViewById; it is kept as
	 * the row's tag.
	 */
	private final class ViewHolder {
		View llStart, llEnd;
		EditText etSteelBeamNum, etBrokenNum, etChip, etDeformation;
		TextView tvStart, tvEnd;
		ImageButton ibBtn;

		public ViewHolder(View view) {
			llStart = view.findViewById(R.id.item_add_stretch_draw_course_ll_start_time);
			llEnd = view.findViewById(R.id.item_add_stretch_draw_course_ll_end_time);
			etSteelBeamNum = (EditText) view.findViewById(R.id.item_add_stretch_draw_course_et_steel_beam_num);
			etBrokenNum = (EditText) view.findViewById(R.id.item_add_stretch_draw_course_et_broken_num);
			etChip = (EditText) view.findViewById(R.id.item_add_stretch_draw_course_et_chip);
			etDeformation = (EditText) view.findViewById(R.id.item_add_stretch_draw_course_et_deformation);
			tvStart = (TextView) view.findViewById(R.id.item_add_stretch_draw_course_tv_start_time);
			tvEnd = (TextView) view.findViewById(R.id.item_add_stretch_draw_course_tv_end_time);
			ibBtn = (ImageButton) view.findViewById(R.id.item_add_stretch_draw_course_ib_btn);
		}

		public void setContent(StretchDrawCourse content) {
			tvStart.setText(content.getStartTime());
			tvEnd.setText(content.getEndTime());
		}
	}

	@Override
	public void onClick(View v) {
		// Every view that uses this listener gets an Integer position tag in getView, which the
		// cast relies on.
		int pos = (Integer) v.getTag();
		switch (v.getId()) {

			case R.id.item_add_stretch_draw_course_ll_start_time:
				if (listener != null) {
					listener.onSelectStart(pos);
				}
				break;
			case R.id.item_add_stretch_draw_course_ll_end_time:
				if (listener != null) {
					listener.onSelectEnd(pos);
				}
				break;
			case R.id.item_add_stretch_draw_course_ib_btn:
				if (listener != null) {
					// The count is read at tap time, so the choice matches the icon only while the
					// list size is unchanged since the last bind.
					if (pos == getCount() - 1) {
						listener.onAddCourse(pos);
					} else {
						listener.onDeleteCourse(pos);
					}
				}
				break;
		}
	}

	public void setOnStretchDrawCourseActionListener(OnStretchDrawCourseActionListener l) {
		this.listener = l;
	}

	/**
	 * Callbacks receive the row position only. The adapter never changes its list itself, so
	 * adding, deleting and picking times are left to the implementer.
	 */
	public interface OnStretchDrawCourseActionListener {
		public void onAddCourse(int pos);

		public void onDeleteCourse(int pos);

		public void onSelectStart(int pos);

		public void onSelectEnd(int pos);
	}
}
