/*
 * Shows each PileCoordinate as an editable row with a pile number, two plane coordinates, two true
 * coordinates and a deviation label, and writes every edit back into the item the row shows. Each
 * EditText carries its current item as a tag. The text watchers are attached once per inflated row
 * and read that tag, so a recycled row updates whichever item it shows now. The round button asks
 * the listener to add a row when it sits on the last row and to delete the row anywhere else.
 * Pressing Done in the pile number field passes a non-empty value to the listener.
 */
package com.zentetro.cloud.adapter;

import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.zentetro.cloud.R;
import com.zentetro.cloud.model.PileCoordinate;

import java.util.List;

public class AddPileCoordinateAdapter extends ArrayAdapter<PileCoordinate> implements View.OnClickListener{

    /**
     * Context used only to inflate the row layout.
     */
    private Context mContext;
    /**
     * Receiver for add, delete and pile-number events; while it is null, those actions do nothing.
     */
    private OnPileCoordinateActionListener listener;

    /**
     * Resource id 0 is passed because getView inflates its own layout and never relies on
     * ArrayAdapter's default view.
     */
    public AddPileCoordinateAdapter(Context context, List<PileCoordinate> objects) {
        super(context, 0, objects);
        mContext = context;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // Captured before convertView is replaced. Watchers are added only to freshly inflated
        // rows, because adding them on every bind would stack one more watcher per reuse on the
        // same field.
        final boolean isNewRow = convertView == null;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_add_pile_coordinate, null);

            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        final PileCoordinate item = getItem(position);
        holder.setContent(item);

        // The tag must be set before the setText calls below. Otherwise the watcher, which fires
        // on setText, would write this row's text into the item the recycled view showed before.
        holder.etPileNum.setTag(item);
        holder.etPileNum.clearFocus();
        final ViewHolder holderRef = holder;
        if (isNewRow) holder.etPileNum.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                PileCoordinate pileCoordinate = (PileCoordinate) holderRef.etPileNum.getTag();
                // Concatenating with "" turns the CharSequence into a String.
                pileCoordinate.setPileNum("" + s);
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        //按下完成键时回调桩号输入
        holder.etPileNum.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean handled = false;
                // Only the Done action is consumed. An empty pile number is swallowed without
                // reaching the listener, and other actions return false so the default handling
                // still runs.
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    final String pileNum = holderRef.etPileNum.getText().toString();
                    if (listener != null && !TextUtils.isEmpty(pileNum)) {
                        listener.onPileNumInput(position, pileNum);
                    }
                    handled = true;
                }
                return handled;
            }
        });

        // setText fires the watcher above, which writes the same text back into the item.
        if (!TextUtils.isEmpty(item.getPileNum())) {
            holder.etPileNum.setText(item.getPileNum());
        } else {
            holder.etPileNum.setText("");
        }

        holder.etPileX.setTag(item);
        holder.etPileX.clearFocus();
        if (isNewRow) holder.etPileX.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                PileCoordinate pileCoordinate = (PileCoordinate) holderRef.etPileX.getTag();
                pileCoordinate.setPileX("" + s);
                // The deviation is recomputed by the item after each coordinate change. All four
                // coordinate watchers refresh the same label.
                holderRef.tvDeviation.setText(pileCoordinate.getDeviation());
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        // Filling the coordinate fields fires their watchers, so the deviation label also gets its
        // value here during binding; setContent sets nothing.
        if (!TextUtils.isEmpty(item.getPileX())) {
            holder.etPileX.setText(item.getPileX());
        } else {
            holder.etPileX.setText("");
        }

        holder.etPileY.setTag(item);
        holder.etPileY.clearFocus();
        if (isNewRow) holder.etPileY.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                PileCoordinate pileCoordinate = (PileCoordinate) holderRef.etPileY.getTag();
                pileCoordinate.setPileY("" + s);
                holderRef.tvDeviation.setText(pileCoordinate.getDeviation());
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        if (!TextUtils.isEmpty(item.getPileY())) {
            holder.etPileY.setText(item.getPileY());
        } else {
            holder.etPileY.setText("");
        }

        holder.etPileTrueX.setTag(item);
        holder.etPileTrueX.clearFocus();
        if (isNewRow) holder.etPileTrueX.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                PileCoordinate pileCoordinate = (PileCoordinate) holderRef.etPileTrueX.getTag();
                pileCoordinate.setPileTrueX("" + s);
                holderRef.tvDeviation.setText(pileCoordinate.getDeviation());
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        if (!TextUtils.isEmpty(item.getPileTrueX())) {
            holder.etPileTrueX.setText(item.getPileTrueX());
        } else {
            holder.etPileTrueX.setText("");
        }

        holder.etPileTrueY.setTag(item);
        holder.etPileTrueY.clearFocus();
        if (isNewRow) holder.etPileTrueY.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                PileCoordinate pileCoordinate = (PileCoordinate) holderRef.etPileTrueY.getTag();
                pileCoordinate.setPileTrueY("" + s);
                holderRef.tvDeviation.setText(pileCoordinate.getDeviation());
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        if (!TextUtils.isEmpty(item.getPileTrueY())) {
            holder.etPileTrueY.setText(item.getPileTrueY());
        } else {
            holder.etPileTrueY.setText("");
        }

        // onClick reads this tag to learn which row was tapped.
        holder.ibBtn.setTag(position);
        holder.ibBtn.setOnClickListener(this);

        // Only the last row shows the add icon. With 3 items, position 2 shows add, while
        // positions 0 and 1 show delete.
        holder.ibBtn.setImageResource(position == getCount() - 1? R.mipmap.add2: R.mipmap.del);

        //平面位置是否可编辑由数据决定
        try {
            // If reading the edit flag throws, the catch below disables both plane coordinate
            // fields.
            holder.etPileX.setEnabled(item.getCanEdit());
            holder.etPileY.setEnabled(item.getCanEdit());
        }catch (Exception e){
            holder.etPileX.setEnabled(false);
            holder.etPileY.setEnabled(false);
            e.printStackTrace();
        }


        return convertView;
    }

    @Override
    public void onClick(View v) {
        // The tag is the Integer position stored in getView.
        int position = (int) v.getTag();
        switch (v.getId()) {
            case R.id.item_add_pile_coordinate_ib_btn:
                if (listener != null) {
                    // Uses the same last-row test as the icon in getView, so the action always
                    // matches the icon shown.
                    if (position == getCount() - 1) {
                        listener.onAddItem(position);
                    } else {
                        listener.onDeleteItem(position);
                    }
                }
                break;
        }
    }

    public void setOnPileCoordinateActionListener(OnPileCoordinateActionListener listener) {
        this.listener = listener;
    }

    /**
     * Holds the row's child views, looked up once when the row is inflated and reused on every
     * later bind.
     */
    private final class ViewHolder {

        EditText etPileNum;
        EditText etPileX;
        EditText etPileY;
        EditText etPileTrueX;
        EditText etPileTrueY;
        TextView tvDeviation;
        ImageButton ibBtn;

        public ViewHolder(View v) {
            etPileNum = (EditText) v.findViewById(R.id.item_add_pile_coordinate_et_pile_num);
            etPileX = (EditText) v.findViewById(R.id.item_add_pile_coordinate_et_pile_x);
            etPileY = (EditText) v.findViewById(R.id.item_add_pile_coordinate_et_pile_y);
            etPileTrueX = (EditText) v.findViewById(R.id.item_add_pile_coordinate_et_pile_true_x);
            etPileTrueY = (EditText) v.findViewById(R.id.item_add_pile_coordinate_et_pile_true_y);
            tvDeviation = (TextView) v.findViewById(R.id.item_add_pile_coordinate_tv_deviation);
            ibBtn = (ImageButton) v.findViewById(R.id.item_add_pile_coordinate_ib_btn);
        }

        public void setContent(PileCoordinate item) {

        }
    }

    /**
     * Every callback receives the adapter position of the row that raised it.
     */
    public interface OnPileCoordinateActionListener {

        void onPileNumInput(int position, String pileNum);

        void onAddItem(int position);

        void onDeleteItem(int position);
    }
}
