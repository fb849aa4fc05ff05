package com.calnevia.live;

public final class R {
    private R() {
    }

    public static final class color {
        public static final int black = 2131099693;
        public static final int dlg_bg_color = 2131099898;
        public static final int dlg_btn_text_color = 2131099899;
        public static final int dlg_text_color = 2131099900;
        public static final int hint_color = 2131099940;
        public static final int primary_color = 2131100131;
        public static final int white = 2131100212;

        private color() {
        }
    }

    public static final class drawable {
        public static final int bg_background_dialog = 2131230826;
        public static final int bg_rounded_shape = 2131230827;
        public static final int ib_close_action_button;

        static {
            ib_close_action_button = 2131230912;
        }

        private drawable() {
        }
    }

    public static final class id {
        public static final int centerHint;
        public static final int clearButton;
        public static final int close;
        public static final int copyButton;
        public static final int hint;
        public static final int logText;
        public static final int logo;
        public static final int ozOval;
        public static final int preview;
        public static final int scanHint;
        public static final int scrollView;
        public static final int versionText;
        public static final int viewLog;

        static {
            centerHint = 2131361972;
            clearButton = 2131361996;
            close = 2131362001;
            copyButton = 2131362020;
            hint = 2131362169;
            logText = 2131362291;
            logo = 2131362293;
            ozOval = 2131362417;
            preview = 2131362441;
            scanHint = 2131362529;
            scrollView = 2131362534;
            versionText = 2131362805;
            viewLog = 2131362806;
        }

        private id() {
        }
    }

    public static final class layout {
        public static final int activity_action;
        public static final int activity_log;

        static {
            activity_action = 2131558430;
            activity_log = 2131558432;
        }

        private layout() {
        }
    }

    public static final class string {
        public static final int action_blink_go;
        public static final int action_head_down_go;
        public static final int action_head_left_go;
        public static final int action_head_right_go;
        public static final int action_head_up_go;
        public static final int action_hint_OK_intermediate;
        public static final int action_hint_dont_left_or_right_head;
        public static final int action_hint_dont_smile;
        public static final int action_hint_face_aligned;
        public static final int action_hint_look_straight;
        public static final int action_hint_mask_or_glasses;
        public static final int action_hint_move_away;
        public static final int action_hint_move_closer;
        public static final int action_hint_move_even_away;
        public static final int action_hint_move_even_closer;
        public static final int action_hint_not_centered;
        public static final int action_hint_open_eyes_wide;
        public static final int action_hint_too_blurry;
        public static final int action_hint_too_dark;
        public static final int action_repeat;
        public static final int action_scan_go;
        public static final int action_smile_go;
        public static final int action_zoom_in_go;
        public static final int action_zoom_out_go;
        public static final int alert_dialog_fail_action_title;
        public static final int androidx_startup = 2131820661;
        public static final int camera_configuration_not_supported;
        public static final int camera_error;
        public static final int common_null_text;
        public static final int license_disables_liveness_error;
        public static final int look_at_screen;
        public static final int more_than_one_face;
        public static final int network_upload_status_done;
        public static final int network_upload_status_done_image;
        public static final int network_upload_status_failed;
        public static final int network_upload_status_failed_image;
        public static final int network_upload_status_processing;
        public static final int network_upload_status_processing_image;
        public static final int network_video_analyses_status_analyse_is_processing;
        public static final int no_front_camera_error;
        public static final int no_main_camera_error;
        public static final int number_of_attempts_exhausted;
        public static final int sdk_name = 2131820966;
        public static final int see_on_this_text;
        public static final int unknown_error;

        static {
            action_blink_go = 2131820614;
            action_head_down_go = 2131820615;
            action_head_left_go = 2131820616;
            action_head_right_go = 2131820617;
            action_head_up_go = 2131820618;
            action_hint_OK_intermediate = 2131820619;
            action_hint_dont_left_or_right_head = 2131820620;
            action_hint_dont_smile = 2131820621;
            action_hint_face_aligned = 2131820622;
            action_hint_look_straight = 2131820623;
            action_hint_mask_or_glasses = 2131820624;
            action_hint_move_away = 2131820625;
            action_hint_move_closer = 2131820626;
            action_hint_move_even_away = 2131820627;
            action_hint_move_even_closer = 2131820628;
            action_hint_not_centered = 2131820629;
            action_hint_open_eyes_wide = 2131820630;
            action_hint_too_blurry = 2131820631;
            action_hint_too_dark = 2131820632;
            action_repeat = 2131820633;
            action_scan_go = 2131820634;
            action_smile_go = 2131820635;
            action_zoom_in_go = 2131820636;
            action_zoom_out_go = 2131820637;
            alert_dialog_fail_action_title = 2131820659;
            camera_configuration_not_supported = 2131820680;
            camera_error = 2131820681;
            common_null_text = 2131820737;
            license_disables_liveness_error = 2131820855;
            look_at_screen = 2131820857;
            more_than_one_face = 2131820898;
            network_upload_status_done = 2131820935;
            network_upload_status_done_image = 2131820936;
            network_upload_status_failed = 2131820937;
            network_upload_status_failed_image = 2131820938;
            network_upload_status_processing = 2131820939;
            network_upload_status_processing_image = 2131820940;
            network_video_analyses_status_analyse_is_processing = 2131820941;
            no_front_camera_error = 2131820943;
            no_main_camera_error = 2131820944;
            number_of_attempts_exhausted = 2131820949;
            see_on_this_text = 2131820969;
            unknown_error = 2131821010;
        }

        private string() {
        }
    }

    public static final class style {
        public static final int Sdk_Dialog_Theme;
        public static final int Sdk_Main_Theme = 2131886387;

        static {
            Sdk_Dialog_Theme = 2131886386;
        }

        private style() {
        }
    }
}
