package com.sylatix.mtp.communication;

/**
 * Resource identifiers of this library.
 */
public final class R {

  private R() {
  }

  public static final class drawable {
    public static final int ic_launcher = 2131230971;

    private drawable() {
    }
  }

  public static final class raw {
    public static final int configuration = 2131755029;

    private raw() {
    }
  }

  public static final class string {
    public static final int app_name = 2131820662;

    private string() {
    }
  }

  public static final class style {
    public static final int AppBaseTheme = 2131886090;

    public static final int AppTheme = 2131886094;

    private style() {
    }
  }
}
