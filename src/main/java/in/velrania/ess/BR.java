/*
 * Data-binding id table with a single entry, _all, at 0.
 */
package in.velrania.ess;

public class BR {
  public static final int _all = 0;
}
