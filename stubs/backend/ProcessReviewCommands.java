/*
 * Stand-in of the app's backend (development only, not the real server): coordinate and elevation checks, process review, quantities, other inspections and process reports (area a5).
 */
package backend;

import java.util.Map;

class ProcessReviewCommands {

    static void register(Map<String, Call.Command> m) {
    }
}
