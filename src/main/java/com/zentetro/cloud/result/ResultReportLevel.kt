/*
 * Extends Result with a nullable body that wraps a list of ReportLevel.
 */
package com.zentetro.cloud.result

import com.zentetro.cloud.model.ReportLevel

class ResultReportLevel : Result() {
    var body: Data? = null

    class Data(
        var list: ArrayList<ReportLevel>
    )

}
