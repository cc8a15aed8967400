/*
 * Gson maps one person's read status here, from the is_read and read_time JSON keys.
 */
package com.zentetro.cloud.model

import com.google.gson.annotations.SerializedName

data class Notifier(
    var name: String,      // 人员的名字
    @SerializedName(value = "is_read")
    var isRead: String,     // 是否已读
    @SerializedName(value = "read_time")
    var readTime: String
)
