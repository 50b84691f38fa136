package com.syvitia.android;

public final class R {

    public static final class color {

        private color() {}

        public static final int aliceblue = 2131034139;
        public static final int antiquewhite = 2131034142;
        public static final int aqua = 2131034143;
        public static final int aquamarine = 2131034144;
        public static final int azure = 2131034145;
        public static final int beige = 2131034152;
        public static final int bisque = 2131034159;
        public static final int black = 2131034160;
        public static final int blanchedalmond = 2131034165;
        public static final int blue = 2131034166;
        public static final int blueviolet = 2131034170;
        public static final int brown = 2131034177;
        public static final int burlywood = 2131034182;
        public static final int cadetblue = 2131034186;
        public static final int chartreuse = 2131034191;
        public static final int chocolate = 2131034193;
        public static final int coral = 2131034223;
        public static final int cornflowerblue = 2131034224;
        public static final int cornsilk = 2131034225;
        public static final int crimson = 2131034226;
        public static final int cyan = 2131034227;
        public static final int darkblue = 2131034229;
        public static final int darkcyan = 2131034230;
        public static final int darkgoldenrod = 2131034231;
        public static final int darkgray = 2131034232;
        public static final int darkgreen = 2131034233;
        public static final int darkkhaki = 2131034234;
        public static final int darkmagenta = 2131034235;
        public static final int darkolivegreen = 2131034236;
        public static final int darkorange = 2131034237;
        public static final int darkorchid = 2131034238;
        public static final int darkred = 2131034239;
        public static final int darksalmon = 2131034240;
        public static final int darkseagreen = 2131034241;
        public static final int darkslateblue = 2131034242;
        public static final int darkslategray = 2131034243;
        public static final int darkturquoise = 2131034244;
        public static final int darkviolet = 2131034245;
        public static final int deeppink = 2131034246;
        public static final int deepskyblue = 2131034247;
        public static final int dimgray = 2131034291;
        public static final int dodgerblue = 2131034292;
        public static final int firebrick = 2131034297;
        public static final int floralwhite = 2131034298;
        public static final int forestgreen = 2131034301;
        public static final int fuchsia = 2131034302;
        public static final int gainsboro = 2131034303;
        public static final int ghostwhite = 2131034304;
        public static final int gold = 2131034305;
        public static final int goldenrod = 2131034306;
        public static final int grassgreen = 2131034307;
        public static final int gray = 2131034308;
        public static final int gray_8f = 2131034315;
        public static final int gray_cc = 2131034316;
        public static final int green = 2131034319;
        public static final int greenyellow = 2131034320;
        public static final int honeydew = 2131034327;
        public static final int hotpink = 2131034328;
        public static final int indianred = 2131034329;
        public static final int indigo = 2131034330;
        public static final int ivory = 2131034333;
        public static final int khaki = 2131034335;
        public static final int lavender = 2131034336;
        public static final int lavenderblush = 2131034337;
        public static final int lawngreen = 2131034338;
        public static final int lemonchiffon = 2131034339;
        public static final int lightblue = 2131034340;
        public static final int lightcoral = 2131034341;
        public static final int lightcyan = 2131034342;
        public static final int lightgoldenrodyellow = 2131034343;
        public static final int lightgray = 2131034344;
        public static final int lightgreen = 2131034345;
        public static final int lightpink = 2131034346;
        public static final int lightsalmon = 2131034347;
        public static final int lightseagreen = 2131034348;
        public static final int lightskyblue = 2131034349;
        public static final int lightslategray = 2131034350;
        public static final int lightsteelblue = 2131034351;
        public static final int lightyellow = 2131034352;
        public static final int lime = 2131034353;
        public static final int limegreen = 2131034354;
        public static final int linen = 2131034356;
        public static final int maroon = 2131034675;
        public static final int mediumaquamarine = 2131034780;
        public static final int mediumblue = 2131034781;
        public static final int mediumorchid = 2131034782;
        public static final int mediumpurple = 2131034783;
        public static final int mediumseagreen = 2131034784;
        public static final int mediumslateblue = 2131034785;
        public static final int mediumspringgreen = 2131034786;
        public static final int mediumturquoise = 2131034787;
        public static final int mediumvioletred = 2131034788;
        public static final int midnightblue = 2131034790;
        public static final int mintcream = 2131034791;
        public static final int mistyrose = 2131034792;
        public static final int moccasin = 2131034793;
        public static final int navajowhite = 2131034847;
        public static final int navy = 2131034848;
        public static final int oldlace = 2131034853;
        public static final int olive = 2131034854;
        public static final int olivedrab = 2131034855;
        public static final int orange = 2131034858;
        public static final int orangered = 2131034859;
        public static final int orchid = 2131034860;
        public static final int palegoldenrod = 2131034861;
        public static final int palegreen = 2131034862;
        public static final int paleturquoise = 2131034863;
        public static final int palevioletred = 2131034864;
        public static final int papayawhip = 2131034865;
        public static final int peachpuff = 2131034866;
        public static final int peru = 2131034867;
        public static final int pink = 2131034868;
        public static final int plum = 2131034869;
        public static final int powderblue = 2131034870;
        public static final int purple = 2131034879;
        public static final int red = 2131034884;
        public static final int rosybrown = 2131034887;
        public static final int royalblue = 2131034889;
        public static final int saddlebrown = 2131034890;
        public static final int salmon = 2131034891;
        public static final int sandybrown = 2131034892;
        public static final int seagreen = 2131034893;
        public static final int seashell = 2131034896;
        public static final int sienna = 2131034903;
        public static final int silver = 2131034904;
        public static final int skyblue = 2131034905;
        public static final int slateblue = 2131034906;
        public static final int slategray = 2131034907;
        public static final int snow = 2131034908;
        public static final int springgreen = 2131034909;
        public static final int steelblue = 2131034910;
        public static final int tan = 2131034918;
        public static final int teal = 2131034919;
        public static final int thistle = 2131034941;
        public static final int tomato = 2131034942;
        public static final int transparent = 2131034945;
        public static final int turquoise = 2131034946;
        public static final int violet = 2131034953;
        public static final int wheat = 2131034955;
        public static final int white = 2131034956;
        public static final int whitesmoke = 2131034957;
        public static final int yellow = 2131034958;
    }

    public static final class drawable {

        private drawable() {}

        public static final int bg_window_item = 2131165271;
    }

    public static final class string {

        private string() {}

        public static final int app_name = 2131689505;
    }
}
