/*
 * Stand-in of the app's backend (development only, not the real server): meetings and trainings (area a7).
 */
package backend;

import java.util.Map;

class MeetingCommands {

    static void register(Map<String, Call.Command> m) {
    }
}
