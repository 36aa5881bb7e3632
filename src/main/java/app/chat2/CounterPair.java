/*
 * Holds two count/minimum pairs; hasMore(1) tests the first pair and any other argument the
 * second, and is true only when the count exceeds the minimum by more than one, e.g. 5 and 3.
 */
package app.chat2;

public final class CounterPair {
  public int firstMin;
  public int firstCount;
  public int secondMin;
  public int secondCount;
  
  /**
   * Each pair is given count first, then minimum.
   */
  public CounterPair(int first, int first2, int second, int second2)
  {
    this.firstCount = first;
    this.firstMin = first2;
    this.secondCount = second;
    this.secondMin = second2;
  }
  
  public final boolean hasMore(int n)
  {
    if (n == 1) {
      return this.firstCount - this.firstMin > 1;
    }
    return this.secondCount - this.secondMin > 1;
  }

  public CounterPair() {}
}
