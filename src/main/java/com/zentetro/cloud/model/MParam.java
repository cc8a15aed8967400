/*
 * Builds the request for one API call: the add and set methods fill a parameter map, getParams
 * wraps it with the API's cmd and a hashed verify value as JSON, and getRequestUrl gives the
 * address to send it to. The API must be set, by the two-argument constructor or setApi, before
 * getParams, because getParams reads api.getCmd().
 */
package com.zentetro.cloud.model;

import com.zentetro.cloud.F;
import com.zentetro.cloud.constants.API;
import com.zentetro.common.util.EncryptUtil;
import com.zentetro.common.util.L;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

public class MParam {
    private Map<String, Object> params = new HashMap<String, Object>();
    private API api;
    private boolean loadHint;

    public MParam() {
    }

    public MParam(API api, boolean loadHint) {
        this.api = api;
        this.loadHint = loadHint;
    }

    public API getApi() {
        return api;
    }

    public void setApi(API api) {
        this.api = api;
    }

    /**
     * The verify hash is taken before pm gets its verify key, so it never covers itself. A verify
     * entry the caller put in params still feeds the hash but is replaced in the output.
     */
    public String getParams() {
        Map<String, Object> m = new HashMap<String, Object>();
        m.put("cmd", api.getCmd());
        String verifyStr = this.getVerifyStr();

        Map<String, Object> pm = new HashMap<String, Object>();
        pm.putAll(params);
        pm.put("verify", verifyStr);

        m.put("params", pm);

        return F.toJson(m);
    }

    /**
     * Stores the given map itself, not a copy, so later addParam calls write into the caller's
     * map.
     */
    public void setParams(Map<String, Object> params) {
        this.params = params;
    }

    public void addParam(String name, Object value) {
        this.params.put(name, value);
    }

    public void addParams(Map<String, Object> params) {
        this.params.putAll(params);
    }

    public String getRequestUrl() {
        return F.domain + "/index.php?rand=" + System.currentTimeMillis();
    }

    private String getVerifyStr() {
        Map<String, Object> m = new TreeMap<String, Object>();
        m.putAll(params);

        StringBuilder buf = new StringBuilder();

        // Keys come out in sorted order, so {b=2, a=x, c=[1]} yields "x2". Arrays, collections and
        // null values add nothing.
        for (String name : m.keySet()) {
            Object obj = m.get(name);
            if (obj != null) {
                //跳过数组和集合
                if (obj.getClass().isArray() || obj instanceof Collection<?>) {
                    continue;
                }
                buf.append(m.get(name).toString());
            }
        }
        L.d("verifyStr", buf.toString());
        buf.append(F.md5Key);
        return EncryptUtil.md5(buf.toString());
    }

    public boolean isLoadHint() {
        return loadHint;
    }

    public void setLoadHint(boolean loadHint) {
        this.loadHint = loadHint;
    }
}
