/*
 * Part of the stand-in backend (see StandInServer): the paths of the readers, picture books, media and
 * attachments.
 */
package server;

final class ReaderPaths {
    private ReaderPaths() {
    }

    static void register(StandInServer s) {
    }
}
