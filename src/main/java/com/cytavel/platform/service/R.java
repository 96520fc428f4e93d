package com.cytavel.platform.service;

public final class R {
    private R() {}

    public static final class anim {
        private anim() {}
    }

    public static final class attr {
        private attr() {}
    }

    public static final class bool {
        private bool() {}
    }

    public static final class color {
        private color() {}
    }

    public static final class dimen {
        private dimen() {}
    }

    public static final class drawable {
        private drawable() {}
    }

    public static final class id {
        private id() {}
    }

    public static final class integer {
        private integer() {}
    }

    public static final class layout {
        private layout() {}
    }

    public static final class string {
        private string() {}
    }

    public static final class style {
        private style() {}
    }

    public static final class styleable {

        public static final int[] ActionBar = {
                2130968678, 2130968687, 2130968688, 2130968878,
                2130968879, 2130968880, 2130968881, 2130968882,
                2130968883, 2130968930, 2130968943, 2130968944,
                2130968982, 2130969134, 2130969141, 2130969398,
                2130969399, 2130969409, 2130969441, 2130969488,
                2130969740, 2130969824, 2130969873, 2130969882,
                2130969883, 2130970277, 2130970280, 2130970415,
                2130970426
        };
        public static final int[] ActionBarLayout = {
                16842931
        };
        public static final int[] ActionMenuItemView = {
                16843071
        };
        public static final int[] ActionMenuView = {};
        public static final int[] ActionMode = {
                2130968678, 2130968687, 2130968837, 2130969134,
                2130970280, 2130970426
        };
        public static final int[] ActivityChooserView = {
                2130969013, 2130969443
        };
        public static final int[] AlertDialog = {
                16842994, 2130968770, 2130968771, 2130969705,
                2130969707, 2130969819, 2130970099, 2130970103
        };
        public static final int[] AnimatedStateListDrawableCompat = {
                16843036, 16843156, 16843157, 16843158,
                16843532, 16843533
        };
        public static final int[] AnimatedStateListDrawableItem = {
                16842960, 16843161
        };
        public static final int[] AnimatedStateListDrawableTransition = {
                16843161, 16843849, 16843850, 16843851
        };
        public static final int[] AppCompatImageView = {
                16843033, 2130970191, 2130970408, 2130970409
        };
        public static final int[] AppCompatSeekBar = {
                16843074, 2130970404, 2130970405, 2130970406
        };
        public static final int[] AppCompatTextHelper = {
                16842804, 16843117, 16843118, 16843119,
                16843120, 16843666, 16843667
        };
        public static final int[] AppCompatTextView = {
                16842804, 2130968669, 2130968670, 2130968671,
                2130968672, 2130968673, 2130968960, 2130968961,
                2130968962, 2130968963, 2130968965, 2130968966,
                2130968967, 2130968968, 2130969048, 2130969054,
                2130969063, 2130969576, 2130969695, 2130970350,
                2130970380
        };
        public static final int[] AppCompatTheme = {
                16842839, 16842926, 2130968597, 2130968598,
                2130968599, 2130968600, 2130968601, 2130968602,
                2130968603, 2130968604, 2130968605, 2130968606,
                2130968607, 2130968608, 2130968609, 2130968611,
                2130968612, 2130968613, 2130968614, 2130968615,
                2130968616, 2130968617, 2130968618, 2130968619,
                2130968620, 2130968621, 2130968622, 2130968623,
                2130968624, 2130968625, 2130968626, 2130968627,
                2130968628, 2130968629, 2130968633, 2130968635,
                2130968636, 2130968637, 2130968638, 2130968668,
                2130968725, 2130968763, 2130968764, 2130968765,
                2130968766, 2130968767, 2130968772, 2130968773,
                2130968793, 2130968801, 2130968846, 2130968847,
                2130968848, 2130968850, 2130968851, 2130968852,
                2130968853, 2130968860, 2130968861, 2130968867,
                2130968892, 2130968940, 2130968941, 2130968942,
                2130968951, 2130968956, 2130968970, 2130968971,
                2130968978, 2130968979, 2130968980, 2130969398,
                2130969435, 2130969701, 2130969702, 2130969703,
                2130969704, 2130969718, 2130969719, 2130969720,
                2130969721, 2130969722, 2130969723, 2130969724,
                2130969725, 2130969726, 2130969852, 2130969853,
                2130969854, 2130969872, 2130969874, 2130969945,
                2130969950, 2130969951, 2130969952, 2130970040,
                2130970044, 2130970057, 2130970058, 2130970187,
                2130970188, 2130970305, 2130970361, 2130970363,
                2130970364, 2130970365, 2130970367, 2130970368,
                2130970369, 2130970370, 2130970374, 2130970375,
                2130970429, 2130970430, 2130970431, 2130970432,
                2130970500, 2130970531, 2130970532, 2130970533,
                2130970534, 2130970535, 2130970536, 2130970537,
                2130970538, 2130970539, 2130970540
        };
        public static final int[] ButtonBarLayout = {
                2130968642
        };
        public static final int[] ColorStateListItem = {
                16843173, 16843551, 2130968643
        };
        public static final int[] CompoundButton = {
                16843015, 2130968768, 2130968774, 2130968775
        };
        public static final int[] CoordinatorLayout = {
                2130969506, 2130970263
        };
        public static final int[] CoordinatorLayout_Layout = {
                16842931, 2130969580, 2130969581, 2130969583,
                2130969630, 2130969643, 2130969644
        };
        public static final int[] DrawerArrowToggle = {
                2130968659, 2130968660, 2130968703, 2130968845,
                2130968964, 2130969082, 2130970186, 2130970391
        };
        public static final int[] FontFamily = {
                2130969055, 2130969056, 2130969057, 2130969058,
                2130969059, 2130969060, 2130969061
        };
        public static final int[] FontFamilyFont = {
                16844082, 16844083, 16844095, 16844143,
                16844144, 2130969053, 2130969062, 2130969063,
                2130969064, 2130970465
        };
        public static final int[] GradientColor = {
                16843165, 16843166, 16843169, 16843170,
                16843171, 16843172, 16843265, 16843275,
                16844048, 16844049, 16844050, 16844051
        };
        public static final int[] GradientColorItem = {
                16843173, 16844052
        };
        public static final int[] LinearLayoutCompat = {
                16842927, 16842948, 16843046, 16843047,
                16843048, 2130968944, 2130968954, 2130969814,
                2130970092
        };
        public static final int[] LinearLayoutCompat_Layout = {
                16842931, 16842996, 16842997, 16843137
        };
        public static final int[] ListPopupWindow = {
                16843436, 16843437
        };
        public static final int[] MenuGroup = {
                16842766, 16842960, 16843156, 16843230,
                16843231, 16843232
        };
        public static final int[] MenuItem = {
                16842754, 16842766, 16842960, 16843014,
                16843156, 16843230, 16843231, 16843233,
                16843234, 16843235, 16843236, 16843237,
                16843375, 2130968610, 2130968630, 2130968632,
                2130968644, 2130968877, 2130969424, 2130969425,
                2130969838, 2130970087, 2130970434
        };
        public static final int[] MenuView = {
                16842926, 16843052, 16843053, 16843054,
                16843055, 16843056, 16843057, 2130969878,
                2130970273
        };
        public static final int[] PopupWindow = {
                16843126, 16843465, 2130969842
        };
        public static final int[] PopupWindowBackgroundState = {
                2130970257
        };
        public static final int[] RecycleListView = {
                2130969843, 2130969849
        };
        public static final int[] SearchView = {
                16842970, 16843039, 16843296, 16843364,
                2130968830, 2130968872, 2130968936, 2130969086,
                2130969434, 2130969577, 2130969941, 2130969942,
                2130970038, 2130970039, 2130970275, 2130970284,
                2130970501
        };
        public static final int[] Spinner = {
                16842930, 16843126, 16843131, 16843362,
                2130969873
        };
        public static final int[] StateListDrawable = {
                16843036, 16843156, 16843157, 16843158,
                16843532, 16843533
        };
        public static final int[] StateListDrawableItem = {
                16843161
        };
        public static final int[] SwitchCompat = {
                16843044, 16843045, 16843074, 2130970097,
                2130970189, 2130970302, 2130970304, 2130970306,
                2130970397, 2130970398, 2130970399, 2130970452,
                2130970457, 2130970458
        };
        public static final int[] TextAppearance = {
                16842901, 16842902, 16842903, 16842904,
                16842906, 16842907, 16843105, 16843106,
                16843107, 16843108, 16843692, 16844165,
                2130969054, 2130969063, 2130970350, 2130970380
        };
        public static final int[] Toolbar = {
                16842927, 16843072, 2130968769, 2130968840,
                2130968841, 2130968878, 2130968879, 2130968880,
                2130968881, 2130968882, 2130968883, 2130969740,
                2130969741, 2130969805, 2130969815, 2130969822,
                2130969823, 2130969873, 2130970277, 2130970278,
                2130970279, 2130970415, 2130970418, 2130970419,
                2130970420, 2130970421, 2130970422, 2130970423,
                2130970424, 2130970425
        };
        public static final int[] View = {
                16842752, 16842970, 2130969845, 2130969848,
                2130970389
        };
        public static final int[] ViewBackgroundHelper = {
                16842964, 2130968689, 2130968690
        };
        public static final int[] ViewStubCompat = {
                16842960, 16842994, 16842995
        };

        private styleable() {}
    }
}
