/*
 * Stand-in of the app's backend (development only, not the real server): snapshots: photo, video and voice notes to people (area a3).
 */
package backend;

import java.util.Map;

class SspCommands {

    static void register(Map<String, Call.Command> m) {
    }
}
