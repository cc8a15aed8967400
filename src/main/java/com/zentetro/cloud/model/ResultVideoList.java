/*
 * Wraps the camera list reply: Gson fills body, and the list inside it, from keys named like the
 * fields, since neither field has an annotation.
 */
package com.zentetro.cloud.model;

import com.zentetro.cloud.result.Result;

import java.util.List;

/**
 * Reply of cameraList: body {list: [VideoModel]}.
 */
public class ResultVideoList extends Result {
    private Data body;

    public Data getBody() {
        return body;
    }

    public static class Data {
        private List<VideoModel> list;

        /**
         * Returns null when body has no list key.
         */
        public List<VideoModel> getList() {
            return list;
        }
    }
}
