/*
 * Fixed integer ids for views built in code; GnInstallAimgoDialog finds desc_info and
 * re_download_button by these values.
 */
package com.obtatec.gsp.ui.values;

/**
 * 代码构建的界面所用的view id
 */
public class GnPublic {

    /**
     * Values must stay distinct, or findViewById could return the wrong view.
     */
    public static final class id {
        public static final int re_download_button = 0x7f0a0001;
        public static final int cancel_button = 0x7f0a0002;
        public static final int default_id = 0x7f0a0003;
        public static final int download_progress_bar = 0x7f0a0004;
        public static final int download_text_view = 0x7f0a0005;
        public static final int desc_info = 0x7f0a0006;
    }
}
