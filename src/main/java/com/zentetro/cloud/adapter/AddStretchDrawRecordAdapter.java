/*
 * Shows a list of StretchDrawRecord items as rows of seven EditText fields and copies each edit
 * back into the record the row currently shows. getView reuses a row's ViewHolder and sets each
 * field's tag to the bound record before setting its text. It adds one TextWatcher per field the
 * first time a holder is bound, which the holder's watched flag marks. Each row's single image
 * button is tagged with its position. onClick reports taps to OnStretchDrawRecordActionListener as
 * add for the last row and delete for the others, and does nothing until a listener is set.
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

import com.zentetro.cloud.R;
import com.zentetro.cloud.model.StretchDrawRecord;

import java.util.List;

/**
 * The adapter acts as the click listener for each row's button, so onClick identifies the source
 * by view id.
 */
public class AddStretchDrawRecordAdapter extends ArrayAdapter<StretchDrawRecord> implements View.OnClickListener {
	private Context mContext;
	/**
	 * Null until setOnStretchDrawRecordActionListener is called; taps are ignored while it is
	 * null.
	 */
	private OnStretchDrawRecordActionListener listener;

	public AddStretchDrawRecordAdapter(Context context, List<StretchDrawRecord> list) {
		// Resource id 0 is passed because getView inflates item_add_stretch_draw_record itself.
		super(context, 0, list);
		this.mContext = context;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_add_stretch_draw_record, null);
			holder = new ViewHolder(convertView);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		final StretchDrawRecord content = getItem(position);
		holder.setContent(content);
		// The tag has to point at the new record before setText runs. setText triggers
		// onTextChanged, and the watcher writes into the tagged record, so with the other order a
		// recycled row would overwrite its previous record with this one's value.
		holder.etSteelBeamNum.setTag(content);
		// Removes focus carried over from the record this row showed before rebinding.
		holder.etSteelBeamNum.clearFocus();
		final ViewHolder tempholder = holder;
		// watched is false only on a holder's first bind. Watchers stay attached to the EditText
		// across rebinds, so adding them again would stack extra watchers that each write the same
		// change.
		if (!holder.watched) holder.etSteelBeamNum.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Fetches the record through the tag when the text changes, since the watcher is
				// kept after this call and the row may by then display a different record.
				StretchDrawRecord item = (StretchDrawRecord) tempholder.etSteelBeamNum.getTag();
				item.setSteelBeamNum("" + s);
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});
		// A null or empty value still sets "", clearing text left in a recycled row.
		if(!TextUtils.isEmpty(content.getSteelBeamNum())) {
			holder.etSteelBeamNum.setText(content.getSteelBeamNum());
		}else {
			holder.etSteelBeamNum.setText("");
		}
		// etElongation and etElongationNum are separate fields that feed setElongation and
		// setElongationNum respectively.
		holder.etElongation.setTag(content);
		holder.etElongation.clearFocus();
		if (!holder.watched) holder.etElongation.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				StretchDrawRecord item = (StretchDrawRecord) tempholder.etElongation.getTag();
				item.setElongation("" + s);
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});
		if(!TextUtils.isEmpty(content.getElongation())) {
			holder.etElongation.setText(content.getElongation());
		}else {
			holder.etElongation.setText("");
		}
		holder.etOilMeter.setTag(content);
		holder.etOilMeter.clearFocus();
		if (!holder.watched) holder.etOilMeter.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				StretchDrawRecord item = (StretchDrawRecord) tempholder.etOilMeter.getTag();
				item.setOilMeter("" + s);
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});
		if(!TextUtils.isEmpty(content.getOilMeter())) {
			holder.etOilMeter.setText(content.getOilMeter());
		}else {
			holder.etOilMeter.setText("");
		}
		holder.etInitialStress.setTag(content);
		holder.etInitialStress.clearFocus();
		if (!holder.watched) holder.etInitialStress.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				StretchDrawRecord item = (StretchDrawRecord) tempholder.etInitialStress.getTag();
				item.setInitialStress("" + s);
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});
		if(!TextUtils.isEmpty(content.getInitialStress())) {
			holder.etInitialStress.setText(content.getInitialStress());
		}else {
			holder.etInitialStress.setText("");
		}
		holder.etTwentyPercentStress.setTag(content);
		holder.etTwentyPercentStress.clearFocus();
		if (!holder.watched) holder.etTwentyPercentStress.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				StretchDrawRecord item = (StretchDrawRecord) tempholder.etTwentyPercentStress.getTag();
				item.setTwentyPercentStress("" + s);
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});
		if(!TextUtils.isEmpty(content.getTwentyPercentStress())) {
			holder.etTwentyPercentStress.setText(content.getTwentyPercentStress());
		}else {
			holder.etTwentyPercentStress.setText("");
		}
		holder.etAbsolutelyStress.setTag(content);
		holder.etAbsolutelyStress.clearFocus();
		if (!holder.watched) holder.etAbsolutelyStress.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				StretchDrawRecord item = (StretchDrawRecord) tempholder.etAbsolutelyStress.getTag();
				item.setAbsolutelyStress("" + s);
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});
		if(!TextUtils.isEmpty(content.getAbsolutelyStress())) {
			holder.etAbsolutelyStress.setText(content.getAbsolutelyStress());
		}else {
			holder.etAbsolutelyStress.setText("");
		}
		holder.etElongationNum.setTag(content);
		holder.etElongationNum.clearFocus();
		if (!holder.watched) holder.etElongationNum.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				StretchDrawRecord item = (StretchDrawRecord) tempholder.etElongationNum.getTag();
				item.setElongationNum("" + s);
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});
		if(!TextUtils.isEmpty(content.getElongationNum())) {
			holder.etElongationNum.setText(content.getElongationNum());
		}else {
			holder.etElongationNum.setText("");
		}
		// Set only after all seven watcher checks, so every field sees the same value during one
		// bind. Setting it earlier would leave the later fields without a watcher.
		holder.watched = true;
		holder.ibBtn.setTag(position);
		holder.ibBtn.setOnClickListener(this);
		// The last row gets the add icon, all others the delete icon. With 4 records, row 3 shows
		// add and rows 0 to 2 show delete, matching the test in onClick.
		holder.ibBtn.setImageResource(position == getCount() - 1 ? R.mipmap.add2 : R.mipmap.del);
		return convertView;
	}

	/**
	 * Holds a row's views and whether its watchers are attached; it is stored as the row's tag and
	 * so is reused together with the row.
	 */
	private final class ViewHolder {
		EditText etSteelBeamNum, etElongation, etOilMeter, etInitialStress, etTwentyPercentStress, etAbsolutelyStress,
				etElongationNum;
		ImageButton ibBtn;
		/**
		 * False for a new holder; getView sets it true at the end of the first bind.
		 */
		boolean watched;

		public ViewHolder(View view) {
			etSteelBeamNum = (EditText) view.findViewById(R.id.item_add_stretch_draw_record_et_steel_beam_num);
			etElongation = (EditText) view.findViewById(R.id.item_add_stretch_draw_record_et_elongation);
			etOilMeter = (EditText) view.findViewById(R.id.item_add_stretch_draw_record_et_oil_meter);
			etInitialStress = (EditText) view.findViewById(R.id.item_add_stretch_draw_record_et_initial_stress);
			etTwentyPercentStress = (EditText) view.findViewById(R.id.item_add_stretch_draw_record_et_twenty_percent_stress);
			etAbsolutelyStress = (EditText) view.findViewById(R.id.item_add_stretch_draw_record_et_absolutely_stress);
			etElongationNum = (EditText) view.findViewById(R.id.item_add_stretch_draw_record_et_elongation_num);
			ibBtn = (ImageButton) view.findViewById(R.id.item_add_stretch_draw_record_ib_btn);
		}

		public void setContent(StretchDrawRecord content) {

		}
	}

	@Override
	public void onClick(View v) {
		// The button's tag is always an Integer position set in getView.
		int pos = (Integer) v.getTag();
		switch (v.getId()) {

			case R.id.item_add_stretch_draw_record_ib_btn:
				if (listener != null) {
					// Decided against the count at tap time. With 4 records, tapping row 3 calls
					// onAddRecord(3), and tapping row 1 calls onDeleteRecord(1).
					if (pos == getCount() - 1) {
						listener.onAddRecord(pos);
					} else {
						listener.onDeleteRecord(pos);
					}
				}
				break;
		}
	}

	public void setOnStretchDrawRecordActionListener(OnStretchDrawRecordActionListener l) {
		this.listener = l;
	}

	/**
	 * The adapter never changes its list itself, so the implementer is responsible for inserting
	 * or removing records at the given position.
	 */
	public interface OnStretchDrawRecordActionListener {
		public void onAddRecord(int pos);

		public void onDeleteRecord(int pos);
	}
}
