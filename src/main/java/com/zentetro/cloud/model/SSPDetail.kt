/*
 * Holds the full detail Gson parses from JSON: image and video lists, voice, text, location,
 * sender, send time and the notifier list.
 */
package com.zentetro.cloud.model

import com.google.gson.annotations.SerializedName

import java.util.ArrayList

data class SSPDetail(
    var image: ArrayList<String>,
    var video: ArrayList<String>,
    var voice: String,
    @SerializedName(value = "text_description")
    var textDescription: String,   // 文本描述
    var location: String,
    var sender: String,
    @SerializedName(value = "send_time")
    var sendTime: String,
    var notifier: ArrayList<Notifier>
)
