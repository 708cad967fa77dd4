/*
 * Part of the stand-in backend (see StandInServer): the paths of student homework and the topic types.
 */
package server;

final class StudentHomeworkPaths {
    private StudentHomeworkPaths() {
    }

    static void register(StandInServer s) {
    }
}
