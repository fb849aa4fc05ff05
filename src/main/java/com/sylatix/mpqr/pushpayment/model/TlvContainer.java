/*
 * Holds the fields of one level of an MPQR string, keyed by their two-digit tag and kept in tag
 * order. A value is the raw string or, for a template, the container parsed from it.
 */
package com.sylatix.mpqr.pushpayment.model;

import com.sylatix.mpqr.pushpayment.exception.FormatException;

import java.io.Serializable;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;

/**
 * A level of TLV fields: the document itself or one of its templates.
 */
public abstract class TlvContainer implements Serializable {

  private final String parentTag;
  private final TreeMap<String, Serializable> fields = new TreeMap<>();

  /**
   * @param parentTag the tag of this template, or null for the document
   */
  protected TlvContainer(String parentTag) {
    this.parentTag = parentTag;
  }

  public boolean hasField(String tag) {
    return fields.containsKey(tag);
  }

  public Serializable getField(String tag) {
    return fields.get(tag);
  }

  /**
   * Sets the field; a null value removes it.
   */
  public void setField(String tag, Serializable value) {
    if (value == null) {
      fields.remove(tag);
    } else {
      fields.put(tag, value);
    }
  }

  /**
   * @return the tag of this template, or null for the document
   */
  public String getParentTag() {
    return parentTag;
  }

  protected String getString(String tag) {
    Serializable value = fields.get(tag);
    return value == null ? null : value.toString();
  }

  /**
   * @param leftOutTag a tag to leave out, or null
   * @return the fields in tag order as TLV text
   * @throws FormatException if a value is longer than a two-digit length can give
   */
  protected String toTlv(String leftOutTag) throws FormatException {
    StringBuilder text = new StringBuilder();
    for (Map.Entry<String, Serializable> field : fields.entrySet()) {
      if (field.getKey().equals(leftOutTag)) {
        continue;
      }
      Serializable value = field.getValue();
      String data = value instanceof TlvContainer ? ((TlvContainer) value).toTlv(null) : value.toString();
      if (data.length() > 99) {
        throw new FormatException(String.format("The value of tag '%1$s' is longer than 99 characters", field.getKey()));
      }
      text.append(field.getKey()).append(String.format(Locale.ROOT, "%02d", data.length())).append(data);
    }
    return text.toString();
  }
}
