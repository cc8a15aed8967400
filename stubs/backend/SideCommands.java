/*
 * Stand-in of the app's backend (development only, not the real server): side-station supervision records (area a4).
 */
package backend;

import java.util.Map;

class SideCommands {

    static void register(Map<String, Call.Command> m) {
    }
}
