package com.zentetro.cloud.result;

import com.zentetro.cloud.model.RiskDetail;

import java.util.List;

/**
 * Reply to riskSourceDetail_v2: the risk source and one page of its track records.
 */
public class ResultRiskDetail extends Result {
    private Data body;

    public Data getBody() {
        return body;
    }

    public void setBody(Data body) {
        this.body = body;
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
        private String propose_person;
        private String propose_time;
        /**
         * Address of the page that maps the track, opened in a web dialog.
         */
        private String link;
        private List<RiskDetail> track_record_list;

        public String getSn() {
            return sn;
        }

        public void setSn(String sn) {
            this.sn = sn;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getStatus() {
            return status;
        }

        public void setStatus(String status) {
            this.status = status;
        }

        public String getGrade() {
            return grade;
        }

        public void setGrade(String grade) {
            this.grade = grade;
        }

        public String getType() {
            return type;
        }

        public void setType(String type) {
            this.type = type;
        }

        public String getPosition() {
            return position;
        }

        public void setPosition(String position) {
            this.position = position;
        }

        public String getDescribe() {
            return describe;
        }

        public void setDescribe(String describe) {
            this.describe = describe;
        }

        public String getPropose_person() {
            return propose_person;
        }

        public void setPropose_person(String propose_person) {
            this.propose_person = propose_person;
        }

        public String getPropose_time() {
            return propose_time;
        }

        public void setPropose_time(String propose_time) {
            this.propose_time = propose_time;
        }

        public String getLink() {
            return link;
        }

        public void setLink(String link) {
            this.link = link;
        }

        public List<RiskDetail> getTrack_record_list() {
            return track_record_list;
        }

        public void setTrack_record_list(List<RiskDetail> track_record_list) {
            this.track_record_list = track_record_list;
        }
    }
}
