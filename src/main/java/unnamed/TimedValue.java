/*
 * Holds a public, mutable Integer set at construction.
 */
package unnamed;

public final class TimedValue
{
  public Integer value;
  private long timeoutMillis = 3000L;

  public TimedValue(Integer value) {
    this.value = value;
  }
}
