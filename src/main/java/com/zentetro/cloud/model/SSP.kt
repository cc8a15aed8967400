package com.zentetro.cloud.model

import com.google.gson.annotations.SerializedName

/**
 * 管芯对象，包含文本，图片
 */
// GSON需要加SerializedName哪个字段，如果变量名和Json的字段名相同，可以不写，否则需要写
    data class SSP(
        var id: String,
        @SerializedName(value = "head_portrait")
        var headPortrait: String,
        var image : String,
        @SerializedName(value = "text_description")
        var textDescription: String,
        var sender: String,
        @SerializedName(value = "send_time")
        var sendTime: String,
        @SerializedName(value = "is_me")
        var isMe: String
    )
