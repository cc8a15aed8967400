/*
 * Stand-in of the app's backend (development only, not the real server): checks and daily checks (area a7).
 */
package backend;

import java.util.Map;

class CheckCommands {

    static void register(Map<String, Call.Command> m) {
    }
}
