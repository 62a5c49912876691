/*
 * Holds an immutable span on one line, from columnStart to columnEnd, with value equality. Two
 * ranges are equal when line, columnStart and columnEnd all match, and the hash code is built from
 * the same three fields, so the two methods stay consistent.
 */
package io.toro.martini.ide;

final class AutoValue_Range extends Range {

  private final int line;
  private final int columnStart;
  private final int columnEnd;

  AutoValue_Range(
      int line,
      int columnStart,
      int columnEnd) {
    this.line = line;
    this.columnStart = columnStart;
    this.columnEnd = columnEnd;
  }

  @Override
  public int line() {
    return line;
  }

  @Override
  public int columnStart() {
    return columnStart;
  }

  @Override
  public int columnEnd() {
    return columnEnd;
  }

  @Override
  public String toString() {
    return "Range{"
        + "line=" + line + ", "
        + "columnStart=" + columnStart + ", "
        + "columnEnd=" + columnEnd
        + "}";
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    // Compares through the Range accessors rather than the fields, so any Range with the same
    // three values counts as equal, not just this class.
    if (o instanceof Range) {
      Range that = (Range) o;
      return line == that.line()
          && columnStart == that.columnStart()
          && columnEnd == that.columnEnd();
    }
    return false;
  }

  @Override
  public int hashCode() {
    // Starts at 1 and, for each field in order, multiplies by 1000003 and then XORs in the field.
    // Overflow simply wraps, and the fixed order makes swapped column values usually hash
    // differently.
    int h = 1;
    h *= 1000003;
    h ^= line;
    h *= 1000003;
    h ^= columnStart;
    h *= 1000003;
    h ^= columnEnd;
    return h;
  }

  private static final long serialVersionUID = 3949978902490626140L;
}
