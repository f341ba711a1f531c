package com.zennotec.analytics.sdk;

public final class R {
    private R() {
    }

    public static final class id {
        private id() {
        }

        public static final int hina_cloud_tag_view_activity = 2131231032;
        public static final int hina_cloud_tag_view_fragment_name = 2131231033;
        public static final int hina_cloud_tag_view_fragment_name2 = 2131231034;

        ///view的id
        public static final int hina_cloud_tag_view_id = 2131231035;
        ///是否被忽略
        public static final int hina_cloud_tag_view_ignored = 2131231036;
        ///是否有键盘
        public static final int hina_cloud_tag_view_keyboard = 2131231037;
        ///点击监听的时间戳
        public static final int hina_cloud_tag_view_onclick_timestamp = 2131231038;
        ///view的properties
        public static final int hina_cloud_tag_view_properties = 2131231039;
        ///view的rn_key
        public static final int hina_cloud_tag_view_rn_key = 2131231040;
        public static final int hina_cloud_tag_view_value = 2131231041;
        public static final int hina_cloud_tag_view_webview = 2131231042;
    }

    public static final class string {
        private string() {
        }

        public static final int hina_cloud_carrier0 = 2131755079;
        public static final int hina_cloud_carrier1 = 2131755080;
        public static final int hina_cloud_carrier2 = 2131755081;

        /// 运营商类型, -> 移动
        public static final int hina_cloud_carrier_mobile = 2131755082;
        /// 运营商类型, -> 卫星
        public static final int hina_cloud_carrier_satellite = 2131755083;
        /// 运营商类型, -> 电信
        public static final int hina_cloud_carrier_telecom = 2131755084;
        /// 运营商类型, -> 铁通
        public static final int hina_cloud_carrier_tietong = 2131755085;
        /// 运营商类型, -> 联通
        public static final int hina_cloud_carrier_unicom = 2131755086;
        /// 运营商类型, -> 未知
        public static final int hina_cloud_carrier_unknown = 2131755087;
    }
}
