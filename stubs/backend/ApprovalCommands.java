/*
 * Stand-in of the app's backend (development only, not the real server): approvals (area a6).
 */
package backend;

import java.util.Map;

class ApprovalCommands {

    static void register(Map<String, Call.Command> m) {
    }
}
