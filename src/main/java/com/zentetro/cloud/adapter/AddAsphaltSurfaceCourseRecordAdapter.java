/*
 * Lists editable asphalt surface course records, one row of seven text fields each, and writes
 * every edit straight into the record object behind that row. Each field carries its row's record
 * as its tag. A text watcher, attached once when the row is inflated, reads that tag on every
 * change and calls the matching setter. getView rebinds the tag before setting the text, so
 * recycled rows write into the record they currently show. The trailing button adds a record on
 * the last row and deletes one on other rows, reported through the listener.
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
import com.zentetro.cloud.model.AsphaltSurfaceCourseRecord;

import java.util.List;

public class AddAsphaltSurfaceCourseRecordAdapter extends ArrayAdapter<AsphaltSurfaceCourseRecord>
        implements View.OnClickListener {

    private Context mContext;

    /**
     * Optional; button taps are dropped while it is null.
     */
    private OnAsphaltSurfaceCourseRecordActionListener listener;

    public interface OnAsphaltSurfaceCourseRecordActionListener {
        void onAddRecord(int position);

        void onDeleteRecord(int position);
    }

    public AddAsphaltSurfaceCourseRecordAdapter(Context context, List<AsphaltSurfaceCourseRecord> objects) {
        super(context, 0, objects);
        mContext = context;
    }

    /**
     * The seven field blocks follow the same order: tag the field with the record, drop focus,
     * attach a watcher on new rows only, then show the stored text.
     */
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // Recorded before convertView is replaced, because after inflation it is never null. It
        // marks rows whose fields have no watcher yet.
        boolean isNewRow = convertView == null;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_add_asphalt_surface_course_record, null);
            viewHolder = new ViewHolder(convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        AsphaltSurfaceCourseRecord item = getItem(position);

        viewHolder.setContent(item);
        // The tag must be set before setText below. setText notifies the watcher, which writes
        // into whatever record the tag holds, so setting the tag later would copy this row's text
        // into the record the recycled view showed before.
        viewHolder.etPileNum.setTag(item);
        viewHolder.etPileNum.clearFocus();
        // A recycled row keeps the watcher it got when inflated. Adding one on every bind would
        // stack watchers that all fire on each keystroke.
        if (isNewRow) viewHolder.etPileNum.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The watcher reads the tag at change time instead of capturing item, so it
                // follows whichever record the row is bound to now.
                AsphaltSurfaceCourseRecord asphaltSurfaceCourseRecord = (AsphaltSurfaceCourseRecord) viewHolder
                        .etPileNum.getTag();
                asphaltSurfaceCourseRecord.setPileNum(s + "");
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        // Because setText notifies the watcher, the record receives the shown text; a null pile
        // number is stored back as an empty string.
        if (!TextUtils.isEmpty(item.getPileNum())) {
            viewHolder.etPileNum.setText(item.getPileNum());
        } else {
            viewHolder.etPileNum.setText("");
        }

        // Paving speed uses the same tag, watcher and fill steps, writing through setPavingSpeed.
        viewHolder.etPavingSpeed.setTag(item);
        viewHolder.etPavingSpeed.clearFocus();
        if (isNewRow) viewHolder.etPavingSpeed.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                AsphaltSurfaceCourseRecord asphaltSurfaceCourseRecord = (AsphaltSurfaceCourseRecord) viewHolder
                        .etPavingSpeed.getTag();
                asphaltSurfaceCourseRecord.setPavingSpeed(s + "");
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        if (!TextUtils.isEmpty(item.getPavingSpeed())) {
            viewHolder.etPavingSpeed.setText(item.getPavingSpeed());
        } else {
            viewHolder.etPavingSpeed.setText("");
        }

        // Thickness repeats the steps and writes through setThickness.
        viewHolder.etThickness.setTag(item);
        viewHolder.etThickness.clearFocus();
        if (isNewRow) viewHolder.etThickness.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                AsphaltSurfaceCourseRecord asphaltSurfaceCourseRecord = (AsphaltSurfaceCourseRecord) viewHolder
                        .etThickness.getTag();
                // The value is stored as the typed text without parsing, so any input, including
                // an empty field, is kept as a string.
                asphaltSurfaceCourseRecord.setThickness(s + "");
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        if (!TextUtils.isEmpty(item.getThickness())) {
            viewHolder.etThickness.setText(item.getThickness());
        } else {
            viewHolder.etThickness.setText("");
        }

        // Pressure speed and the pressure count below repeat the pattern, each with its own
        // setter.
        viewHolder.etPressureSpeed.setTag(item);
        viewHolder.etPressureSpeed.clearFocus();
        if (isNewRow) viewHolder.etPressureSpeed.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                AsphaltSurfaceCourseRecord asphaltSurfaceCourseRecord = (AsphaltSurfaceCourseRecord) viewHolder
                        .etPressureSpeed.getTag();
                asphaltSurfaceCourseRecord.setPressureSpeed(s + "");
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        if (!TextUtils.isEmpty(item.getPressureSpeed())) {
            viewHolder.etPressureSpeed.setText(item.getPressureSpeed());
        } else {
            viewHolder.etPressureSpeed.setText("");
        }

        viewHolder.etPressureNum.setTag(item);
        viewHolder.etPressureNum.clearFocus();
        if (isNewRow) viewHolder.etPressureNum.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                AsphaltSurfaceCourseRecord asphaltSurfaceCourseRecord = (AsphaltSurfaceCourseRecord) viewHolder
                        .etPressureNum.getTag();
                asphaltSurfaceCourseRecord.setPressureNum(s + "");
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        if (!TextUtils.isEmpty(item.getPressureNum())) {
            viewHolder.etPressureNum.setText(item.getPressureNum());
        } else {
            viewHolder.etPressureNum.setText("");
        }

        // Re-pressing speed and count repeat it once more, completing the seven fields.
        viewHolder.etRePressingSpeed.setTag(item);
        viewHolder.etRePressingSpeed.clearFocus();
        if (isNewRow) viewHolder.etRePressingSpeed.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                AsphaltSurfaceCourseRecord asphaltSurfaceCourseRecord = (AsphaltSurfaceCourseRecord) viewHolder
                        .etRePressingSpeed.getTag();
                asphaltSurfaceCourseRecord.setRePressingSpeed(s + "");
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        if (!TextUtils.isEmpty(item.getRePressingSpeed())) {
            viewHolder.etRePressingSpeed.setText(item.getRePressingSpeed());
        } else {
            viewHolder.etRePressingSpeed.setText("");
        }

        viewHolder.etRePressingNum.setTag(item);
        viewHolder.etRePressingNum.clearFocus();
        if (isNewRow) viewHolder.etRePressingNum.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                AsphaltSurfaceCourseRecord asphaltSurfaceCourseRecord = (AsphaltSurfaceCourseRecord) viewHolder
                        .etRePressingNum.getTag();
                asphaltSurfaceCourseRecord.setRePressingNum(s + "");
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        if (!TextUtils.isEmpty(item.getRePressingNum())) {
            viewHolder.etRePressingNum.setText(item.getRePressingNum());
        } else {
            viewHolder.etRePressingNum.setText("");
        }

        // Rewritten on every bind because a recycled button still holds its earlier position. For
        // example, with 4 records, positions 0 to 2 show delete and position 3 shows add.
        viewHolder.ibBtn.setTag(position);
        viewHolder.ibBtn.setOnClickListener(this);
        viewHolder.ibBtn.setImageResource(position == getCount() - 1 ? R.mipmap.add2 : R.mipmap.del);

        return convertView;
    }

    @Override
    public void onClick(View v) {
        // The button is the only view given this listener, and its tag is always an Integer
        // position.
        int position = (int) v.getTag();
        switch (v.getId()) {
            case R.id.item_add_asphalt_surface_course_record_ib_btn:
                if (listener != null) {
                    // Compares against the count at tap time, matching the icon chosen in getView.
                    if (position == getCount() - 1) {
                        listener.onAddRecord(position);
                    } else {
                        listener.onDeleteRecord(position);
                    }
                }
                break;
            default:
                break;
        }
    }

    private final class ViewHolder {

        /**
         * One field per editable record value, found once per inflated row and reused when the row
         * is recycled.
         */
        EditText etPileNum;
        EditText etPavingSpeed;
        EditText etThickness;
        EditText etPressureSpeed;
        EditText etPressureNum;
        EditText etRePressingSpeed;
        EditText etRePressingNum;

        ImageButton ibBtn;

        public ViewHolder(View view) {
            etPileNum = (EditText) view.findViewById(R.id.item_add_asphalt_surface_course_record_et_pile_num);
            etPavingSpeed = (EditText) view.findViewById(R.id.item_add_asphalt_surface_course_record_et_paving_speed);
            etThickness = (EditText) view.findViewById(R.id.item_add_asphalt_surface_course_record_et_thickness);
            etPressureSpeed = (EditText) view.findViewById(R.id.item_add_asphalt_surface_course_record_et_pressure_speed);
            etPressureNum = (EditText) view.findViewById(R.id.item_add_asphalt_surface_course_record_et_pressure_num);
            etRePressingSpeed = (EditText) view.findViewById(R.id.item_add_asphalt_surface_course_record_et_re_pressing_speed);
            etRePressingNum = (EditText) view.findViewById(R.id.item_add_asphalt_surface_course_record_et_re_pressing_num);

            ibBtn = (ImageButton) view.findViewById(R.id.item_add_asphalt_surface_course_record_ib_btn);
        }

        public void setContent(AsphaltSurfaceCourseRecord item) {

        }
    }

    /**
     * Replaces any earlier listener; passing null stops taps from being forwarded.
     */
    public void setOnAsphaltSurfaceCourseRecordActionListener(OnAsphaltSurfaceCourseRecordActionListener listener) {
        this.listener = listener;
    }
}
