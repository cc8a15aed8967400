/*
 * Stand-in of the app's backend (development only, not the real server): schedules, monthly plans, project briefs and ledgers (area a8).
 */
package backend;

import java.util.Map;

class ScheduleCommands {

    static void register(Map<String, Call.Command> m) {
    }
}
