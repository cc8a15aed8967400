/*
 * Extends Result; the body and the SSPDetail inside it can both be null.
 */
package com.zentetro.cloud.result

import com.zentetro.cloud.model.SSPDetail

class ResultSSPDetail : Result() {

    var body: Data? = null

    class Data {
        var detail: SSPDetail? = null
    }
}
