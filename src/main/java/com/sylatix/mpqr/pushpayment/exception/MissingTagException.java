/*
 * Signals that mandatory tags or sub-tags are absent. Each public constructor builds its message,
 * hands it to the private message-only constructor, and then records the missing tags and, for
 * sub-tags, the enclosing root tag.
 */
package com.sylatix.mpqr.pushpayment.exception;

import com.sylatix.mpqr.pushpayment.model.Tag;

import java.util.Arrays;

/**
 * The class represents a MissingTagException instance which indicates
 *  that a tag/subtag is missing
 */
public final class MissingTagException extends FormatException {

  private Tag[] tags;

  /**
   * Stays the empty string unless the root-tag constructor sets it.
   */
  private String rootTag = "";

  private MissingTagException(String message) {
    super(message);
  }

  /** Constructor with the exception message
   *
   * @param tags tags which are missing
   */
  public MissingTagException(Tag... tags) {
    // Arrays.toString prints the tags bracketed and comma-separated. The fields are assigned after
    // this call because this(...) must be the first statement.
    this(String.format("Mandatory tag(s) %1$s is/are missing", Arrays.toString(tags)));
    this.tags = tags;
  }

  /** Constructor with the exception message
   *
   * @param tag tag which is missing
   * @param message message to attach to exception
   */
  public MissingTagException(Tag tag, String message) {
    this(message);
    // Wraps the single tag in a one-element array so every constructor leaves tags as an array.
    this.tags = new Tag[]{tag};
  }

  /** Constructor with the exception message
   *
   * @param rootTag root tag in which the subtags are missing
   * @param tags tags which are missing
   */
  public MissingTagException(String rootTag, Tag... tags) {
    this(String.format(
        "Mandatory sub-tag(s) %1$s from root-tag '%2$s' are missing", Arrays.toString(tags), rootTag));

    this.rootTag = rootTag;
    this.tags = tags;
  }

}
