package com.zentetro.cloud.result;

/**
 * Reply to getAltitudeByBenchMark: the bench mark found for a number, with its altitude.
 */
public class ResultGetAltitudeByBenchMark extends Result {
    private Data body;

    public Data getBody() {
        return body;
    }

    public void setBody(Data body) {
        this.body = body;
    }

    public class Data {
        /**
         * The bench mark's id, sent back later as the entry's altitude_id.
         */
        private String id;
        private String number;
        private String altitude;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getNumber() {
            return number;
        }

        public void setNumber(String number) {
            this.number = number;
        }

        public String getAltitude() {
            return altitude;
        }

        public void setAltitude(String altitude) {
            this.altitude = altitude;
        }
    }
}
