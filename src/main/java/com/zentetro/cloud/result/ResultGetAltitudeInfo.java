package com.zentetro.cloud.result;

import com.google.gson.annotations.SerializedName;
import com.zentetro.cloud.model.Deviation;
import com.zentetro.cloud.model.Elevation;

import java.util.List;

/**
 * Reply to getAltitudeInfo: the check rules of a process's elevation sheet and the entries
 * already saved in it.
 */
public class ResultGetAltitudeInfo extends Result {
    private Data body;

    public Data getBody() {
        return body;
    }

    public class Data {
        private String check_frequency;
        private String allow_deviation;
        private String min_value;
        /**
         * May be empty; the screen then shows "0".
         */
        private String max_value;
        private String unit;

        @SerializedName("pile_list")
        private List<Elevation> pileList;

        /**
         * The choices for the minimum value: key is shown, val is sent as the unit.
         */
        private List<Deviation> deviation;

        public String getCheck_frequency() {
            return check_frequency;
        }

        public String getAllow_deviation() {
            return allow_deviation;
        }

        public String getMin_value() {
            return min_value;
        }

        public String getMax_value() {
            return max_value;
        }

        public String getUnit() {
            return unit;
        }

        public List<Elevation> getPileList() {
            return pileList;
        }

        public List<Deviation> getDeviation() {
            return deviation;
        }
    }
}
