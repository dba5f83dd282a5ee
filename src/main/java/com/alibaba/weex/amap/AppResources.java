package com.alibaba.weex.amap;

import com.prirebex.aipc.R;

/** The app's resources the map screens use, by the names the screens know them by. */
public final class AppResources {
    public static final class Layouts {
        public static final int route_activity = R.layout.route_activity;
        public static final int activity_navi = R.layout.activity_navi;
    }

    public static final class Ids {
        public static final int toolBar = R.id.toolBar;
        public static final int img_back = R.id.img_back;
        public static final int route_map = R.id.route_map;
        public static final int navi_view = R.id.navi_view;
        public static final int relative = R.id.relative;
        public static final int location = R.id.location;
        public static final int walk_navi = R.id.walk_navi;
        public static final int more_navi = R.id.more_navi;
        public static final int mapview = R.id.mapview;
    }

    public static final class Drawables {
        public static final int amap_start = R.drawable.amap_start;
        public static final int icon_marker = R.drawable.icon_marker;
        public static final int amap_end = R.drawable.amap_end;
        public static final int icon_back = R.drawable.icon_back;
    }
}
