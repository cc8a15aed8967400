package com.zentetro.cloud.util;

import com.zentetro.cloud.F;

/**
 * 视频监控(萤石开放平台)设置。
 * APP_KEY 与 SECRET 是占位值，部署时换成自己在开放平台申请的应用 key；这里不写任何真实 key。
 * 取 token 的地址指向本应用的服务端(F.domain)，由它代为签发 accessToken。
 * Read on first use of this class, so F.init must have set F.domain before a video screen opens.
 */
public class Config {
    public static final String APP_KEY = "your-camera-app-key";
    public static final String SECRET = "your-camera-app-secret";

    /**
     * POST 表单 appKey、appSecret，回复 {"code":"200","data":{"accessToken":"…"},"msg":"…"}
     */
    public static final String get_token_url = F.domain + "/api/lapp/token/get";

    /**
     * 播放地址前缀，后接 设备序列号 + "/1.hd.live"(直播) 或 "/1.local.rec?begin=…&end=…"(回放)
     */
    public static final String URL_HEAD = "ezopen://open.ys7.com/";
}
