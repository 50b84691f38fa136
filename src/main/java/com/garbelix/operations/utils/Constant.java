package com.garbelix.operations.utils;

/**
 * Request codes of the operations SDK (apart from the platform SDK's 19001-19009).
 */
public class Constant {
    public static class ACTIVITY_RESULT_CODE {
        /**
         * Kept out of the platform SDK's 19001-19009 so results reaching the same activity can't
         * be confused.
         */
        public static final int REQUEST_CODE_ASK_PERMISSIONS = 20101;
        public static final int REQUEST_CODE_ASK_PERMISSIONS_2 = 20102;
        public static final int OPEN_PHOTO_SELECTOR_REQUEST_CODE = 20103;
        public static final int OPEN_PHOTO_SELECTOR_REQUEST_CODE_2 = 20104;
    }
}
