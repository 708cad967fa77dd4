package com.cyrevel.wisdom.media;

/** The start's teacher and student, in the one class; these jobs read nothing else from the server. */
final class MediaSeed {
    private MediaSeed() {}

    static final String JSON = "{\"users\":["
            + "{\"userId\":1001,\"userName\":\"student1\",\"userType\":\"student\",\"schoolId\":1,\"classId\":11},"
            + "{\"userId\":2001,\"userName\":\"teacher1\",\"userType\":\"teacher\",\"schoolId\":1,\"classId\":11}]}";
}
