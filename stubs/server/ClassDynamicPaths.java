/*
 * Part of the stand-in backend (see StandInServer): the paths of class dynamics, notices and replies, the timetable, sharing.
 */
package server;

final class ClassDynamicPaths {
    private ClassDynamicPaths() {
    }

    static void register(StandInServer s) {
    }
}
