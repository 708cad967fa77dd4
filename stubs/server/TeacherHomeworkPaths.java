/*
 * Part of the stand-in backend (see StandInServer): the paths of teacher homework: post, choose topics, check, correct.
 */
package server;

final class TeacherHomeworkPaths {
    private TeacherHomeworkPaths() {
    }

    static void register(StandInServer s) {
    }
}
