/*
 * Holds the parsed reply for one risk source: getBody gives a Data whose getters return each field
 * as received, with the track records as a list of RiskDetail.
 */
package com.zentetro.cloud.result;

import com.zentetro.cloud.model.RiskDetail;

import java.util.List;

/**
 * Reply to riskSourceDetail_v2: the risk source and one page of its track records.
 */
public class ResultRiskDetail extends Result {
    /**
     * Null when the reply has no body key, so check it before reading Data.
     */
    private Data body;

    public Data getBody() {
        return body;
    }

    public class Data {
        private String sn;
        private String name;
        /**
         * "1" being tracked, "2" closed.
         */
        private String status;
        /**
         * "1" low, "2" middle, "3" high.
         */
        private String grade;
        private String type;
        private String position;
        private String describe;
        /**
         * These fields have no SerializedName, so under Gson naming each name, underscores
         * included, must match its JSON key exactly.
         */
        private String propose_person;
        private String propose_time;
        /**
         * Address of the page that maps the track, opened in a web dialog.
         */
        private String link;
        /**
         * Null rather than empty when the reply leaves the key out.
         */
        private List<RiskDetail> track_record_list;

        public String getSn() {
            return sn;
        }

        public String getName() {
            return name;
        }

        /**
         * Returns text, so compare with "1" or "2", not with numbers.
         */
        public String getStatus() {
            return status;
        }

        public String getGrade() {
            return grade;
        }

        public String getType() {
            return type;
        }

        public String getPosition() {
            return position;
        }

        public String getDescribe() {
            return describe;
        }

        public String getPropose_person() {
            return propose_person;
        }

        public String getPropose_time() {
            return propose_time;
        }

        public String getLink() {
            return link;
        }

        public List<RiskDetail> getTrack_record_list() {
            return track_record_list;
        }
    }
}
