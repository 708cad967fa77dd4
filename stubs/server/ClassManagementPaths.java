/*
 * Part of the stand-in backend (see StandInServer): the paths of class management, regions and schools, invite codes.
 */
package server;

final class ClassManagementPaths {
    private ClassManagementPaths() {
    }

    static void register(StandInServer s) {
    }
}
