package com.zentetro.cloud.result;

/**
 * Reply to getAltitudeByBenchMark: the bench mark found for a number, with its altitude.
 */
public class ResultGetAltitudeByBenchMark extends Result {
    private Data body;

    public Data getBody() {
        return body;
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

        public String getNumber() {
            return number;
        }

        public String getAltitude() {
            return altitude;
        }
    }
}
