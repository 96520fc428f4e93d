package com.cytavel.routerprotocol.service;

public final class R {
  private R() {}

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
    public static final int[] ColorStateListItem = { 16843173, 16843551, 2130968643 };
    public static final int[] CoordinatorLayout = { 2130969506, 2130970263 };
    public static final int[] CoordinatorLayout_Layout = { 16842931, 2130969580, 2130969581, 2130969583, 2130969630, 2130969643, 2130969644 };
    public static final int[] FontFamily = { 2130969055, 2130969056, 2130969057, 2130969058, 2130969059, 2130969060, 2130969061 };
    public static final int[] FontFamilyFont = { 16844082, 16844083, 16844095, 16844143, 16844144, 2130969053, 2130969062, 2130969063, 2130969064, 2130970465 };
    public static final int[] GradientColor = { 16843165, 16843166, 16843169, 16843170, 16843171, 16843172, 16843265, 16843275, 16844048, 16844049, 16844050, 16844051 };
    public static final int[] GradientColorItem = { 16843173, 16844052 };

    private styleable() {}
  }
}
