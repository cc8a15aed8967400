/*
 * Stand-in of the app's backend (development only, not the real server): patrol records (area a3).
 */
package backend;

import java.util.Map;

class PatrolCommands {

    static void register(Map<String, Call.Command> m) {
    }
}
