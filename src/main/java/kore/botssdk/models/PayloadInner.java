/*
 * The bot's payload for the OTP, PIN, password and wallet sheet (read with Gson): the texts of each form, the
 * messages for a refused PIN, the resend wait and the resend payload, and the error screen of the password form.
 */
package kore.botssdk.models;

import java.util.ArrayList;

/**
 * With Gson's default naming, each field is filled from the JSON key of the same name. Renaming a
 * field such as resend_payload leaves it null unless the key changes too, and any key the payload
 * omits stays null.
 */
public class PayloadInner {
  private String title;
  private String type;
  private String description;
  private String mobileNumber;
  private String mobileDesc;
  private String enterPinTitle;
  private String reEnterPinTitle;
  private String enterTitle;
  private String reEnterTitle;
  private String pinTitle;
  private String placeHolder;
  private String errorMessage;
  private String warningMessage;
  private String resend_payload;
  /**
   * Null when the payload has no response_time object, so callers reading the resend wait must
   * check it first.
   */
  private ResponseTime response_time;
  /**
   * Null when the payload has no error_info_screen object.
   */
  private ErrorInfoScreen error_info_screen;

  public static class ResponseTime {
    private String title;
    /**
     * A missing time key reads as 0, not null, because the field is a primitive int.
     */
    private int time;
    private String time_type;

    public String getTitle() {
      return title;
    }

    public int getTime() {
      return time;
    }

    public String getTime_type() {
      return time_type;
    }
  }

  public static class ErrorInfoScreen {
    private String title;
    private String subtitle;
    private ArrayList<String> error_info;

    public String getTitle() {
      return title;
    }

    public String getSubtitle() {
      return subtitle;
    }

    /**
     * Returns the list held by this model, not a copy, so a caller's changes show in every later
     * read; null when the payload has no error_info.
     */
    public ArrayList<String> getError_info() {
      return error_info;
    }
  }

  public String getTitle() {
    return title;
  }

  public String getType() {
    return type;
  }

  public String getDescription() {
    return description;
  }

  public String getMobileNumber() {
    return mobileNumber;
  }

  public String getMobileDesc() {
    return mobileDesc;
  }

  public String getEnterPinTitle() {
    return enterPinTitle;
  }

  public String getReEnterPinTitle() {
    return reEnterPinTitle;
  }

  public String getEnterTitle() {
    return enterTitle;
  }

  public String getReEnterTitle() {
    return reEnterTitle;
  }

  public String getPinTitle() {
    return pinTitle;
  }

  public String getPlaceHolder() {
    return placeHolder;
  }

  public String getErrorMessage() {
    return errorMessage;
  }

  public String getWarningMessage() {
    return warningMessage;
  }

  public String getResend_payload() {
    return resend_payload;
  }

  public ResponseTime getResponse_time() {
    return response_time;
  }

  public ErrorInfoScreen getError_info_screen() {
    return error_info_screen;
  }
}
