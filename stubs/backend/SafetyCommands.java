/*
 * Stand-in of the app's backend (development only, not the real server): safety index, safety and supervision logs, risks and risk traces (area a3).
 */
package backend;

import java.util.Map;

class SafetyCommands {

    static void register(Map<String, Call.Command> m) {
    }
}
