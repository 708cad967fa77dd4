/*
 * Part of the stand-in backend (see StandInServer): the paths of home screens and tabs, push, the activity popup and centre, app upgrade, downloads.
 */
package server;

final class HomePaths {
    private HomePaths() {
    }

    static void register(StandInServer s) {
    }
}
