/*
 * Part of the stand-in backend (see StandInServer): the paths of self-tests, mock exams, wrong answers, study records, growth, achievements, cards.
 */
package server;

final class SelfTestPaths {
    private SelfTestPaths() {
    }

    static void register(StandInServer s) {
    }
}
