/*
 * Part of the stand-in backend (see StandInServer): the paths of settings, profile, password, logout, uploads, member centre, web pages.
 */
package server;

final class SettingsPaths {
    private SettingsPaths() {
    }

    static void register(StandInServer s) {
    }
}
