/*
 * Holds the app's single custom permission name as a string constant.
 */
package com.privono.teacher;

public final class Manifest {
    public static final class permission {
        public static final String JPUSH_MESSAGE = "com.privono.teacher.permission.JPUSH_MESSAGE";
    }
}
