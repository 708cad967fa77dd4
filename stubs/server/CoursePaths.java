/*
 * Part of the stand-in backend (see StandInServer): the paths of courses and resources, micro-lessons, sound books, timed playback, history.
 */
package server;

final class CoursePaths {
    private CoursePaths() {
    }

    static void register(StandInServer s) {
    }
}
