package com.zentetro.cloud;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Application;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.zentetro.cloud.constants.API;
import com.zentetro.cloud.model.MParam;
import com.zentetro.common.util.EncryptUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The build's pipeline through the app's own code: F.init reads the signing key from the
 * resources aapt packed, and MParam signs a login request with it.
 */
@RunWith(RobolectricTestRunner.class)
public class BuildPipelineTest {

    @Test
    public void loginRequestCarriesCmdAndVerifyDigest() {
        Application app = RuntimeEnvironment.getApplication();
        F.init(app);
        String key = app.getString(R.string.md5_key);
        assertFalse(key.isEmpty());
        assertEquals(key, F.md5Key);

        MParam param = new MParam(API.LOGIN, true);
        param.addParam("login_name", "zhang");
        param.addParam("password", "secret");
        param.addParam("lng", 116.0);

        JSONObject body = JSON.parseObject(param.getParams());
        assertEquals("login", body.getString("cmd"));
        // values sorted by key (lng, login_name, password), joined, then the key
        assertEquals(EncryptUtil.md5("116.0" + "zhang" + "secret" + key),
                body.getJSONObject("params").getString("verify"));
    }
}
