/*
 * Holds the package's custom permission names as string constants in a nested permission class, so
 * code can name them by field instead of repeating the literals. The first five use a permission
 * segment and the last two a gdt.qq segment.
 */
package com.obdavex.dougui.bak;

public final class Manifest {
    public static final class permission {
        public static final String PROCESS_PUSH_MSG = "com.obdavex.dougui.bak.permission.PROCESS_PUSH_MSG";
        public static final String PUSH_PROVIDER = "com.obdavex.dougui.bak.permission.PUSH_PROVIDER";
        public static final String MIPUSH_RECEIVE = "com.obdavex.dougui.bak.permission.MIPUSH_RECEIVE";
        public static final String JPUSH_MESSAGE = "com.obdavex.dougui.bak.permission.JPUSH_MESSAGE";
        public static final String PUSH_WRITE_PROVIDER = "com.obdavex.dougui.bak.permission.PUSH_WRITE_PROVIDER";
        public static final String RECEIVE_PERMISSION = "com.obdavex.dougui.bak.gdt.qq.RECEIVE_PERMISSION";
        public static final String SEND_PERMISSION = "com.obdavex.dougui.bak.gdt.qq.SEND_PERMISSION";
    }
}
