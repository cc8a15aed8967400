/*
 * Stand-in of the app's backend (development only, not the real server): projects, dynamics and staff (area a2).
 */
package backend;

import java.util.Map;

class ProjectCommands {

    static void register(Map<String, Call.Command> m) {
    }
}
