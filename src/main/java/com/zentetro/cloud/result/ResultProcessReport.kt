/*
 * Extends Result with a nullable body that wraps a list of ReportItem.
 */
package com.zentetro.cloud.result

import com.zentetro.cloud.model.ReportItem

class ResultProcessReport : Result() {
    var body: Data? = null

    class Data(
        var list: ArrayList<ReportItem>
    )

}
