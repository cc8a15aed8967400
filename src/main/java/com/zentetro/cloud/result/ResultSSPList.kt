/*
 * Extends Result; the body can be null, but its SSP list starts empty.
 */
package com.zentetro.cloud.result

import com.zentetro.cloud.model.SSP

class ResultSSPList : Result() {

    var body: Data? = null

    class Data {
        var list: ArrayList<SSP> = ArrayList<SSP>()
    }
}
