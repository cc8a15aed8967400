/*
 * Stand-in of the app's backend (development only, not the real server): cameras, attachments, documents and QR codes (area a2).
 */
package backend;

import java.util.Map;

class MediaCommands {

    static void register(Map<String, Call.Command> m) {
    }
}
