/*
 * Backs the list of elevation entries, where each row holds either a normal or a turn-point input
 * layout, editable number, rear-point and forward-looking fields, and a nested list of piles.
 * getView binds an Elevation through a ViewHolder and replaces the TextWatchers left on a recycled
 * row with new ones that write edits directly into the bound Elevation. It also hooks button and
 * keyboard actions to an OnElevationActionListener. Each bind builds a fresh
 * AddElevationPileAdapter over the Elevation's pile list, passing it the row position, the type
 * and the current listener, so the listener has to be set before rows are bound.
 */
package com.zentetro.cloud.adapter;

import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.TextView;

import com.zentetro.cloud.R;
import com.zentetro.cloud.model.Elevation;
import com.zentetro.common.view.NoScrollListView;

import java.util.List;

public class AddElevationAdapter extends BaseAdapter implements View.OnClickListener {

    private Context mContext;
    private List<Elevation> objects;
    /**
     * type is only handed on to each nested AddElevationPileAdapter.
     */
    private int type;

    public AddElevationAdapter(Context context, List<Elevation> objects, int type) {
        this.objects = objects;
        mContext = context;
        this.type = type;
    }

    @Override
    public int getCount() {
        return objects.size();
    }

    @Override
    public Object getItem(int position) {
        return objects.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_add_elevation, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Clears focus left inside the recycled row before it is rebound.
        convertView.clearFocus();
        final Elevation item = (Elevation) getItem(position);
        final ViewHolder finalHolder = holder;
        // This removal happens before setContent because setContent puts the number into this
        // field, and an old watcher would write that number into the Elevation the row showed
        // before. Example: a view recycled from row 5 to row 9 would otherwise copy row 9's number
        // into row 5.
        holder.etAltitudeNum.removeTextChangedListener(holder.altitudeWatcher);
        holder.setContent(item, position);
        // This watcher captures the bound item directly instead of reading a tag, which is enough
        // because the watcher is replaced on every bind.
        holder.altitudeWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                item.setNumber(s + "");
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        };
        holder.etAltitudeNum.addTextChangedListener(holder.altitudeWatcher);
        // Touching the number field takes focus explicitly; returning false lets the field still
        // handle the touch itself.
        holder.etAltitudeNum.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                finalHolder.etAltitudeNum.requestFocus();
                return false;
            }
        });
        // Focus moves to the altitude label on each bind, away from the row's edit fields.
        holder.tvAltitude.setFocusable(true);
        holder.tvAltitude.setFocusableInTouchMode(true);
        holder.tvAltitude.requestFocus();
        holder.getNum.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only a non-empty value is passed to the listener.
                String altitudeNum = finalHolder.etAltitudeNum.getText().toString();
                if (listener != null) {
                    if (!TextUtils.isEmpty(altitudeNum)) {
                        listener.onAltitudeNumInput(position, altitudeNum);
                    }
                }
            }
        });
        // This uses the same remove-then-add order as the number field, done before the text is
        // set below. Setting the text then writes the item's own rear point back only to the
        // current item.
        holder.etRearPoint.removeTextChangedListener(holder.rearPointWatcher);
        holder.rearPointWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                item.setRearPoint(s + "");
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        };
        holder.etRearPoint.addTextChangedListener(holder.rearPointWatcher);
        holder.etRearPoint.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // calculate runs only for the Done action and only with a non-empty rear point.
                // Returning false leaves the Done action's default handling in place.
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    String rearPoint = finalHolder.etRearPoint.getText().toString();
                    if (listener != null) {
                        if (!TextUtils.isEmpty(rearPoint)) {
                            listener.calculate(position);
                        }
                    }
                }
                return false;
            }
        });
        if (!TextUtils.isEmpty(item.getRearPoint())) {
            holder.etRearPoint.setText(item.getRearPoint());
        } else {
            holder.etRearPoint.setText("");
        }
        holder.etTurnForwardLooking.removeTextChangedListener(holder.forwardLookingWatcher);
        holder.forwardLookingWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                item.setForwardLooking(s + "");
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        };
        holder.etTurnForwardLooking.addTextChangedListener(holder.forwardLookingWatcher);
        // Unlike the rear-point fields, this handler reacts to any editor action. It reports the
        // action as consumed only when calculate was called.
        holder.etTurnForwardLooking.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean result = false;
                String forwardLooking = finalHolder.etTurnForwardLooking.getText().toString();
                if (listener != null) {
                    if (!TextUtils.isEmpty(forwardLooking)) {
                        listener.calculate(position);
                        result = true;
                    }
                }
                return result;
            }
        });
        if (!TextUtils.isEmpty(item.getForwardLooking())) {
            holder.etTurnForwardLooking.setText(item.getForwardLooking());
        } else {
            holder.etTurnForwardLooking.setText("");
        }
        // This field in the turn layout edits the same rearPoint property as etRearPoint. Since
        // llNormal and llTurn are never visible together, the user sees only one of the two.
        holder.etTurnRearPoint.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    String rearPoint = finalHolder.etTurnRearPoint.getText().toString();
                    if (listener != null) {
                        if (!TextUtils.isEmpty(rearPoint)) {
                            listener.calculate(position);
                        }
                    }
                }
                return false;
            }
        });
        holder.etTurnRearPoint.removeTextChangedListener(holder.turnRearPointWatcher);
        holder.turnRearPointWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                item.setRearPoint(s + "");
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        };
        holder.etTurnRearPoint.addTextChangedListener(holder.turnRearPointWatcher);
        // Both rear-point fields are filled from getRearPoint, so whichever layout is active shows
        // the stored value.
        if (!TextUtils.isEmpty(item.getRearPoint())) {
            holder.etTurnRearPoint.setText(item.getRearPoint());
        } else {
            holder.etTurnRearPoint.setText("");
        }

        // The row position travels as the tag and is read back in onClick.
        holder.llAddPile.setTag(position);
        holder.llAddPile.setOnClickListener(this);
        return convertView;
    }

    @Override
    public void onClick(View v) {
        // Only llAddPile is registered with this listener, so the tag always holds the row
        // position.
        int position = (int) v.getTag();
        switch (v.getId()) {
            case R.id.item_add_elevation_ll_add_pile:
                if (listener != null) {
                    listener.onAddPile(position);
                }
                break;
        }
    }

    private final class ViewHolder {
        View llNormal;
        View llTurn;
        EditText etAltitudeNum;
        EditText etRearPoint;
        EditText etTurnForwardLooking;
        EditText etTurnRearPoint;
        TextView tvAltitude, getNum;
        View llAddPile;
        TextWatcher altitudeWatcher, rearPointWatcher, forwardLookingWatcher, turnRearPointWatcher;

        public ViewHolder(View v) {
            llNormal = v.findViewById(R.id.item_add_elevation_ll_normal);
            llTurn = v.findViewById(R.id.item_add_elevation_ll_turn);
            etAltitudeNum = (EditText) v.findViewById(R.id.item_add_elevation_et_number);
            etRearPoint = (EditText) v.findViewById(R.id.item_add_elevation_et_rear_point);
            etTurnForwardLooking = (EditText) v.findViewById(R.id.item_add_elevation_et_turn_forward_looking);
            etTurnRearPoint = (EditText) v.findViewById(R.id.item_add_elevation_et_turn_rear_point);
            tvAltitude = (TextView) v.findViewById(R.id.item_add_elevation_tv_altitude);
            llAddPile = v.findViewById(R.id.item_add_elevation_ll_add_pile);
            lvPile = (NoScrollListView) v.findViewById(R.id.item_add_elevation_lv_pile);
            getNum = (TextView) v.findViewById(R.id.getNum);
        }

        public void setContent(Elevation item, int position) {
            Log.e("add_adapter", "" + position);
            etAltitudeNum.setText(item.getNumber());
            // Exactly one of the two layouts is visible, chosen by isTurnPoint.
            llNormal.setVisibility(item.isTurnPoint() ? View.GONE : View.VISIBLE);
            llTurn.setVisibility(item.isTurnPoint() ? View.VISIBLE : View.GONE);
            tvAltitude.setText(item.getAltitude());

            // A new pile adapter is built on every bind, with this row's position as its elevation
            // index. It receives whatever listener is set at this moment, so rows bound before
            // setOnElevationActionListener keep a null listener until they are bound again.
            addElevationPileAdapter = new AddElevationPileAdapter(mContext, item.getPileNum(), position, type);
            addElevationPileAdapter.setOnElevationActionListener(listener);
            lvPile.setAdapter(addElevationPileAdapter);
            lvPile.setFocusable(false);
        }
    }

    private OnElevationActionListener listener;

    public void setOnElevationActionListener(OnElevationActionListener listener) {
        this.listener = listener;
    }

    /**
     * These two fields are shared by all rows: addElevationPileAdapter is replaced on every bind,
     * while lvPile changes only when a row view is inflated in the ViewHolder constructor.
     */
    AddElevationPileAdapter addElevationPileAdapter;
    NoScrollListView lvPile;

    /**
     * Selects the last pile in the stored pile list. Both fields stay null until the first row has
     * been inflated and bound, so this needs to run after that.
     */
    public void scrollToBottom() {
        lvPile.setSelection(addElevationPileAdapter.getCount() - 1);
    }
}
