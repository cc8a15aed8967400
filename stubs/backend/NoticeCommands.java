/*
 * Stand-in of the app's backend (development only, not the real server): notices and instructions (area a6).
 */
package backend;

import java.util.Map;

class NoticeCommands {

    static void register(Map<String, Call.Command> m) {
    }
}
