package com.cytavel.httpdns.dbflow;

public final class R {
  private R() {}

  public static final class attr {
    private attr() {}
  }

  public static final class id {
    private id() {}
  }

  public static final class styleable {
    public static final int[] GravitySnapRecyclerView = {
      2130970175, 2130970176, 2130970177, 2130970178,
      2130970179, 2130970180
    };

    private styleable() {}
  }
}
