/*
 * Extends Result with a nullable body holding one string, which Gson maps from the key pile_unit.
 */
package com.zentetro.cloud.result

import com.google.gson.annotations.SerializedName

class ResultPileUnit : Result() {
    var body: Data? = null

    data class Data(
        @SerializedName("pile_unit")
        var pileUnit: String
    )
}
