/*
 * Stand-in of the app's backend (development only, not the real server): process inspections: list, apply, assign, result sheets and check items (area a5).
 */
package backend;

import java.util.Map;

class ProcessCommands {

    static void register(Map<String, Call.Command> m) {
    }
}
